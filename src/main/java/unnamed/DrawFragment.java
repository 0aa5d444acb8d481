/*
 * Fragment hosting a multi-page free-drawing surface, wiring the drawing view to a settings
 * controller for pen, eraser, color, alpha and width. It keeps one saved view state per page
 * number in a map loaded lazily from a file in the app's private draw_states directory. Turning a
 * page snapshots the current drawing into the map, writes the whole map back, then shows the
 * target page. onViewCreated must run before the menu or page buttons are used, since they rely on
 * the view and controller it creates.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.signatus.drawview.DrawSettings;
import com.cyroria.signatus.drawview.DrawSettings.ProgressListener;
import com.cyroria.signatus.drawview.FreeDrawView;

import java.io.File;
import java.util.HashMap;

public class DrawFragment extends BaseFragment {
    public static final Logger2 LOG = new Logger2("DrawFragment");

    public FreeDrawView drawView;

    public Menu menu;

    public int maxHeight;

    public boolean landscape;

    /**
     * Pages run from 1 to pageCount; a value below 2 hides the page navigation in onViewCreated.
     */
    public int pageCount = 4;

    /**
     * One-based number of the page on screen, also the key its drawing is stored under.
     */
    public int currentPage = 1;
    public ImageView prevImage, nextImage;
    public TextView pageText;

    /**
     * Maps page number to saved drawing; stays null until the first getViewStates call loads it.
     */
    public HashMap<Integer, ViewState> viewStates = null;
    public File stateFile = null;
    /**
     * Name of the state file inside draw_states; only read when getStateFile first builds the
     * file.
     */
    public String fileName = "note.drw";

    public DrawSettings controller2;

    public DrawFragment() {
    }

    /**
     * Reads the file on the first call only; later calls return the cached map, which page turns
     * update in memory.
     */
    public HashMap<Integer, ViewState> getViewStates() {
        if (viewStates == null) {
            viewStates = DrawStateStore.load(getStateFile());
        }
        return viewStates;
    }

    public FreeDrawView getDrawView() {
        return drawView;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Built lazily, so a file passed to setStateFile beforehand takes the place of the default
     * location.
     */
    public File getStateFile() {
        if (stateFile == null) {
            stateFile = new File(getPresenter().getDir("draw_states",
                    Context.MODE_PRIVATE), fileName);
        }
        return stateFile;
    }

    /**
     * A page with no stored state is shown as an empty canvas, which is how pages not yet visited
     * appear.
     */
    public void showViewState(int page, HashMap<Integer, ViewState> map) {
        ViewState c = map.get(page);
        if (c == null) {
            drawView.clearAll();
        } else {
            drawView.restoreViewState(c);
        }
    }

    public final OnClickListener undoListener = new OnClickListener() {

        public void onClick(View v) {
            drawView.undo();
        }
    };

    public final OnClickListener redoListener = new OnClickListener() {

        public void onClick(View v) {
            drawView.redo();
        }
    };

    public final ProgressListener colorListener = new ProgressListener() {

        @Override
        public void onValueChanged(int value) {
            drawView.setPaintColor(value);
        }
    };

    public final ProgressListener alphaListener = new ProgressListener() {

        @Override
        public void onValueChanged(int value) {
            drawView.setPaintAlpha(value);
        }
    };

    public final ProgressListener widthListener = new ProgressListener() {

        @Override
        public void onValueChanged(int value) {
            drawView.setPaintWidthPx(value);
        }
    };

    /**
     * Eraser width ends up in the same paint width as the pen width; eraser mode itself is
     * switched on in onOptionsItemSelected.
     */
    public final ProgressListener thicknessListener = new ProgressListener() {

        @Override
        public void onValueChanged(int value) {
            drawView.setPaintWidthPx(value);
        }
    };

    public final OnClickListener prevListener = new OnClickListener() {

        public void onClick(View v) {
            HashMap<Integer, ViewState> map = getViewStates();
            // The snapshot must be taken before currentPage changes; otherwise this drawing would
            // be stored under the neighbouring page's number.
            map.put(currentPage, drawView.getCurrentViewStateAsSerializable());
            // Writes the whole map, not just this page, on each turn.
            DrawStateStore.save(getStateFile(), map, null);
            currentPage--;
            updatePageUi(currentPage);
            showViewState(currentPage, map);
        }
    };

    public final OnClickListener nextListener = new OnClickListener() {

        public void onClick(View v) {
            HashMap<Integer, ViewState> map = getViewStates();
            // Same save-then-move sequence as prevListener, one page forward.
            map.put(currentPage, drawView.getCurrentViewStateAsSerializable());
            DrawStateStore.save(getStateFile(), map, null);
            currentPage++;
            updatePageUi(currentPage);
            showViewState(currentPage, map);
        }
    };

    public final OnClickListener clearListener = new OnClickListener() {

        public void onClick(View v) {
            drawView.clearDrawing();
        }
    };

    /**
     * Icon alpha runs from 0 to 255; a missing menu item is ignored.
     */
    public final void setIconAlpha(MenuItem item, int alpha) {
        if (item != null) {
            item.getIcon().setAlpha(alpha);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setStateFile(File stateFile) {
        this.stateFile = stateFile;
    }

    /**
     * With pageCount 4: page 1 disables prev and shows 1/4, page 4 disables next and shows 4/4,
     * and page 2 leaves both enabled.
     */
    public final void updatePageUi(int currentPage) {
        prevImage.setEnabled(true);
        nextImage.setEnabled(true);
        if (currentPage == 1) {
            prevImage.setEnabled(false);
        }
        if (currentPage == getPageCount()) {
            nextImage.setEnabled(false);
        }
        pageText.setText(currentPage + "/" + getPageCount());
    }

    public static DrawFragment newInstance() {
        DrawFragment f = new DrawFragment();
        return f;
    }

    @Override
    public int getDefaultMenuId() {
        return 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu pMenu, MenuInflater pMenuInflater) {
        super.onCreateOptionsMenu(pMenu, pMenuInflater);
        this.menu = pMenu;
        // Dims the eraser icon to 128 of 255, about half opacity, then draws the stored state of
        // the current page.
        MenuItem mItem = pMenu.findItem(IdResources.menuEraser);
        setIconAlpha(mItem, 128);
        showViewState(getCurrentPage(), getViewStates());
    }

    @Override
    public void handleMessage(Message message) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Pen: the controller picks the width and supplies its stored alpha and color, all three
        // reapplied to the view.
        if (id == IdResources.menuPen) {
            int width = controller2.onPenSelected(menu, item);
            int alpha = controller2.getAlpha();
            int color = controller2.getColor();
            drawView.setPaintWidthPx(width);
            drawView.setPaintAlpha(alpha);
            drawView.setPaintColor(color);
            return true;
        }
        if (id == IdResources.menuEraser) {
            // Eraser: width from the controller, eraser mode using the host's theme, and full
            // alpha 0xFF so strokes are not partly transparent.
            int width = controller2.onEraserSelected(menu, item);
            drawView.setPaintWidthPx(width);
            drawView.setEraserMode(true, getPresenter()
                    .getTheme());
            drawView.setPaintAlpha(0xFF);
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.drawFragment, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LOG.info("Bindig activity :" + getPresenter());
        LOG.info("Activity :" + getActivity());
        // Without a presenter there is no context for the controller or the state file, so the
        // activity is finished and nothing is wired.
        if (getPresenter() == null) {
            PopupHelper.showLongToast(
                    getActivity(),
                    "Activity is closed. Please do not rotate the tablet.");
            getActivity().finish();
            return;
        }

        // Listeners go onto the controller first; the view fetched below then reports undo/redo
        // counts back to it.
        controller2 = new DrawSettings(getPresenter());
        controller2.setUndoClickListener(undoListener);
        controller2.setRedoClickListener(redoListener);
        controller2.setClearClickListener(clearListener);

        controller2.setColorListener(colorListener);
        controller2.setPenWidthListener(widthListener);
        controller2.setEraserWidthListener(thicknessListener);
        controller2.setAlphaListener(alphaListener);

        drawView = (FreeDrawView) findView(IdResources.freeDrawView);
        drawView.setPathRedoUndoCountChangeListener(controller2);
        // Color, alpha and width start from the controller's current values so the view matches
        // the controls.
        drawView.setPaintColor(controller2.getColor());

        boolean penMode = DrawInput.isDrawModeEnabled();
        drawView.setPenType(penMode);

        drawView.setPaintAlpha(controller2.getAlpha());
        drawView.setPaintWidthPx(controller2.getPenWidth());

        controller2.setupViews();

        if (getPageCount() < 2) {
            View pageContainer = findView(IdResources.pageNavigation);
            if (pageContainer != null) {
                pageContainer.setVisibility(View.GONE);
            }
        } else {
            nextImage = (ImageView) findView(IdResources.nextPage);
            nextImage.setOnClickListener(nextListener);
            // Both arrows start disabled; updatePageUi then enables the ones that apply to
            // currentPage.
            nextImage.setEnabled(false);

            prevImage = (ImageView) findView(IdResources.prevPage);
            prevImage.setOnClickListener(prevListener);
            prevImage.setEnabled(false);

            pageText = (TextView) findView(IdResources.pageNumber);
            updatePageUi(currentPage);
        }

        WindowManager wm = (WindowManager) getPresenter().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The height is capped only when maxHeight is set and the display is taller than it.
        if (maxHeight > 0) {
            if (size.y > maxHeight) {
                final View container = findView(IdResources.drawContainer);
                // Posted so it runs after layout, when the container's height is measured; a 1200
                // px container with maxHeight 800 leaves 400 px for the bottom panel.
                container.post(new Runnable() {

                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = drawView
                                .getLayoutParams();
                        params.height = maxHeight;
                        drawView.setLayoutParams(params);

                        int height = container.getHeight() - maxHeight;
                        View bottom;
                        // Which bottom panel is resized depends on the flag given to setLandscape.
                        if (landscape) {
                            bottom = findView(IdResources.bottomLandscape);
                        } else {
                            bottom = findView(IdResources.bottomPortrait);
                        }
                        ViewGroup.LayoutParams bottomParams = bottom
                                .getLayoutParams();
                        bottomParams.height = height;
                        bottom.setLayoutParams(bottomParams);
                    }
                });
            }
        }
    }
}
