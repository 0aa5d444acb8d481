/*
 * Lists documents from a CMIS repository and runs download, upload, check-in and multi-select
 * actions on them. onViewCreated adds a child list fragment whose adapter wraps the shared files
 * list, then reads connection settings from the controller. onResume calls loadRepository, which
 * searches with the static cmisSession or logs in first; onSessionReady then searches, and
 * onResult fills files. Presenter messages arrive through handleMessage, and later upload and
 * check-in target the document held by the last downloadTask. Selection state lives on each
 * CmisDocument, and the send-selected menu item is enabled or disabled to match it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyroria.signatus.pref.QuickPreferenceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.chemistry.opencmis.client.api.Session;

public class CmisBrowserFragment extends BaseFragment implements CmisDocumentDownloader.DownloadListener2,
        CmisUploadTask.UploadListener, CmisLoginTask.LoginListener, CmisSearchTask.SearchListener, CmisCheckInTask.CheckInListener, SwipeRefreshLayout.OnRefreshListener {

    public static final Logger2 LOG = new Logger2("CMISBrowserFragment");

    /**
     * The adapter holds this same list object, so onResult refills it in place instead of
     * replacing it.
     */
    public ArrayList<CmisDocument> files = new ArrayList<>(0);
    public FileListAdapter adapter;

    public String username = null;
    public char[] password = null;
    public String url = null;
    public String repositoryId = null;
    public boolean includeChildren = true;
    public boolean includeRenditions = true;
    /**
     * Static, so every instance shares it. While it is non-null, loadRepository searches directly
     * instead of logging in.
     */
    public static Session cmisSession;

    public boolean selectionMode = false;
    public boolean sortEnabled = false;
    public boolean ignoreAnotherSelection = false;
    public BrowserListFragment listFragment;
    /**
     * Holds the most recent download. The actionSigned and actionCheckIn handlers and
     * onDownloadFinished read it, so a download must have been started before they run.
     */
    public CmisDocumentDownloader downloadTask;
    public CmisUploadTask signTask;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.cmisBrowser, container, false);
    }

    public static CmisBrowserFragment newInstance() {
        return new CmisBrowserFragment();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Low-profile mode dims the system bars while browsing.
        this.getPresenter().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        this.listFragment = new BrowserListFragment();
        this.listFragment.setSelectMode(this.selectionMode);
        adapter = new FileListAdapter(this.getPresenter(), 0, files, this);
        this.listFragment.setListAdapter(adapter);
        if (selectionMode) {
            ignoreAnotherSelection = true;
        }
        FragmentManager viewFragMgr = this.getChildFragmentManager();
        FragmentTransaction transaction = viewFragMgr.beginTransaction();
        transaction.replace(ResourceIds.listContainer, this.listFragment);
        transaction.commitAllowingStateLoss();

        // Get our controller
        CmisBrowserSettings controller = findController(CmisBrowserSettings.class);
        // Without a controller the credentials stay null, and loadRepository later sends the user
        // to the preference screen.
        if (controller != null) {

            // Should we pick the URL from configuration or is it in the controller?
            url = controller.getUrl();
            // When the controller gives no URL, the configured server_url is used.
            if (url == null) {
                url = Config.getString("server_url");
            }

            username = controller.getUsername();
            password = controller.getPassword();
            repositoryId = controller.getAlias();
            // These two flags are passed to every CmisDocumentDownloader this fragment creates.
            includeChildren = controller.getFlagOne();
            includeRenditions = controller.getFlagTwo();
            sortEnabled = controller.getFlagFour();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("onResume, setting ignoreAnotherSelection to false");
        this.ignoreAnotherSelection = false;
        loadRepository();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cmisSession != null) {
            cmisSession.clear();
            cmisSession = null;
        }
    }

    @Override
    public int getDefaultMenuId() {
        // onOptionsItemSelected handles both menus, with unrecognised items passed to the
        // superclass.
        if (selectionMode) {
            return MenuIds.selectionMenu;
        }
        return MenuIds.browserMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int mid = item.getItemId();
        if (ResourceIds.menuRefresh == mid) {
            loadRepository();
        } else if (ResourceIds.menuSelectAll == mid) {
            selectAll();
        } else if (ResourceIds.menuDeselectAll== mid) {
            deselectAll();
        } else if (ResourceIds.menuCancelSelection== mid) {
            exitSelectionMode();
        } else if (ResourceIds.menuSendSelected == mid) {
            sendSelected();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onLoginStarted() {
    }

    @Override
    public void onSearchStarted() {

    }

    @Override
    public void onUploadStarted() {

    }

    /**
     * Outside selection mode the checkbox is hidden and gets no click listener. A click flips the
     * document's selected flag and recomputes whether sending is allowed.
     */
    public void bindCheckbox(final CmisDocument document, View elem) {
        final CheckBox checkBox = elem.findViewById(ResourceIds.fileCheckbox);
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        if (selectionMode) {
            // Selection is read through isSelected and set through setSelected. selectAll,
            // deselectAll, sendSelected, updateMenuState and enterSelectionMode rely on the same
            // pair.
            checkBox.setChecked(document.isSelected());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    document.setSelected(!document.isSelected());
                    updateMenuState();
                }
            });
        }
    }

    /**
     * Enables the send item if any document is selected, stopping at the first match.
     */
    public void updateMenuState() {
        boolean selection = false;
        for(CmisDocument cmisDoc : files) {
            if (cmisDoc.isSelected()) {
                selection = true;
                break;
            }
        }

        // Enable/disable
        setSelectEnabled(selection);
    }

    /**
     * Only starts the preference screen and does not wait for it, so the caller goes on with the
     * credentials as they are.
     */
    public final void ensureCredentials() {
        if (username == null || password == null){
            Intent preferenceIntent = new Intent(getPresenter(), QuickPreferenceActivity.class);
            startActivity(preferenceIntent);
        }
    }

    /**
     * Properties sent with the signed-PDF upload in handleMessage. Each call builds a new map.
     */
    public HashMap<String, Object> defaultMetadata() {
        HashMap<String, Object>  myProps = new HashMap<String, Object>();
        try {
            myProps = new HashMap<String, Object>();
            myProps.put("cmis:objectTypeId", "cmis:document,P:cm:titled");
            myProps.put("cmis:description", "Signed");
        } catch (Exception e) {
            LOG.errorWithException("Could not collect PDF metadata using defaultMetadataEval method!", e);
        }
        return myProps;
    }

    /**
     * Outside selection mode this asks the presenter to run the check-in action.
     */
    public void toggleSelectionMode() {
        if (selectionMode) {
            exitSelectionMode();
        } else {
            getPresenter().runAction(ResourceIds.actionCheckIn);
        }
    }

    /**
     * Enables the send item even when the list is empty.
     */
    public void selectAll() {
        for(CmisDocument cmisDoc : files) {
            cmisDoc.setSelected(true);
        }

        setSelectEnabled(true);
        adapter.notifyDataSetChanged();
    }

    public void exitSelectionMode() {
        // Invalidating the menu makes getDefaultMenuId return the browser menu again.
        selectionMode = false;
        getPresenter().invalidateOptionsMenu();

        // call deselect all to reset the selection (used by both select all and manual checkboxes)
        deselectAll();
    }

    /**
     * The selected documents themselves go into the bundle, and the list may be empty if nothing
     * is checked.
     */
    public void sendSelected() {
        Bundle data = new Bundle();

        // Collect selected documents
        ArrayList<CmisDocument> selectedPaths = new ArrayList<>();
        for (CmisDocument f : files) {
            if (f.isSelected()) {
                selectedPaths.add(f);
            }
        }

        data.putSerializable("SELECTED_CMIS_FILE_NODES", selectedPaths);
        this.getPresenter().runActionWithBundle(ResourceIds.actionSendSelected, 0, data);
    }

    public void deselectAll() {
        for(CmisDocument cmisDoc : files) {
            cmisDoc.setSelected(false);
        }

        setSelectEnabled(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Any exception while starting the search, whatever its cause, is reported as bad credentials.
     */
    public void loadRepository() {
        ensureCredentials();
        if (cmisSession != null){
            try {
                CmisSearchTask task = new CmisSearchTask(cmisSession, this, getPresenter());
                task.execute(buildQuery(username));
            } catch (Exception e) {
                LOG.error("Could not query CMIS due to bad credentials.");
                PopupHelper.showLongToastRes(getPresenter(), StringResources.badCredentials);
            }
        } else {
            // With credentials still missing nothing is requested, and the current list stays as
            // it is.
            if (username != null && password != null)
                new CmisLoginTask(username, password, url, null, this, getPresenter()).execute();
        }
    }

    /**
     * loadRepository and onSessionReady pass only the username as args.
     */
    public String buildQuery(String ...args){
        return new CmisQueryBuilder().build(repositoryId, args);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == ResourceIds.actionSigned) {
            Bundle bundle = message.getData();
            PopupHelper.showLongToastRes(getPresenter(), StringResources.uploadingSignedDocument);
            // The signed file path and key come from the message, while the target document comes
            // from the last download.
            signTask = new CmisUploadTask(bundle.getString("SignedPDFpath"), defaultMetadata(), downloadTask.getDocument(), bundle.getByteArray("Key"));
            signTask.setListener(this);
            signTask.execute();
        } else if (message.what == ResourceIds.actionCheckIn) {
            CmisCheckInTask checkInTask = new CmisCheckInTask(this.downloadTask.getDocument(), this.getPresenter());
            checkInTask.setListener(this);
            checkInTask.execute();
        } else if (message.what == ResourceIds.actionOpenDocument) {
            Bundle data = message.getData();
            CmisDocument document = (CmisDocument) data.getSerializable("CMIS_FILE_NODE");
            try {
                String outputPath = getPresenter().getExternalCacheDir().getAbsolutePath();
                // The two downloader set-ups differ in the last argument: false here for one
                // document, true below for a selection.
                downloadTask = new CmisDocumentDownloader(outputPath, cmisSession, includeChildren, includeRenditions, this.getPresenter(), false);
                downloadTask.setListener(this);
                downloadTask.execute(document);
            } catch (Exception e) {
                PopupHelper.showLongToastRes(getPresenter(), StringResources.downloadFailed);
            }
        } else if (message.what == ResourceIds.actionDownloadSelected) {
            Bundle data = message.getData();
            // This local list shadows the files field and holds only the documents passed in the
            // message.
            ArrayList<CmisDocument> files = (ArrayList<CmisDocument>) data.getSerializable("SELECTED_CMIS_FILE_NODES");
            try {
                String outputPath = getPresenter().getExternalCacheDir().getAbsolutePath();

                CmisBrowserSettings settings = findController(CmisBrowserSettings.class);
                // A token from the settings, when present, replaces the cache directory as the
                // download destination.
                if (settings != null && settings.getToken() != null){
                    outputPath = settings.getToken();
                }

                // Initialize task and execute
                downloadTask = new CmisDocumentDownloader(outputPath, cmisSession, includeChildren, includeRenditions, this.getPresenter(), true);
                downloadTask.setListener(this);
                downloadTask.execute(files.toArray(new CmisDocument[0]));

            } catch (Exception e) {
                PopupHelper.showLongToastRes(getPresenter(), StringResources.downloadFailed);
            }
        } else if (message.what == ResourceIds.actionStartSelection){
            enterSelectionMode(message);

        } if (message.what == ResourceIds.actionEndSelection){
            exitSelectionMode();
        }
    }

    /**
     * Toggles the document carried by the message, if any, then recomputes the send item's state
     * and redraws the rows so checkboxes appear.
     */
    public void enterSelectionMode(Message message) {
        // Enter selection mode
        selectionMode = true;
        getPresenter().invalidateOptionsMenu();

        // If file is valid, try to update selection
        Bundle data = message.getData();
        if (data != null) {
            CmisDocument document = (CmisDocument) data.getSerializable("CMIS_FILE_NODE");
            if (document != null) {
                document.setSelected(!document.isSelected());
            }
        }

        // Handle button state for the select option
        updateMenuState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadCancelled() {

    }

    /**
     * Does nothing while the presenter has no such menu item, for example before the menu exists.
     */
    public void setSelectEnabled(boolean state){
        MenuItem selectOption = getPresenter().findMenuItem(ResourceIds.menuSendSelected);
        if (selectOption == null){
            return;
        }
        selectOption.setEnabled(state);
    }

    @Override
    public void onSessionReady(Session session, String callback) {
        cmisSession = session;
        if (cmisSession != null){
            try {
                CmisSearchTask task = new CmisSearchTask(cmisSession, this, getPresenter());
                task.execute(buildQuery(username));
            } catch (Exception e) {
                LOG.error(e.getMessage());
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (errorMessage != null){
            PopupHelper.showLongToast(getPresenter(), errorMessage);
        } else {
            PopupHelper.showLongToastRes(getPresenter(), StringResources.uploadCompleted);
            loadRepository();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDownloadStarted() {

    }

    @Override
    public void onDownloadCancelled() {
        LOG.debug("onCMISDocDownloadCancelled, setting ignoreAnotherSelection to false");
        this.ignoreAnotherSelection = false;
    }

    @Override
    public void onResult(ArrayList<CmisDocument> result, String positiveCallback) {
        files.clear();
        files.addAll(result);
        adapter.sort(CmisDocument.DATE_COMPARATOR);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
        super.onCreateOptionsMenu(menu, inflator);
        // The refresh view is looked up in the activity's layout, and refresh hooks up only if it
        // is found.
        this.swipeRefresh = getActivity().findViewById(ResourceIds.swipeRefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
        }
        // Handle scroll listener
        try {
            // Any exception while getting the list view is ignored, which leaves the scroll
            // listener unset.
            listFragment.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView v, int s) {
                }

                public void onScroll(AbsListView v, int f, int c, int t) {
                    // canScrollVertically(-1) is true when rows lie above the visible area, so
                    // pull-to-refresh is enabled only at the top.
                    boolean topVisible = v.canScrollVertically(-1);

                    if (swipeRefresh != null) {
                        swipeRefresh.setEnabled(!topVisible);
                    }
                }
            });
        } catch (Exception e){

        }
    }

    @Override
    public void onRefresh() {
        loadRepository();
        if (swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onResult(Result3<String> result) {
        BaseMenuActivity presenter;
        if (!result.isSuccess()) {
            PopupHelper.showLongToast(getPresenter(), result.getMessage());
            presenter = getPresenter();
            presenter.runAction(ResourceIds.actionFailed);
        } else {
            PopupHelper.showLongToastRes(getPresenter(), StringResources.checkInCompleted);
            loadRepository();
            presenter = getPresenter();
            presenter.runAction(ResourceIds.actionSucceeded);
        }
    }

    @Override
    public void onTaskFinished() {

    }

    @Override
    public void onDownloadFinished(Result3<List<CmisDocumentData>> result) {
        List<CmisDocumentData> data = result.getData();
        if (data == null || data.isEmpty()) {
            return;
        }

        Bundle bundle = new Bundle();
        int action = 0;
        if (downloadTask.getEncryptionKey() != null){
            bundle.putByteArray("Key", downloadTask.getEncryptionKey());
        }
        // When isShowProgressBar is false, only the first document's path is opened. Otherwise
        // every path is sent as a list.
        if (!downloadTask.isShowProgressBar()) {
            bundle.putString("PDFpath", data.get(0).getFilePath());
            action = ResourceIds.actionOpenPdf;
            getPresenter().runActionWithBundle(action, 0, bundle);
        } else {
            bundle.putSerializable("PDFpath", toPathList(data));
            action = ResourceIds.actionOpenPdfs;
            getPresenter().runActionWithBundle(action, 0, bundle);
        }
        this.exitSelectionMode();
    }

    /**
     * Keeps the order of the download results.
     */
    public final ArrayList<String> toPathList(List<CmisDocumentData> data) {
        ArrayList<String> result = new ArrayList<>();
        for (CmisDocumentData d : data) {
            result.add(d.getFilePath());
        }

        return result;
    }
}
