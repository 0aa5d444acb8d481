package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Resources over the same assets and configuration as the wrapped ones (appcompat's ResourcesWrapper). */
public class ResourcesWrapper extends Resources {

    public ResourcesWrapper(Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
    }

    /** The drawable as the plain resources give it, before any subclass handling. */
    public final Drawable getSuperDrawable(int id) {
        return super.getDrawable(id);
    }
}
