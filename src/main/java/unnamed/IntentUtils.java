/*
 * Turns an incoming intent into a JSONObject whose "type" and "path" or message fields tell the
 * caller what was received. A .signDocument action passes its JSON message through. Content URIs
 * and shared PDFs are first copied into the app cache directory, named by the provider's data
 * column or by a timestamp, and other URIs give their path directly. Exceptions never escape: the
 * message is stored under "error".
 */
package unnamed;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentUtils {
    public static final Logger2 logger = new Logger2("IntentUtils");

    public static JSONObject extractIntentData(Intent intent, Context context) {
        JSONObject result = new JSONObject();
        try {
            Uri uri = intent.getData();
            logger.debug("URI = " + uri);
            if (intent.getAction().endsWith(".signDocument")) {
                String messageString = intent.getStringExtra("message");
                // The message is parsed only when it is not empty; otherwise the result starts
                // empty.
                if (StringUtils.isNotEmpty(messageString)) {
                    result = new JSONObject(messageString);
                }
                String messageType = result.has("type") ? result.getString("type") : null;
                // "type" becomes "action" when the message has no type.
                if (StringUtils.isEmpty(messageType)) {
                    result.put("type", "action");
                }
                // The stream URI is stored as a string under the EXTRA_STREAM key name.
                if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                    Uri stream = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    result.put(Intent.EXTRA_STREAM, stream.toString());
                }
            } else if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                // The value from getDataColumnPath becomes a file name inside the cache directory,
                // and resolveInCacheDir throws if it resolves outside it.
                String displayName = getDataColumnPath(uri, context);
                String targetPath = resolveInCacheDir(context, displayName);
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                VirtualFile tempFile = new FileEntry(targetPath);
                tempFile.writeStream(inputStream);
                inputStream.close();
                // Callers get the local copy's path, not the content URI.
                result.put("path", tempFile.getPath());
                result.put("type", "email");
            } else if (uri != null) {
                result.put("path", uri.getPath());
                result.put("type", "file");
            } else {
                ClipData clipData = intent.getClipData();
                // Only ACTION_SEND with a PDF type and clip data is handled; any other intent
                // without a URI returns an empty object.
                if (intent.getAction().equals(Intent.ACTION_SEND) && clipData != null && intent.getType().equals("application/pdf")) {
                    // Only the first clip item is copied.
                    ClipData.Item clip = clipData.getItemAt(0);
                    if (clip != null) {
                        Uri streamUri = clip.getUri();
                        // The timestamp name keeps repeated shares from overwriting one another.
                        String displayName = "doc_" + System.currentTimeMillis() + ".pdf";
                        InputStream inputStream = context.getContentResolver().openInputStream(streamUri);
                        VirtualFile tempFile = new FileEntry(context.getCacheDir() + File.separator + displayName);
                        tempFile.writeStream(inputStream);
                        inputStream.close();
                        result.put("path", tempFile.getPath());
                        result.put("type", "send");
                    }
                }
            }
            logger.debug("result: " + result);
        } catch (Exception e) {
            logger.errorWithException("Error get data", e);
            try {
                result.put("error", e.getMessage());
            } catch (JSONException json) {
                logger.errorWithException("Add error message to result failed", e);
            }
        }
        return result;
    }

    /**
     * Builds the path under the cache directory and compares canonical forms; for example, the
     * name ../x.pdf resolves to the cache directory's parent and throws IOException. The base ends
     * with a separator, so a sibling directory whose name merely starts with the cache directory's
     * name does not pass.
     */
    private static String resolveInCacheDir(Context context, String name) throws IOException {
        String path = context.getCacheDir() + File.separator + name;
        String base = context.getCacheDir().getCanonicalPath() + File.separator;
        if (!new File(path).getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return path;
    }

    public static String getDataColumnPath(Uri uri, Context ctx) {
        String _data = null;
        // Only the first row of the query result is read.
        Cursor ca = ctx.getContentResolver().query(uri, null, null, null, null);
        ca.moveToFirst();
        int index = ca.getColumnIndex("_data");
        if (index != -1) {
            _data = ca.getString(index);
        }
        // Without a _data column, or with a null value in it, the first column's string is used
        // instead.
        if (_data == null) {
            _data = ca.getString(0);
        }
        return _data;
    }
}
