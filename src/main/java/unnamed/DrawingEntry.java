package unnamed;

import com.cyroria.signatus.annotation.AnnotationActivity;

/**
 * Opens a one-page drawing whose picture goes back to the caller through AnnotationActivity's
 * callback.
 */
public class DrawingEntry extends ActivityEntry<AnnotationActivity> {

    @Override
    public BaseFragment createRouter() {
        return DrawFragment.newInstance();
    }

    @Override
    public Class<? extends AnnotationActivity> defaultActivityClass() {
        return AnnotationActivity.class;
    }

    @Override
    public String defaultName() {
        return "onAnnotationActivity";
    }

    public String getTitle(){return getString(10, "");}
    public void setTitle(String value){put(10, value);}
}
