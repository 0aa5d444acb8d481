package unnamed;

public final class CheckableItem extends p {

    /**
     * One shared Creator instance is the key for every CheckableItem.
     */
    public static final Creator KEY = new Creator();

    public boolean checked;

    public CheckableItem() {
        super(KEY);
    }

    public static final class Creator implements gj.c<CheckableItem> {
    }

}
