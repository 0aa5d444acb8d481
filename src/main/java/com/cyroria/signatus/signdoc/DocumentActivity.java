/*
 * Runs the PDF viewing and signing screen. Settings attached to the launching intent drive a
 * background load of the source PDF, and onSigned then configures the shared SignatureSession.
 * Page rendering, field navigation, annotation drawing and the submit and save flows all work on
 * that session afterwards. The inner PageAdapter renders pages lazily through a PageLoader as the
 * ListView scrolls. The zoomed and scrolling flags, kept up to date by ScrollHandler and the zoom
 * listener, decide whether the sign button and the up/down items are enabled. Load and save tasks
 * run one at a time on a single-thread executor created in onStart, and finish releases the page
 * loader, the field handlers and the temporary document.
 */
package com.cyroria.signatus.signdoc;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.cyroria.signatus.annotation.AnnotationCancelDialogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AnnotationManager;
import unnamed.AnnotationSubmitter;
import unnamed.BaseMenuActivity;
import unnamed.Dialog;
import unnamed.DocumentEvent;
import unnamed.EventTracker;
import unnamed.FieldHandlerManager;
import unnamed.FieldRect;
import unnamed.FileEntry;
import unnamed.FormField;
import unnamed.GpsLocationUtils;
import unnamed.ItemSelection;
import unnamed.LayoutIds;
import unnamed.LicenseManager;
import unnamed.LoadDocumentTask;
import unnamed.Logger2;
import unnamed.MenuIds;
import unnamed.MetadataHandlers;
import unnamed.OkCallback;
import unnamed.PageRequest;
import unnamed.PdfFactory;
import unnamed.ResourceIds;
import unnamed.Result3;
import unnamed.ScrollStateListener;
import unnamed.SignatureBuilder;
import unnamed.SignatureConstants;
import unnamed.CancelConfirmMode;
import unnamed.SignatureProfileUtils;
import unnamed.SignatureSession;
import unnamed.PdfDocument2;
import unnamed.ResourceFactory;
import unnamed.PopupHelper;
import unnamed.StorageDirs;
import unnamed.StreamUtils;
import unnamed.StringResources;
import unnamed.StringUtils;
import unnamed.TagConverter;
import unnamed.ThemeUtils;
import unnamed.UiUtils;
import unnamed.ViewCallbacks;
import unnamed.ViewEvent;
import unnamed.ViewMarker;
import unnamed.VirtualFile;

/**
 * Activity for loading/viewing document.
 */
