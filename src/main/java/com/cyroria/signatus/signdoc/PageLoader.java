/*
 * Turns page requests into bitmaps for list rows and then attaches form field views. load checks
 * the memory cache and the page's active flag. On a miss or an active page, it queues a BitmapTask
 * on a single-thread executor and immediately sizes the row, showing the current bitmap or the
 * placeholder. The task checks memory again, or else createBitmap decodes the PageCache file or
 * renders the page and saves it, clearing the active flag. AcroFieldTask then runs on the UI
 * thread, sets the image and adds a handler view for each visible, accepted field. layout and
 * pageNum hold only the latest request.
 */
package com.cyroria.signatus.signdoc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BitmapCache;
import unnamed.FieldHandlerManager;
import unnamed.FormField;
import unnamed.ItemSelection;
import unnamed.Logger2;
import unnamed.PageCache;
import unnamed.PageRequest;
import unnamed.RenderUtil;
import unnamed.SignatureSession;
import unnamed.StringIds;
import unnamed.ViewCallbacks;
import unnamed.ViewEvent;

/**
 * Loads document page bitmaps from memory cache, file cache or by rendering.
 */
public class PageLoader {

    public static final Logger2 LOG = new Logger2("PageLoader");

    /**
     * Memory cache keyed by page number.
     */
    public BitmapCache cache = new BitmapCache();
    public PageCache fileStore;
    public ExecutorService executor;

    public int screenWidth;
    public int scaledHeight;
    public final int placeholderRes = StringIds.pagePlaceholder;
    public RelativeLayout layout;
    public int pageNum;

    public SignatureSession form;

    public PageLoader(SignatureSession form, Context context) {
        this.form = form;
        fileStore = new PageCache(context);
        // A single thread runs tasks one at a time in submit order, which lets BitmapTask.run see
        // bitmaps cached by earlier tasks.
        executor = Executors.newSingleThreadExecutor();
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point p = new Point();
        display.getRealSize(p);
        screenWidth = p.x;
        // Default row height derived from the real screen width. Example: width 1080 gives 1080 *
        // 1.414285714285714 = 1527.43, truncated to 1527.
        scaledHeight = (int) (screenWidth * 1.414285714285714);
    }

    public void release() {
        // Empties both caches, so the next load of any page decodes or renders it again.
        cache.clear();
        fileStore.clear();
    }

    public final void runOnUi(final Bitmap bitmap, final PageRequest request, final PageLoadCallback callback) {
        // The image view's Context is cast to Activity to post to the UI thread.
        AcroFieldTask task = new AcroFieldTask(bitmap, request, callback);
        ((Activity) request.getImageView().getContext()).runOnUiThread(task);
    }

    public void load(final PageRequest request, final PageLoadCallback callback) {
        this.layout = request.getLayout();
        this.pageNum = request.getPageNumber();

        Bitmap bitmap = cache.get(request.getPageNumber());
        ItemSelection page = form.getPage(request
                .getPageNumber());
        // An active page forces a reload even when a bitmap is cached.
        if (bitmap == null || page.isActive()) {
            // No bmp in memory cache, lets see if it is in file cache
            if (bitmap != null) {
                // Forced reload so release existing bitmap first
                cache.remove(request.getPageNumber());
            }
            // Start queued load
            submitLoad(request, callback, page.isActive());
            // Shows the row at once, using the removed bitmap still held here or the placeholder
            // when none was cached.
            showBitmap(
                    bitmap, request.getImageView(), request.getLayout(), page);
            return;
        }
        // Have bitmap
        runOnUi(bitmap, request, callback);
    }

    public final Bitmap createBitmap(int pageNum, boolean forceRender) {
        File destFile = fileStore.getPageFile(pageNum);
        // The file cache is used only for inactive pages; a failed decode falls through to
        // rendering.
        if (!form.getPage(pageNum).isActive() && destFile.exists()) {
            Bitmap bmp = decodeFile(destFile);
            if (bmp != null) {
                return bmp;
            }
        }
        int actualPages = 0;
        int pageN = pageNum;
        try {
            actualPages = form.getSignatureProfile().getPageCount();
            // A page number past the end is clamped to the last page. Example: 3 pages and pageNum
            // 5 render page 2. If getPageCount throws, pageNum is used unchanged.
            if (pageNum >= actualPages) {
                pageN = actualPages - 1;
            }
        } catch (Exception e) {
            LOG.error("Cannot get page count" + e);
        }
        try {
            // No file bitmap or forced re-creation
            Bitmap bitmap = RenderUtil.renderPage(form, pageN, screenWidth, forceRender);
            RenderUtil.saveScaledCache(
                    destFile, screenWidth, forceRender, form.getPage(pageN), bitmap);
            // Clears the active flag of the requested pageNum, not the clamped pageN.
            if (form != null && form.getPage(pageNum) != null) {
                form.getPage(pageNum).setActive(false);
            }
            return bitmap;
        } catch (Throwable e) {
            LOG.errorWithException("Error get bitmap", e);
            // On out-of-memory, the memory cache is cleared and garbage collection requested; null
            // is returned.
            if (e instanceof OutOfMemoryError) {
                cache.clear();
                System.gc();
            }
        }
        return null;
    }

