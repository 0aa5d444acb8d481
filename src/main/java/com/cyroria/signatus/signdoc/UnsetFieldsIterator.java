/*
 * Keeps a sorted list of form-field positions taken from a SignatureSession and walks it with a
 * cursor to find fields that still need input. initialize loads the fields for a scope and
 * converts each field's bottom through the session settings. It then sorts the entries by page,
 * vertical position and left edge, and sets currentIndex to -1. moveNext and movePrevious step the
 * cursor past fields that isUnset reports as set. onDocumentScroll and onFieldChange move the
 * cursor to a scroll location or a given field. recalculatePage re-derives positions for one page
 * and re-sorts the list.
 */
package com.cyroria.signatus.signdoc;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

import unnamed.FormField;
import unnamed.Logger2;
import unnamed.SignatureSession;

public class UnsetFieldsIterator {
    public static final Logger2 LOGGER = new Logger2(UnsetFieldsIterator.class.getSimpleName());
    /**
     * Supplies the fields, coordinate settings, signature entries and connection state; initialize
     * must set it before any other method that reads it.
     */
    public SignatureSession acroForm;
    /**
     * Kept sorted by FieldEntry order; currentIndex and the scroll map's values are indexes into
     * this list.
     */
    public ArrayList<FieldEntry> positions = new ArrayList<FieldEntry>(0);
    /**
     * -1 means the cursor is before the first field, so getCurrent returns null and moveNext
     * starts at index 0.
     */
    public int currentIndex;
    /**
     * Set to true whenever moveNext or movePrevious advances the cursor; nothing in this class
     * sets it back to false.
     */
    public boolean moved = false;

    /**
     * Holds a page number, a bottom already converted by calculateField, and whether that bottom
     * came from a recalculation; the setters are private, so only the enclosing class writes them.
     */
    public static class FieldPosition {
        private int page;
        private float bottom;
        private boolean recalculate;

        private int setPage(int page) {
            this.page = page;
            return page;
        }

        private boolean setRecalculate(boolean recalculate) {
            this.recalculate = recalculate;
            return recalculate;
        }

        private float setBottom(float bottom) {
            this.bottom = bottom;
            return bottom;
        }

        public float getBottom() {
            return bottom;
        }

        public int getPageNumber() {
            return page;
        }

        public boolean isRecalculate() {
            return recalculate;
        }
    }

    public static class FieldEntry implements Comparable<FieldEntry> {
        private FormField field;
        private FieldPosition position;

        public FormField getFormField() {
            return field;
        }

        public FieldPosition getPositionInfo() {
            return position;
        }

        /**
         * Entries on different pages order by page number ascending. On the same page, the order
         * is by bottom: ascending if this entry is flagged recalculated, and descending otherwise.
         * Only this entry's flag is read, and ties fall back to the left edge. Example: two
         * unrecalculated entries on page 1 with bottoms 100 and 50 give -1 * compare(100, 50) =
         * -1, so the 100 entry sorts first.
         */
        @Override
        public int compareTo(FieldEntry fieldEntry) {
            if (position.getPageNumber() == fieldEntry.position.getPageNumber()) {
                int dir;

                if (position.isRecalculate()) {
                    dir = Float.compare(position.getBottom(), fieldEntry.position.getBottom());
                } else {
                    dir = -1 * Float.compare(position.getBottom(), fieldEntry.position.getBottom());
                }

                if (dir == 0) {
                    dir = Double.compare(field.getLeft(), fieldEntry.getFormField().getLeft());
                }

                return dir;
            } else {
                return position.getPageNumber() - fieldEntry.position.getPageNumber();
            }
        }
    }

    public enum FieldScope {
        ALL,
        REQUIRED
    }

    /**
     * Converts the field's bottom with toPointF(page, 0, bottom) and keeps only the y value. An
     * existing FieldPosition is reused rather than replaced, so code holding the entry sees the
     * new values.
     */
    public final void calculateField(FieldEntry field, FormField pdfField, boolean recalculate) {
        LOGGER.debug("Calculate field :" + pdfField.getName() + ",page:" + pdfField.getPageNumber() + ",bottom:" + pdfField.getBottom()+",recalculate :"+recalculate);
        PointF offsets = acroForm.getSettings().toPointF(pdfField.getPageNumber(), 0.0, pdfField.getBottom());
        FieldPosition position = field.position == null ? new FieldPosition() : field.position;
        position.setPage(pdfField.getPageNumber());
        position.setBottom(offsets.y);
        position.setRecalculate(recalculate);
        field.position = position;
        field.field = pdfField;
    }

