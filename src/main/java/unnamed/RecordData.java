/*
 * A mutable record for KeyedItem: its setters fill the summary, index, count and label, and the
 * KeyedItem getters return them unchanged, with getLabel2 returning the label field.
 */
package unnamed;

public class RecordData implements KeyedItem {
    public String summary;
    public int index;
    public int count;
    public String label;

    @Override
    public String getLabel2() {
        return label;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
