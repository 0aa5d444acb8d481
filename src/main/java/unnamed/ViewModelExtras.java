package unnamed;

import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelExtras {
    /**
     * @return the CreationExtras provided by [Defaultable.getDefault] of the owner,
     * or [CreationExtras.Empty.INSTANCE] if the owner doesn't implement [Defaultable]
     */
    public static final CreationExtras getCreationExtras(ViewModelStoreOwner owner) {
        // instanceof is false for null, so a null owner also gets EMPTY instead of an exception.
        return owner instanceof Defaultable ? ((Defaultable)owner).getDefault() : CreationExtras.Empty.INSTANCE;
    }
}