    /**
     * Returns null for the -1 cursor and also when get throws, for example when currentIndex is
     * past the end of positions.
     */
    public FieldEntry getCurrent() {
        try {
            if (currentIndex == -1) {
                return null;
            } else {
                LOGGER.debug("Get current:" + currentIndex);
                return positions.get(currentIndex);
            }
        } catch (Exception e) {
            LOGGER.debug("Error get current position"+e);
            return null;
        }
    }

    /**
     * A -1 for either argument leaves the cursor where it is. Otherwise the method takes the
     * greatest field key at or below the scroll key, and returns -1 when none exists (above the
     * first field). Past the last key it returns one more than that key's index. Example: keys
     * 10100→0 and 20050→1, scroll y 300 on page 1 gives key 10300, whose floor is 10100, so the
     * result is 0. Key 20100 floors to the last entry and gives 2.
     */
    public final int indexForScroll(float y, int page) {
        if (y == -1 || page == -1) {
            return currentIndex;
        }

        float abs = scrollKey(y, page);
        LOGGER.debug("Scroll abs :" + abs);
        NavigableMap<Float, Integer> map = buildScrollMap();
        Map.Entry<Float, Integer> entry = map.floorEntry(abs);

        if (entry == null) {
            LOGGER.debug("Scroll to top position");
            return -1;
        } else {
            LOGGER.debug("Entry found.abs: " + entry.getKey() + ", idx: " + entry.getValue() + ", current idx: " + currentIndex);
            boolean isLast = map.lastEntry().equals(entry);
            int index = entry.getValue();

            if (isLast) {
                return index + 1;
            } else {
                return index;
            }
        }
    }

    /**
     * Matches by field name and returns the first match; a null field or a name that isn't found
     * keeps currentIndex.
     */
    public final int indexOfField(FormField field) {
        if (field == null) {
            return currentIndex;
        } else {
            for (int i = 0; i < positions.size(); i++) {
                FormField sfield = positions.get(i).getFormField();

                if (field.getName().equals(sfield.getName())) {
                    return i;
                }
            }

            return currentIndex;
        }
    }

    /**
     * Combines page and bottom into one sortable number. Page 2 with bottom 150.5 gives 20150.5,
     * so keys group by page while bottoms stay between 0 and 10000.
     */
    public final Float scrollKey(float bottom, int page) {
        return bottom + page * 10000;
    }

    /**
     * REQUIRED uses the session's pending list and ALL uses every stored item; the default branch
     * returns an empty list.
     */
    public final List<FormField> fieldsFor(Context context, FieldScope scope) {
        switch (scope) {
            case REQUIRED:
                return acroForm.listPending(context);
            case ALL:
                return acroForm.getStoredItems(context);
            default:
                return new ArrayList<FormField>();
        }
    }

    /**
     * Rebuilt from positions on every call. When two entries produce the same key, put keeps the
     * later index.
     */
    public final NavigableMap<Float, Integer> buildScrollMap() {
        NavigableMap<Float, Integer> map = new ConcurrentSkipListMap<Float, Integer>();

        for (int i = 0; i < positions.size(); i++) {
            FieldPosition position = positions.get(i).getPositionInfo();
            map.put(scrollKey(position.getBottom(), position.getPageNumber()), i);
        }

        LOGGER.debug("Naw map :" + map);
        return map;
    }

    // bottom coordinates of field
    public final ArrayList<FieldEntry> loadPositions(Context context, FieldScope scope) {
        ArrayList<FieldEntry> fieldPositions = new ArrayList<FieldEntry>();
        List<FormField> requiredFields = fieldsFor(context, scope);

        // An exception on one field ends the loop; the entries built so far are kept and still
        // sorted.
        try {
            for (FormField required : requiredFields) {
                FieldEntry position = new FieldEntry();
                calculateField(position, required, false);
                fieldPositions.add(position);
            }
        } catch (Exception e) {
            LOGGER.errorWithException("Cannot load  positions", e);
        }

        sort(fieldPositions);
        return fieldPositions;
    }

    /**
     * Recursively checks index + 1 onward for a field that isUnset reports as unset, and returns
     * false at the end of the list. From -1 the check starts with index 0.
     */
    public final boolean hasNextFrom(int index) {
        LOGGER.debug("hasN:" + (index));

        if (index < (positions.size() - 1)) {
            FormField nextField = positions.get(index + 1).getFormField();
            return !isUnset(nextField) ? hasNextFrom(index + 1) : true;
        } else {
            return false;
        }
    }

    // Whether an unset field follows the current one
    public boolean hasNext() {
        boolean next = hasNextFrom(currentIndex);
        LOGGER.debug("hasNext :" + next);
        return next;
    }

