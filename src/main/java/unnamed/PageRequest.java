/*
 * A plain mutable bean with one getter and setter per field and no checks. Until set, the number
 * is 0, both views are null and both flags are false.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One page to show: where its bitmap and field views go and how it is rendered.
 */
public class PageRequest {
    /**
     * Stored as given, with no range check.
     */
    public int pageNumber;
    public ImageView imageView;
    public RelativeLayout layout;
    public boolean forceRender;
    public boolean fieldsHidden;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    public boolean isForceRender() {
        return forceRender;
    }

    public void setForceRender(boolean forceRender) {
        this.forceRender = forceRender;
    }

    public boolean isFieldsHidden() {
        return fieldsHidden;
    }

    public void setFieldsHidden(boolean fieldsHidden) {
        this.fieldsHidden = fieldsHidden;
    }
}
