/*
 * Abstract host that resolves views by id and reports whether it is attached, plus a deprecated
 * helper creating fragments by class name.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentHost {
    public abstract View findViewById(int id);

    public abstract boolean isAttachedToHost();

    @Deprecated
    public Fragment instantiate(Context context, String className,
                                Bundle arguments) {
        return Fragment.instantiate(context, className, arguments);
    }
}