    /**
     * Mirrors hasNextFrom going backward; an index of 0 or -1 gives false because there is nothing
     * before it.
     */
    public final boolean hasPrevFrom(int index) {
        LOGGER.debug("hasP:" + (index));

        if (index > 0) {
            FormField prevField = positions.get(index - 1).getFormField();
            return isUnset(prevField) ? true : hasPrevFrom(index - 1);
        } else {
            return false;
        }
    }

    // Whether an unset field precedes the current one
    public boolean hasPrev() {
        boolean prev = hasPrevFrom(currentIndex);
        LOGGER.debug("hasPrev :" + prev);
        return prev;
    }

    /**
     * acroForm is assigned first because loadPositions reads it through fieldsFor and
     * calculateField.
     */
    public void initialize(SignatureSession acroForm, FieldScope scope) {
        this.acroForm = acroForm;
        positions = loadPositions(acroForm.getContext(), scope);
        currentIndex = -1;
    }

    /**
     * While the session is connected, every non-signature field counts as skippable, so isUnset
     * reports it as set and navigation stops only on signatures.
     */
    public final boolean isSkippable(FormField field) {
        return !field.isSignature() && acroForm.isConnected();
    }

    public boolean isMoved() {
        return moved;
    }

    /**
     * Checkboxes are unset when unchecked, and signatures when the session has no entry under
     * their name. Radio buttons are unset when their value is "Off", and other fields when their
     * value is null or empty. Any exception counts as set.
     */
    public final boolean isUnset(FormField field) {
        try {
            if (isSkippable(field)) {
                return false;
            } else if (field.isCheckBox()) {
                return !field.isChecked();
            } else if (field.isSignature()) {
                return !acroForm.hasEntry(field.getName());
            } else if (field.isRadioButton()) {
                return "Off".equals(field.getValue());
            }
           LOGGER.debug("Text field value : "+field.getValue());
            return field.getValue()==null || "".equals(field.getValue());
        } catch (Exception e) {
            LOGGER.debug("isUnset error:" + e.getMessage());
            return false;
        }
    }

    // Get next unset
    public FieldEntry moveNext() {
        // Advances and recurses until it reaches an unset field. If none remains, currentIndex is
        // left at the last index and null is returned. Example: cursor -1, field 0 set, field 1
        // unset: the cursor moves to 0, recurses, and returns entry 1.
        if (currentIndex < positions.size() - 1) {
            currentIndex++;
            moved = true;
            LOGGER.debug("Get next:" + (currentIndex));
            FieldEntry next = positions.get(currentIndex);

            if (isUnset(next.getFormField())) {
                return next;
            } else {
                return moveNext();
            }
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the cursor changed. The new value can be -1, or one past the last
     * index, from indexForScroll.
     */
    public boolean onDocumentScroll(float y, int page) {
        LOGGER.debug("onDocumentScroll. position :" + y + ", page :" + page);
        int index = indexForScroll(y, page);

        if (currentIndex != index) {
            LOGGER.debug("Found new on scroll position :" + index);
            currentIndex = index;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the named field is at a different index than the cursor.
     */
    public boolean onFieldChange(FormField field) {
        LOGGER.debug("onFieldChange. Field :" + field);
        int index = indexOfField(field);
        if (currentIndex != index) {
            LOGGER.debug("Found new on field change position :" + index);
            currentIndex = index;
            return true;
        } else {
            return false;
        }
    }

    // Get previous unset
    public FieldEntry movePrevious() {
        // Mirrors moveNext going backward; if no earlier field is unset, the cursor ends at 0 and
        // null is returned.
        if (currentIndex > 0) {
            currentIndex--;
            moved = true;
            LOGGER.debug("Get prew:" + (currentIndex));
            FieldEntry next = positions.get(currentIndex);

            if (isUnset(next.getFormField())) {
                return next;
            } else {
                return movePrevious();
            }
        } else {
            return null;
        }
    }

    /**
     * Only entries on this page that are not yet flagged are recomputed, with recalculate set to
     * true; this switches their same-page order to ascending bottom in compareTo. A repeat call
     * for the same page changes nothing until clearRecalculate runs, and the list is re-sorted
     * only if some entry changed.
     */
    public void recalculatePage(int page) {
        boolean refresh = false;

        for (FieldEntry field : positions) {
            if (field.position.page == page && !field.position.isRecalculate()) {
                calculateField(field, field.field, true);
                refresh = true;
            }
        }

        if (refresh) {
            sort(positions);
        }
    }

    /**
     * Resets the flags without recomputing bottoms or re-sorting, so positions keeps its current
     * order until the next sort.
     */
    public void clearRecalculate() {
        for (FieldEntry field : positions) {
            field.position.setRecalculate(false);
        }
    }

    /**
     * Collections.sort is stable, so entries that compare equal keep their previous relative
     * order.
     */
    public final void sort(ArrayList<FieldEntry> fields) {
        Collections.sort(fields);
    }
}
