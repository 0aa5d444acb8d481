/*
 * Hosts a WebView page and serves requests made as JSON objects: file, ZIP and PDF work, settings,
 * profile, license and device queries, and actions passed on to the presenter. onViewCreated loads
 * the page, exposes a JavaScriptHandler built with this fragment under the name JSHandler, and
 * reads the preferences that the settings methods need. Calls answered at once return a string or
 * boolean. Other calls store the page's callback in pendingCalls under an action id and post a
 * Bundle to the presenter on the UI thread. The result later comes back through handleMessage, and
 * callJavascript passes it to that stored callback. lastDownloadPath, the multi-task states and
 * the static pathResolver are shared by the download, send and save methods.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.auth.AuthHolder;
import com.cyroria.signatus.license.LicenseLoader;
import com.cyroria.signatus.license.LicenseUtils;
import com.cyroria.signatus.pref.QuickPreferenceActivity;
import com.cyroria.signatus.pref.ZipLogPreference;
import com.itextpdf.io.source.IRandomAccessSource;
import com.itextpdf.io.source.RandomAccessSourceFactory;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfDocumentInfo;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.ReaderProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class Html5WizardFragment extends BaseFragment {

  /**
   * Plain logger, used only by onCreate; every other message goes through auditLog.
   */
  public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("Html5WizardFragment");
  /**
   * Shared logger for the bridge methods. Its audit(...) calls need an AuditWriter, which logAudit
   * installs on first use.
   */
  public static final Logger3 auditLog = new Logger3("Html5WizardFragment");
  /**
   * Static, so one resolver serves all instances. It must be set through setPathResolver before
   * download or downloadList reach their local-channel branch, because both call it without a null
   * check.
   */
  public static PathResolver pathResolver;
  public WebView webView;
  /**
   * Created in onViewCreated, either from the class named by the "javascript.handler" config key
   * or as a plain JavaScriptHandler.
   */
  public JavaScriptHandler jsHandler;
  /**
   * JSON array text from WizardController, returned as is by getChannels.
   */
  public String channels;
  /**
   * Written by local downloads and by saveToDevice with "saveAs". It is read by send (as
   * "srcFilePath") and by saveToDevice with "save", which overwrites this file.
   */
  public String lastDownloadPath;
  /**
   * Folder where saveToDevice with "saveAs" creates its copies.
   */
  public String saveDirectory;
  /**
   * Raw signature value. When it is non-null, saveToDevice turns it into a file name suffix.
   */
  public String signature;
  public ProgressHolder progressHolder;
  /**
   * Non-null only while a multi-download runs. handleMessage uses it to add progress to each
   * download result and to start the next item.
   */
  public JsonHelper.MultiTaskState multiDownloadState;
  /**
   * Non-null only while a multi-send runs. Each send result is then wrapped with progress and the
   * next item is started.
   */
  public JsonHelper.MultiTaskState multiSendState;
  /**
   * Default shared preferences, assigned at the end of onViewCreated. getSettings and setSettings
   * need it to be set first.
   */
  public SharedPreferences settings;
  /**
   * Non-null while an all-files access request from downloadList is in progress, so that a second
   * request is not started.
   */
  public AllFilesAccessPermissionUtils.PermissionHost fileRequest;
  /**
   * Maps an action id to the page callback for it: "call" holds the function name and "parameter"
   * holds JSON text that the result is merged into. callJavascript reads an entry without removing
   * it, so one callback serves repeated results. Only the download and updateFile results remove
   * their entry in handleMessage.
   */
  @SuppressLint("UseSparseArrays") public Map<Integer, Map<String, String>> pendingCalls = new HashMap<>();
  /**
   * Held only between setWakeLock("on") and setWakeLock(off) or onDestroy.
   */
  public PowerManager.WakeLock wakeLock = null;
  /**
   * PDF loader created on the first addJpgToPdf call and reused by later calls.
   */
  public ResourceFactory pdfSession = null;
  /**
   * Source of the transaction code for downloads that arrive without a "code".
   */
  public Random random = new Random();
  /**
   * Three states: null before any page starts, true while the first page loads, and false once
   * ready has been reported. This makes PageWebViewClient call ready only once.
   */
  public Boolean loaded = null;

  /**
   * Registers the onSystem callback ahead of time, so that permission results, back-press notices
   * and setSystem replies reach the page even though it never asked for them.
   */
  public Html5WizardFragment() {
    Map<String, String> callData = new HashMap<>();
    callData.put("parameter", "{}");
    callData.put("call", "onSystem");
    pendingCalls.put(IdResources.system, callData);
  }

  public static void setPathResolver(PathResolver pathResolver) {
    Html5WizardFragment.pathResolver = pathResolver;

  }

  /**
   * Returns null for a null array. Each element becomes its optString form, so non-string items
   * are turned into text rather than dropped.
   */
  public static String[] toStringArray(JSONArray array) {
    if (array == null)
      return null;

    String[] arr = new String[array.length()];
    for (int i = 0; i < arr.length; i++) {
      arr[i] = array.optString(i);
    }
    return arr;
  }

  /**
   * Returns ZipUtils' result for compressing "file" into the archive named by "name". Both paths
   * go through resolvePath, which yields null for an empty value.
   */
  public boolean gzip(JSONObject json) {
    auditLog.info("## gzip is called");

    String storagePath = resolvePath(optEscapedString(json, "name"));
    String targetFile = resolvePath(optEscapedString(json, "file"));

    if (ZipUtils.gzip(targetFile, storagePath)) {
      return true;
    }
    return false;
  }

  /**
   * Zips the resolved "folder" into the resolved "file". The password is passed as a char array,
   * and an empty password still goes through StringUtils.toChars.
   */
  public boolean zip(JSONObject json) {
    auditLog.info("## zip is called");
    String storagePath = resolvePath(optEscapedString(json, "folder"));
    String targetFile = resolvePath(optEscapedString(json, "file"));

    if (ZipUtils.zip(storagePath, targetFile, StringUtils.toChars(optEscapedString(json, "password")))) {
      return true;
    }
    return false;
  }

  /**
   * Basic credentials count only when both the username and the password are non-empty. Cookie
   * credentials count whenever their cookie map is non-null, even if it is empty. Any other
   * credential type, or none, gives false.
   */
  public boolean isAuthentication(JSONObject json) {
    auditLog.info("## isAuthentication is called");
    AuthCredentials credentials = AuthHolder.getInstance().getAuthentication();

    if (credentials != null && credentials instanceof AuthCredentials.BasicCredentials) {
      AuthCredentials.BasicCredentials basic = (AuthCredentials.BasicCredentials) credentials;
      String username = basic.getUsername();
      char[] password = basic.getPassword();
      if (StringUtils.isNotEmpty(username) && StringUtils.hasChars(password)) {
        return true;
      }
    } else if (credentials != null && credentials instanceof AuthCredentials.CookieCredentials) {
      AuthCredentials.CookieCredentials cookies = (AuthCredentials.CookieCredentials) credentials;
      Map<String, List<String>> cookie = cookies.getCookies();
      if (cookie == null) {
        return false;
      } else {
        return true;
      }
    }

    return false;
  }

  /**
   * True while a multi-download is active or a single download still has a pending callback.
   * handleMessage removes that callback when the download result arrives.
   */
  public boolean isDownloading(JSONObject json) {
    boolean result = false;
    auditLog.info("## isDownloading is called, json: " + json);

    boolean isMultiDownload = multiDownloadState != null;
    boolean isDownload = pendingCalls.containsKey(IdResources.download);

    auditLog.info("isMultiDownload :" + isMultiDownload + ", isDownload :" + isDownload);
    if (isMultiDownload || isDownload) {
      result = true;
    }

    return result;
  }

  /**
   * Every permission must be granted. An empty array gives true.
   */
  public final boolean hasPermissions(String[] permissions) {

    for (String permission : permissions) {
      int result = androidx.core.content.ContextCompat.checkSelfPermission(getPresenter(), permission);
      if (result != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * Entries without a "path" string are logged and skipped, so the PDF is built from the readable
   * entries only. An empty result list gives false without creating a file.
   */
  public boolean jpgToPdf(JSONObject json) {
    auditLog.info("## jpgToPdf is called, json: " + json);
    String filePath = optEscapedString(json, "file");
    filePath = resolvePath(filePath);

    List<String> valueList = new ArrayList<>();
    final JSONArray list = getJsonArray(json, "list");

    for (int i = 0; i < list.length(); i++) {
      try {
        JSONObject item = list.getJSONObject(i);
        String path = item.getString("path");
        path = resolvePath(path);

        valueList.add(path);
      } catch (JSONException e) {
        auditLog.error("JSONException: " + e.getMessage());
      }
    }

    if (valueList.size() != 0) {
      try {
        ImagePdfConverter.createPdfFromImages(filePath, valueList);
        return true;
      } catch (Exception e) {
        auditLog.error("createPdf: " + e.getMessage());
      }
    } else {
      auditLog.error("jpg list is null");
    }

    return false;
  }

  /**
   * Tries the known action ids in a fixed order, and the first id whose key is in the message data
   * decides the handling. Download and updateFile results clear their callback, and multi-download
   * and multi-send results trigger the next item. Upload results without their own callback are
   * sent to the send callback. If no id matches, the message is ignored.
   */
  @Override public void handleMessage(Message msg) {
    String json = null;

    // Message data keys are the action ids written as decimal strings.
    int msgId = IdResources.qrCode;
    if (msg.getData().containsKey(String.valueOf(msgId))) {
      json = msg.getData().getString(String.valueOf(msgId));
    } else {
      msgId = IdResources.signPdf;
      if (msg.getData().containsKey(String.valueOf(msgId))) {
        json = msg.getData().getString(String.valueOf(msgId));
      } else {
        msgId = IdResources.send;
        if (msg.getData().containsKey(String.valueOf(msgId))) {
          json = msg.getData().getString(String.valueOf(msgId));
          // During a multi-send, the result text is wrapped with progress and max, and the next
          // queued item is sent right away. The send callback stays registered for later items.
          if (multiSendState != null) {
            callJavascript(addSendDownloadProgress(json), msgId);
            advanceMultiSend();
            return;
          }
        } else {
          msgId = IdResources.scan;
          if (msg.getData().containsKey(String.valueOf(msgId))) {
            json = msg.getData().getString(String.valueOf(msgId));
            // Removes the base directory prefix from the scan result, so the page gets the same
            // relative paths that it passes to resolvePath.
            if (!StringUtils.isEmpty(json)) {
              String baseDir = JsonHelper.getBaseDir(getActivity());
              json = json.replace(baseDir + VirtualFile.SEPARATOR, "");
            }
          } else {
            msgId = IdResources.download;
            if (msg.getData().containsKey(String.valueOf(msgId))) {
              json = msg.getData().getString(String.valueOf(msgId));
              // Adds progress fields and drops the callback before advancing. The next download
              // then registers its own callback again, so each item reports to the callback that
              // its own request carried.
              if (multiDownloadState != null) {
                callJavascript(addMultiDownloadProgress(json), msgId);
                // Clear map
                pendingCalls.remove(msgId);
                advanceMultiDownload();
                return;
              }

              // A single download clears its callback once reported, which also makes
              // isDownloading return false.
              callJavascript(json, msgId);
              // Clear map
              pendingCalls.remove(msgId);
              return;
            } else {
              msgId = IdResources.downloadList;
              if (msg.getData().containsKey(String.valueOf(msgId))) {
                json = msg.getData().getString(String.valueOf(msgId));
              } else {
                msgId = IdResources.upload;
                if (msg.getData().containsKey(String.valueOf(msgId))) {
                  json = msg.getData().getString(String.valueOf(msgId));
                  // Without a pending upload call, the result goes to the send callback.
                  if (!pendingCalls.containsKey(msgId)) {
                    msgId = IdResources.send;
                  }
                } else {
                  msgId = IdResources.printBon;
                  if (msg.getData().containsKey(String.valueOf(msgId))) {
                    json = msg.getData().getString(String.valueOf(msgId));
                  } else {
                    msgId = IdResources.updateFile;
                    if (msg.getData().containsKey(String.valueOf(msgId))) {
                      json = msg.getData().getString(String.valueOf(msgId));
                      // Clearing the entry ends the in-progress guard that updateFile checks
                      // before starting another update.
                      callJavascript(json, msgId);
                      // Clear map
                      pendingCalls.remove(msgId);
                      return;
                    } else {
                      msgId = IdResources.saveToLocalChannel;
                      if (msg.getData().containsKey(String.valueOf(msgId))) {
                        json = msg.getData().getString(String.valueOf(msgId));
                      } else {
                        msgId = IdResources.openWeb;
                        if (msg.getData().containsKey(String.valueOf(msgId))) {
                          json = msg.getData().getString(String.valueOf(msgId));
                        } else {
                          msgId = IdResources.startApplication;
                          if (msg.getData().containsKey(String.valueOf(msgId))) {
                            json = msg.getData().getString(String.valueOf(msgId));
                          } else {
                            msgId = IdResources.system;
                            if (msg.getData().containsKey(String.valueOf(msgId))) {
                              json = msg.getData().getString(String.valueOf(msgId));
                            } else {
                              msgId = IdResources.postRequest;
                              if (msg.getData().containsKey(String.valueOf(msgId))) {
                                json = msg.getData().getString(String.valueOf(msgId));
                              } else {
                                msgId = IdResources.note;
                                if (msg.getData().containsKey(String.valueOf(msgId))) {
                                  json = msg.getData().getString(String.valueOf(msgId));
                                } else {
                                  msgId = IdResources.nativeIntent;
                                  if (msg.getData().containsKey(String.valueOf(msgId))) {
                                    json = msg.getData().getString(String.valueOf(msgId));
                                  } else {
                                    msgId = IdResources.sendAck;
                                    if (msg.getData().containsKey(String.valueOf(msgId))) {
                                      json = msg.getData().getString(String.valueOf(msgId));
                                    } else {
                                      msgId = IdResources.scanLicense;
                                      if (msg.getData().containsKey(String.valueOf(msgId))) {
                                        json = msg.getData().getString(String.valueOf(msgId));
                                      } else {
                                        // No known id is present, so nothing is passed to the
                                        // page.
                                        return;
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    callJavascript(json, msgId);
  }

  /**
   * Builds the JSON array by hand. Each entry's "path" joins the caller's unresolved folder text
   * with the child name, so the page gets back paths it can pass in again. A missing folder gives
   * "[]".
   */
  public String list(JSONObject json) {
    auditLog.info("## list is called, json: " + json);
    String folder = optEscapedString(json, "folder");
    String folderPath = resolvePath(folder);

    VirtualFile folder1 = new FileEntry(folderPath);

    StringBuffer buffer = new StringBuffer("[");
    if (folder1.exists()) {
      for (VirtualFile f : folder1.getChildren()) {
        // Only the opening bracket is in the buffer before the first entry, and every entry is far
        // longer than 15 characters. So a comma is added before each entry except the first.
        if (buffer.length() > 15) {
          buffer.append(",");
        }

        buffer.append("{ ");
        buffer.append("\"name\":\"" + f.getName() + "\", ");
        buffer.append("\"path\":\"" + folder + "/" + f.getName() + "\", ");
        buffer.append("\"length\":\"" + f.getSize() + "\"");
        buffer.append(" }");
      }
    }
    buffer.append("]");

    return buffer.toString();
  }

  /**
   * Loads the form at the resolved path with no report data, then returns the FormManager
   * singleton's JSON view of it. Any failure gives an empty string.
   */
  public String loadAcroformData(JSONObject json) {
    auditLog.info("## loadAcroformData is called, json: " + json);
    String uri = "";
    try {
      String filePath = optEscapedString(json, "file");
      String path = resolvePath(filePath);
      FormManager.getInstance().loadFormAndReport(getActivity(), null, path, true);

      uri = FormManager.getInstance().toJson();
    } catch (Exception e) {
      auditLog.error(e.getMessage());
    }

    return uri;
  }

  /**
   * Returns the file as UTF-8 text. An empty name, a missing file, a directory or a read error all
   * give an empty string.
   */
  public String loadFile(JSONObject json) {
    auditLog.info("## loadFile is called, json: " + json);
    String result = "";

    String filename = optEscapedString(json, "file");

    VirtualFile file = new FileEntry(resolvePath(filename));

    if (StringUtils.isNotEmpty(filename) && file.exists() && file.isFile()) {
      try {
        result = file.readText("UTF-8");
        auditLog.debug("result length: " + result.length());
      } catch (Exception e) {
        auditLog.error("Error loadFile: " + e.getMessage());
      }
    }

    return result;
  }

  /**
   * Installs an AuditWriter the first time it is needed, because audit records depend on Logger3
   * having one.
   */
  public void logAudit(String base, int eventId, String channel) {
    auditLog.info("## logAudit is called, text: " + base);
    if (Logger3.getAuditWriter() == null) {
      Logger3.setAuditWriter(new AuditWriter(getPresenter()));
    }

    auditLog.audit(base, eventId, channel);
  }

  /**
   * "order" is 1-based and places the path in slot order-1. Without it, the entry keeps its list
   * position. For example, items with order 2 and order 1 fill slots 1 and 0, which swaps them.
   * Paths not ending in ".pdf" leave their slot unfilled.
   */
  public boolean mergePdf(JSONObject json) {
    auditLog.info("## mergePdf is called, json: " + json);
    String filePath = optEscapedString(json, "file");
    filePath = resolvePath(filePath);

    final JSONArray list = getJsonArray(json, "list");
    String[] valueList = new String[list.length()];

    for (int i = 0; i < list.length(); i++) {
      try {
        JSONObject item = list.getJSONObject(i);
        String path = item.getString("path");
        path = resolvePath(path);

        if (path.endsWith(".pdf")) {
          auditLog.debug(i + " ,pdf Merge path: " + path);
          int order = item.optInt("order", -1);
          if (order == -1) {
            valueList[i] = path;
          } else {
            valueList[order - 1] = path;
          }
        }
      } catch (JSONException e) {
        auditLog.error("JSONException: " + e.getMessage());
      }
    }

    // The check is on the request list, not on how many PDF paths were accepted.
    if (list.length() != 0) {
      try {
        List<String> list1 = Arrays.asList(valueList);
        auditLog.debug("merge valueList: " + list1);
        return PdfMerger.merge(filePath, list1, getContext());
      } catch (Exception e) {
        auditLog.error("Error merge Pdf: " + e.getMessage());
      }
    } else {
      auditLog.error("pdf list is null");
    }

    return false;
  }

  /**
   * A file is moved with moveTo(dest, true). A directory is moved into the destination with
   * commons-io, which creates the destination folder when it is missing. Any other source, or an
   * IOException, gives false.
   */
  public boolean move(JSONObject json) {
    auditLog.info("## move is called, json: " + json);
    String filePath = optEscapedString(json, "file");
    String folderPath = optEscapedString(json, "folder");
    filePath = resolvePath(filePath);
    folderPath = resolvePath(folderPath);

    VirtualFile src = new FileEntry(filePath);
    FileEntry dest = new FileEntry(folderPath);

    if (src.isFile()) {
      try {
        src.moveTo(dest, true);

        return true;
      } catch (IOException e) {
        auditLog.error("Error moveFileToDirectory, " + e.getMessage());
      }
    } else if (src.isDirectory()) {
      try {
        org.apache.commons.io.FileUtils.moveDirectoryToDirectory(new File(src.getPath()), new File(dest.getPath()), true);
        return true;
      } catch (IOException e) {
        auditLog.error("Error moveDirectoryToDirectory, " + e.getMessage());
      }
    }

    return false;
  }

  /**
   * "CANCEL" drops the state and the pending download callback, so a result that arrives later is
   * not reported and does not start another item. Otherwise the list is queued from index 0 and
   * its first item starts at once.
   */
  public void multiDownload(JSONObject json) {
    auditLog.info("## multiDownload is called");
    String id = optEscapedString(json, "state");
    if ("CANCEL".equals(id)) {
      auditLog.info("Cancel multidownload");
      multiDownloadState = null;
      pendingCalls.remove(IdResources.download);
    } else {
      JSONArray data = getJsonArray(json, "list");
      if (data != null) {
        multiDownloadState = new JsonHelper.MultiTaskState();
        multiDownloadState.setItems(data);
        multiDownloadState.setIndex(0);
        multiDownloadState.setTotal(data.length());
        auditLog.debug("## multiDownload number of items :" + data.length());
        advanceMultiDownload();
      } else {
        auditLog.error("No data for multi download");
        multiDownloadState = null;
      }
    }
  }

  /**
   * Queues the list from index 0 and sends the first item. Each later item is started from
   * handleMessage when the previous send result arrives.
   */
  public void multiSend(JSONObject json) {
    auditLog.info("## multiSend is called");
    JSONArray data = getJsonArray(json, "list");
    if (data != null) {
      multiSendState = new JsonHelper.MultiTaskState();
      multiSendState.setItems(data);
      multiSendState.setIndex(0);
      multiSendState.setTotal(data.length());

      auditLog.debug("## multiSendData number of items :" + data.length());
      advanceMultiSend();
    } else {
      auditLog.error("No data for multi sned");
      multiSendState = null;
    }
  }

  /**
   * Adds "progress" (items started so far) and "max" to the download result object. If the text
   * does not parse as JSON, it is returned unchanged.
   */
  public final String addMultiDownloadProgress(String data) {
    try {
      JSONObject object = new JSONObject(data);
      object.put("progress", multiDownloadState.getIndex());
      object.put("max", multiDownloadState.getTotal());
      data = object.toString();
    } catch (Exception e) {
      auditLog.error("Error add multi download progress");
    }

    return data;
  }

  /**
   * Passes the resolved source and save paths, plus the optional color and native menu, to the
   * presenter's note action. The result comes back through handleMessage under the note id.
   */
  public void note(JSONObject json) {
    auditLog.info("## note is called, json: " + json);

    String pdf = resolvePath(optEscapedString(json, "srcFilePath"));
    String save = resolvePath(optEscapedString(json, "savePath"));
    String color = optEscapedString(json, "color");
    Bundle data = new Bundle();
    data.putSerializable("srcFilePath", pdf);
    data.putSerializable("savePath", save);
    if (StringUtils.isNotEmpty(color)) {
      data.putSerializable("color", color);
    }

    String nativeMenu = processNativeMenu(optEscapedString(json, "nativeMenu"));
    if (StringUtils.isNotEmpty(nativeMenu)) {
      data.putSerializable("nativeMenu", nativeMenu);
    }

    Map<String, String> callData = buildCallData(json);
    if (callData != null) {
      pendingCalls.put(IdResources.note, callData);
    }

    // Presenter actions are always started on the UI thread, because these methods may be called
    // from another thread.
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.note, 0, data);
      }
    });
  }

  /**
   * Draws the images into the PDF at the resolved "file" using the shared pdfSession, which is
   * created on the first call. Entries without a path are skipped, and an empty image list gives
   * false.
   */
  public boolean addJpgToPdf(JSONObject json) {
    auditLog.info("## addJpgToPdf is called, json: " + json);
    String filePath = optEscapedString(json, "file");
    filePath = resolvePath(filePath);
    List<String> imgList = new ArrayList<>();

    final JSONArray list = getJsonArray(json, "list");

    for (int i = 0; i < list.length(); i++) {
      try {
        JSONObject item = list.getJSONObject(i);
        String path = item.getString("path");
        path = resolvePath(path);

        imgList.add(path);
      } catch (JSONException e) {
        auditLog.error("JSONException: " + e.getMessage());
      }
    }

    if (imgList.size() != 0) {
      try {
        if (pdfSession == null) {
          pdfSession = PdfFactory.createDocumentLoader(getActivity());
        }

        return ImagePdfConverter.drawImages(pdfSession, filePath, imgList);
      } catch (Exception e) {
        auditLog.error("Error update Pdf: " + e.getMessage());
      }
    } else {
      auditLog.error("jpg list is null");
    }

    return false;
  }

  /**
   * Sends {"code":1,"data":{"backPressed":true}} to the system callback that the constructor
   * registered.
   */
  public void notifyBackPressed() {
    try {
      JSONObject data = new JSONObject();
      data.put("backPressed", true);

      JSONObject result = new JSONObject();
      result.put("code", 1);
      result.put("data", data);
      callJavascript(result.toString(), IdResources.system);
    } catch (Exception e) {
      auditLog.exception("Error handle on back pressed", e);
    }
  }

  /**
   * Unlike addMultiDownloadProgress, this puts the raw status text under "status" in a new object
   * next to "progress" and "max", because send results need not be JSON.
   */
  public final String addSendDownloadProgress(String status) {
    String result = status;
    try {
      auditLog.debug("## addSendDownloadProgress :" + status);
      JSONObject object = new JSONObject();
      object.put("progress", multiSendState.getIndex());
      object.put("max", multiSendState.getTotal());
      object.put("status", status);

      result = object.toString();
    } catch (Exception e) {
      auditLog.exception("Error add multi send progress", e);
    }

    return result;
  }

  /**
   * The URL is required. The toolbar color comes from "color" when given and otherwise from the
   * default tab color resource. An unparsable color makes Color.parseColor throw, and that
   * exception goes to the caller.
   */
  @SuppressLint("ResourceAsColor") public String openCustomTabs(JSONObject json) {
    auditLog.debug("## openCustomTabs is called, json: " + json);
    String url = json.optString("url");
    if (StringUtils.isEmpty(url)) {
      auditLog.error("openCustomTabs : Missing required parameter url");
      return "{'error' : 'Missing required parameter url'}";
    }

    String color = json.optString("color");
    int colorInt = androidx.core.content.ContextCompat.getColor(getContext(), ColorIds.defaultTabColor);
    if (StringUtils.isNotEmpty(color)) {
      colorInt = Color.parseColor(color);
    }

    CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder().setToolbarColor(colorInt).build();
    CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
    customTabsIntent.setShowTitle(false);
    customTabsIntent.setShareState(2);
    customTabsIntent.setDefaultColorSchemeParams(params);

    customTabsIntent.build().launchUrl(getContext(), Uri.parse(url));
    return "{}";
  }

  /**
   * Builds "call('<json>');" from the stored callback. The result is put under "parameter": as a
   * nested object when its text is wrapped in braces, otherwise as a string. For example, callback
   * onSystem with "{}" and the result {"code":1} runs onSystem('{"parameter":{"code":1}}').
   * Returns false when there is no callback or its parameter does not parse.
   */
  public boolean callJavascript(String json, int msgId) {
    Map<String, String> callData = pendingCalls.get(msgId);

    if (callData != null && callData.containsKey("call")) {
      String call = callData.get("call");
      String parameter = callData.get("parameter");
      if (parameter == null) {
        parameter = "{}";
      }

      try {
        JSONObject jsonParam = new JSONObject(parameter);
        if (json != null) {
          // Angle brackets are turned into entities before the result reaches the page.
          String safeJson = escapeHtml(json);
          if (safeJson.startsWith("{") && safeJson.endsWith("}")) {
            jsonParam.put("parameter", new JSONObject(safeJson));
          } else {
            jsonParam.put("parameter", safeJson);
          }
        }
        // Backslashes are doubled and single quotes become \x27, so the JSON text stays inside the
        // single-quoted string literal.
        String javascript = call + "('" + jsonParam.toString().replace("\\", "\\\\").replace("'", "\\x27") + "');";
        auditLog.info("Calling javascript: " + javascript);
        webView.evaluateJavascript(javascript, null);

        return true;
      } catch (Exception e) {
        auditLog.error("Failed to parse parameter: " + parameter);
      }
    } else {
      if (json != null) {
        auditLog.info("Not Calling javascript id: " + msgId + ", value: " + json);
      }
    }

    return false;

  }

  /**
   * Starts the quick preference screen. Returns false only if starting the activity throws.
   */
  public boolean openPreferences(JSONObject json) {
    auditLog.info("## openPreferences is called, json: " + json);
    boolean result = false;

    try {
      Intent intent = new Intent(getActivity(), QuickPreferenceActivity.class);
      startActivity(intent);

      result = true;
    } catch (Exception e) {
      auditLog.error("Error openPreferences : " + e.getMessage());
    }

    return result;
  }

  /**
   * "minimize" sends the task to the background and "restart" restarts the app. Any other value,
   * including none, goes to the presenter's cancel action, with the state added only when it is
   * non-empty.
   */
  public void cancel(JSONObject json) {
    auditLog.info("## cancel is called, json: " + json);
    String state = optEscapedString(json, "state");
    if ("minimize".equals(state)) {
      getPresenter().moveTaskToBack(true);
    } else if ("restart".equals(state)) {
      auditLog.info("## Restart app.");
      DeviceUtils.restartApp(getActivity());
    } else {
      final Bundle data = new Bundle();
      if (StringUtils.isNotEmpty(state)) {
        data.putString("state", state);
      }

      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          getPresenter().runActionWithBundle(IdResources.cancel, 0, data);
        }
      });
    }
  }

  /**
   * Packs the URL, SSO and cookie flags, the resolved save path and optional extras for the
   * presenter's web action. showProgress defaults to true, unlike the other flags in this class.
   */
  public void openWeb(JSONObject json) {
    auditLog.info("## openWeb is called");
    final Bundle data = new Bundle();
    data.putSerializable("url", optEscapedString(json, "url"));
    data.putSerializable("sso", optEscapedString(json, "sso"));
    data.putSerializable("keepCookies", optEscapedString(json, "keepCookies"));
    data.putSerializable("showProgress", json.optBoolean("showProgress", true));
    data.putSerializable("savePath", resolvePath(optEscapedString(json, "savePath")));
    String logOutUrl = optEscapedString(json, "logOutUrl");
    if (!StringUtils.isEmpty(logOutUrl)) {
      data.putSerializable("logOutUrl", logOutUrl);
    }

    String parameter = optEscapedString(json, "parameter");
    if (!StringUtils.isEmpty(parameter)) {
      data.putSerializable("parameter", parameter);
    }

    String color = optEscapedString(json, "color");
    if (StringUtils.isNotEmpty(color)) {
      data.putSerializable("color", color);
    }

    String nativeMenu = processNativeMenu(optEscapedString(json, "nativeMenu"));
    if (StringUtils.isNotEmpty(nativeMenu)) {
      data.putSerializable("nativeMenu", nativeMenu);
    }

    Map<String, String> callData = buildCallData(json);
    auditLog.debug("Data :" + callData);
    if (callData != null) {
      pendingCalls.put(IdResources.openWeb, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.openWeb, 0, data);
      }
    });
  }

  /**
   * WebView methods must run on the UI thread. Failures are only logged.
   */
  public void clearWebView(JSONObject data) {
    auditLog.info("## clearWebView is called");
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        try {
          webView.clearCache(true);
          webView.clearFormData();
          webView.clearHistory();
          auditLog.info("## clearWebView ok");
        } catch (Exception e) {
          auditLog.exception("## Error clear webview", e);
        }
      }
    });
  }

  /**
   * Forwards id, channel and data unchanged, even when empty, to the presenter's post action. The
   * result returns under the postRequest id.
   */
  public void postRequest(JSONObject json) {
    auditLog.info("## postRequest is called");
    String id = optEscapedString(json, "id");
    String channel = optEscapedString(json, "channel");
    String postJson = optEscapedString(json, "data");

    final Bundle data = new Bundle();
    data.putString("id", id);
    data.putString("channel", channel);
    data.putString("data", postJson);

    Map<String, String> callData = buildCallData(json);
    auditLog.debug("Data :" + callData);
    if (callData != null) {
      pendingCalls.put(IdResources.postRequest, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.postRequest, 0, data);
      }
    });
  }

  /**
   * Returns an empty string when JsonHelper fails to convert.
   */
  public String convertJsonToXml(JSONObject json) {
    auditLog.info("## convertJSONtoXML is called, json: " + json);
    String xml = "";

    try {
      xml = JsonHelper.toXml(json);
    } catch (Exception e) {
      auditLog.error("Error convertJSONtoXML: " + e.getMessage());
    }

    return xml;
  }

  /**
   * Any earlier signPdf callback is removed first, so a preview without its own "call" does not
   * report to a stale callback. A preview with a callback registers it under the signPdf id, which
   * is where its result arrives.
   */
  public void preview(JSONObject json) {
    auditLog.info("## preview is called, json: " + json);
    Bundle data = new Bundle();
    String filePath = optEscapedString(json, "path");
    String parameter = optEscapedString(json, "parameter");
    String color = optEscapedString(json, "color");
    String nativeMenu = processNativeMenu(optEscapedString(json, "nativeMenu"));
    if (!StringUtils.isEmpty(parameter)) {
      data.putSerializable("parameter", parameter);
    }

    if (StringUtils.isNotEmpty(color)) {
      data.putSerializable("color", color);
    }

    if (StringUtils.isNotEmpty(nativeMenu)) {
      data.putSerializable("nativeMenu", nativeMenu);
    }

    pendingCalls.remove(IdResources.signPdf);
    Map<String, String> callData = buildCallData(json);
    if (callData != null) {
      pendingCalls.put(IdResources.signPdf, callData);
    }

    if (!StringUtils.isEmpty(filePath)) {
      VirtualFile file = new FileEntry(resolvePath(filePath));
      if (file.isFile()) {
        data.putSerializable("path", file);

        getActivity().runOnUiThread(new Runnable() {
          @Override public void run() {
            getPresenter().runActionWithBundle(IdResources.preview, 0, data);
          }
        });
      } else {
        // A non-empty path that does not name a file throws here, instead of returning an error
        // value.
        throw new RuntimeException("Error preview file: " + filePath);
      }
    }
  }

  /**
   * Returns an empty string when the XML cannot be converted.
   */
  public String convertXmlToJson(String base) {
    auditLog.info("## convertXMLtoJSON is called, xml: " + base);
    String json = "";

    try {
      json = JsonHelper.toJson(base);
    } catch (Exception e) {
      auditLog.error("Error convertXMLtoJSON: " + e.getMessage());
    }

    return json;
  }

  /**
   * The whole request, callback fields included, is passed as text under "data".
   */
  public void printBon(JSONObject json) {
    auditLog.info("## printBon is called");
    final Bundle data = new Bundle();
    data.putSerializable("data", json.toString());

    Map<String, String> callData = buildCallData(json);
    auditLog.debug("Data :" + callData);
    if (callData != null) {
      pendingCalls.put(IdResources.printBon, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.printBon, 0, data);
      }
    });
  }

  /**
   * Copies a file or directory into the resolved folder. A source that is neither, or an
   * IOException, gives false.
   */
  public boolean copy(JSONObject json) {
    auditLog.info("## copy is called, json: " + json);
    String filePath = optEscapedString(json, "file");
    String folderPath = optEscapedString(json, "folder");
    filePath = resolvePath(filePath);

    folderPath = resolvePath(folderPath);

    VirtualFile src = new FileEntry(filePath);
    FileEntry dest = new FileEntry(folderPath);

    if (src.isFile()) {
      try {
        src.copyFileInto(dest);

        return true;
      } catch (IOException e) {
        auditLog.error("Error copyFileToDirectory, " + e.getMessage());
      }
    } else if (src.isDirectory()) {
      try {
        src.copyDirectoryInto(dest);
        return true;
      } catch (IOException e) {
        auditLog.error("Error copyDirectoryToDirectory, " + e.getMessage());
      }
    }

    return false;
  }

  /**
   * Resolves each menu entry's "icon" through resolvePath, except empty icons and the "REMOVE"
   * marker. An empty input, text that is not an array, or a non-object entry makes the result
   * null, and the callers then leave the menu out.
   */
  public final String processNativeMenu(String menu) {
    if (StringUtils.isEmpty(menu)) {
      return null;
    }

    try {
      JSONArray array = new JSONArray(menu);
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.optJSONObject(i);
        String icon = object.optString("icon");
        if (StringUtils.isNotEmpty(icon) && !"REMOVE".equals(icon)) {
          icon = resolvePath(icon);
          object.put("icon", icon);
        }
      }

      return array.toString();
    } catch (Exception e) {
      auditLog.exception("Error procestNativeMenu", e);
    }

    return null;
  }

  /**
   * Returns false when the path already exists, even if it is a directory. Otherwise returns
   * whether mkdirs succeeded.
   */
  public boolean createFolder(JSONObject json) {
    auditLog.info("## createFolder is called, json: " + json);
    String path = optEscapedString(json, "folder");

    path = resolvePath(path);

    VirtualFile folder1 = new FileEntry(path);

    if (!folder1.exists()) {
      return folder1.mkdirs();
    }

    return false;
  }

  /**
   * Passes the optional "data" text to the presenter's ready action. PageWebViewClient calls this
   * with an empty object after the first page has loaded.
   */
  public void ready(JSONObject json) {
    auditLog.debug("## ready is called, json: " + json);
    String data = optEscapedString(json, "data");

    final Bundle data1 = new Bundle();
    if (StringUtils.isNotEmpty(data)) {
      data1.putString("data", data);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.ready, 0, data1);
      }
    });
  }

  /**
   * Without a channel, deletes a local file and returns whether that worked. With a channel and a
   * file name, it passes the unresolved name to the presenter and returns true before the result
   * is known. With a channel but no file, it gives false.
   */
  public boolean deleteFile(JSONObject json) {
    auditLog.info("## deleteFile is called, json: " + json);
    String file = optEscapedString(json, "file");
    String channel = optEscapedString(json, "channel");

    if (StringUtils.isEmpty(channel)) {
      VirtualFile file1 = new FileEntry(resolvePath(file));

      if (!StringUtils.isEmpty(file) && file1.isFile()) {
        return file1.delete();
      }
    } else {
      final Bundle data = new Bundle();
      data.putString("channel", channel);
      if (StringUtils.isNotEmpty(file)) {
        data.putString("file", file);

        Map<String, String> callData = buildCallData(json);
        if (callData != null) {
          pendingCalls.put(IdResources.deleteFile, callData);
        }

        getActivity().runOnUiThread(new Runnable() {
          @Override public void run() {
            getPresenter().runActionWithBundle(IdResources.deleteFile, 0, data);
          }
        });
        return true;
      }
    }

    return false;
  }

  /**
   * Both the path and the new name are resolved under the base directory. The rename is tried only
   * when the source is a file and the target does not exist.
   */
  public boolean rename(JSONObject json) {
    auditLog.info("## rename is called, json: " + json);
    String path = optEscapedString(json, "path");
    String name = optEscapedString(json, "name");

    path = resolvePath(path);
    name = resolvePath(name);

    VirtualFile file = new FileEntry(path);
    VirtualFile newFile = new FileEntry(name);

    if (file.isFile() && !newFile.exists()) {
      file.renameTo(newFile);

      return true;
    }

    return false;
  }

  /**
   * A folder that does not exist counts as deleted. An existing non-directory, or an empty name,
   * gives false.
   */
  public boolean deleteFolder(JSONObject json) {
    auditLog.info("## deleteFolder is called, json: " + json);
    String folder = optEscapedString(json, "folder");

    VirtualFile folder1 = new FileEntry(resolvePath(folder));
    if (!folder1.exists()) {
      return true;
    }

    if (!StringUtils.isEmpty(folder) && folder1.isDirectory()) {
      return org.apache.commons.io.FileUtils.deleteQuietly(new File(folder1.getPath()));
    }

    return false;
  }

  /**
   * Returns EventTracker's current document metadata as JSON text.
   */
  public String retrieveDocumentMetadata(JSONObject json) {
    auditLog.info("## retrieveDocumentMetadata is called, json: " + json);

    return EventTracker.getDocumentMetadata().toString();
  }

  /**
   * False when no profile file exists.
   */
  public boolean deleteProfile(JSONObject json) {
    auditLog.info("## deleteProfile is called, json: " + json);

    String filePath = getProfilePath();

    File file = new File(filePath);

    if (file.exists()) {
      return file.delete();
    }

    return false;
  }

  /**
   * A user and password together are stored as basic credentials. The expiry timestamp is set only
   * for a positive timeout, and the call returns true. Without both, this acts as a logout: a
   * channel goes to the presenter's logout action, otherwise the held credentials are cleared.
   * Both logout paths return false.
   */
  public boolean saveAuthentication(JSONObject json) {
    auditLog.info("## saveAuthentication is called");

    String password = optEscapedString(json, "password");
    String user = optEscapedString(json, "user");
    long timeout = json.optLong("timeout", 0L);
    if (StringUtils.isNotEmpty(password) && StringUtils.isNotEmpty(user)) {
      AuthCredentials.BasicCredentials credentials = new AuthCredentials.BasicCredentials(user, StringUtils.toChars(password));

      AuthHolder.getInstance().remember(credentials);
      if (timeout > 0) {
        AuthHolder.getInstance().setTimestamp(timeout);
      }

      return true;
    }

    String channel = optEscapedString(json, "channel");
    auditLog.info("logout channel :" + channel);
    if (StringUtils.isNotEmpty(channel)) {
      final Bundle message = new Bundle();
      message.putString("channel", channel);
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          getPresenter().runActionWithBundle(IdResources.logout, 0, message);
        }
      });
    } else {
      AuthHolder.getInstance().clear();
    }

    return false;
  }

  /**
   * The index is increased before the download starts, so the progress shown with a result counts
   * the items started. With 3 items, the results report progress 1, 2 and 3. After the third
   * result, 3 < 3 fails and the state is cleared.
   */
  public final void advanceMultiDownload() {
    if (multiDownloadState != null) {
      if (multiDownloadState.getIndex() < multiDownloadState.getTotal()) {
        JSONArray objects = multiDownloadState.getItems();
        int index = multiDownloadState.getIndex();
        JSONObject data = objects.optJSONObject(index);
        multiDownloadState.setIndex(index + 1);
        download(data);
      } else {
        auditLog.debug("Multi download done");
        multiDownloadState = null;
      }
    }
  }

  /**
   * Both the file name and the text must be non-empty. An IOException gives false.
   */
  public boolean writeText(JSONObject json) {
    auditLog.info("## text is called, json: " + json);
    String filename = optEscapedString(json, "file");
    String textJson = optEscapedString(json, "text");

    if (!StringUtils.isEmpty(filename) && !StringUtils.isEmpty(textJson)) {
      VirtualFile file = new FileEntry(resolvePath(filename));
      try {
        file.createFile(textJson);

        return true;
      } catch (IOException e) {
        auditLog.exception("Error createNewFile file: " + filename, e);
      }
    }

    return false;
  }

  /**
   * Same stepping as advanceMultiDownload: the index counts items started, and the state is
   * cleared once the result of the last item arrives.
   */
  public final void advanceMultiSend() {
    if (multiSendState != null) {
      if (multiSendState.getIndex() < multiSendState.getTotal()) {
        JSONArray objects = multiSendState.getItems();
        int index = multiSendState.getIndex();
        JSONObject data = objects.optJSONObject(index);
        multiSendState.setIndex(index + 1);
        send(data);
      } else {
        auditLog.debug("Multi send done");
        multiSendState = null;
      }
    }
  }

  /**
   * "saveAs" copies the file into saveDirectory under a new name and refuses to overwrite, then
   * records the copy as lastDownloadPath. "save" overwrites lastDownloadPath when one exists. A
   * missing source, an empty parameter or any other value gives the "fatal error" status.
   */
  public String saveToDevice(JSONObject json) {
    auditLog.info("## saveToDevice is called, json: " + json);

    String srcFilePath = resolvePath(optEscapedString(json, "path"));
    String param = optEscapedString(json, "parameter");
    String fileName = optEscapedString(json, "name");
    VirtualFile src = new FileEntry(srcFilePath);

    if (src.exists() && src.isFile() && StringUtils.isNotEmpty(param)) {
      try {
        if (param.equals("saveAs")) {
          if (StringUtils.isEmpty(fileName)) {
            return "{\"status\":\"ERROR\",\"message\":\"file name isEmpty\"}";
          }

          // The suffix and ".pdf" are added only when a signature is set. For example, name
          // "contract" with a JsonHelper suffix "abc" becomes "contract-abc.pdf", and a null
          // suffix gives "contract.pdf". Without a signature, the name stays "contract".
          String signatureSuffix = getSignature();
          if (signatureSuffix != null) {
            signatureSuffix = JsonHelper.signatureSuffix(signatureSuffix);
            signatureSuffix = signatureSuffix == null ? "" : "-" + signatureSuffix;
            fileName = fileName + signatureSuffix + ".pdf";
          }

          VirtualFile destFile = new FileEntry(saveDirectory + VirtualFile.SEPARATOR + fileName);
          if (destFile.exists()) {
            return "{\"status\":\"ERROR\",\"message\":\"File allready exist\"}";
          }

          src.copyTo(destFile);
          lastDownloadPath = destFile.getPath();

          return "{\"status\":\"OK\"}";
        } else if (param.equals("save") && lastDownloadPath != null) {
          src.copyTo(new FileEntry(lastDownloadPath));
          return "{\"status\":\"OK\"}";
        }
      } catch (IOException e) {
        auditLog.error("Error saveToDevice, " + e.getMessage());
      }
    }
    return "{\"status\":\"ERROR\",\"message\":\"fatal error\"}";
  }

  /**
   * Copies from a local channel at once and returns the result. Any credentials, save channel,
   * special flag or active multi-download sends the request to the presenter instead. In that case
   * the returned "{}" is only a placeholder, and the real result arrives through handleMessage
   * under the download id.
   */
  public String download(JSONObject json) {
    auditLog.info("## download is called");
    String strVariable = optEscapedString(json, "savePath");
    String saveRawPath = strVariable;
    String savePath = resolvePath(optEscapedString(json, "savePath"));
    String channel = optEscapedString(json, "channel");
    String login = optEscapedString(json, "login");
    String sourceUrl = optEscapedString(json, "url");
    String password = optEscapedString(json, "password");
    String username = optEscapedString(json, "user");
    String id = optEscapedString(json, "id");
    String saveChannel = optEscapedString(json, "saveChannel");
    String externalfileName = optEscapedString(json, "filename");
    String data = optEscapedString(json, "data");
    String transactionCode = optEscapedString(json, "code");
    boolean overwrite = json.optBoolean("overwrite", false);
    boolean cookieToHolder = json.optBoolean("cookieToHolder", false);
    boolean useChannelAck = json.optBoolean("useChannelAck", false);
    boolean deleteWhenAckFailed = json.optBoolean("deleteWhenAckFailed", false);
    boolean showProgress = json.optBoolean("showProgress", false);

    JSONObject result = new JSONObject();
    String callJava = optEscapedString(json, "call");

    String sourcePath;
    if (StringUtils.isEmpty(username) && StringUtils.isEmpty(saveChannel) && !cookieToHolder && !useChannelAck && !deleteWhenAckFailed && !showProgress &&
        multiDownloadState == null) {
      // A null path means the channel is not local, so the request continues to the presenter path
      // below.
      sourcePath = pathResolver.resolve(channel);
      if (sourcePath != null) {
        VirtualFile file = null;
        if (StringUtils.isNotEmpty(sourceUrl)) {
          // An explicit URL wins over the channel folder. Its "file:" prefix is removed to get a
          // plain path.
          file = new FileEntry(sourceUrl.replace("file:", ""));
        } else {
          file = new FileEntry(sourcePath + "/" + externalfileName);
        }

        FileEntry savedFile = new FileEntry(savePath);
        JSONObject fileResult;

        try {
          file.copyTo(savedFile);
          // The result is merged into the request's "parameter" object, with the unresolved save
          // path so that the page sees its own path form.
          fileResult = buildResult("OK", "Download OK", saveRawPath, JsonHelper.fileToJson(savedFile), transactionCode, json.optString("parameter"));
          // Records the source file, not the saved copy, as lastDownloadPath.
          lastDownloadPath = file.getPath();

        } catch (Exception e) {
          auditLog.exception("Download failed: ", e);
          fileResult = buildResult("ERROR", e.getMessage(), "", new JSONObject(), "-1", json.optString("parameter"));
        }

        return fileResult.toString();
      }
    }

    final Bundle data1 = new Bundle();
    data1.putSerializable("savePath", savePath);
    data1.putSerializable("path", saveRawPath);
    if (StringUtils.isNotEmpty(channel)) {
      data1.putSerializable("channel", channel);
    }

    if (StringUtils.isNotEmpty(login)) {
      data1.putSerializable("login", login);
    }

    if (StringUtils.isNotEmpty(sourceUrl)) {
      data1.putSerializable("url", sourceUrl);
    }

    if (StringUtils.isNotEmpty(username)) {
      data1.putSerializable("user", username);
    }
    if (StringUtils.isNotEmpty(password)) {
      // Passwords go into the Bundle as char arrays, not as strings.
      data1.putCharArray("password", StringUtils.toChars(password));
    }

    if (StringUtils.isNotEmpty(id)) {
      data1.putSerializable("id", id);
    }

    if (StringUtils.isNotEmpty(saveChannel)) {
      data1.putSerializable("saveChannel", saveChannel);
    }

    if (StringUtils.isNotEmpty(externalfileName)) {
      data1.putSerializable("filename", externalfileName);
    }

    if (StringUtils.isNotEmpty(data)) {
      data1.putSerializable("data", data);
    }

    if (StringUtils.isNotEmpty(transactionCode)) {
      data1.putSerializable("transactionCode", transactionCode);
    } else {
      // Each presenter download carries a transaction code, and a random one is made when the page
      // sends none.
      data1.putSerializable("transactionCode", String.valueOf(random.nextInt()));
    }

    auditLog.info("## download is called, user: " + username + " ,login: " + login + " ,channel: " + channel + " ,code: " + data1.getString("code"));
    data1.putBoolean("overwrite", overwrite);
    data1.putBoolean("cookieToHolder", cookieToHolder);
    data1.putBoolean("useChannelAck", useChannelAck);
    data1.putBoolean("deleteWhenAckFailed", deleteWhenAckFailed);
    data1.putBoolean("showProgress", showProgress);

    Map<String, String> callData = buildCallData(json);
    if (callData != null) {
      pendingCalls.put(IdResources.download, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.download, 0, data1);
      }
    });

    return result.toString();
  }

  /**
   * Passes the optional data, file name, channel and resolved path to the presenter. The "run"
   * return only confirms the dispatch, and the result comes back under the saveToLocalChannel id.
   */
  public String saveToLocalChannel(JSONObject json) {
    auditLog.info("## save to local channel is called, json: " + json);
    String data = optEscapedString(json, "data");
    String channel = optEscapedString(json, "channel");
    String fileName = optEscapedString(json, "filename");
    String path = resolvePath(optEscapedString(json, "path"));

    final Bundle data1 = new Bundle();
    if (StringUtils.isNotEmpty(data)) {
      data1.putString("data", data);
    }

    if (StringUtils.isNotEmpty(fileName)) {
      data1.putString("filename", fileName);
    }

    if (StringUtils.isNotEmpty(channel)) {
      data1.putString("channel", channel);
    }

    if (StringUtils.isNotEmpty(path)) {
      data1.putString("path", path);
    }

    Map<String, String> callData = buildCallData(json);
    auditLog.debug("Data :" + callData);
    if (callData != null) {
      pendingCalls.put(IdResources.saveToLocalChannel, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.saveToLocalChannel, 0, data1);
      }
    });

    return "run";
  }

  /**
   * Without a user or URL and with a local channel, the listing is returned at once: a
   * PERMISSION_REQUIRED result when storage access is missing, otherwise the folder's files,
   * created if needed. All other cases go to the presenter and return an empty string.
   */
  public String downloadList(JSONObject json) {
    auditLog.info("## downloadList is called");
    String channel = optEscapedString(json, "channel");
    String sourceUrl = optEscapedString(json, "url");
    String password = optEscapedString(json, "password");
    String username = optEscapedString(json, "user");
    boolean cookieToHolder = json.optBoolean("cookieToHolder", false);

    String callJava = optEscapedString(json, "call");

    if (StringUtils.isEmpty(username) && StringUtils.isEmpty(sourceUrl)) {
      final String sourcePath = pathResolver.resolve(channel);
      if (sourcePath != null) {
        VirtualFile file = new FileEntry(sourcePath);
        AllFilesAccessPermissionUtils util = new AllFilesAccessPermissionUtils();
        if (!util.canAccessStorage(sourcePath, getPresenter())) {
          // Only one access request runs at a time. The host clears fileRequest when the request
          // finishes, which allows the next one.
          if (fileRequest == null) {
            util.requestPermission(fileRequest = new AllFilesAccessPermissionUtils.PermissionHost() {
              @Override public int getRequestCode() {
                return 123321;
              }

              @Override public void onPermissionFinished() {
                fileRequest = null;
              }

              @Override public AppCompatActivity getContext() {
                return getPresenter();
              }

              @Override public String getPath() {
                return sourcePath;
              }

              @Override public void startActivityForResult(Intent intent, int code) {
                getPresenter().startActivityForResult(intent, code);
              }
            });
          }

          try {
            JSONObject result = new JSONObject("{}");
            JSONObject data = JsonHelper.createResult(new JSONArray(), "PERMISSION_REQUIRED");
            result.put("parameter", data);

            return result.toString();
          } catch (JSONException e) {
            auditLog.exception("## downloadList error create result json", e);
          }

        } else {
          if (!file.exists()) {
            file.mkdirs();
          }
          JSONArray array = JsonHelper.listFilesJson(file);
          JSONObject data = JsonHelper.createResult(array, "OK");
          try {
            String strVariable = json.optString("parameter");
            if (StringUtils.isEmpty(strVariable)) {
              strVariable = "{}";
            }
            // The listing is placed under "parameter" in the caller's own parameter object,
            // matching the shape that callJavascript delivers.
            JSONObject result = new JSONObject(strVariable);
            result.put("parameter", data);

            return result.toString();
          } catch (JSONException e) {
            auditLog.exception("## downloadList error create result json", e);
          }
        }
      }
    }

    final Bundle data1 = new Bundle();
    if (StringUtils.isNotEmpty(channel)) {
      data1.putSerializable("channel", channel);
    }

    if (StringUtils.isNotEmpty(sourceUrl)) {
      data1.putSerializable("url", sourceUrl);
    }

    if (StringUtils.isNotEmpty(username)) {
      data1.putSerializable("user", username);
    }
    if (StringUtils.isNotEmpty(password)) {
      data1.putCharArray("password", StringUtils.toChars(password));
    }

    data1.putBoolean("cookieToHolder", cookieToHolder);
    Map<String, String> callData = buildCallData(json);
    if (callData != null) {
      pendingCalls.put(IdResources.downloadList, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.downloadList, 0, data1);
      }
    });

    return "";
  }

  /**
   * The folder is resolved, but the optional file name is passed unchanged. handleMessage later
   * removes the base directory from the scan result.
   */
  public void scan(JSONObject json) {
    auditLog.info("## scan is called, json: " + json);

    String folder = resolvePath(optEscapedString(json, "folder"));
    String file = optEscapedString(json, "file");
    final Bundle data = new Bundle();
    data.putSerializable("savePath", folder);

    if (!StringUtils.isEmpty(file)) {
      data.putSerializable("file", file);
    }

    Map<String, String> callData = buildCallData(json);
    if (callData != null) {
      pendingCalls.put(IdResources.scan, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.scan, 0, data);
      }
    });
  }

  /**
   * Reports whether the SettingsExporter built here succeeded and the path it gives.
   */
  public String exportSettings(JSONObject json) {
    auditLog.info("## exportSettings is called, json: " + json);
    SettingsExporter exporter = new SettingsExporter(getPresenter());
    boolean success = exporter.isSuccess();
    String data = exporter.getPath();

    try {
      JSONObject object = new JSONObject();
      object.put("success", success);
      object.put("path", data);

      return object.toString();
    } catch (Exception e) {
      auditLog.exception("Error get export settings result", e);
    }

    return "{}";
  }

  /**
   * Callback results arrive asynchronously. The presenter gets the licenseValid or licenseInvalid
   * action, while the page callback gets {success : true|false} under the scanLicense id.
   */
  public void scanLicense(JSONObject json) {
    auditLog.info("## scanLicense is called");

    Map<String, String> callData = buildCallData(json);
    auditLog.debug("Data :" + callData);
    if (callData != null) {
      pendingCalls.put(IdResources.scanLicense, callData);
    }

    LicenseUtils.startLicenseScan(getActivity(), new LicenseLoader.UpdateListener() {
      @Override public void onUpdateFinished(final boolean success) {
        final int id = success ? IdResources.licenseValid : IdResources.licenseInvalid;
        getActivity().runOnUiThread(new Runnable() {
          @Override public void run() {
            getPresenter().runActionWithBundle(id, 0, new Bundle());
          }
        });

        callJavascript("{success : " + success + "}", IdResources.scanLicense);
      }
    });
  }

  /**
   * Writes a JSON array of {name, optional id, data} to the resolved file, with each file's
   * content in Base64. Entries whose file is missing are skipped, but any entry that cannot be
   * read fails the whole call. An empty result writes nothing and returns false.
   */
  public boolean filesToJson(JSONObject json) {
    auditLog.info("## filesToJson is called");
    boolean result = false;

    String file = resolvePath(optEscapedString(json, "file"));
    JSONArray array = getJsonArray(json, "list");

    JSONArray list = new JSONArray();

    for (int i = 0; i < array.length(); i++) {
      try {
        JSONObject item = array.getJSONObject(i);
        String path = item.getString("path");
        path = resolvePath(path);

        String name = item.getString("name");
        String id = item.optString("id", null);

        File value = new File(path);

        if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(path) && value.exists() && value.isFile()) {
          JSONObject object = new JSONObject();
          object.put("name", name);
          if (StringUtils.isNotEmpty(id)) {
            object.put("id", id);
          }

          // Base64.DEFAULT inserts line breaks into the encoded text.
          object.put("data", Base64.encodeToString(org.apache.commons.io.FileUtils.readFileToByteArray(value), Base64.DEFAULT));
          list.put(object);
        }
      } catch (Exception e) {
        auditLog.error("JSONException: " + e.getMessage());
        return false;
      }
    }

    if (list.length() != 0) {
      try {
        org.apache.commons.io.FileUtils.writeStringToFile(new File(file), list.toString(), java.nio.charset.StandardCharsets.UTF_8.name());
        auditLog.info("## filesToJson return true, length : " + list.length());
        return true;

      } catch (Exception e) {
        auditLog.error("Error write filesToJson: " + e.getMessage());
      }
    } else {
      auditLog.error("filesToJson data is null");
    }

    auditLog.info("## filesToJson return false");
    return result;
  }

  /**
   * Forwards the resolved file and optional fields to the presenter's send action.
   * lastDownloadPath goes along as "srcFilePath". saveChannel and filename are added only when
   * "upload" is set. handleMessage turns the result into the next multiSend step when a batch is
   * running.
   */
  public void send(JSONObject json) {
    String file = resolvePath(optEscapedString(json, "file"));
    auditLog.info("## send is called, file: " + file);
    final String data = optEscapedString(json, "data");
    final String channel = optEscapedString(json, "channel");
    final String upload = optEscapedString(json, "upload");
    final String saveChannel = optEscapedString(json, "saveChannel");
    final String extFilename = optEscapedString(json, "filename");

    auditLog.info("## sending file to channel: " + channel);
    final Bundle data1 = new Bundle();
    data1.putSerializable("file", file);
    if (StringUtils.isNotEmpty(data)) {
      data1.putString("data", data);
    }
    if (StringUtils.isNotEmpty(channel)) {
      data1.putString("channel", channel);
    }

    if (StringUtils.isNotEmpty(lastDownloadPath)) {
      data1.putString("srcFilePath", lastDownloadPath);
    }

    if (StringUtils.isNotEmpty(upload)) {
      data1.putString("upload", upload);
    }

    if (StringUtils.isNotEmpty(upload)) {
      data1.putString("saveChannel", saveChannel);
    }

    if (StringUtils.isNotEmpty(upload)) {
      data1.putString("filename", extFilename);
    }

    Map<String, String> callData = buildCallData(json);
    if (callData != null) {
      pendingCalls.put(IdResources.send, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.send, 0, data1);
      }
    });
  }

  /**
   * Turns the "data" map into an acrofield report, fills the form, writes an optional CSV, then
   * saves over the input file, flattened if asked. A missing file or a "data" field that is not an
   * object gives false. A CSV failure does not stop the save.
   */
  public boolean formPdf(JSONObject json) {
    auditLog.info("## formPdf is called");
    boolean result = false;

    String input = resolvePath(optEscapedString(json, "file"));
    String report = resolvePath(optEscapedString(json, "csv"));
    boolean flatten = json.optBoolean("flatten", false);

    if (StringUtils.isEmpty(input)) {
      return result;
    }

    // For example, data {"city":"Oslo"} produces {"DATA":[{ "pdf.type": "acrofield",
    // "pdf.acrofield.name": "city", "value": "Oslo" }]}. Double quotes in values are escaped so
    // that the text still parses.
    StringBuffer buf = new StringBuffer("{ \"DATA\": [");

    try {
      JSONObject formData = json.getJSONObject("data");
      Iterator<String> iterator = formData.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        String value = formData.getString(key);

        value = value.replace("\"", "\\\"");
        // The header is 11 characters long and each entry is longer than 15, so the comma goes
        // before every entry after the first.
        if (buf.length() > 15) {
          buf.append(",");
        }

        buf.append("{ ");
        buf.append("\"pdf.type\": \"acrofield\", ");
        buf.append("\"pdf.acrofield.name\": \"" + key + "\", ");
        buf.append("\"value\": \"" + value + "\"");
        buf.append(" }");
      }

      buf.append("]}");
    } catch (JSONException e) {
      auditLog.error(e.getMessage());
      return result;
    }

    try {
      final JSONObject jsonReport = new JSONObject(buf.toString());

      FormManager.getInstance().loadFormAndReport(getActivity(), jsonReport, input, true);

      // Create report.
      try {
        if (!StringUtils.isEmpty(report)) {
          com.cyroria.signatus.product.ProductUtils.exportCsv(FormManager.getInstance().getFields(), report);
        }
      } catch (Exception e) {
        auditLog.error("error create CSV: " + e.getMessage());
      }

      result = FormManager.getInstance().getCurrentForm().saveAs(input, flatten);
      return result;
    } catch (JSONException e) {
      auditLog.error(e.getMessage());
    }

    return result;
  }

  /**
   * A state is required: without one, nothing is sent and "state is null" is returned. Credentials
   * and the callback are used only on the state path.
   */
  public String sendAck(JSONObject json) {
    auditLog.info("## sendAck is called, json: " + json);
    String data = optEscapedString(json, "data");
    String channel = optEscapedString(json, "channel");
    final String state = optEscapedString(json, "state");
    final String id = optEscapedString(json, "id");
    String password = optEscapedString(json, "password");
    String username = optEscapedString(json, "user");

    final Bundle data1 = new Bundle();
    if (StringUtils.isNotEmpty(data)) {
      data1.putString("data", data);
    }

    if (StringUtils.isNotEmpty(id)) {
      data1.putString("id", id);
    }

    if (StringUtils.isNotEmpty(channel)) {
      data1.putString("channel", channel);
    }

    if (StringUtils.isNotEmpty(state)) {
      data1.putString("state", state);

      if (StringUtils.isNotEmpty(username)) {
        data1.putSerializable("user", username);
      }
      if (StringUtils.isNotEmpty(password)) {
        data1.putCharArray("password", StringUtils.toChars(password));
      }

      Map<String, String> callData = buildCallData(json);
      if (callData != null) {
        pendingCalls.put(IdResources.sendAck, callData);
      }

      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          getPresenter().runActionWithBundle(IdResources.sendAck, 0, data1);
        }
      });
      return "run";
    } else {
      return "state is null";
    }
  }

  /**
   * Returns the config value for "code", or an empty string on error.
   */
  public String getAppConfig(JSONObject json) {
    auditLog.info("## getAppConfig is called, json: " + json);
    String filePath = optEscapedString(json, "code");

    String data = "";
    try {
      data = Config.getString(filePath);
    } catch (Exception e) {
      auditLog.error("Error getAppConfig: " + e.getMessage());
    }

    return data;
  }

  /**
   * Zips the logs with the given prefix ("Log_" by default), including more content when docType
   * is "*", and sends the archive like send does. The callback is stored under the send id, so the
   * result reaches the send callback.
   */
  public boolean sendLog(JSONObject json) {
    auditLog.info("## sendLog is called, json: " + json);
    final String data = optEscapedString(json, "data");
    final String channel = optEscapedString(json, "channel");
    String externalfileName = optEscapedString(json, "filename");

    if (StringUtils.isEmpty(externalfileName)) {
      externalfileName = "Log_";
    }

    String docType = optEscapedString(json, "docType");
    File file = ZipLogPreference.exportLogsWithPrefix(getActivity(), "*".equals(docType), externalfileName);
    final String upload = optEscapedString(json, "upload");

    auditLog.info("## sending file: " + file.getName() + " ,to channel: " + channel);
    final Bundle data1 = new Bundle();
    data1.putSerializable("file", file.getPath());
    if (StringUtils.isNotEmpty(data)) {
      data1.putString("data", data);
    }

    if (StringUtils.isNotEmpty(channel)) {
      data1.putString("channel", channel);
    }

    if (StringUtils.isNotEmpty(upload)) {
      data1.putString("upload", upload);
    }

    if (StringUtils.isNotEmpty(upload)) {
      data1.putString("filename", file.getName());
    }

    Map<String, String> callData = buildCallData(json);
    if (callData != null) {
      pendingCalls.put(IdResources.send, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.send, 0, data1);
      }
    });

    return true;
  }

  /**
   * Writes the audit log to the resolved path. Returns false when no AuditWriter has been
   * installed yet.
   */
  public boolean getAuditLog(JSONObject json) {
    auditLog.info("## getAuditLog is called, json: " + json);
    String filePath = optEscapedString(json, "savePath");
    filePath = resolvePath(filePath);
    boolean b = false;

    if (Logger3.getAuditWriter() != null) {
      b = Logger3.getAuditWriter().export(filePath);
    }

    return b;
  }

  /**
   * Stores the data text under the config key, and an empty data value is stored as is.
   */
  public boolean setAppConfig(JSONObject json) {
    String filePath = optEscapedString(json, "code");
    auditLog.info("## setAppConfig is called, code " + filePath);
    String data = optEscapedString(json, "data");

    boolean result = false;
    try {
      Config.setString(filePath, data);
      result = true;
    } catch (Exception e) {
      auditLog.error("Error setAppConfig: " + e.getMessage());
    }

    return result;
  }

  /**
   * Only token sessions expose an access token. Other credential types, or none, give "{}".
   */
  public String getAuthentication(JSONObject json) {
    auditLog.info("## isAuthentication is called");
    AuthCredentials credentials = AuthHolder.getInstance().getAuthentication();

    try {
      if (credentials instanceof TokenSession) {
        TokenSession session = (TokenSession) credentials;
        JSONObject result = new JSONObject();
        result.put("access_token", session.getAccessToken());
        return result.toString();
      }
    } catch (Exception e) {
      auditLog.error("Error in getAuthentication, " + e.getMessage());
    }

    return "{}";
  }

  /**
   * Returns null when there is no "call", and callers then register no callback. An empty
   * "parameter" becomes "{}", so that callJavascript can always parse it.
   */
  public Map<String, String> buildCallData(JSONObject json) {
    String call = optEscapedString(json, "call");
    Map<String, String> data = null;
    if (!StringUtils.isEmpty(call)) {
      data = new HashMap<>();
      data.put("call", call);
      String parameter = optEscapedString(json, "parameter");
      if (StringUtils.isEmpty(parameter)) {
        parameter = "{}";
      }

      data.put("parameter", parameter);
    }

    return data;
  }

  /**
   * "[]" until onViewCreated loads the channels.
   */
  public String getChannels(JSONObject json) {
    auditLog.info("## getChannels is called: " + channels);
    if (channels != null) {
      return channels;
    }

    return "[]";
  }

  /**
   * Reads the JSON profile, or starts from {} when it is missing or empty, sets one key and
   * rewrites the whole file. A missing code gives false.
   */
  public boolean setProfile(JSONObject json) {
    auditLog.info("## setProfile is called");
    String fileCode = optEscapedString(json, "code");

    String data = optEscapedString(json, "data");

    String profile = getProfilePath();
    VirtualFile file = new FileEntry(profile);

    if (StringUtils.isNotEmpty(fileCode)) {
      try {
        String jsonText = null;
        if (file.exists()) {
          jsonText = file.readText("UTF-8");
        }

        JSONObject jsonProfile = new JSONObject(StringUtils.isEmpty(jsonText) ? "{}" : jsonText);
        jsonProfile.putOpt(fileCode, data);
        file.createFile(jsonProfile.toString());

        return true;
      } catch (Exception e) {
        auditLog.error("Error setProfile: " + e.getMessage());
      }
    }

    return false;
  }

  public String getLastDownloadPath() {
    return lastDownloadPath;
  }

  public String getSignature() {
    return signature;
  }

  /**
   * Missing values default to 0. The notifier runs on the UI thread and only its result is logged.
   */
  public void setProgress(JSONObject json) {
    auditLog.info("## setProgress is called");
    final int progress = json.optInt("progress", 0);
    final int max = json.optInt("max", 0);
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        boolean result = ProgressNotifier.setProgress(getPresenter(), progress, max);
        auditLog.debug("## setProgress result :" + result);
      }
    });
  }

  /**
   * Returns one device value as text. Old key names share a case with their current names, so both
   * give the same value. Battery data is a JSON object in text form, and NativeIntent is "true" or
   * "false".
   */
  public final String getDeviceInfo(DeviceInfoKey key) {
    String result = "";

    switch (key) {
      case UID:
        result = DeviceUtils.getUniqueId(getActivity());
        break;
      case IPAddress:
        result = DeviceUtils.getIpAddress(true);
        break;
      case Version:
      case Vesion:
        result = DeviceUtils.getAppVersion(getActivity());
        break;
      case MACAddress:
        result = DeviceUtils.getMacAddresses();
        break;
      case NetworkType:
        result = DeviceUtils.getNetworkTypeName(DeviceUtils.getActiveNetworkInfo2(getActivity()));
        break;
      case IMEI:
        result = DeviceUtils.getDeviceId(getActivity());
        break;
      case SerialNumber:
        result = DeviceUtils.getSerialNumber(getActivity());
        break;
      case SimSerialNumber:
        result = DeviceUtils.getSimSerialNumber(getActivity());
        break;
      case Manufacturer:
        result = Build.MANUFACTURER;
        break;
      case Model:
        result = Build.MODEL;
        break;
      case OSVersion:
      case AndroidOSVersion:
        result = Build.VERSION.RELEASE;
        break;
      case SDK:
      case AndroidSDK:
        result = String.valueOf(Build.VERSION.SDK_INT);
        break;
      case GPS:
        result = GpsLocationUtils.getFormattedLocation(getActivity());
        break;
      case ApplicationId:
        result = getPresenter().getPackageName();
        break;

      case Battery:
        result = new JSONObject(DeviceUtils.getBatteryInfo(getActivity())).toString();
        break;

      case OSId:
      case AndroidId:
        result = DeviceUtils.getAndroidId(getActivity());
        break;
      case WifiInfo:
        int level = DeviceUtils.getWifiSignalLevel(getActivity());
        result = Integer.toString(level);
        break;
      case NativeIntent:
        result = SignatusHandler.getClient(12) == null ? "false" : "true";
        break;
      default:
        result = "Invalid code";
    }

    return result;
  }

  /**
   * Stores a boolean when the key already holds one, or when the data is exactly "true" or
   * "false". Otherwise it stores a string. For an existing boolean key, data "1" gives
   * Boolean.valueOf("1"), which is false. commit() writes synchronously before returning.
   */
  public boolean setSettings(JSONObject json) {
    auditLog.info("## setSettings is called");
    String code = optEscapedString(json, "code");

    String data = optEscapedString(json, "data");

    boolean result = false;
    try {
      SharedPreferences.Editor editor = settings.edit();
      if (settings.getAll().get(code) instanceof Boolean || "true".equals(data) || "false".equals(data)) {
        Boolean val = Boolean.valueOf(data);
        editor.putBoolean(code, val);
      } else {
        editor.putString(code, data);
      }

      editor.commit();
      result = true;
    } catch (Exception e) {
      auditLog.error("Error setSettings: " + e.getMessage());
    }

    return result;
  }

  /**
   * "All" collects every key that is not deprecated into one JSON object. Any other code is looked
   * up by its exact enum name, so deprecated names still work one at a time.
   */
  public String getInfo(JSONObject json) {
    auditLog.debug("## geInfo is called, json: " + json);
    String code = optEscapedString(json, "code");

    if (code == null) {
      code = "code is null";
    } else if ("All".equals(code)) {
      JSONObject deviceInfo = new JSONObject();
      for (DeviceInfoKey key : DeviceInfoKey.getVisibleValues()) {
        try {
          String value = getDeviceInfo(key);
          deviceInfo.put(key.name(), value);
        } catch (JSONException e) {
          auditLog.exception("Error set info", e);
        }
      }

      code = deviceInfo.toString();
    } else {
      DeviceInfoKey key = DeviceInfoKey.valueOf(code);
      if (key == null) {
        code = "Invalid code";
      } else {
        code = getDeviceInfo(key);
      }
    }

    return code;
  }

  /**
   * Returns null when the key is missing or is not an array, and logs the error.
   */
  public JSONArray getJsonArray(JSONObject json, String key) {
    JSONArray array = null;
    try {
      array = json.getJSONArray(key);
    } catch (JSONException e) {
      auditLog.error("Error getJSONArray, " + e.getMessage());
    }

    return array;
  }

  /**
   * "permissions" replies OK at once when all are granted, otherwise it asks the system, and
   * onRequestPermissionsResult replies with the same code. "nativeIntent" forwards status, data,
   * code and Value to the presenter. Other names get a "Not implemented" error. Replies go to the
   * system callback.
   */
  public void setSystem(JSONObject json) {
    auditLog.info("## setSystem is called, json: " + json);

    try {
      final int reqId = json.optInt("code");
      final JSONObject result = new JSONObject();
      result.put("code", reqId);
      switch (json.optString("name", "")) {
        case "permissions":
          JSONArray array = json.optJSONArray("data");
          if (array == null) {
            // Without a data array there is no reply to the page.
            return;
          }
          String[] permissions = toStringArray(array);
          if (!hasPermissions(permissions)) {
            requestPermissions(permissions, reqId);
            return;
          }

          result.put("status", "OK");
          getPresenter().runOnUiThread(new Runnable() {
            @Override public void run() {
              callJavascript(result.toString(), IdResources.system);
            }
          });
          break;
        case "nativeIntent":
          String status = json.optString("status");
          if (status == null) {
            auditLog.error("## NATIVE_INTENT, status is null.");
            return;
          }
          final Bundle data = new Bundle();
          data.putString("status", status);
          // what the other app's result carries
          data.putString("data", json.optString("data", null));
          data.putInt("code", reqId);
          data.putString("Value", json.optString("Value", null));

          Map<String, String> callData = buildCallData(json);
          if (callData != null) {
            pendingCalls.put(IdResources.nativeIntent, callData);
          }

          getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
              getPresenter().runActionWithBundle(IdResources.nativeIntent, 0, data);
            }
          });
          break;
        default:
          result.put("status", "ERROR");
          result.put("message", "Not implemented");
          getPresenter().runOnUiThread(new Runnable() {
            @Override public void run() {
              callJavascript(result.toString(), IdResources.system);
            }
          });

          break;
      }
    } catch (Exception e) {
      auditLog.exception("Error set system", e);
      // The exception message is placed in a single-quoted object, which callJavascript parses
      // when it delivers the reply.
      callJavascript("{'status':'ERROR','message': '" + e.getMessage() + "'}", IdResources.system);
    }

  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    log.debug("onCreate");
  }

  /**
   * Only inflates the layout. The WebView set-up happens in onViewCreated.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(LayoutIds.html5Wizard, container, false);
    return v;
  }

  /**
   * Destroys the WebView and releases any held wake lock, so neither outlives the fragment.
   */
  @Override public void onDestroy() {
    super.onDestroy();

    if (webView != null) {
      webView.clearCache(true);
      webView.destroy();
      webView = null;
    }

    if (wakeLock != null) {
      wakeLock.release();
      wakeLock = null;
    }
  }

  /**
   * The status is ERROR if any permission was denied, otherwise OK, so an empty grant array gives
   * OK. The code echoes the request code given to setSystem.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    try {
      JSONObject result = new JSONObject();
      result.put("code", requestCode);
      String status = "OK";
      for (int i : grantResults) {
        if (i == PackageManager.PERMISSION_DENIED) {
          status = "ERROR";
        }
      }
      result.put("status", status);
      callJavascript(result.toString(), IdResources.system);

    } catch (Exception e) {
      auditLog.exception("Error on request permission ", e);
      callJavascript("{'status':'ERROR','message': '" + e.getMessage() + "'}", IdResources.system);
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onStop() {
    super.onStop();
  }

  /**
   * Copies the wizard values, sets up and loads the WebView, then exposes the handler. Nothing is
   * set up when there is no presenter.
   */
  @SuppressLint("SetJavaScriptEnabled") @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (getPresenter() == null) {
      return;
    }

    Toolbar toolbar = (Toolbar) getPresenter().findViewById(IdResources.toolbar);
    if (toolbar != null) {
      getPresenter().setSupportActionBar(toolbar);
    }

    // Assumes the action bar exists: either the toolbar found above or one from the activity
    // theme.
    getPresenter().getSupportActionBar().setTitle(findController(WizardController.class).getTitle());
    getPresenter().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

    String url = findController(WizardController.class).getUrl();
    channels = findController(WizardController.class).getChannels();
    lastDownloadPath = findController(WizardController.class).getLastDownloadPath();
    saveDirectory = findController(WizardController.class).getSaveDirectory();
    signature = findController(WizardController.class).getSignature();

    webView = (WebView) getPresenter().findViewById(IdResources.webView);
    progressHolder = null;
    if (webView != null) {

      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setUserAgentString("Signatus");
      webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
      webSettings.setSupportZoom(findController(WizardController.class).isSupportZoom());
      webSettings.setBuiltInZoomControls(true);
      webSettings.setDisplayZoomControls(false);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setLoadWithOverviewMode(false);
      webSettings.setAllowFileAccess(true);
      // File URLs may not read other file URLs or other origins, while plain file access stays on.
      webSettings.setAllowFileAccessFromFileURLs(false);
      webSettings.setAllowUniversalAccessFromFileURLs(false);
      webSettings.setSaveFormData(false);
      progressHolder = new ProgressHolder();

      webView.setWebViewClient(new PageWebViewClient());
      webView.setWebChromeClient(new WebChromeClient());

      webView.loadUrl(url);

      String handlerClassStr = Config.getString("javascript.handler");

      if (handlerClassStr != null) {
        Class<? extends JavaScriptHandler> handlerClass = null;
        try {
          // The configured class must extend JavaScriptHandler and have a constructor taking this
          // fragment's runtime class.
          handlerClass = Class.forName(handlerClassStr).asSubclass(JavaScriptHandler.class);
          Constructor<? extends JavaScriptHandler> declaredConstructor = handlerClass.getDeclaredConstructor(getClass());
          jsHandler = declaredConstructor.newInstance(this);
        } catch (Exception e) {
          auditLog.exception("Failed to create instance for: " + handlerClassStr, e);
        }
      } else {
        jsHandler = new JavaScriptHandler(this);
      }

      webView.addJavascriptInterface(jsHandler, "JSHandler");
    }

    // Done last, so the settings methods work only after the view has been created.
    settings = PreferenceManager.getDefaultSharedPreferences(getPresenter());
  }

  /**
   * Dates use the dd.MM.yyyy format. license_hash is the MD5 of the settings password, or empty
   * when there is none.
   */
  public String getLicense(JSONObject json) {
    auditLog.info("## getLicense is called, json: " + json);
    try {

      JSONObject result = new JSONObject();
      result.put("activation_date", DateFormatter.format(LicenseManager.getValidFrom(getPresenter()), "dd.MM.yyyy"));
      result.put("expiry_date", DateFormatter.format(LicenseManager.getValidUntil(getPresenter()), "dd.MM.yyyy"));
      result.put("last_modified", DateFormatter.format(LicenseManager.getModifiedDate(getPresenter()), "dd.MM.yyyy"));
      char[] password = LicenseManager.getSettingPassword(getPresenter());
      result.put("license_hash", (StringUtils.hasChars(password) ? md5(new String(password)) : ""));
      result.put("json_data", LicenseManager.getJsonData(getPresenter()));
      result.put("pdf_watermark", LicenseManager.isPdfWatermark(getPresenter()));

      return result.toString();
    } catch (Exception e) {
      auditLog.exception("Error get license info", e);
    }

    return "{}";
  }

  /**
   * "off" hides and "on" shows the action bar. A color replaces the home indicator with a plain
   * drawable of that color. Every change runs on the UI thread.
   */
  public void setTitleBar(JSONObject json) {
    auditLog.info("## setTitleBar is called");

    final String text = optEscapedString(json, "text");
    final String color = optEscapedString(json, "color");
    final String state = optEscapedString(json, "state");

    getPresenter().runOnUiThread(new Runnable() {
      @Override public void run() {
        ActionBar actionBar = getPresenter().getSupportActionBar();

        if (StringUtils.isNotEmpty(state) && state.equals("off")) {
          actionBar.hide();
        }
        if (StringUtils.isNotEmpty(state) && state.equals("on")) {
          actionBar.show();
        }
        if (StringUtils.isNotEmpty(text)) {
          actionBar.setTitle(text);
        }
        if (StringUtils.isNotEmpty(color)) {
          int colorInt = Color.parseColor(color);
          Drawable drawable = new ColorDrawable(colorInt);
          actionBar.setHomeAsUpIndicator(drawable);
        }
      }
    });
  }

  /**
   * Returns a lowercase hex digest of the string's bytes in the platform charset. Each byte is
   * padded to two digits, so 0x0A becomes "0a". Returns an empty string when MD5 is not available.
   */
  public String md5(String s) {
    try {
      // Create MD5 Hash
      MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
      digest.update(s.getBytes());
      byte messageDigest[] = digest.digest();

      // Create Hex String
      StringBuilder hexString = new StringBuilder();
      for (byte aMessageDigest : messageDigest) {
        String h = Integer.toHexString(0xFF & aMessageDigest);
        while (h.length() < 2)
          h = "0" + h;
        hexString.append(h);
      }
      return hexString.toString();

    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();

    }
    return "";
  }

  /**
   * Always registers an entry, even an empty map when there is no "call". callJavascript treats an
   * entry without a "call" key as having no callback.
   */
  public void getQrCode(JSONObject jsonObject) {
    auditLog.info("## getQRcode is called, json: " + jsonObject);
    Map<String, String> emptyCallData = new HashMap<>();
    Map<String, String> callData = buildCallData(jsonObject);
    pendingCalls.put(IdResources.qrCode, callData != null ? callData : emptyCallData);
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().startQrScan(IdResources.qrCode);
      }
    });
  }

  /**
   * Extracts the resolved archive "path" into the resolved "file" location, with an optional
   * password and a file-name code passed on to ZipUtils.
   */
  public boolean unZip(JSONObject json) {
    auditLog.info("## unZip is called");
    String destinationPath = resolvePath(optEscapedString(json, "file"));
    String sourceFile = resolvePath(optEscapedString(json, "path"));
    String password = optEscapedString(json, "password");
    String fileNameCode = optEscapedString(json, "code");

    if (ZipUtils.unZip(sourceFile, destinationPath, StringUtils.toChars(password), fileNameCode)) {
      return true;
    }
    return false;
  }

  /**
   * Unpacks the resolved archive "name" to the resolved "file" path.
   */
  public boolean unGzip(JSONObject json) {
    auditLog.info("## unGzip is called");
    String storagePath = resolvePath(optEscapedString(json, "file"));
    String targetFile = resolvePath(optEscapedString(json, "name"));

    if (ZipUtils.unGzip(targetFile, storagePath)) {
      return true;
    }
    return false;
  }

  /**
   * "[]" when EventTracker has no audit data.
   */
  public String getPdfAuditData(JSONObject json) {
    auditLog.info("## getPdfAuditData is called, json: " + json);
    String result = "[]";
    JSONArray array = EventTracker.getAuditData();
    if (array != null) {
      result = array.toString();
    }

    return result;
  }

  /**
   * Passes the app name, when given, to the presenter. The result comes back under the
   * startApplication id.
   */
  public void startApplication(JSONObject json) {
    auditLog.info("## startApplication is called");
    String filePath = optEscapedString(json, "name");
    final Bundle data = new Bundle();
    if (StringUtils.isNotEmpty(filePath)) {
      data.putSerializable("name", filePath);
    }

    Map<String, String> callData = buildCallData(json);
    if (callData != null) {
      pendingCalls.put(IdResources.startApplication, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.startApplication, 0, data);
      }
    });
  }

  /**
   * Returns only the document's Keywords entry. Any read error gives "{}". Unethical reading lets
   * iText open files restricted by an owner password.
   */
  public String getPdfInfo(JSONObject json) {
    auditLog.info("## getPdfInfo is called, json: " + json);
    String path = resolvePath(optEscapedString(json, "path"));

    if (path == null) {
      auditLog.error("Error PATH is null. ");
      return "{}";
    }

    JSONObject result = new JSONObject();
    try {
      FileInputStream inputStream = new FileInputStream(path);
      final RandomAccessSourceFactory factory = new RandomAccessSourceFactory();
      IRandomAccessSource finalSource = factory.createSource(inputStream);

      ReaderProperties properties = new ReaderProperties();
      PdfReader reader = new PdfReader(finalSource, properties);
      inputStream.close();
      reader.setUnethicalReading(true);

      PdfDocument document = new PdfDocument(reader);
      PdfDocumentInfo pdfDocumentInfo = document.getDocumentInfo();
      Map<String, String> metaMap = new HashMap<>();

      result.put(PdfName.Keywords.getValue(), pdfDocumentInfo.getKeywords());
    } catch (Exception e) {
      auditLog.exception("Error getPdfInfo ", e);
    }

    return result.toString();
  }

  /**
   * Null or empty input is returned unchanged. For example, "a<b" becomes "a&lt;b".
   */
  public final String escapeHtml(String html) {
    return StringUtils.isNotEmpty(html) ? html.replace("<", "&lt;").replace(">", "&gt;") : html;
  }

  /**
   * Returns one escaped value from the JSON profile, or an empty string when the code is empty or
   * the file is missing or unreadable.
   */
  public String getProfile(JSONObject json) {
    auditLog.info("## getProfile is called, json: " + json);
    String code = optEscapedString(json, "code");
    String profile = getProfilePath();
    VirtualFile file = new FileEntry(profile);

    if (StringUtils.isNotEmpty(code) && file.exists() && file.isFile()) {
      try {
        String jsonText = file.readText("UTF-8");
        return optEscapedString(new JSONObject(jsonText), code);
      } catch (Exception e) {
        auditLog.error("Error getProfile: " + e.getMessage());
      }
    }

    return "";
  }

  /**
   * The file holds JSON despite its .properties extension.
   */
  public final String getProfilePath() {
    String result = WizardFolders.getFolder(getActivity(), "Profile").getPath() + File.separator + "profile.properties";
    return result;
  }

  /**
   * A .zip update is skipped while content management is enabled. A second update is refused while
   * a previous one still has its callback pending, and handleMessage clears it. A "filenames"
   * comma list takes the place of "filename", and the state defaults to "local".
   */
  public void updateFile(JSONObject json) {
    auditLog.info("## updateFile is called");

    String fileName = optEscapedString(json, "filename");

    if (ContentManagement.isEnabled(getPresenter()) && fileName.endsWith(".zip")) {
      auditLog.warn("## updateFile :  " + fileName + "  terminated. ContentManagement update is enabled");
      return;
    }

    if (pendingCalls.containsKey(IdResources.updateFile)) {
      auditLog.error("## updateFile error: The update file has been called, waiting for the answer.");
      return;
    }

    final Bundle data = new Bundle();

    String externalfileNames = optEscapedString(json, "filenames");

    if (StringUtils.isNotEmpty(externalfileNames)) {
      String[] stringArray = externalfileNames.split(",");
      data.putSerializable("filenames", stringArray);
    } else {
      data.putSerializable("filename", fileName);
    }

    boolean showProgress = json.optBoolean("showProgress", false);
    data.putBoolean("showProgress", showProgress);

    boolean restartAfterUpdate = json.optBoolean("restartAfterUpdate", false);
    data.putBoolean("restartAfterUpdate", restartAfterUpdate);

    String state = optEscapedString(json, "state");

    if (StringUtils.isEmpty(state)) {
      state = "local";
    }

    data.putSerializable("state", state);

    Map<String, String> callData = buildCallData(json);
    auditLog.debug("Data :" + callData);
    if (callData != null) {
      pendingCalls.put(IdResources.updateFile, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.updateFile, 0, data);
      }
    });
  }

  /**
   * Passes the optional login to the presenter. If no callback is registered here, handleMessage
   * sends the upload result to the send callback instead.
   */
  public void upload(JSONObject json) {
    auditLog.info("## upload is called");

    String username = optEscapedString(json, "login");

    final Bundle data = new Bundle();

    if (StringUtils.isNotEmpty(username)) {
      data.putString("login", username);
    }

    Map<String, String> callData = buildCallData(json);
    auditLog.debug("Data :" + callData);
    if (callData != null) {
      pendingCalls.put(IdResources.upload, callData);
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        getPresenter().runActionWithBundle(IdResources.upload, 0, data);
      }
    });
  }

  @Override public int getDefaultMenuId() {
    return PopupDefaults.wizardMenu;
  }

  /**
   * Merges a status object into the caller's parameter text under "parameter". For example, str
   * {"id":5} gives {"id":5,"parameter":{"status":"OK",...}}. If that text does not parse, the
   * empty object is returned.
   */
  public final JSONObject buildResult(String status, String message, String savePath, JSONObject data, String code, String str) {
    JSONObject result = new JSONObject();
    try {
      if (StringUtils.isEmpty(str)) {
        str = "{}";
      }
      result = new JSONObject(str);

      JSONObject obj = new JSONObject();
      obj.put("status", status);
      obj.put("message", message);
      obj.put("savePath", savePath);
      obj.put("data", data);
      obj.put("code", code);

      result.put("parameter", obj);
    } catch (JSONException e) {
      auditLog.exception("Error set download JSON", e);
    }

    return result;
  }

  // Removes dot pairs and places the path under the base directory.
  public String resolvePath(String path) {
    // An empty or null path gives null, which several callers then pass on.
    if (!StringUtils.isEmpty(path)) {
      // The character class matches two dots in a row, so each such pair is removed, for example
      // "a..b" becomes "ab". A path cannot step above the base directory this way.
      path = path.replaceAll("[..]{2}", "");

      if (path.startsWith(VirtualFile.SEPARATOR)) {
        path = JsonHelper.getBaseDir(getActivity()) + path;
      } else {
        path = JsonHelper.getBaseDir(getActivity()) + VirtualFile.SEPARATOR + path;
      }
      return path;
    }

    return null;

  }

  /**
   * A missing key gives an empty string. Every value read through here has its angle brackets
   * escaped.
   */
  public String optEscapedString(JSONObject jsonObject, String key) {
    return escapeHtml(jsonObject.optString(key, ""));
  }

  /**
   * Returns any stored type as text, or an empty string when the key is missing.
   */
  public String getSettings(JSONObject json) {
    auditLog.info("## getSettings is called, json: " + json);
    String filePath = optEscapedString(json, "code");

    String result = "";
    try {
      Object obj = settings.getAll().get(filePath);
      if (obj != null) {
        result = obj.toString();
      }
    } catch (Exception e) {
      auditLog.error("Error getSettings: " + e.getMessage());
    }

    return result;
  }

  /**
   * Requires a source path, and the save path defaults to the source, so the file is signed in
   * place. Every path is resolved and every optional field is added only when present. The
   * keyboard is hidden before the presenter's sign action starts. The result arrives under the
   * signPdf id.
   */
  public void signPdf(JSONObject json) {
    auditLog.info("## signPdf is called, json: " + json);
    Bundle data = new Bundle();
    String sourcePath = optEscapedString(json, "path");
    String savePath = optEscapedString(json, "savePath");
    String savePngPath = optEscapedString(json, "savePngPath");
    String values = optEscapedString(json, "values");
    String allowedFields = optEscapedString(json, "allowedFields");
    String color = optEscapedString(json, "color");
    String allowedButtons = optEscapedString(json, "allowedButtons");
    String config = optEscapedString(json, "config");
    String nativeMenu = processNativeMenu(optEscapedString(json, "nativeMenu"));

    if (!StringUtils.isEmpty(sourcePath)) {
      if (StringUtils.isEmpty(savePath)) {
        savePath = sourcePath;
      }

      sourcePath = resolvePath(sourcePath);

      savePath = resolvePath(savePath);
      data.putSerializable("path", sourcePath);
      data.putSerializable("savePath", savePath);
      String enableCheckbox = optEscapedString(json, "enableCheckbox");
      if (StringUtils.isNotEmpty(enableCheckbox)) {
        data.putSerializable("enableCheckbox", Boolean.valueOf(enableCheckbox));
      }

      if (StringUtils.isNotEmpty(savePngPath)) {
        savePngPath = resolvePath(savePngPath);

        data.putSerializable("savePngPath", savePngPath);
      }

      if (StringUtils.isNotEmpty(values)) {
        data.putSerializable("values", values);
      }

      if (StringUtils.isNotEmpty(allowedFields)) {
        data.putSerializable("allowedFields", allowedFields);
      }

      // Read with plain optString, so this data text is not escaped like the other fields.
      String callData = json.optString("data", "");
      if (StringUtils.isEmpty(callData)) {
        callData = "{}";
      }
      data.putSerializable("data", callData);

      int progress = json.optInt("progress", 0);
      int max = json.optInt("max", 0);
      data.putInt("progress", progress);
      data.putInt("max", max);

      if (StringUtils.isNotEmpty(color)) {
        data.putSerializable("color", color);
      }

      if (StringUtils.isNotEmpty(allowedButtons)) {
        data.putSerializable("allowedButtons", allowedButtons);
      }

      if (StringUtils.isNotEmpty(config)) {
        data.putSerializable("config", config);
      }

      if (StringUtils.isNotEmpty(nativeMenu)) {
        data.putSerializable("nativeMenu", nativeMenu);
      }

      Map<String, String> callData1 = buildCallData(json);
      if (callData1 != null) {
        pendingCalls.put(IdResources.signPdf, callData1);
      }

      if (webView != null) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
      }

      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          getPresenter().runActionWithBundle(IdResources.signPdf, 0, data);
        }
      });
    }
  }

  /**
   * "on" acquires a new partial wake lock. Any other non-empty value releases the held lock. An
   * empty value or a failure gives false.
   */
  public boolean setWakeLock(JSONObject json) {
    String data = optEscapedString(json, "data");
    if (StringUtils.isEmpty(data)) {
      return false;
    }

    try {
      if ("on".equals(data)) {
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.cyroria.signatus:signatusWakelockTag");
        wakeLock.acquire();
      } else {
        if (wakeLock != null) {
          wakeLock.release();
          wakeLock = null;
        }
      }
    } catch (Exception e) {
      auditLog.error("error set wakeLock: " + e.getMessage());
      return false;
    }

    return true;
  }

  /**
   * Maps a channel to a local folder path. Returning null sends download and downloadList requests
   * to the presenter.
   */
  public interface PathResolver {
    String resolve(String path);
  }

  /**
   * Its dialog belongs to the presenter and has the navigation bar hidden.
   */
  public class ProgressHolder {

    public ProgressDialog dialog;

    public ProgressHolder() {
      dialog = new ProgressDialog(getPresenter());
      UiUtils.hideDialogNavigationBar(dialog);
    }

  }

  /**
   * Reports ready only after the first page has finished loading. Later navigations find loaded
   * already false and do not report again.
   */
  public class PageWebViewClient extends WebViewClient {

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      auditLog.debug("onPageFinished url: " + url);
      if (loaded != null && loaded) {
        ready(new JSONObject());
        loaded = false;
      }
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      auditLog.debug("onPageStarted url: " + url);
      super.onPageStarted(view, url, favicon);
      if (loaded == null) {
        loaded = true;
      }
    }
  }

  public enum DeviceInfoKey {
    UID, IPAddress, Version, @Deprecated Vesion, MACAddress, NetworkType, IMEI, SerialNumber, SimSerialNumber, Manufacturer, Model, OSVersion,
    @Deprecated AndroidOSVersion, SDK, @Deprecated AndroidSDK, GPS, ApplicationId, Battery,
    @Deprecated AndroidId, OSId, WifiInfo, NativeIntent;

    /**
     * Checks for the Deprecated annotation on each constant's field through reflection. A constant
     * whose field lookup fails is left out.
     */
    public static List<DeviceInfoKey> getVisibleValues() {
      List<DeviceInfoKey> keys = new ArrayList<>();
      for (DeviceInfoKey key : DeviceInfoKey.values()) {
        try {
          boolean deprecated = DeviceInfoKey.class.getField(key.name()).isAnnotationPresent(Deprecated.class);
          if (!deprecated) {
            keys.add(key);
          }
        } catch (Exception ex) {
        }
      }

      return keys;
    }
  }

}
