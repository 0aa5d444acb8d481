/*
 * Runs a CMIS query off the UI thread and turns matching repository objects into CmisDocument
 * entries. onPreExecute shows a progress dialog and tells the listener the search began.
 * doInBackground passes the query to collectDocuments, which calls query and filters the hits by
 * file extension. onPostExecute or onCancelled then dismisses the dialog and reports to the
 * listener. The errorMessage field carries the outcome from the background step to onPostExecute
 * and holds null on success.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cyroria.signatus.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.ItemIterable;
import org.apache.chemistry.opencmis.client.api.QueryResult;
import org.apache.chemistry.opencmis.client.api.Session;

public class CmisSearchTask extends AsyncTask<String, Void, ArrayList<CmisDocument>> {
    public static final Logger2 LOG = new Logger2("BindingActivity");

    public SearchListener listener;
    public Session session;
    public String errorMessage;
    public Context context;
    public ProgressDialog progressDialog;

    public interface SearchListener {

        void onSearchStarted();

        void onCancel();

        void onResult(ArrayList<CmisDocument> result, String errMsg);
    }

    /**
     * A null session is rejected here because query dereferences it on the background thread.
     */
    public CmisSearchTask(Session session, SearchListener listener, Context context) throws Exception {
        if (session == null) {
            throw new Exception("CMIS Session cannot be null!");
        }
        this.context = context;
        this.errorMessage = null;
        this.listener = listener;

        this.session = session;
    }

    @Override
    public ArrayList<CmisDocument> doInBackground(String... param) {
        ArrayList<CmisDocument> res = new ArrayList<>();
        // Only the first parameter is used as the query; the list is filled in place, and the
        // returned message is kept for onPostExecute.
        errorMessage = collectDocuments(context, param[0], res);
        return res; // returning result to onPostExecute
    }

    public final List<CmisObject> query(String cmisQuery) {
        final List<CmisObject> cmisObjects = new ArrayList<>();
        // The false argument leaves older versions out of the search. Each hit supplies only its
        // cmis:objectId, and getObject then loads the full object, so n hits cost n further
        // fetches.
        ItemIterable<QueryResult> results = session.query(cmisQuery, false);
        for (QueryResult hit : results) {
            String id = (String) hit.getPropertyById("cmis:objectId").getFirstValue();
            CmisObject co1 = session.getObject(session.createObjectId(id));
            cmisObjects.add(co1);
        }
        return cmisObjects;
    }

    @Override
    public void onPostExecute(ArrayList<CmisDocument> taskResult) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // An empty list can mean no hits, a query error, or every hit filtered out; only then
            // is the toast shown. The listener, if set, receives the list and message in either
            // case.
            if (taskResult.size() == 0) {
                PopupHelper.showLongToast(context, errorMessage);
            }
            if (listener != null) {
                listener.onResult(taskResult, errorMessage);
            }
        } catch (Throwable ex) {
            LOG.warn("onPostExecute error :" + ex.getMessage());
        }
    }

    public final String collectDocuments(Context context, String query, ArrayList<CmisDocument> res) {
        try {
            List<CmisObject> cis = query(query);
            if (cis == null || cis.size() == 0) {
                return context.getString(R.string.no_documents);
            }
            for (CmisObject ci : cis) {
                // Names are compared in lower case, so "REPORT.PDF" matches. Zip entries are kept
                // only when LicenseManager.isWizardModule(context) is true, while pdf entries are
                // kept regardless.
                final boolean isDocDtName = ci.getName().toLowerCase().endsWith(".zip");
                final boolean isDocPDFName = ci.getName().toLowerCase().endsWith(".pdf");
                if (isDocDtName || isDocPDFName) {
                    if (isDocDtName && !LicenseManager.isWizardModule(context)) {
                        continue;
                    }
                    final CmisDocument cmisDoc = new CmisDocument();
                    cmisDoc.setName(ci.getName());
                    cmisDoc.setTitle(ci.getType().getDisplayName());
                    cmisDoc.setDescription(ci.getCreatedBy());
                    cmisDoc.setDate(ci.getCreationDate());
                    cmisDoc.setProperties(ci.getProperties());
                    cmisDoc.setId(ci.getId());
                    // The size is the content-stream length property, read as a BigInteger and
                    // narrowed to long.
                    cmisDoc.setSize(((BigInteger) ci.getProperty("cmis:contentStreamLength").getFirstValue()).longValue());
                    res.add(cmisDoc);
                }
            }
        } catch (Exception ex) {
            // An exception mid-loop leaves the documents already added in res, so onPostExecute
            // then sees a non-empty list and shows no toast.
            LOG.errorWithException("CMIS Query error!", ex);
            return context.getString(R.string.query_error);
        }
        return null;
    }

    @Override
    public void onCancelled() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (listener != null) {
                listener.onCancel();
            }
        } catch (Throwable ex) {
            LOG.warn("onCancelled error :" + ex.getMessage());
        }
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        UiUtils.hideDialogNavigationBar(progressDialog);
        if (progressDialog != null) {
            progressDialog.setMessage(context.getString(R.string.searching));
            try {
                // show sits in its own try so that a failure to display the dialog is logged and
                // the listener is still notified.
                progressDialog.show();
            } catch (Exception e) {
                LOG.errorWithException(e.getMessage(), e);
            }
        }
        if (listener != null) {
            listener.onSearchStarted();
        }
    }
}
