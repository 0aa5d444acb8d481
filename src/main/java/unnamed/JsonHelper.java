package unnamed;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.StringReader;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * File helpers of the REST and wizard channels.
 */
public final class JsonHelper {

    /**
     * The local copy of a file: the name itself when it is an existing file, else a file of that
     * name in the local folder, else in the download folder; null when there is none.
     */
    public static String findLocalFile(String name, String localPath, File downloadDir) {
        File file = new File(name);
        if (file.isFile()) {
            return file.getPath();
        }
        if (StringUtils.isNotEmpty(localPath) && new File(localPath, file.getName()).isFile()) {
            return new File(localPath, file.getName()).getPath();
        }
        if (downloadDir != null && new File(downloadDir, file.getName()).isFile()) {
            return new File(downloadDir, file.getName()).getPath();
        }
        return null;
    }

    /**
     * The last part of a path.
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * The folder the wizard's relative paths start from: the app's storage folder.
     */
    public static String getBaseDir(Context context) {
        return StorageDirs.getStorageDir(context).getPath();
    }

    /**
     * The signature name as a file-name suffix (characters a file name cannot hold removed), null
     * when nothing is left.
     */
    public static String signatureSuffix(String signature) {
        String suffix = signature.replaceAll("[\\\\/:*?\"<>|\\s]", "");
        return suffix.isEmpty() ? null : suffix;
    }

    public static JSONObject fileToJson(VirtualFile file) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", file.getName());
        json.put("path", file.getPath());
        json.put("isDirectory", file.isDirectory());
        json.put("size", new File(file.getPath()).length());
        json.put("modified", new File(file.getPath()).lastModified());
        return json;
    }

    public static JSONArray listFilesJson(VirtualFile folder) {
        JSONArray array = new JSONArray();
        for (VirtualFile child : folder.getChildren()) {
            try {
                array.put(fileToJson(child));
            } catch (JSONException e) {
                // skipped
            }
        }
        return array;
    }

    public static JSONObject createResult(JSONArray files, String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("data", files);
        } catch (JSONException e) {
            // keys are fixed
        }
        return json;
    }

    /**
     * JSON to XML: each key an element, arrays repeat their key's element.
     */
    public static String toXml(Object value) throws JSONException {
        StringBuilder xml = new StringBuilder();
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object child = json.get(key);
                if (child instanceof JSONArray) {
                    JSONArray array = (JSONArray) child;
                    for (int i = 0; i < array.length(); i++) {
                        xml.append('<').append(key).append('>').append(toXml(array.get(i))).append("</").append(key).append('>');
                    }
                } else {
                    xml.append('<').append(key).append('>').append(toXml(child)).append("</").append(key).append('>');
                }
            }
        } else if (value != null && value != JSONObject.NULL) {
            xml.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        return xml.toString();
    }

    /**
     * XML to JSON: an element with children becomes an object, a repeated element an array, text
     * a string.
     */
    public static String toJson(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        JSONObject root = new JSONObject();
        java.util.ArrayDeque<JSONObject> objects = new java.util.ArrayDeque<>();
        java.util.ArrayDeque<StringBuilder> texts = new java.util.ArrayDeque<>();
        objects.push(root);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                objects.push(new JSONObject());
                texts.push(new StringBuilder());
            } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                texts.peek().append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                JSONObject element = objects.pop();
                String text = texts.pop().toString().trim();
                Object value = element.length() > 0 ? element : text;
                objects.peek().accumulate(parser.getName(), value);
            }
        }
        return root.toString();
    }

    /**
     * Progress of a wizard's multi download or multi send: the items, the current index and the
     * count.
     */
    public static class MultiTaskState {
        public JSONArray items;
        public int index;
        public int total;

        public JSONArray getItems() {
            return items;
        }

        public void setItems(JSONArray items) {
            this.items = items;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