public class DocumentActivity extends BaseMenuActivity
        implements LoadDocumentTask.LoadDocumentListener, SaveDocumentTask.SaveCallback, ViewEvent {

    /**
     * Static logger, also returned by getLogger, so inner classes and static helpers write under
     * the same tag.
     */
    public static final Logger2 LOG = new Logger2("DocumentActivity");

    /**
     * Static so getPageAdapter can be called without an instance; onCreate overwrites it, so it
     * always refers to the adapter of the most recently created activity.
     */
    public static PageAdapter pageAdapter;
    public PageListFragment listFragment;
    /**
     * Session holding the loaded PDF, its signature profile and the field iterator. It is created
     * empty in onCreate, filled in onSigned and cleared by deleteTempDocument.
     */
    public SignatureSession document;
    /**
     * Replaced by the PageAdapter constructor and by onConfigurationChanged; released before each
     * reload and in finish.
     */
    public PageLoader pageLoader;
    /**
     * Set in onCreate and reset after every page load, so each logged load time is measured from
     * the previous load.
     */
    public long startTime;
    public ProgressController progressController;
    /**
     * Created anew in onStart; the single thread makes load and save tasks run strictly in the
     * order they are submitted.
     */
    public ExecutorService executor;
    public AnnotationManager annotationController;
    /**
     * True from onZoomStart to onZoomEnd; while set, the sign button is hidden and the up/down
     * items are disabled.
     */
    public boolean zoomed = false;
    public ScrollHandler scrollHandler;
    public ResourceFactory source;
    /**
     * Kept after the load so onSigned can read the bytes the task stored in documentBytes.
     */
    public LoadDocumentTask loadTask;
    public SaveDocumentTask signTask;
    /**
     * finalFieldName is set in onSigned only when signing is needed, and onSubmitSelected signs
     * that field before saving.
     */
    public String sourcePath, outputPath, finalFieldName;
    /**
     * One-shot retry of scrollToField, run by the page-load callback once the target page has
     * rendered; null when nothing is pending.
     */
    public ActionCallback pendingAction;

    /**
     * Two message ids are handled: the update id recomputes every menu item, and the disable id
     * turns off submit, discard and the up/down items.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ResourceIds.msg_update_menu) {
            updateMenuState();
        }
        if (msg.what == ResourceIds.msg_disable_navigation) {
            disableNavigation();
        }
    }

    public int getContentLayoutId() {
        return LayoutIds.activity_document;
    }

    @Override
    public int getDefaultMenuId() {
        return MenuIds.menu_document;
    }

    public PageAdapter createPageAdapter() {
        return new PageAdapter(this, 0, null);
    }

    /**
     * Returns the list offset that moves a vertical position to the middle of the screen: half the
     * display height minus the position. With a 1920 px display and an offset of 300, this gives
     * -(300 - 960) = 660. The halving is integer division, so an odd height of 1921 also gives
     * 960.
     */
    public final int toPixelOffset(float offset) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return (int) -(offset - size.y / 2);
    }

    /**
     * The theme is applied only when the intent carries settings; otherwise the activity keeps its
     * current theme.
     */
    public void applyConfigTheme() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        if (s != null) {
            ThemeUtils.applyTheme(this, s.getMode());
        }
    }

    /**
     * Starts an asynchronous load whose result arrives in onSigned, because this activity is the
     * task's listener. The password stays null when no settings are attached.
     */
    public void loadDocument(ResourceFactory pdfSource, String outPath) {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        byte[] password = null;
        if (s != null) {
            // Load password from settings:
            password = s.getPassword();
        }
        // The app cache directory is handed to the task as the place for its temporary copy.
        String tempPath = getCacheDir().getAbsolutePath();
        //new document load will happen on loadTask.executeOnExecutor, delete possible tmp file
        deleteTempDocument(document);
        // The previous loader is released so bitmaps of the old document are not reused for the
        // new one.
        if (pageLoader != null) {
            pageLoader.release();
        }
        loadTask = new LoadDocumentTask(pdfSource, outPath, tempPath, password, this);
        loadTask.setListener(DocumentActivity.this);
        loadTask.executeOnExecutor(executor);
    }

    /**
     * Tracks list scrolling for the rest of the activity. Only a fling sets scrolling to true;
     * reaching idle or any other unlisted state clears it, and a touch scroll leaves it unchanged.
     */
    public class ScrollHandler implements AbsListView.OnScrollListener {

        /**
         * Optional receiver of idle notifications; attachZoomListener sets it to the zoom layout.
         */
        public ScrollStateListener listener;
        public boolean scrolling = false;

        public void setListener(ScrollStateListener l) {
            this.listener = l;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        /**
         * When the list comes to rest, this notifies the listener, clears the flag and refreshes
         * the sign button. It redraws the adapter so rows skipped during a fling now load. It may
         * also move the field iterator and unlock submit.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (listener != null) {
                        listener.onListScroll(view);
                    }
                    scrolling = false;
                    updateSignButton();
                    getPageAdapter().notifyDataSetChanged();
                    // With scroll sync, the pixel offset of the first visible row's top and that
                    // row's position are passed to the field iterator. When the iterator reports
                    // that the current field changed, the up/down items are recomputed.
                    if (isScrollSyncEnabled()) {
                        //if document scroll is projected into panel: check if current view shows current field context:
                        View view1 = getListView().getChildAt(0);
                        if (view1 != null) {
                            int pos = getListView().getFirstVisiblePosition();
                            if (getDocumentSession().getDocument() != null) {
                                if (getDocumentSession().getDocument().onDocumentScroll(toPixelOffset(DocumentActivity.this, view1.getTop()), pos)) {
                                    updateUpDownButtons();
                                }
                            }
                        }
                    }
                    //if scrolled down to the end of the last page, enable submit
                    if (!view.canScrollList(2) && getSession().isReadToEndRequired() && (view.getCount() == view.getFirstVisiblePosition() + 1)) {
                        enableSubmit();
                    }
                    break;
                // A touch scroll only logs and keeps the previous scrolling value; a fling that
                // follows still sets it.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    getLogger().debug("FlingDetector : SCROLL_STATE_TOUCH_SCROLL");
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // Set before updateSignButton, so the button is hidden for the whole fling and
                    // getView skips page loading until idle.
                    scrolling = true;
                    updateSignButton();
                    break;
                default:
                    scrolling = false;
                    updateSignButton();
            }
        }

        /**
         * Static accessor so PageAdapter and updateSignButton can read the flag through a
         * reference.
         */
        public static boolean isScrolling(ScrollHandler s) {
            return s.scrolling;
        }
    }

    /**
     * Callback from the load task when loading is aborted; forwarded as the abort action.
     */
    @Override
    public void onAborted() {
        runAction(ResourceIds.action_abort);
    }

    /**
     * Only logs; the progress dialog and menu are left as they are.
     */
    public void onDocumentLoadingCancelled() {
        LOG.warn("Document loading into DocumentActivity cancelled in AsyncTask: why? - onDocumentLoadingCancelled()");
    }

    /*
     * Menu actions
     */

    public void onCancelConfirmed(final MenuItem item) {
        // The event is tracked and flushed before the cancel action runs. The item is disabled
        // first so repeated taps cannot trigger the action twice.
        EventTracker.track(DocumentEvent.DOCUMENT_CANCEL, "");
        EventTracker.flush();
        item.setEnabled(false);
        runAction(ResourceIds.action_cancel);
    }


    /**
     * Discarding works by reloading the original source. The session state and page loader are
     * cleared, and the progress controller is armed so the first row drawn after the reload shows
     * the loading dialog. loadDocument then reads sourcePath again.
     */
    public void onDiscardConfirmed(MenuItem item) {
        item.setEnabled(false);
        runAction(ResourceIds.action_discard);
        //remove temp document
        document.clearState();
        pageLoader.release();
        ProgressController.setShowing(progressController, true);
        System.gc();
        loadDocument(source, sourcePath);
    }

    public void enableSubmit() {
        setItemEnabled(ResourceIds.action_submit, true);
    }

    /**
     * Returns without touching submit until a signature profile exists and the document is
     * signable. Submit is enabled only when the document has signature fields and every required
     * field is signed, so a document without signature fields keeps submit disabled. If the stored
     * items throw, the flag keeps the value reached so far, and that value is applied.
     */
    public void updateSubmitState() {
        if (document.getSignatureProfile() == null || !document.isSignable()) {
            return;
        }
        boolean allRequiredSigned = true;
        try {
            if (getDocumentSession().hasSignatureFields()) {
                for (FormField field : getDocumentSession().getStoredItems(this)) {
                    if (field.isRequired() && !field.isSigned()) {
                        allRequiredSigned = false;
                        break;
                    }
                }
            } else {
                allRequiredSigned = false;
            }
        } catch (Exception e) {
            LOG.error("Error in enableSubmitRequiredSigantures: " + e);
        }
        setItemEnabled(ResourceIds.action_submit, allRequiredSigned);
    }

    /**
     * Called when a save starts and after the menu is rebuilt; updateMenuState turns the items
     * back on.
     */
    public void disableNavigation() {
        setItemEnabled(ResourceIds.action_submit, false);
        setItemEnabled(ResourceIds.action_discard, false);
        disableUpDown();
    }

    public void disableUpDown() {
        setItemEnabled(ResourceIds.action_down, false);
        setItemEnabled(ResourceIds.action_up, false);
    }

    /**
     * Recomputes all items: discard follows document readiness, then up/down, submit and the sign
     * button are evaluated in turn.
     */
    public void updateMenuState() {
        if (document.isReady()) {
            setItemEnabled(ResourceIds.action_discard, true);
        } else {
            setItemEnabled(ResourceIds.action_discard, false);
        }
        updateUpDownButtons();
        updateSubmitState();
        updateSignButton();
    }

    /**
     * Enable/disable sign button on toolbar:
     */
    public void updateSignButton() {
        // The toolbar button view and the annotation menu item are handled separately, and the
        // method returns early when the button view is not in the layout.
        View btnAdd = findViewById(ResourceIds.action_annotation);
        if (btnAdd == null) {
            return;
        }
        // While the annotation overlay is open, the button is left as it is; refreshPageState
        // restores it when the overlay closes.
        if (annotationController.isVisible()) {
            return;
        }

        // The button appears only when not zoomed, not flinging and a profile is loaded.
        // AnnotationCancelDialogs must also accept the current field-visibility mode, given
        // whether the profile already holds at least one signature.
        if (!zoomed && !ScrollHandler.isScrolling(this.scrollHandler) && document.getSignatureProfile() != null
                && AnnotationCancelDialogs.shouldConfirmCancel(
                    getFieldVisibility(), SignatureProfileUtils.getSignatureCount(document.getSignatureProfile()) > 0
                )) {
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.GONE);
        }
        // The menu item uses the same conditions except the cancel-mode test, and it stays
        // disabled when the item is missing from the current menu.
        if (findMenuItem(ResourceIds.action_annotation) != null && !zoomed
                && !ScrollHandler.isScrolling(this.scrollHandler) && document.getSignatureProfile() != null) {
            setItemEnabled(ResourceIds.action_annotation, true);
        } else {
            setItemEnabled(ResourceIds.action_annotation, false);
        }
    }

    /**
     * Handle scroll listener UI...
     */
    public void updateUpDownButtons() {
        // A missing down item means the annotation menu is showing, so nothing is changed. Any
        // exception, such as a session without an iterator, is logged and leaves the items as they
        // were.
        try {
            if (findMenuItem(ResourceIds.action_down) == null) {
                return;
            }
            // Hiding does not return, so the enabled states below are still set on the hidden
            // items.
            if (!document.isSignable()) {
                setItemVisible(ResourceIds.action_down, false);
                setItemVisible(ResourceIds.action_up, false);
            }

            if (zoomed) {
                disableUpDown();
                return;
            }

            // Outside zoom, the enabled state of each item mirrors whether the field iterator has
            // a previous or next field.
            if (!document.getDocument().hasPrev()) {
                setItemEnabled(ResourceIds.action_up, false);
            } else {
                setItemEnabled(ResourceIds.action_up, true);
            }
            if (!document.getDocument().hasNext()) {
                setItemEnabled(ResourceIds.action_down, false);
            } else {
                setItemEnabled(ResourceIds.action_down, true);
            }
        } catch (Exception e) {
            LOG.errorWithException("Error handle up-down buttons", e);
        }
    }

    /**
     * Scroll to next session form field [1-n]
     */
    public void onScrollDown(MenuItem item) {
        // Without a profile there is no field iterator, so the request is ignored.
        if (document.getSignatureProfile() == null) {
            return;
        }
        try {
            // The iterator is moved before scrolling, and the buttons are refreshed even when
            // there was no next field.
            if (document.getDocument().hasNext()) {
                scrollToField(document.getDocument().moveNext());
            }
            updateUpDownButtons();
        } catch (Exception e) {
            LOG.errorWithException("Error scroll down", e);
        }
    }

    /**
     * Scroll to previous session form field [n-1]
     */
    public void onScrollUp(MenuItem item) {
        // Same flow as onScrollDown, moving the iterator backwards.
        if (document.getSignatureProfile() == null) {
            return;
        }
        try {
            if (document.getDocument().hasPrev()) {
                scrollToField(document.getDocument().movePrevious());
            }
            updateUpDownButtons();
        } catch (Exception e) {
            LOG.errorWithException("Error scroll down", e);
        }
    }

    public void onSubmitSelected(MenuItem item) {
        // The item is disabled at once to prevent a second submit while the save runs;
        // onSaveFinished re-enables the menu on error.
        if (item != null) {
            item.setEnabled(false);
        }

        // When signing is required and onSigned created the final field, that field is signed with
        // a builder from buildSignature before the save starts. A failure to apply it is logged,
        // and the save still proceeds.
        if (isSignatureNeeded() && StringUtils.isNotEmpty(finalFieldName)) {
            SignatureBuilder selfSignInfo = buildSignature(finalFieldName, true);
            try {
                document.getSignatureProfile().applySignature(selfSignInfo);
                LOG.info(DocumentEvent.SIGNATURE_ADDED.name() + "Final field name:" + finalFieldName);
                EventTracker.trackEvent(DocumentEvent.SIGNATURE_ADDED, finalFieldName, "final");
                // The builder is cleared after use; buildSignature can return null, which is why
                // this check exists.
                if (selfSignInfo != null) {
                    selfSignInfo.clear();
                }
            } catch (Exception e) {
                LOG.error("Error add final Signature: " + e.getMessage());
            }
        }
        //Use outputPath for saving signed PDF document
        signTask = new SaveDocumentTask(document.getTempFilePath(), outputPath, isSaveEnabled(), this);
        // The activity is the callback, so onSaveStart disables navigation and onSaveFinished
        // returns the submit result.
        signTask.setCallback(this);
        signTask.executeOnExecutor(executor);
    }

    /**
     * Action after the document was loaded: initializes the session with the loaded document.
     */
    @Override
    public void onSigned(Result3<PdfDocument2> result) {
        // On failure the message is shown and the session is not touched, so the menu keeps its
        // pre-load state.
        if (!result.isSuccess()) {
            String msg = getString(StringResources.document_error) + " :" + result.getMessage();
            PopupHelper.showLongToast(this, msg);
            return;
        }
        try {
            PdfDocument2 signerOutput = result.getValue();
            //Convert tags in document:
            if (isConvertTagsEnabled()) {
                LOG.info("#Convert tags");
                Map<String, String> tagsMap = getTagsMap();
                String msg = TagConverter.convert(signerOutput, getConfigPageRect(), tagsMap);
                // TagConverter returns an empty string when it has nothing to report; otherwise
                // its text is shown to the user.
                if (msg.length() > 0) {
                    PopupHelper.showLongToast(DocumentActivity.this, msg);
                }
            } else {
                signerOutput.prepareFields();
                signerOutput.refresh();
            }
            //Update definition with new PDF Content
            document.initialize(signerOutput, this);
            document.setTagConversionEnabled(isTagConversionEnabled());
            document.setData(getConfigKey());
            document.setTitle(getConfigTitle());
            document.setTextFieldsEnabled(isTextFieldsEnabled());
            document.setOutputPath(getOutputPathValue());
            document.setReadOnly(isReadOnly());
            document.setValidationEnabled(isValidationEnabled());
            document.setMultipleSignaturesAllowed(isMultipleSignaturesAllowed());
            document.setSilent(isLocationEnabled());
            document.setTimestampEnabled(isTimestampEnabled());
            document.setHeaders(getAllowedFieldPrefixes());
            document.applyConfig(getConfigJson());
            document.setSigningMode(getConfigSigningMode());
            document.setAutoScrollEnabled(isAutoScrollEnabled());
            document.setToken(getConfigPopupMode());
            //Available space for annotation sign fields dialogs:
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The display width in pixels is passed as the container width that annotation
            // sign-field dialogs may use.
            document.setMode(size.x);//container width
            if (isZoomEnabled()) {
                // The signature requirement scope is passed only when zoom is enabled.
                document.setDocumentListener(getSignatureRequirement());
            }
            // The bytes the load task kept are handed to the session as they are.
            document.setPassword(loadTask.documentBytes);
            document.setSource(getConfigDate());
            updateSignButton();
            if (isStampEnabled()) {
                signerOutput.addWatermark(getString(StringResources.stamp_text));
            }
            //now the signature profile should be initialized: create final signature
            if (isSignatureNeeded()) {
                // The final field is a 5 by 5 rectangle at the origin of the last page; with 3
                // pages, the page index is 3 - 1 = 2. The current time in milliseconds makes each
                // name distinct per load.
                FieldRect emptyRect = new FieldRect(0.0, 0.0, 5.0, 5.0);
                finalFieldName = getDocumentSession().getSignatureProfile().addSignatureField(
                        SignatureConstants.FIELD_PREFIX + "_" + System.currentTimeMillis(),
                        document.getSignatureProfile().getPageCount() - 1, emptyRect, false).getName();
            }
            // Redrawing the list picks up the new page count from getCount.
            pageAdapter.notifyDataSetChanged();
            updateMenuState();
        } catch (Exception e) {
            LOG.errorWithException("Cannot initalize session with new doc", e);
            String msg = getString(StringResources.document_error) + " :" + e.getMessage();
            PopupHelper.showLongToast(this, msg);
        }
    }

    /**
     * Action when document saving was cancelled
     */
    @Override
    public void onSaveCancelled() {
        // Only the menu is recomputed, so items disabled by onSaveStart become usable again.
        updateMenuState();
    }

    @Override
    public void onSaveFinished(String errorMessage) {
        // Without a loaded profile, the save result is ignored.
        if (document.getSignatureProfile() == null) {
            return;
        }

        // On error the message is shown and the menu recomputed, so the user can submit again.
        if (errorMessage != null) {
            PopupHelper.showLongToast(DocumentActivity.this, errorMessage);
            updateMenuState();
            return;
        }
        // The result bundle carries the output path and, when the task produced one, the key
        // bytes. Metadata is copied from the source to the output file before the result is
        // returned.
        Bundle result = new Bundle();
        result.putString("SignedPDFpath", outputPath);
        if (signTask.getKey() != null) {
            result.putByteArray("Key", signTask.getKey());
        }
        MetadataHandlers.getHandler().copyMetadata(sourcePath, outputPath);
        // When a service is bound, the result goes through runActionWithBundle; otherwise the
        // screen just finishes.
        if (isServiceBound()) {
            DocumentActivity.this.finishWithResult(ResourceIds.action_submit, result);
        } else {
            finish();
        }
    }

    @Override
    public void onSaveStart() {
        // Navigation stays disabled for the whole save, so the document cannot be changed while it
        // is being written.
        disableNavigation();
    }

    public String getOutputPathValue() {
        return outputPath;
    }

    /**
     * Does nothing when the layout has no zoom layout. The caps used here are 1.0 while drawing or
     * with zoom disabled, and 2.0 otherwise.
     */
    public final void setZoomLimit(float zoom) {
        ZoomLayout layout = (ZoomLayout) findViewById(ResourceIds.zoom_layout);
        if (layout != null) {
            layout.setMaxZoom(zoom);
        }
    }

    public void onAnnotation(View view) {
        // Switches to drawing mode: the button is hidden, the overlay is shown and the options
        // menu is replaced by the annotation menu.
        view.setVisibility(View.GONE);
        annotationController.show();
        getOptionsMenu().clear();
        getMenuInflater().inflate(MenuIds.menu_annotation, getOptionsMenu());
        if (isZoomLayoutEnabled()) {
            setZoomLimit(1.0f);
        }
    }

    public void onAnnotationMenuOk(MenuItem item) {
        // Only a non-empty set of bitmaps is submitted; with nothing drawn, the overlay simply
        // stays open.
        Map content = annotationController.getBitmaps();
        if (content.size() > 0) {
            new AnnotationSubmitter(this).submit(document, content, success -> onSubmitFinished(success));
        }
    }

    /**
     * Runs after the annotation submit: drawing mode is closed, the progress controller is armed
     * and the pages re-render with the new content. A failure is shown as a toast.
     */
    private void onSubmitFinished(boolean success) {
        refreshPageState();
        ProgressController.setShowing(progressController, true);
        pageAdapter.notifyDataSetChanged();
        if (!success) {
            PopupHelper.showLongToast(this, getString(StringResources.annotation_failed));
        }
    }

    public void onAnnotationMenuEraser(MenuItem item) {
        LOG.info("##########onAnnotationMenuEraser");
        annotationController.onEraserMenuItem(getOptionsMenu(), item);
    }

    public void onAnnotationMenuPen(MenuItem item) {
        annotationController.onPenMenuItem(getOptionsMenu(), item);
    }

    /**
     * Reverses onAnnotation: the overlay is hidden, the button restored, and the document menu
     * rebuilt through onCreateOptionsMenu, which disables navigation again. The zoom cap is raised
     * to 2.0 and the up/down items recomputed.
     */
    public final void refreshPageState() {
        annotationController.hide();
        View btnAdd = findViewById(ResourceIds.action_annotation);
        if (btnAdd != null) {
            btnAdd.setVisibility(View.VISIBLE);
        }
        getOptionsMenu().clear();
        onCreateOptionsMenu(getOptionsMenu());
        if (isZoomLayoutEnabled()) {
            setZoomLimit(2.0f);
        }
        updateUpDownButtons();
    }

    /**
     * Used as the continuation of the annotation cancel dialog.
     */
    private void refreshViews() {
        refreshPageState();
    }

    public void onHomeSelected(final MenuItem item) {
        // In drawing mode, leaving discards the drawing, so confirmation is asked only when
        // annotations exist.
        if (annotationController.isVisible()) {
            if (annotationController.hasAnnotations()) {
                AnnotationCancelDialogs.confirmCancel(this, () -> refreshViews());
            } else {
                refreshPageState();
            }
        } else {
            // Outside drawing mode, a confirmation popup is shown only for a ready document with
            // confirm-cancel configured. OK runs the cancel, and the dialog is closed for either
            // button.
            if (document.isReady() && isConfirmCancel()) {
                OkCallback callback = new OkCallback() {
                    @Override
                    public void onResult(int messageId, Dialog dialog) {
                        if (messageId == ResourceIds.button_ok) {
                            onCancelConfirmed(item);
                        }
                        dialog.close();
                    }
                };
                PopupHelper.showIconPopup(this, PopupHelper.infoIcon, getString(StringResources.cancel_title), getString(StringResources.confirm_message), 0, true, callback);
            } else {
                onCancelConfirmed(item);
            }
        }
    }

    public void onCloseSelected(MenuItem item) {
        // Tracks and flushes the close event before running the close action, with the item
        // disabled against repeated taps.
        EventTracker.track(DocumentEvent.DOCUMENT_CLOSED, "");
        EventTracker.flush();
        item.setEnabled(false);
        runAction(ResourceIds.action_close);
    }

    /**
     * Saves without adding the final signature. The local task shadows the signTask field, and its
     * own callback means the activity's onSaveStart never runs, so navigation stays enabled. On
     * error only this item is re-enabled; on success the screen finishes with the save action
     * instead of submit.
     */
    public void onSaveSelected(final MenuItem item) {
        if (item != null) {
            item.setEnabled(false);
        }
        try {
            // The profile is refreshed first so the saved file holds the current field state.
            document.getSignatureProfile().refresh();
            SaveDocumentTask signTask = new SaveDocumentTask(document.getTempFilePath(), outputPath, isSaveEnabled(), this);
            signTask.setCallback(new SaveDocumentTask.SaveCallback() {
                @Override
                public void onSaveStart() {
                }

                @Override
                public void onSaveCancelled() {
                }

                @Override
                public void onSaveFinished(String errorMessage) {
                    if (errorMessage != null) {
                        PopupHelper.showLongToast(DocumentActivity.this, errorMessage);
                        item.setEnabled(true);
                        return;
                    }

                    Bundle result = new Bundle();
                    result.putString("SignedPDFpath", outputPath);
                    if (signTask.getKey() != null) {
                        result.putByteArray("Key", signTask.getKey());
                    }
                    MetadataHandlers.getHandler().copyMetadata(sourcePath, outputPath);
                    LOG.info("======================= OUT PATH :" + outputPath + ", IN PATH :" + sourcePath);
                    if (isServiceBound()) {
                        DocumentActivity.this.finishWithResult(ResourceIds.action_save, result);
                    } else {
                        finish();
                    }
                }
            });

            signTask.executeOnExecutor(executor);
        } catch (Exception e) {
            // Errors raised before the task starts are logged and reported with the generic save
            // error.
            LOG.errorWithException("Error save document", e);
            PopupHelper.showLongToastRes(this, StringResources.save_error);
        }
    }

    /*
     * END: Menu actions
     */

    public final void scrollToField(final UnsetFieldsIterator.FieldEntry field) {
        // The field's bottom edge is converted with toPixelOffset and used as the page's distance
        // from the list top, which puts the field bottom at the screen centre. For example, a
        // bottom of 400 on a 1920 px screen places the page top at 560, so the bottom lands at
        // 960.
        int position = toPixelOffset(field.getPositionInfo().getBottom());
        LOG.debug("Page:" + field.getPositionInfo().getPageNumber() + ",position:" + position + ", field:" + field.getFormField().getName());
        //Scroll to selected field
        getListView().setSelectionFromTop(field.getPositionInfo().getPageNumber(), position);//transition from UI
        //highlight field
        highlightField(field);
        //if page is not loaded yet, allow highlight loaded fields:
        if (!field.getPositionInfo().isRecalculate()) {
            pendingAction = new ActionCallback() {
                @Override
                public void onAction() {
                    scrollToField(field);
                    //only once:
                    pendingAction = null;
                }
            };
        } else {
            pendingAction = null;
        }
    }

    public final void highlightField(UnsetFieldsIterator.FieldEntry field) {
        // A field is highlighted only when highlighting is enabled, a field is given and the
        // iterator reports it has moved; otherwise the call does nothing.
        boolean pageLoaded = document.getDocument().isMoved();
        if (isHighlightEnabled() && field != null) {
            if (pageLoaded) {
                FieldHandlerManager.getHandler(field.getFormField()).highlight(field.getFormField());
            }
        }
    }

    public Map<String, String> getTagsMap() {
        // Reads the tag map from the settings; this getter assumes settings are attached.
        return parseTags(getEntryFromIntent(DocumentSettings.class).getTags());
    }

    /**
     * A null package gives an empty map rather than a parse attempt.
     */
    public static Map<String, String> parseTags(String tagsPackage) {
        Map<String, String> map = new HashMap<>();
        if (tagsPackage != null) {
            map = parseJsonMap(tagsPackage);
        }
        return map;
    }

    /**
     * Because super is not called, the back key does nothing; the screen is left through the home,
     * close, submit or save items.
     */
    @Override
    public void onBackPressed() {
        //disable back button
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //Available space for annotation sign fields dialogs:
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        document.setMode(size.x);
        //Recreate pages
        document.reset();
        pageLoader = new PageLoader(document, this);
        pageLoader.release();
        //scroll to last activated field
        UnsetFieldsIterator it = document.getDocument();
        if (it != null) {
            // The recalculation mark is cleared before scrolling, so scrollToField judges the
            // entry as not yet positioned for the new layout.
            it.clearRecalculate();
            UnsetFieldsIterator.FieldEntry entry = it.getCurrent();
            if (entry != null) {
                scrollToField(entry);
            }
        }
        // super is called last, after the session and loader already match the new configuration.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The document loader is created before super.onCreate, and the start time recorded here
        // is measured up to the first page load.
        source = PdfFactory.createDocumentLoader(this);
        //Start measuring initial page ready event time.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // The session must exist before createPageAdapter, because the adapter constructor builds
        // a PageLoader from it.
        document = PdfFactory.createDefaultContext();
        listFragment = new PageListFragment();
        // The retained fragment keeps the list across configuration changes;
        // commitAllowingStateLoss lets the transaction go through even after state is saved.
        listFragment.setRetainInstance(true);
        pageAdapter = createPageAdapter();
        scrollHandler = new ScrollHandler();
        listFragment.setListAdapter(pageAdapter);
        listFragment.setScrollListener(scrollHandler);
        FragmentTransaction tx = getFragmentManager().beginTransaction();
        tx.replace(ResourceIds.page_list_container, listFragment);
        // Allow commit after the state was saved
        tx.commitAllowingStateLoss();
        //Init progress bar
        progressController = new ProgressController();
        // Armed so that the first getView call shows the loading dialog.
        ProgressController.setShowing(progressController, true);

        // scrollHandler already exists here, which attachZoomListener needs; without the zoom
        // layout option, zoom is capped at 1.0.
        if (isZoomLayoutEnabled()) {
            attachZoomListener();
        } else {
            setZoomLimit(1.0f);
        }
        applyConfigTheme();
        annotationController = new AnnotationManager(this);
    }

    /**
     * The zoom layout is registered to receive idle scroll notifications and to report zoom
     * gestures. Zoom start and end toggle the zoomed flag and refresh the sign button, and the
     * up/down items are touched only when zoom is enabled.
     */
    public final void attachZoomListener() {
        final ZoomLayout layout = ((ZoomLayout) findViewById(ResourceIds.zoom_layout));
        if (layout != null) {
            scrollHandler.setListener(layout);
            layout.setListner(new ZoomLayout.ZoomListener() {
                @Override
                public void onZoom(float scale, float focusX, float focusY) {
                }

                @Override
                public void onZoomStart(float scale, float focusX, float focusY) {
                    DocumentActivity.this.zoomed = true;
                    updateSignButton();
                    if (isZoomEnabled()) {
                        disableUpDown();
                    }
                }

                @Override
                public void onZoomEnd() {
                    DocumentActivity.this.zoomed = false;
                    updateSignButton();
                    if (isZoomEnabled()) {
                        updateUpDownButtons();
                    }
                }
            });
        }
    }

    /**
     * Shows a non-cancelable loading dialog and blocks touches on the window. setShowing arms the
     * busy flag; show opens the dialog only while armed and then disarms it. Because getView calls
     * show for every row, the dialog therefore opens at most once per request. hide cancels the
     * dialog, refreshes the menu and removes the touch block.
     */
    public class ProgressController {
        public boolean busy;
        public ProgressDialog progressDialog;

        public ProgressController() {
            // The dialog cannot be dismissed by back or an outside tap; only hide closes it.
            progressDialog = new ProgressDialog(DocumentActivity.this);
            UiUtils.hideDialogNavigationBar(progressDialog);
            progressDialog.setMessage(getString(StringResources.loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        public void show() {
            if (busy) {
                progressDialog.show();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                busy = false;
            }
        }

        public void hide() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            updateMenuState();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        /**
         * Static setter that returns the value just stored.
         */
        public static boolean setShowing(ProgressController v, boolean busy) {
            v.busy = busy;
            return v.busy;
        }
    }

    /**
     * Adapter over the session's pages, built with no backing list. The count comes from the
     * profile and each item from the session.
     */
    public class PageAdapter extends ArrayAdapter<ItemSelection> {

        public PageAdapter(Context context, int resource, List<ItemSelection> items) {
            super(context, resource, items);
            // The constructor installs a new page loader on the activity and releases it right
            // away.
            DocumentActivity.setPageLoader(DocumentActivity.this, new PageLoader(getDocument(DocumentActivity.this), context));
            getPageLoader(DocumentActivity.this).release();
        }

        @Override
        public int getCount() {
            // Any exception, such as a missing profile before loading finishes, yields 0, so the
            // list stays empty until onSigned.
            try {
                return getDocument(DocumentActivity.this).getSignatureProfile().getPageCount();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public ItemSelection getItem(int position) {
            if (getDocument(DocumentActivity.this) != null) {
                return getDocument(DocumentActivity.this).getPage(position);
            }
            return null;
        }

        /**
         * True when the container has height and does not hold a single zero-height child. For
         * example, one child with height 0 gives false, while two children always pass the second
         * test.
         */
        public final boolean isLaidOut(RelativeLayout imageContainer) {
            return imageContainer.getHeight() > 0 && hasLaidOutChildren(imageContainer);
        }

        public final boolean hasLaidOutChildren(RelativeLayout layout) {
            return layout.getChildCount() != 1 || layout.getChildAt(0).getHeight() > 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // show is called for every row, but the dialog opens only when the controller was
            // armed.
            getProgressController(DocumentActivity.this).show();
            final RelativeLayout container;
            final RelativeLayout imageContainer;
            if (convertView == null) {
                container = new RelativeLayout(getWindow().getContext());
                imageContainer = new RelativeLayout(getWindow().getContext());
                imageContainer.setTag(position);
            } else {
                container = (RelativeLayout) convertView;
                imageContainer = (RelativeLayout) container.getChildAt(0);
                // A recycled row is reused as is only when it shows the same page, that page has a
                // start index, it is not marked active and it is laid out. The progress dialog is
                // then hidden and the page selected for annotation.
                if (((Integer) imageContainer.getTag()) == position) {
                    ItemSelection page = getSession().getPage(position);
                    if (page.getStartIndex() > -1 && !page.isActive() && isLaidOut(imageContainer)) {
                        getProgressController(DocumentActivity.this).hide();
                        getAnnotationController(DocumentActivity.this).selectPage(position);
                        return container;
                    }
                } else {
                    // The row moves to another page, so its tag is updated and the row is rebuilt
                    // below.
                    imageContainer.setTag(position);
                }
            }
            // Rebuilding replaces all views, so an ImageView whose id is the page index is added
            // to a white image container.
            container.removeAllViews();
            imageContainer.removeAllViews();
            imageContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
            container.addView(imageContainer);
            final ImageView imageView = new ImageView(getWindow().getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setId(position);
            imageContainer.addView(imageView);
            // The annotation overlay is attached only in the first-signature mode. It is first
            // removed from its previous parent, because a view can have just one parent.
            if (CancelConfirmMode.ENABLED_TO_FIRST_SIGNATURE.equals(getFieldVisibility())) {
                View annotationView = getAnnotationController(DocumentActivity.this).openPage(position);
                if (annotationView.getParent() != null) {
                    ((ViewGroup) annotationView.getParent()).removeAllViews();
                }
                container.addView(annotationView);
            }

            // Tapping the page clears focus and hides the soft keyboard.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getRootView().clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(imageView.getApplicationWindowToken(), 0);
                }
            });

            // During a fling no page is requested. The row stays blank until the scroll goes idle
            // and notifyDataSetChanged draws it again.
            if (!ScrollHandler.isScrolling(getScrollHandler(DocumentActivity.this))) {
                //Create page load request
                PageRequest request = new PageRequest();
                request.setPageNumber(position);
                request.setImageView(imageView);
                request.setLayout(imageContainer);
                request.setForceRender(DocumentActivity.this.isHighQualityRendering());
                // Fields are hidden on the rendered page when the document is read-only or not
                // signable.
                request.setFieldsHidden(isReadOnly() || !getDocument(DocumentActivity.this).isSignable());
                // When a page finishes loading, the dialog is hidden and the time since the
                // previous load is logged. With zoom enabled, the iterator learns the rendered
                // page and any pending scroll is run.
                getPageLoader(DocumentActivity.this).load(request, new PageLoader.PageLoadCallback() {
                    @Override
                    public void onLoaded() {
                        getProgressController(DocumentActivity.this).hide();
                        getLogger().info("#Page load time: " + (System.currentTimeMillis() - getStartTime(DocumentActivity.this)) + " ms.");
                        setStartTime(DocumentActivity.this, System.currentTimeMillis());
                        if (isZoomEnabled()) {
                            //update the actual page of the fields iterator:
                            getDocument(DocumentActivity.this).getDocument().recalculatePage(position);
                            //Highlight field
                            if (getPendingAction(DocumentActivity.this) != null) {
                                getPendingAction(DocumentActivity.this).onAction();
                            }
                        }
                    }
                });
                //Auto annotation on tap:
                SignFieldPlacer helper = createSignatureHelper();
                if (helper != null) {
                    helper.attachTouchHandlers(DocumentActivity.this, DocumentActivity.this, imageView, getDocument(DocumentActivity.this), position, imageContainer);
                }
            }
            // Both the fling path and the render path select the page for the annotation
            // controller.
            getAnnotationController(DocumentActivity.this).selectPage(position);
            return container;
        }
    }

    public static PageAdapter getPageAdapter() {
        return pageAdapter;
    }

    public void onDiscardSelected(final MenuItem item) {
        // Confirmation is asked only for a ready document, and the dialog is closed before the
        // discard runs.
        if (document.isReady()) {
            OkCallback callback = new OkCallback() {
                @Override
                public void onResult(int messageId, Dialog dialog) {
                    dialog.close();
                    if (messageId == ResourceIds.button_ok) {
                        onDiscardConfirmed(item);
                    }
                }
            };
            PopupHelper.showIconPopup(this, PopupHelper.infoIcon, item.getTitle().toString(), getString(StringResources.confirm_message), 0, true, callback);
        } else {
            onDiscardConfirmed(item);
        }
    }

    /**
     * Returns null when annotation is disabled, so getView attaches no tap handlers.
     */
    public SignFieldPlacer createSignatureHelper() {
        if (!isAnnotationEnabled()) {
            return null;
        }
        return new SignFieldPlacer();
    }

    /**
     * When zoom is enabled, the up and down items are made visible. Navigation is then disabled,
     * and the first updateMenuState call enables the allowed items.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        //Enable navigation during zoom
        if (isZoomEnabled()) {
            MenuItem scrollUp = findMenuItem(ResourceIds.action_up);
            if (scrollUp != null) {
                scrollUp.setVisible(true);
            }
            MenuItem scrollDown = findMenuItem(ResourceIds.action_down);
            if (scrollDown != null) {
                scrollDown.setVisible(true);
            }
        }
        disableNavigation();
        return shown;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Always returns true, including for ids handed to super.
        int itemId = item.getItemId();
        if (itemId == ResourceIds.action_submit) {
            LOG.info("#Action 'OK selected");
            EventTracker.track(DocumentEvent.DOCUMENT_SUBMIT, "");
            onSubmitSelected(item);
        } else if (itemId == android.R.id.home) {
            LOG.info("#Action 'Cancel' selected");
            onHomeSelected(item);
        } else if (itemId == ResourceIds.action_discard) {
            LOG.info("#Action 'Discard signature' selected");
            EventTracker.track(DocumentEvent.DOCUMENT_CLEAR_SIGNATURE, "");
            onDiscardSelected(item);
        } else if (itemId == ResourceIds.action_up) {
            LOG.info("#Action 'Up' selected");
            onScrollUp(item);
        } else if (itemId == ResourceIds.action_down) {
            LOG.info("#Action 'Down' selected");
            onScrollDown(item);
        } else if (itemId == ResourceIds.action_close) {
            LOG.info("#Action 'Close' selected");
            onCloseSelected(item);
        } else if (itemId == ResourceIds.action_annotation) {
            // The item's action view is the button that onAnnotation hides.
            onAnnotation(item.getActionView());
        } else if (itemId == ResourceIds.action_save) {
            LOG.info("#Action 'Save' selected");
            onSaveSelected(item);
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onViewEvent(FormField field, int page, ViewEvent.Type type) {
        // With scroll sync, a field change is reported to the iterator first, and the up/down
        // items update when it moves.
        if (isScrollSyncEnabled() && getSession().getDocument().onFieldChange(field)) {
            updateUpDownButtons();
        }
        switch (type) {
            case RENDER:
                // Marking the page active makes getView skip its reuse shortcut, so the page is
                // rendered again.
                document.getPage(page).setActive(true);
                ProgressController.setShowing(progressController, true);
                pageAdapter.notifyDataSetChanged();
                break;
            case CHECK_STATE:
                // Every registered field handler checks its state, and the case falls through to
                // the menu update.
                for (Map.Entry<String, ViewCallbacks> entry : FieldHandlerManager.getHandlers().entrySet()) {
                    entry.getValue().checkState();
                }
                // fall through: a state check also updates the actions
            case CHECK_ACTIONS:
                updateMenuState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new executor is created on each start, so tasks queued by a previous start are not on
        // this one.
        executor = Executors.newSingleThreadExecutor();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // Paths from the settings win; otherwise the values from an earlier start are kept.
        sourcePath = getConfigSource() != null ? getConfigSource() : this.sourcePath;
        outputPath = getConfigOutput() != null ? getConfigOutput() : this.outputPath;
        // Without a source path only an error toast is shown, and nothing is loaded.
        if (sourcePath == null) {
            PopupHelper.showLongToastRes(this, StringResources.document_error);
            return;
        }

        // The document is loaded only when no profile exists yet, so returning to the activity
        // does not reload it. The tracked name comes from the output path when one is set, though
        // the file loaded is always sourcePath.
        if (document.getSignatureProfile() == null) {
            String fileToLoad = StringUtils.isNotEmpty(getOutputPathValue()) ? getOutputPathValue() : sourcePath;
            EventTracker.setDocumentName(new File(fileToLoad).getName());
            loadDocument(source, sourcePath);
        }
    }

    public boolean isSaveEnabled() {
        // Reads the flag without a null check on the settings.
        return getEntryFromIntent(DocumentSettings.class).isSaveEnabled();
    }

    public String getConfigSource() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        if (s != null) {
            return s.getSourcePath();
        }
        return null;
    }

    /**
     * The boolean getters from here down that check the settings return false when the intent
     * carries none.
     */
    public boolean isConvertTagsEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isConvertTagsEnabled();
    }

    public boolean isAnnotationEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isAnnotationEnabled();
    }

    public SignatureSession getSession() {
        return document;
    }

    public SignatureSession getDocumentSession() {
        return document;
    }

    public String getConfigOutput() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        if (s != null) {
            return s.getOutputPath();
        }
        return null;
    }

    public boolean isConfirmCancel() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isConfirmCancel();
    }

    public boolean isTagConversionEnabled() {
        // Reads the flag directly from the settings with no null check.
        return getEntryFromIntent(DocumentSettings.class).isTagConversionEnabled();
    }

    public boolean isMultipleSignaturesAllowed() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isMultipleSignaturesAllowed();
    }

    public boolean isValidationEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return (s != null) && s.isValidationEnabled();
    }

    public boolean isLocationEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isLocationEnabled();
    }

    public boolean isTextFieldsEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isTextFieldsEnabled();
    }

    /**
     * Signing requires both a non-empty license string and signing being enabled for the license.
     */
    public boolean isSignatureNeeded() {
        return StringUtils.isNotEmpty(LicenseManager.getLicense(this)) && LicenseManager.isSigningEnabled(this);
    }

    public String getConfigTitle() {
        // Read without a null check, like the tag and config getters.
        return getEntryFromIntent(DocumentSettings.class).getTitle();
    }

    public boolean isHighQualityRendering() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isHighQualityRendering();
    }

    public boolean isAutoScrollEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return (s != null) && s.isAutoScrollEnabled();
    }

    public boolean isReadOnly() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isReadOnly();
    }

    public boolean isTimestampEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isTimestampEnabled();
    }

    public boolean isZoomEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isZoomEnabled();
    }

    public boolean isHighlightEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isHighlightEnabled();
    }

    /**
     * Scroll sync counts only when zoom is also enabled.
     */
    public boolean isScrollSyncEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isZoomEnabled() && s.isScrollSyncEnabled();
    }

    public boolean isStampEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return !(s == null) && s.isStampEnabled();
    }

    public boolean isZoomLayoutEnabled() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        return (s != null) && s.isZoomLayoutEnabled();
    }

    /**
     * Returns the signature bytes from the settings, or null without settings.
     */
    public byte[] getConfigKey() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        if (s == null) {
            return null;
        }
        return s.getSignature();
    }

    /**
     * Parses a JSON object whose values are arrays of strings into a map of string sets. Non-array
     * values are skipped, and duplicates collapse in the set. For example,
     * {"a":["x","x","y"],"b":1} gives a={x,y}. A parse error is logged, and the entries gathered
     * up to that point are returned.
     */
    public Map<String, Set<String>> getAllowedFieldPrefixes() {
        Map<String, Set<String>> result = new HashMap<String, Set<String>>();
        String aclRules = getEntryFromIntent(DocumentSettings.class).getAllowedFieldPrefixes();
        if (StringUtils.isNotEmpty(aclRules)) {
            try {
                JSONObject object = new JSONObject(aclRules);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray jsonArray = object.optJSONArray(key);
                    if (jsonArray == null) {
                        continue;
                    }
                    Set<String> items = new HashSet<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        items.add(jsonArray.getString(i));
                    }
                    result.put(key, items);
                }
            } catch (Exception e) {
                LOG.errorWithException("Error get allowed fields prefixes", e);
            }
        }
        return result;
    }

    /**
     * Falls back to FIXED when the intent has no settings.
     */
    public String getConfigSigningMode() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        if (s != null) {
            return s.getFixedMode();
        }
        return "FIXED";
    }

    /**
     * Falls back to POPUP when the intent has no settings.
     */
    public String getConfigPopupMode() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        if (s != null) {
            return s.getPopupMode();
        }
        return "POPUP";
    }

    /**
     * Falls back to the REQUIRED scope when the intent has no settings.
     */
    public UnsetFieldsIterator.FieldScope getSignatureRequirement() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        if (s == null) {
            return UnsetFieldsIterator.FieldScope.REQUIRED;
        }
        return s.getRequirement();
    }

    /**
     * Falls back to DISABLED, which getView and updateSignButton compare against.
     */
    public CancelConfirmMode getFieldVisibility() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        if (s == null) {
            return CancelConfirmMode.DISABLED;
        }
        return s.getStatus();
    }

    /**
     * A null left margin means no rect is configured, and null is then passed to TagConverter.
     */
    public FieldRect getConfigPageRect() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        if (s != null && s.getMarginLeft() != null) {
            return new FieldRect(s.getMarginLeft(), s.getMarginTop(), s.getPageWidth(), s.getPageHeight());
        }
        return null;
    }

    public String getConfigDate() {
        DocumentSettings s = getEntryFromIntent(DocumentSettings.class);
        if (s != null) {
            return s.getDate();
        }
        return null;
    }

    /**
     * Returns an empty object when the config is missing or invalid, so applyConfig always
     * receives an object.
     */
    public JSONObject getConfigJson() {
        String jsonConf = getEntryFromIntent(DocumentSettings.class).getConfig();
        if (StringUtils.isNotEmpty(jsonConf)) {
            try {
                return new JSONObject(jsonConf);
            } catch (Exception e) {
                LOG.errorWithException("Error get config", e);
            }
        }
        return new JSONObject();
    }

    /**
     * Prepares the named field's signature. It sets the text to a single space, then loads PKCS#12
     * bytes from the storage file when it exists, or otherwise from the bundled asset. It then
     * adds the license, the signer name and, if location is enabled and a fix is found, GPS
     * coordinates. Returns null when the key bytes cannot be read.
     */
    public final SignatureBuilder buildSignature(String signatureName, boolean stamp) {
        SignatureBuilder builder = document.getSignatureProfile().getSignature(signatureName);
        builder.setText(" ");
        byte[] privatePkcs12WithPass;
        String licenseInfo = LicenseManager.getLicense(this);
        try {
            File outputFile = new File(StorageDirs.getStorageDir(this, true).getPath() + "/signCertificate.p12");
            InputStream fis = outputFile.exists() ? new FileInputStream(outputFile.getPath()) : getAssets().open("SIGNATUS.p12");
            privatePkcs12WithPass = StreamUtils.readFully(fis);
            fis.close();
        } catch (Exception io) {
            LOG.errorWithException("Error load private key", io);
            return null;
        }
        builder.setPkcs12(privatePkcs12WithPass);
        builder.setLicense(licenseInfo);
        builder.setSignerName("DOCSIGNER, EXAMPLE VENDOR");
        if (isLocationEnabled()) {
            Location location = GpsLocationUtils.findBestLocation(this);
            if (location != null) {
                String gps = GpsLocationUtils.toCoordinateString(location);
                builder.setLocation(gps);
                LOG.debug(DocumentEvent.SIGNATURE_ADDED.name() + " Location:" + gps);
            }
        }
        return builder;
    }

    /**
     * Hands the result to runActionWithBundle under the given action id.
     */
    public void finishWithResult(int resultId, Bundle result) {
        runActionWithBundle(resultId, 0, result);
    }

    @Override
    public void finish() {
        // The temporary document is deleted, the loader released and the handler registry and
        // markers reset before super.finish.
        deleteTempDocument(document);
        pageLoader.release();
        FieldHandlerManager.clearHandlers();
        ViewMarker.reset();

        super.finish();
        System.gc();
    }

    /**
     * Delete temporary document used as document source
     */
    public static void deleteTempDocument(SignatureSession document) {

        if (document.getSignatureProfile() == null) {
            return;
        }
        LOG.debug("Deleting tmp document: " + document.getTempFilePath());
        if (document.getTempFilePath() != null) {
            VirtualFile tmpDoc = new FileEntry(document.getTempFilePath());
            if (tmpDoc.exists()) {
                if (!tmpDoc.delete()) {
                    LOG.error("Could not delete tmp doc!");
                }
            }
        } else {
            LOG.warn("Temp file path is NULL. Nothing delete!");
        }
        document.clearState();
    }

    public ListView getListView() {
        // Valid only after the fragment has created its view.
        return listFragment.getListView();
    }

    /**
     * Copies each key of a JSON object with its value as a string. Parsing stops at the first
     * error and keeps the pairs added so far; text that is not an object gives an empty map. For
     * example, {"a":"1","b":2} gives a=1 and b=2.
     */
    public static Map<String, String> parseJsonMap(String data) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jObject = new JSONObject(data);
            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                getLogger().debug("#key tags: " + key);
                String value = jObject.getString(key);
                getLogger().debug("#value tags: " + value);
                map.put(key, value);

            }
        } catch (Exception e) {
            // malformed tags are ignored
        }
        return map;
    }

    /**
     * Static helpers from here on give inner classes and other code access to the activity's
     * fields.
     */
    public static void resumeAtField(DocumentActivity activity, UnsetFieldsIterator.FieldEntry field) {
        activity.scrollToField(field);
    }

    public static Logger2 getLogger() {
        return LOG;
    }

    public static String getOutputPath(DocumentActivity activity) {
        return activity.outputPath;
    }

    public static long getStartTime(DocumentActivity activity) {
        return activity.startTime;
    }

    public static PageLoader getPageLoader(DocumentActivity activity) {
        return activity.pageLoader;
    }

    /**
     * Sets the page-load timer and returns the new value.
     */
    public static long setStartTime(DocumentActivity activity, long startupTime) {
        activity.startTime = startupTime;
        return startupTime;
    }

    public static SignatureSession getDocument(DocumentActivity activity) {
        return activity.document;
    }

    public static PageLoader setPageLoader(DocumentActivity activity, PageLoader pageLoader) {
        activity.pageLoader = pageLoader;
        return pageLoader;
    }

    public static ProgressController getProgressController(DocumentActivity activity) {
        return activity.progressController;
    }

    public static AnnotationManager getAnnotationController(DocumentActivity activity) {
        return activity.annotationController;
    }

    public static ScrollHandler getScrollHandler(DocumentActivity activity) {
        return activity.scrollHandler;
    }

    public static ActionCallback getPendingAction(DocumentActivity activity) {
        return activity.pendingAction;
    }

    /**
     * Replaces the pending scroll action, which may be null, and returns it.
     */
    public static ActionCallback setPendingAction(DocumentActivity activity, ActionCallback action) {
        activity.pendingAction = action;
        return action;
    }

    public static String getSourcePath(DocumentActivity activity) {
        return activity.sourcePath;
    }

    /**
     * Static form of the instance conversion, used by ScrollHandler.
     */
    public static int toPixelOffset(DocumentActivity activity, float offset) {
        return activity.toPixelOffset(offset);
    }

    public static boolean setZoomed(DocumentActivity activity, boolean zoomed) {
        activity.zoomed = zoomed;
        return activity.zoomed;
    }

    /**
     * Single-method callback used for the one-shot pending scroll.
     */
    public interface ActionCallback {
        void onAction();
    }
}
