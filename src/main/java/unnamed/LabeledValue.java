/*
 * A name/value record whose label is its name, with the value set directly.
 */
package unnamed;

public class LabeledValue extends unnamed.RecordData implements unnamed.LabeledKey {
    public String name;
    public String value;

    @Override
    public String getLabel() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