    public final void submitLoad(final PageRequest request, PageLoadCallback callback, final boolean forceRenderPage) {
        executor.submit(new BitmapTask(request, callback, forceRenderPage));
    }

    public class BitmapTask implements Runnable {

        public PageRequest request;
        public PageLoadCallback callback;
        public boolean forceRender;

        public BitmapTask(PageRequest request, PageLoadCallback callback, boolean forceRender) {
            this.request = request;
            this.callback = callback;
            this.forceRender = forceRender;
        }

        @Override
        public void run() {
            Bitmap bitmap = cache.get(request.getPageNumber());
            // Runs on the executor thread. The cache is checked again because an earlier queued
            // task may have filled it; a forced task whose page an earlier one has already
            // rendered again (its active flag cleared) keeps that bitmap.
            if (bitmap == null || (forceRender && form.getPage(request.getPageNumber()).isActive())) {
                // No bmp in memory or forced reload
                if (bitmap != null) {
                    cache.remove(request.getPageNumber());
                    // Removed from the cache before recycling, so later cache lookups cannot
                    // return the recycled bitmap.
                    bitmap.recycle();
                }
                // Rendering uses the request's own force flag, not this task's forceRender.
                bitmap = createBitmap(request.getPageNumber(), request.isForceRender());
                cache.put(request.getPageNumber(), bitmap);
                if (request.getImageView() != null && request.getLayout() != null) {
                    // Don't waste UI thread if there is nothing to render on
                    runOnUi(bitmap, request, callback);
                }
            } else {
                // Call load anyway, will add acrofields
                runOnUi(bitmap, request, callback);
            }
        }

    }

    public final Bitmap decodeFile(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            FileInputStream stream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            return bitmap;
        } catch (Exception e) {
            LOG.error(e.getMessage());
            return null;
        }
    }

    public final void showBitmap(final Bitmap bitmap, ImageView view, RelativeLayout field,  ItemSelection page) {
        // Update scrollview and page size
        if (page != null) {
            // Width defaults to FILL_PARENT and height to scaledHeight. A positive start index
            // overrides the width and a positive end index overrides the height. Example: both 0
            // on a 1080-wide screen gives FILL_PARENT × 1527.
            int pageW = ViewGroup.LayoutParams.FILL_PARENT;

            int pageH = scaledHeight;
            if (page.getStartIndex() > 0) {
                pageW = page.getStartIndex();
            }
            if (page.getEndIndex() > 0) {
                pageH = page.getEndIndex();
            }
            if(field!=null) {
                // The layout's parent is cast to RelativeLayout and given AbsListView params, so
                // it must be a list row.
                ViewParent parent = field.getParent();

                ((RelativeLayout) parent).setLayoutParams(new AbsListView.LayoutParams(pageW,
                        pageH));
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(pageW,
                        pageH);
                field.setLayoutParams(relParams);
            }
        }

        if (bitmap == null) {
            // A null bitmap, such as after a failed render, shows the placeholder resource.
            view.setImageResource(placeholderRes);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    public class AcroFieldTask implements Runnable {

        public PageRequest request;
        public Bitmap bitmap;
        public PageLoadCallback callback;

        public AcroFieldTask(final Bitmap bitmap, final PageRequest request, PageLoadCallback callback) {
            this.bitmap = bitmap;
            this.request = request;
            this.callback = callback;
        }

        public ViewCallbacks createHandler(FormField f) {
            try {
                // Lookup failures are logged and yield null, so handleField skips that field.
                return FieldHandlerManager.getHandler(f);

            } catch (Exception e) {
                LOG.errorWithException("Cannot get acrofield handler", e);
            }
            return null;
        }

        public void handleField(RelativeLayout pg, FormField f, ViewCallbacks item, int pageNumber) {
            try {
                if (item != null) {
                    // The layout's Context must implement ViewEvent; otherwise the cast fails and
                    // the error is logged.
                    item.setEventListener((ViewEvent) pg.getContext());
                    item.attach(form, f, pg.getContext(), pageNumber, pg);
                }
            } catch (Exception e) {
                LOG.errorWithException("Error by acrofield handling", e);
            }
        }

        @Override
        public void run() {
            // A newer request for the same row replaced this one's image view: its fields would come twice.
            if (request.getImageView().getParent() != request.getLayout()) {
                return;
            }
            try {
                ItemSelection page = form.getPage(request.getPageNumber());
                showBitmap(bitmap, request.getImageView(),request.getLayout(), page);

                if (!request.isFieldsHidden()) {
                    // Enumerate all and add necessary acrofields
                    List<FormField> fields = page.getItems();
                    for (FormField f : fields) {
                        // Hidden fields and fields rejected by the session's type filters get no
                        // view.
                        if (!f.isHidden() && form.accepts(f)) {
                            ViewCallbacks item = createHandler(f);
                            handleField(request.getLayout(), f, item, request.getPageNumber());
                        }
                    }
                }
                if (callback != null) {
                    // onLoaded fires only after fields are attached; an exception earlier in run
                    // skips it.
                    callback.onLoaded();
                }
            } catch (Exception e) {
                LOG.errorWithException("Error add acrofield", e);
            }
        }

    }

    public interface PageLoadCallback {
        void onLoaded();
    }

}
