/*
 * Builds one RadioButton for each option of a radio field inside a RadioGroup that is keyed by the
 * field name, so widgets sharing a name share a group. Each button is centred on its option
 * rectangle and carries the field and its value as tags. Tapping or long-pressing a button sends
 * it to applyValue, which writes the value into the document's signature profile for the fields in
 * the group and then calls onValueChanged. The centring offsets are static and shared by every
 * instance, as in the photo handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cyroria.signatus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Handles the actions for radio type form fields.
 */
public abstract class RadioFieldHandler implements ViewCallbacks {
    public static final Logger2 LOG =
            new Logger2("RadioFieldHandlerBase");
    public SignatureSession document;
    public FormField field;
    public Context context;
    public ViewGroup container;
    public int pageIndex;

    /**
     * These are the default centring offsets. Each button's posted runnable replaces them with
     * half of its measured size.
     */
    public static volatile int offsetX = 64;
    public static volatile int offsetY = 64;
    public RadioGroup radioGroup;


    @Override
    public void highlight(FormField field) {
        ViewMarker.markField(field, document, container);
    }

    public FormField getField() {
        return field;
    }

    @Override
    public void attach(SignatureSession document, FormField field,
                       Context context, int pageIdx, ViewGroup container) {
        this.document = document;
        this.field = field;
        this.context = context;
        this.pageIndex = pageIdx;
        this.container = container;

        // Tracking runs before the connected and valid checks, so skipped fields are tracked too.
        EventTracker.trackField(field.getName(), this.field.getValue());
        try {

            if (document.isConnected())
                return;
            if (!document.isValid())
                return;

            this.radioGroup = getOrCreateRadioGroup(container);

            String[] values;

            // If an export value is present, there is exactly one option. Otherwise every "Off"
            // entry is removed, so for example ["A","Off","B"] becomes ["A","B"].
            String val = this.field.getExportValue();
            if (val != null)
                values = new String[]{val};
            else {
                values = this.field.getValues();
                List<String> filtered = new ArrayList<String>();
                Collections.addAll(filtered, values);
                filtered.removeAll(Arrays.asList("Off"));
                values = filtered.toArray(new String[filtered.size()]);
            }
            for (int k = 0, sz = values.length; sz > k; ++k) {
                final String value = values[k];
                // The option index k refers to the position in the filtered list, not in the
                // original values.
                final FieldRect r = this.field.getOption(k);
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final RadioButton radioBtn = (RadioButton) li.inflate(getButtonLayout(), null);
                // The id is the field hash plus k. The keyed tag holds the value and the plain tag
                // holds the field, and applyValue reads both back.
                radioBtn.setId(this.field.hashCode() + k);

                //Save value into button tag
                radioBtn.setTag(ResourceIds.radio_value, value);
                radioBtn.setTag(this.field);


                float scale = UiUtils.getFloatResource(R.dimen.radio_scale, context);
                radioBtn.setScaleY(scale);
                radioBtn.setScaleX(scale);

                // Each "#20" in the stored value becomes a space before comparison, so "Yes#20No"
                // marks the button whose value is "Yes No".
                if (this.field.getValue().replaceAll("#20", " ").equals(value)) {
                    radioBtn.setChecked(true);
                }
                radioBtn.setClickable(true);
                radioBtn.setLongClickable(true);
                final PointF point = FieldGeometry.rectPoint(document.getSettings(), r, pageIdx);
                radioBtn.setX(point.x - offsetX);
                radioBtn.setY(point.y - offsetY);
                radioGroup.addView(radioBtn, -1);

                // Once the button has been laid out, it is recentred using half of its measured
                // size.
                radioBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        offsetX = radioBtn.getWidth() / 2;
                        offsetY = radioBtn.getHeight() / 2;
                        radioBtn.setX(point.x - offsetX);
                        radioBtn.setY(point.y - offsetY);
                    }
                });
                // Click and long click behave the same way: they toggle, then apply against this
                // handler's group.
                radioBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RadioButton btn = (RadioButton) view;
                        btn.toggle();
                        applyValue(btn, getRadioGroupOf(RadioFieldHandler.this));
                    }
                });
                radioBtn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        RadioButton btn = (RadioButton) view;
                        btn.toggle();
                        applyValue(btn, getRadioGroupOf(RadioFieldHandler.this));
                        return true;
                    }
                });
            }
        } catch (Exception ex) {
            LOG.errorWithException("Error add radiobutton", ex);
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public static RadioGroup getRadioGroupOf(RadioFieldHandler radioFieldHandler) {
        return radioFieldHandler.radioGroup;
    }

    @Override
    public void checkState() {
    }

    public abstract void onValueChanged();

    /**
     * Applies the preset checked value
     *
     * @param group Target radio group
     */
    public final void applyValue(RadioButton checkedButton, RadioGroup group) {
        // The value comes from the checked field's export value, or from the button's value tag if
        // there is none. Every child of the group must be a RadioButton tagged with a FormField.
        FormField checkedField = (FormField) checkedButton.getTag();
        String val = checkedField.getExportValue();

        if (val == null)
            val = (String) checkedButton.getTag(ResourceIds.radio_value);

        this.document.getSignatureProfile().setFieldValue(checkedField, val);

        LOG.debug("Radio group size :" + group.getChildCount());
        for (int i = 0; i < group.getChildCount(); ++i) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            FormField field = (FormField) rb.getTag();
            // Every other field in the group receives the same value as the checked field.
            if (!field.equals(checkedField)) {
                this.document.getSignatureProfile().setFieldValue(field, val);
            }
        }

        // Caching is enabled and subclasses are notified only after all fields have been updated.
        this.document.setCacheEnabled(true);
        onValueChanged();

        LOG.info(DocumentEvent.RADIO_CHANGED.name() + " Field name:" + checkedField.getName()
                + " ,Value:" + val);
        EventTracker.trackEvent(DocumentEvent.RADIO_CHANGED, checkedField.getName(),
                val);
    }


    /**
     * Finds already create radio group or instantiate new and register in container.
     *
     * @param parent Parent layout view
     * @return Newly created, or existing radio group.
     */
    public final RadioGroup getOrCreateRadioGroup(ViewGroup parent) {

        // The group id is the name hash made non-negative, so -123 becomes 123. Every field with
        // the same name therefore resolves to the same group.
        int hashId = this.field.getName().hashCode();

        if (hashId < 0)
            hashId = hashId * -1;

        // findViewById searches the parent's tree, so a group added by an earlier handler is
        // reused rather than duplicated.
        RadioGroup group = (RadioGroup) parent.findViewById(hashId);

        if (group == null) {
            LOG.debug("----- Create new radio group ID:" + hashId);

            // The group fills the parent. Buttons are placed through setX and setY, so the
            // horizontal orientation does not decide where they appear.
            group = new RadioGroup(this.context);
            group.setId(hashId);
            group.setLayoutParams
                    (new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
            group.setOrientation(RadioGroup.HORIZONTAL);

            parent.addView(group);
        }

        return group;
    }


    /**
     * Layout resource ID for the variant's radio button.
     *
     * @return Layout resource ID
     */
    public abstract int getButtonLayout();


}
