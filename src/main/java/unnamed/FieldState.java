/*
 * Model with a readable count and a label that can only be set.
 */
package unnamed;

public class FieldState extends BaseModel {
    public int count;
    public String label;

    public int getCount() {
        return this.count;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setCount(int i) {
        this.count = i;
    }
}
