/*
 * Connects a WebView page to the native fragment. Each method marked @JavascriptInterface can be
 * called from page script, and most of them take a JSON string, parse it into a JSONObject and
 * pass it to the method of the same purpose on core. The result comes back to the page as a string
 * or a boolean. Nearly all of these methods first give the parsed request to setDebug, which sets
 * the static Logger3 debug flag from the request's "log" entry, so that one flag is shared by all
 * calls and reflects the latest request that went through setDebug. Most methods catch any
 * Exception, log it, call alertD (which toasts only while that flag is on) and return a fixed
 * fallback such as "", "{}", false or an error string. Both alert and alertD build their toasts
 * through showToast, using the fragment's activity as context.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>
 * All web services
 * </h1>
 * <p>
 * The JavaScriptHandler class describes all services published in web application.
 * </p>
 */
public class JavaScriptHandler {
    /**
     * Static, so every handler instance writes through this one logger. The debug flag changed by
     * setDebug lives on Logger3 itself, not on this logger or this instance.
     */
    public static final Logger3 logger = new Logger3("JavaScriptHandler");
    /**
     * Every bridge method delegates to this fragment, and alert and alertD take their toast
     * context from its activity. The field is public and not final, so it can be replaced after
     * construction, and later calls then go to the new fragment.
     */
    public Html5WizardFragment core;

    /**
     * Stores the fragment without any check. It must not be null, because every bridge method and
     * both alert methods dereference it.
     */
    public JavaScriptHandler(Html5WizardFragment core) {
        this.core = core;
    }

    /**
     * Asks core.getInfo using a request built here, {"code":"Version"}, instead of one supplied by
     * the page. It does not call setDebug, so the debug flag stays as the previous request left
     * it. Only a JSONException from building that request is caught, and in that case null is
     * returned. Any other exception from core.getInfo reaches the page caller unchanged.
     */
    @JavascriptInterface
    public String getVersion() {
        String version = null;
        try {
            version = core.getInfo(new JSONObject().put("code", "Version"));
            logger.debug("JavaScriptHandler.getVersion: "+version);
        } catch (JSONException e) {
            logger.errorWithCause("Error in getVersion", e);
        }
        return version;
    }

    /**
     * Lets page script write straight into the native log at debug level. The message is passed as
     * it is, with no JSON parsing and no change to the debug flag.
     */
    @JavascriptInterface
    public void logD(String msg) {
        logger.debug(msg);
    }

    /**
     * Same as logD, but at info level.
     */
    @JavascriptInterface
    public void logI(String msg) {
        logger.info(msg);
    }

    /**
     * Same as logD, but at error level. No toast is shown, whatever the debug flag.
     */
    @JavascriptInterface
    public void logE(String msg) {
        logger.error(msg);
    }

    /**
     * True whenever core reports any non-null last download path, whatever the path is.
     * getLastDownloadPath is called twice, once for the log line and once for the test, as two
     * separate calls. There is no catch here, so an exception from core reaches the page caller.
     */
    @JavascriptInterface
    public boolean isSrcFilePath() {
        logger.debug("JavaScriptHandler.SrcFilePath: " + core.getLastDownloadPath());
        return core.getLastDownloadPath() != null;
    }

    /**
     * Returns core.getSignature() unchanged, null included. Like isSrcFilePath, it takes no
     * request and has no catch block.
     */
    @JavascriptInterface
    public String getFormFileName() {
        logger.debug("JavaScriptHandler.getFormFileName: " + core.getSignature());
        return core.getSignature();
    }

