/*
 * Resources wrapper that tints each drawable it loads through ResourceManager, using the context
 * given at construction. The context is held weakly so the wrapper does not keep it alive.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class ContextDrawableResources extends ResourcesWrapper {

    public final WeakReference<Context> contextRef;

    public ContextDrawableResources(Context context, Resources superRes) {
        super(superRes);

        contextRef = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(int id) {
        Drawable drawable = getSuperDrawable(id);

        Context context = contextRef.get();
        // Tinting is skipped when the drawable is null or the context has been collected, so the
        // drawable is returned untinted.
        if (drawable != null && context != null) {
            ResourceManager.get().tintDrawable(context, id, drawable);
        }

        return drawable;
    }
}
