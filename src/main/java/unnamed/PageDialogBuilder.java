/*
 * AlertDialog builder whose context and content view come from the given RelativeLayout; it also
 * carries page and selection listeners for callers to set.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.RelativeLayout;

import com.radaee.pdf.Page;

/**
 * ダイアログビルダー
 */
public class PageDialogBuilder extends AlertDialog.Builder {
    public Page.a pageListener;
    public SelectionHandler.Listener selectionListener;
    public RelativeLayout layout;

    public PageDialogBuilder(RelativeLayout layout) {
        super(layout.getContext());
        this.setView(layout);
        this.layout = layout;
    }
}
