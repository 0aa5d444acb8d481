/*
 * Background task that uploads a local file as a new document in a CMIS folder and hands back the
 * new document's id. doInBackground builds the properties, opens the file, opens a session with
 * the stored credentials, looks up the folder at the domain path and creates a major version
 * there; any failure is logged and yields null. The optional listener hears onStart before the
 * run, onMessage with the id or null after it, and onDone only on cancellation.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;

public class CmisCreateDocumentTask extends AsyncDataTask<String>  {
    public static final Logger2 LOG = new Logger2("CmisDocumentCreation");

    public final CmisContent params;

    public AsyncDataTask.Callback listener;
    public Context context;

    public CmisCreateDocumentTask(CmisContent data, Context context) {
        super(data.getDomain(), data.getContent());
        this.params = data;
        this.context = context;
    }

    @Override
    public String doInBackground(Void... input) {
        LOG.info("CMIS create document start");
        Map<String, Object> props = new HashMap<String, Object>();
        props.put(PropertyIds.OBJECT_TYPE_ID, params.getTypeId());
        // The token serves as both the document name and the content stream's file name.
        props.put(PropertyIds.NAME, params.getToken());
        try {
            FileInputStream in = new FileInputStream(params.getPath());
            ContentStream c = new ContentStreamImpl(params.getToken(),
                    null, params.getLocale(), in);
            Session s = CmisDmsUtils.openCmisSession(
                    context, params.getUser(), params.getPassword(), params.getHost(), true);
            // A path that names a non-folder object fails the cast with ClassCastException, which
            // the catch below turns into a null result.
            Folder domain = (Folder)s.getObjectByPath(params.getDomain());
            Document d = domain.createDocument(props, c, VersioningState.MAJOR);
            return d.getId();
        } catch (Exception e) {
            LOG.errorWithException("Error create cmis document name: "
                    + params.getToken() + " ," + e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onMessage(result);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();

        if (listener != null) {
            listener.onDone();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        if (listener != null) {
            listener.onStart();
        }
    }
}