    /**
     * Uses only the "md5" entry of the request. org.json's optString gives an empty string when
     * that entry is missing, and that empty string is what reaches core.md5. setDebug is not
     * called, so a failure toasts only if an earlier request switched debugging on. Returns "" on
     * any exception.
     */
    @JavascriptInterface
    public String getMD5(String json) {
        logger.debug("JavaScriptHandler.getMD5 is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            return core.md5(obj.optString("md5"));
        } catch (Exception e) {
            logger.error("error getMD5: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * Void, so the page gets no result from this call. A failure shows only in the log and, in
     * debug mode, as a toast.
     */
    @JavascriptInterface
    public void getQRcode(String json) {
        logger.debug("JavaScriptHandler.getQRcode is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            // setDebug runs after a successful parse and before core is called, so the catch
            // block's alertD sees this request's "log" value. If parsing itself fails, alertD uses
            // whatever flag the previous request left.
            setDebug(obj);
            core.getQrCode(obj);
        } catch (Exception e) {
            logger.error("error getQRcode: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Returns the result of core.writeText. A false result is not an exception, so it gets its own
     * debug toast before being returned. An exception also yields false, so the caller cannot tell
     * the two kinds of failure apart.
     */
    @JavascriptInterface
    public boolean saveText(String json) {
        logger.debug("JavaScriptHandler.text is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            boolean info = core.writeText(obj);
            logger.debug("saveText info: " + info);
            if (!info) alertD("Error saveText.");
            return info;
        } catch (Exception e) {
            logger.error("error text: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Returns core.loadFile's string as it is. The "" returned on any exception looks the same to
     * the caller as an empty string returned by core.
     */
    @JavascriptInterface
    public String loadFile(String json) {
        logger.debug("JavaScriptHandler.loadFile is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.loadFile(obj);
        } catch (Exception e) {
            logger.error("error loadFile: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * Logs only that it was called, not the payload, unlike the handlers that log the whole JSON.
     * Void, so no outcome is returned to the page.
     */
    @JavascriptInterface
    public void multiSend(String json) {
        logger.debug("JavaScriptHandler.multiSend is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.multiSend(obj);
        } catch (Exception e) {
            logger.error("error multiSend : " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * The fallback is "{}", an empty JSON object, so a page that parses the result still gets
     * valid JSON when the call fails. The payload is kept out of the log.
     */
    @JavascriptInterface
    public String getAuthentication(String json) {
        logger.debug("JavaScriptHandler.getAuthentication is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.getAuthentication(obj);
        } catch (Exception e) {
            logger.error("error in getAuthentication: " + e.getMessage());
            alertD(e.getMessage());
            return "{}";
        }
    }

    /**
     * Returns core's boolean, or false on any exception. Unlike saveText, it shows no toast when
     * core itself returns false. The payload is not logged.
     */
    @JavascriptInterface
    public boolean saveAuthentication(String json) {
        logger.debug("JavaScriptHandler.saveAuthentication is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.saveAuthentication(obj);
        } catch (Exception e) {
            logger.error("error saveAuthentication: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * An exception returns false, the same value as a negative answer from core.isAuthentication.
     */
    @JavascriptInterface
    public boolean isAuthentication(String json) {
        logger.debug("JavaScriptHandler.isAuthentication is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.isAuthentication(obj);
        } catch (Exception e) {
            logger.error("error isAuthentication: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Skips setDebug, so the flag from an earlier request decides whether a failure toasts. The
     * fallback is "".
     */
    @JavascriptInterface
    public String openCustomTabs(String json) {
        logger.debug("JavaScriptHandler.openCustomTabs is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            return core.openCustomTabs(obj);
        } catch (Exception e) {
            logger.error("error openCustomTabs: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * The fallback is "{}", an empty object that still parses as JSON.
     */
    @JavascriptInterface
    public String getChannels(String json) {
        logger.debug("JavaScriptHandler.getChannels is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.getChannels(obj);
        } catch (Exception e) {
            logger.error("error getChannels: " + e.getMessage());
            alertD(e.getMessage());
            return "{}";
        }
    }

    /**
     * On success, returns core's string. On exception, it builds a status string by concatenation:
     * a message of "timeout" gives {'status':'ERROR', 'message':'timeout'}, and a null message
     * appears as the text null. The message is inserted as it is. The payload is not logged.
     */
    @JavascriptInterface
    public String download(String json) {
        logger.debug("JavaScriptHandler.download is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.download(obj);
        } catch (Exception e) {
            logger.error("error download: " + e.getMessage());
            alertD(e.getMessage());
            return "{'status':'ERROR', 'message':'"+e.getMessage()+"'}";
        }
    }

    /**
     * The fallback is "", unlike the status string that download returns when it fails.
     */
    @JavascriptInterface
    public String downloadList(String json) {
        logger.debug("JavaScriptHandler.downloadList is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.downloadList(obj);
        } catch (Exception e) {
            logger.error("error downloadList: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * The fallback is "{}".
     */
    @JavascriptInterface
    public String list(String json) {
        logger.debug("JavaScriptHandler.list is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.list(obj);
        } catch (Exception e) {
            logger.error("error list: " + e.getMessage());
            alertD(e.getMessage());
            return "{}";
        }
    }

    /**
     * Void. The outcome of core.startApplication is not reported back to the page.
     */
    @JavascriptInterface
    public void startApplication(String json) {
        logger.debug("JavaScriptHandler.startApplication is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.startApplication(obj);
        } catch (Exception e) {
            logger.error("error startApplication: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Takes three plain arguments instead of a JSON request, so nothing is parsed and setDebug is
     * not called. Category, code and note go to core.logAudit unchanged.
     */
    @JavascriptInterface
    public void logAudit(String Category, int code, String note) {
        logger.debug("JavaScriptHandler.logAudit is called");
        try {
            core.logAudit(Category, code, note);
        } catch (Exception e) {
            logger.error("error logAudit: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * The fallback is "{}", which keeps the result parseable as JSON.
     */
    @JavascriptInterface
    public String getSettings(String json) {
        logger.debug("JavaScriptHandler.getSettings is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.getSettings(obj);
        } catch (Exception e) {
            logger.error("error getSettings: " + e.getMessage());
            alertD(e.getMessage());
            return "{}";
        }
    }

    /**
     * Returns core's boolean with no toast on a false result; a toast appears only on exception.
     */
    @JavascriptInterface
    public boolean setSettings(String json) {
        logger.debug("JavaScriptHandler.setSettings is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.setSettings(obj);
        } catch (Exception e) {
            logger.error("error setSettings: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * The fallback is "{}".
     */
    @JavascriptInterface
    public String retrieveDocumentMetadata(String json) {
        logger.debug("JavaScriptHandler.retrieveDocumentMetadata is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.retrieveDocumentMetadata(obj);
        } catch (Exception e) {
            logger.error("error retrieveDocumentMetadata: " + e.getMessage());
            alertD(e.getMessage());
            return "{}";
        }
    }

    /**
     * Unlike getVersion, which builds its own request, this passes the page's JSON through. On
     * exception it returns plain text, not JSON: a message of "bad code" gives "error getInfo: bad
     * code".
     */
    @JavascriptInterface
    public String getInfo(String json) {
        logger.debug("JavaScriptHandler.getInfo is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            String info = core.getInfo(obj);
            logger.debug("getInfo info: " + info);
            return info;
        } catch (Exception e) {
            logger.error("error getInfo: " + e.getMessage());
            alertD(e.getMessage());
            return "error getInfo: " + e.getMessage();
        }
    }

    /**
     * Fails the same way as getInfo, returning plain text of the form "error getProfile: "
     * followed by the exception message.
     */
    @JavascriptInterface
    public String getProfile(String json) {
        logger.debug("JavaScriptHandler.getProfile is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            String info = core.getProfile(obj);
            logger.debug("getProfile info: " + info);
            return info;
        } catch (Exception e) {
            logger.error("error getProfile: " + e.getMessage());
            alertD(e.getMessage());
            return "error getProfile: " + e.getMessage();
        }
    }

    /**
     * Returns core's boolean, or false on exception; a false result from core triggers no toast.
     */
    @JavascriptInterface
    public boolean setProfile(String json) {
        logger.debug("JavaScriptHandler.setProfile is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.setProfile(obj);
        } catch (Exception e) {
            logger.error("error setProfile: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * An exception gives false, the same as a negative result from core.deleteProfile.
     */
    @JavascriptInterface
    public boolean deleteProfile(String json) {
        logger.debug("JavaScriptHandler.deleteProfile is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.deleteProfile(obj);
        } catch (Exception e) {
            logger.error("error deleteProfile: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * The whole request object, not one entry of it, is what core converts. The fallback is "".
     */
    @JavascriptInterface
    public String convertJSONtoXML(String json) {
        logger.debug("JavaScriptHandler.convertJSONtoXML is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.convertJsonToXml(obj);
        } catch (Exception e) {
            logger.error("error convertJSONtoXML: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * The XML arrives wrapped as the "xml" entry of a JSON request, for example {"xml":"<a/>"}.
     * Only that string reaches core, and a missing entry sends an empty string. The log line
     * labels it xml but logs the whole request. setDebug is not called here.
     */
    @JavascriptInterface
    public String convertXMLtoJSON(String json) {
        logger.debug("JavaScriptHandler.convertXMLtoJSON is called, xml: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            return core.convertXmlToJson(obj.optString("xml"));
        } catch (Exception e) {
            logger.error("error convertXMLtoJSON: " + e.getMessage());
            alertD(e.getMessage());
            return "{}";
        }
    }

    /**
     * Returns and logs core's string. The fallback is "".
     */
    @JavascriptInterface
    public String loadAcroformData(String json) {
        logger.debug("JavaScriptHandler.loadAcroformData is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            String info = core.loadAcroformData(obj);
            logger.debug("loadAcroformData info: " + info);
            return info;
        } catch (Exception e) {
            logger.error("error loadAcroformData: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * Boolean result with a debug toast when core returns false, the same pattern as saveText.
     */
    @JavascriptInterface
    public boolean getAuditLog(String json) {
        logger.debug("JavaScriptHandler.getAuditLog is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            boolean info = core.getAuditLog(obj);
            logger.debug("getAuditLog info: " + info);
            if (!info) alertD("Error getAuditLog.");
            return info;
        } catch (Exception e) {
            logger.error("error getAuditLog: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * On exception, returns the same single-quoted status string as download, with the exception
     * message inserted as it is.
     */
    @JavascriptInterface
    public String sendAck(String json) {
        logger.debug("JavaScriptHandler.sendAck is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            String info = core.sendAck(obj);
            logger.debug("sendAck info: " + info);
            return info;
        } catch (Exception e) {
            logger.error("error sendAck: " + e.getMessage());
            alertD(e.getMessage());
            return "{'status':'ERROR', 'message':'"+e.getMessage()+"'}";
        }
    }

    /**
     * Returns core's boolean without a toast on false; a toast appears only on exception.
     */
    @JavascriptInterface
    public boolean sendLog(String json) {
        logger.debug("JavaScriptHandler.sendLog is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.sendLog(obj);
        } catch (Exception e) {
            logger.error("error sendLog: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Callable from the page and also used by every catch block in this class. It shows nothing
     * unless Logger3 reports debug enabled, a state set by setDebug from the latest request's
     * "log" entry. The 0 passed as duration has no effect in showToast.
     */
    @JavascriptInterface
    public void alertD(String msg) {
        if (Logger3.isDebugEnabled())
            showToast(this.core.getActivity(), msg, 0);
    }

    /**
     * Shows the toast whatever the debug flag, so the page can always reach the user through it.
     */
    @JavascriptInterface
    public void alert(String msg) {
        showToast(this.core.getActivity(), msg, 0);
    }

    // The duration argument is ignored; the toast is always shown long.
    public static void showToast(Context context, String to, int miliSec) {
        // context must not be null, since getSystemService is called on it directly. showToast has
        // no @JavascriptInterface annotation, so the page cannot call it except through alert and
        // alertD.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent means layout parameters on the layout's root are not
        // applied. The view is used only as the toast's content.
        View view = inflater.inflate(LayoutIds.toast, null);
        // The toast layout must contain this text view; otherwise findViewById returns null and
        // setText throws.
        TextView text = view.findViewById(ResourceIds.toast_text);
        text.setText(to);

        // Creating a Toast and then calling setView gives a toast with this custom layout, instead
        // of the default view that Toast.makeText would provide.
        Toast toast = new Toast(context);

        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * The payload is not logged. When core returns false, a debug toast reading "Error zip."
     * appears before false is returned.
     */
    @JavascriptInterface
    public boolean zip(String json) {
        logger.debug("JavaScriptHandler.zip is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            boolean info = core.zip(obj);
            logger.debug("zip info: " + info);
            if (!info) alertD("Error zip.");
            return info;
        }catch (Exception e) {
            logger.error("error zip: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Same pattern as zip: payload not logged, and a debug toast on a false result.
     */
    @JavascriptInterface
    public boolean unZip(String json) {
        logger.debug("JavaScriptHandler.unZip is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            boolean info = core.unZip(obj);
            logger.debug("unZip info: " + info);
            if (!info) alertD("Error unZip.");
            return info;
        }catch (Exception e) {
            logger.error("error unZip: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Same pattern as zip, with a debug toast "Error gzip." when core returns false.
     */
    @JavascriptInterface
    public boolean gzip(String json) {
        logger.debug("JavaScriptHandler.gzip is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            boolean info = core.gzip(obj);
            logger.debug("gzip info: " + info);
            if (!info) alertD("Error gzip.");
            return info;
        }catch (Exception e) {
            logger.error("error gz: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Same pattern as gzip, with a debug toast on a false result.
     */
    @JavascriptInterface
    public boolean unGzip(String json) {
        logger.debug("JavaScriptHandler.unGzip is called");
        try {
            JSONObject obj = new JSONObject(json);
            // setDebug and the core call share one line but still run in that order, so the flag
            // is set before core runs.
            setDebug(obj);boolean info = core.unGzip(obj);
            logger.debug("unGz info: " + info);
            if (!info) alertD("Error unGzip.");
            return info;
        }catch (Exception e) {
            logger.error("error unGzip: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Logs the full request, unlike zip. A false result from core triggers a debug toast.
     */
    @JavascriptInterface
    public boolean move(String json) {
        logger.debug("JavaScriptHandler.move is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);boolean info = core.move(obj);
            logger.debug("move info: " + info);
            if (!info) alertD("Error move.");
            return info;
        }catch (Exception e) {
            logger.error("error move: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Same as move, with a debug toast "Error copy." when core returns false.
     */
    @JavascriptInterface
    public boolean copy(String json) {
        logger.debug("JavaScriptHandler.copy is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            boolean info = core.copy(obj);
            logger.debug("copy info: " + info);
            if (!info) alertD("Error copy.");
            return info;
        }catch (Exception e) {
            logger.error("error copy: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Same as move, with a debug toast on a false result.
     */
    @JavascriptInterface
    public boolean rename(String json) {
        logger.debug("JavaScriptHandler.rename is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);boolean info = core.rename(obj);
            logger.debug("rename info: " + info);
            if (!info) alertD("Error rename.");
            return info;
        }catch (Exception e) {
            logger.error("error rename: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * The payload is not logged. A false result from core.formPdf triggers a debug toast.
     */
    @JavascriptInterface
    public boolean formPdf(String json) {
        logger.debug("JavaScriptHandler.formPdf is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);boolean info = core.formPdf(obj);
            logger.debug("formPdf info: " + info);
            if (!info) alertD("Error formPdf.");
            return info;
        }catch (Exception e) {
            logger.error("error formPdf: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Unlike formPdf, a false result from core.mergePdf is returned with no toast.
     */
    @JavascriptInterface
    public boolean mergePdf(String json) {
        logger.debug("JavaScriptHandler.mergePdf is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.mergePdf(obj);
        } catch (Exception e) {
            logger.error("error mergePdf: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Returns only core's success flag; no JSON text comes back through this call. The payload is
     * not logged.
     */
    @JavascriptInterface
    public boolean filesToJson(String json) {
        logger.debug("JavaScriptHandler.filesToJson is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);boolean info = core.filesToJson(obj);
            logger.debug("filesToJson info: " + info);
            if (!info) alertD("Error filesToJson.");
            return info;
        }catch (Exception e) {
            logger.error("error filesToJson: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * The fallback is "{}".
     */
    @JavascriptInterface
    public String getPdfInfo(String json) {
        logger.debug("JavaScriptHandler.getPdfInfo is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.getPdfInfo(obj);
        } catch (Exception e) {
            logger.error("error getPdfInfo: " + e.getMessage());
            alertD(e.getMessage());
            return "{}";
        }
    }

    /**
     * Skips setDebug, so the flag left by an earlier request decides whether a failure toasts. The
     * fallback is "".
     */
    @JavascriptInterface
    public String getPdfAuditData(String json) {
        logger.debug("JavaScriptHandler.getPdfAuditData is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            return core.getPdfAuditData(obj);
        } catch (Exception e) {
            logger.error("error getPdfAuditData: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * An exception gives false, the same as a false result from core.openPreferences.
     */
    @JavascriptInterface
    public boolean openPreferences(String json) {
        logger.debug("JavaScriptHandler.openPreferences is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.openPreferences(obj);
        } catch (Exception e) {
            logger.error("error openPreferences: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Void. Failures show only in the log and, in debug mode, as a toast.
     */
    @JavascriptInterface
    public void openWeb(String json) {
        logger.debug("JavaScriptHandler.openWeb is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.openWeb(obj);
        } catch (Exception e) {
            logger.error("error openWeb: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Skips setDebug. The fallback is "".
     */
    @JavascriptInterface
    public String getLicense(String json) {
        logger.debug("JavaScriptHandler.getLicense is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            return core.getLicense(obj);
        } catch (Exception e) {
            logger.error("error getLicense: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * The payload is not logged. Void, so the page gets no result from this call.
     */
    @JavascriptInterface
    public void scanLicense(String json) {
        logger.debug("JavaScriptHandler.scanLicense is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.scanLicense(obj);
        } catch (Exception e) {
            logger.error("error scanLicense: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Void. core.postRequest's outcome is not returned through this call.
     */
    @JavascriptInterface
    public void postRequest(String json) {
        logger.debug("JavaScriptHandler.postRequest is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.postRequest(obj);
        } catch (Exception e) {
            logger.error("error postRequest: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Void, with the same catch-log-toast handling as the other void handlers.
     */
    @JavascriptInterface
    public void preview(String json) {
        logger.debug("JavaScriptHandler.preview is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.preview(obj);
        } catch (Exception e) {
            logger.error("error preview: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * The payload is not logged, unlike most void handlers here.
     */
    @JavascriptInterface
    public void send(String json) {
        logger.debug("JavaScriptHandler.send is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.send(obj);
        } catch (Exception e) {
            logger.error("error send: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Void. It passes the whole request to core.cancel.
     */
    @JavascriptInterface
    public void cancel(String json) {
        logger.debug("JavaScriptHandler.cancel is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.cancel(obj);
        } catch (Exception e) {
            logger.error("error cancel: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Void. It passes the whole request to core.setTitleBar.
     */
    @JavascriptInterface
    public void setTitleBar(String json) {
        logger.debug("JavaScriptHandler.setTitleBar is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.setTitleBar(obj);
        } catch (Exception e) {
            logger.error("error setTitleBar: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Void. It passes the whole request to core.setSystem.
     */
    @JavascriptInterface
    public void setSystem(String json) {
        logger.debug("JavaScriptHandler.setSystem is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.setSystem(obj);
        } catch (Exception e) {
            logger.error("error setSystem: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Void, with failures only logged and, in debug mode, toasted.
     */
    @JavascriptInterface
    public void setProgress(String json) {
        logger.debug("JavaScriptHandler.setProgress is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.setProgress(obj);
        } catch (Exception e) {
            logger.error("error setProgress: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Void. It passes the whole request to core.scan.
     */
    @JavascriptInterface
    public void scan(String json) {
        logger.debug("JavaScriptHandler.scan is called, json: "+ json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.scan(obj);
        } catch (Exception e) {
            logger.error("error scan: "+ e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Void. It passes the whole request to core.printBon.
     */
    @JavascriptInterface
    public void printBon(String json) {
        logger.debug("JavaScriptHandler.printBon is called, json: "+ json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.printBon(obj);
        } catch (Exception e) {
            logger.error("error printBon: "+ e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * A deprecated alias that calls the same core.signPdf as signPdf and differs only in its log
     * text. Pages using either name therefore get the same behaviour.
     */
    @JavascriptInterface
    @Deprecated
    public void signePdf(String json) {
        logger.debug("JavaScriptHandler.signePdf is called, json: "+ json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.signPdf(obj);
        } catch (Exception e) {
            logger.error("error signePdf: "+ e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * The current name for this operation. It passes the whole request to core.signPdf.
     */
    @JavascriptInterface
    public void signPdf(String json) {
        logger.debug("JavaScriptHandler.signPdf is called, json: "+ json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.signPdf(obj);
        } catch (Exception e) {
            logger.error("error signPdf: "+ e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * The payload is not logged. Void, so the upload's outcome is not returned here.
     */
    @JavascriptInterface
    public void upload(String json) {
        logger.debug("JavaScriptHandler.upload is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.upload(obj);
        } catch (Exception e) {
            logger.error("error upload: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Its log lines call the operation update, not updateFile. It passes the whole request to
     * core.updateFile.
     */
    @JavascriptInterface
    public void updateFile(String json) {
        logger.debug("JavaScriptHandler.update is called, json: "+ json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.updateFile(obj);
        } catch (Exception e) {
            logger.error("error update: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Returns core's string. The fallback is "".
     */
    @JavascriptInterface
    public String saveToLocalChannel(String json) {
        logger.debug("JavaScriptHandler.saveToLocalChannel is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.saveToLocalChannel(obj);
        } catch (Exception e) {
            logger.error("error saveToLocalChannel: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * On success, returns and logs core's string. On exception, it returns the same single-quoted
     * status string as download.
     */
    @JavascriptInterface
    public String saveToDevice(String json) {
        logger.debug("JavaScriptHandler.saveToDevice is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            String info = core.saveToDevice(obj);
            logger.debug("saveToDevice info: " + info);
            return info;
        } catch (Exception e) {
            logger.error("error saveToDevice: " + e.getMessage());
            alertD(e.getMessage());
            return "{'status':'ERROR', 'message':'"+e.getMessage()+"'}";
        }
    }

    /**
     * The fallback is "".
     */
    @JavascriptInterface
    public String getAppConfig(String json) {
        logger.debug("JavaScriptHandler.getAppConfig is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.getAppConfig(obj);
        } catch (Exception e) {
            logger.error("error getAppConfig: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * The payload is not logged. An exception gives false.
     */
    @JavascriptInterface
    public boolean setAppConfig(String json) {
        logger.debug("JavaScriptHandler.setAppConfig is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            return core.setAppConfig(obj);
        } catch (Exception e) {
            logger.error("error setAppConfig: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Unlike jpgToPdf, it neither logs core's result nor toasts when that result is false.
     */
    @JavascriptInterface
    public boolean addJpgToPdf(String json) {
        logger.debug("JavaScriptHandler.addJpgToPdf is called, json: "+ json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            boolean info = core.addJpgToPdf(obj);
            return info;
        } catch (Exception e) {
            logger.error("error addJpgToPdf: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Logs the result and shows a debug toast "Error jpgToPdf." when core returns false.
     */
    @JavascriptInterface
    public boolean jpgToPdf(String json) {
        logger.debug("JavaScriptHandler.jpgToPdf is called, json: "+ json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);boolean info = core.jpgToPdf(obj);
            logger.debug("jpgToPdf info: " + info);
            if (!info) alertD("Error jpgToPdf.");
            return info;
        }catch (Exception e) {
            logger.error("error jpgToPdf: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * The page-facing name is wakeLock, but it delegates to core.setWakeLock. A false result
     * triggers a debug toast.
     */
    @JavascriptInterface
    public boolean wakeLock(String json){
        logger.debug("JavaScriptHandler.wakeLock is called, json: "+ json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);boolean info = core.setWakeLock(obj);
            logger.debug("wakeLock info: " + info);
            if (!info) alertD("Error wakeLock.");
            return info;
        }catch (Exception e) {
            logger.error("error wakeLock: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * A false result from core triggers a debug toast "Error deleteFolder.".
     */
    @JavascriptInterface
    public boolean deleteFolder(String json) {
        logger.debug("JavaScriptHandler.deleteFolder is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);boolean info = core.deleteFolder(obj);
            logger.debug("deleteFolder info: " + info);
            if (!info) alertD("Error deleteFolder.");
            return info;
        }catch (Exception e) {
            logger.error("error deleteFolder: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * A false result from core triggers a debug toast "Error deleteFile.".
     */
    @JavascriptInterface
    public boolean deleteFile(String json) {
        logger.debug("JavaScriptHandler.deleteFile is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);boolean info = core.deleteFile(obj);
            logger.debug("deleteFile info: " + info);
            if (!info) alertD("Error deleteFile.");
            return info;
        }catch (Exception e) {
            logger.error("error deleteFile: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * A false result from core triggers a debug toast "Error createFolder.".
     */
    @JavascriptInterface
    public boolean createFolder(String json) {
        logger.debug("JavaScriptHandler.createFolder is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);boolean info = core.createFolder(obj);
            logger.debug("createFolder info: " + info);
            if (!info) alertD("Error createFolder.");
            return info;
        }catch (Exception e) {
            logger.error("error createFolder: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Skips setDebug. The fallback is "".
     */
    @JavascriptInterface
    public String exportSettings(String json) {
        logger.debug("JavaScriptHandler.exportSettings is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            return core.exportSettings(obj);
        } catch (Exception e) {
            logger.error("error exportSettings: " + e.getMessage());
            alertD(e.getMessage());
            return "";
        }
    }

    /**
     * The payload is not logged. Void, so the page gets no result from this call.
     */
    @JavascriptInterface
    public void multiDownload(String json) {
        logger.debug("JavaScriptHandler.multiDownload is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.multiDownload(obj);
        } catch (Exception e) {
            logger.error("error multi download: " + e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Returns false both when core reports false and when the call fails, so false alone does not
     * show which case occurred.
     */
    @JavascriptInterface
    public boolean isDownloading(String json) {
        logger.debug("JavaScriptHandler.isDownloading is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            boolean info = core.isDownloading(obj);
            logger.debug("isDownloading result: "+ info);
            return info;
        } catch (Exception e) {
            logger.error("error isDownloading: " + e.getMessage());
            alertD(e.getMessage());
            return false;
        }
    }

    /**
     * Void. It passes the whole request to core.clearWebView.
     */
    @JavascriptInterface
    public void clearWebView(String json) {
        logger.debug("JavaScriptHandler.clearWebView is called");
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.clearWebView(obj);
        } catch (Exception e) {
            logger.error("error clearWebView: "+ e.getMessage());
            alertD(e.getMessage());
        }
    }

    /**
     * Void. It passes the whole request to core.note.
     */
    @JavascriptInterface
    public void note(String json) {
        logger.debug("JavaScriptHandler.note is called, json: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            setDebug(obj);
            core.note(obj);
        } catch (Exception e) {
            logger.error("error note: "+ e.getMessage());
            alertD(e.getMessage());
        }
    }

    // Debug logging is switched on when the request carries "log": "3".
    public void setDebug(JSONObject obj){
        // Not annotated, so the page cannot call it directly; it runs only inside the bridge
        // methods. The flag is static on Logger3, so it holds for every later call, including
        // alert, alertD and the methods that skip setDebug, until another request comes through
        // here.
        String debug = this.core.optEscapedString(obj, "log");
        // The check is exact string equality with "3": "log":"3" turns debugging on, and "log":"2"
        // turns it off again for all later calls.
        Logger3.setDebugEnabled(!StringUtils.isEmpty(debug) && debug.equals("3"));
    }
}
