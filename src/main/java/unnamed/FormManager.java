/*
 * Loads a form through a shared singleton. createForm builds a PdfFormProviderImpl for the given
 * path. loadForm then fills the static fields list, either from the form's own field values or
 * from the DATA array of a JSON descriptor, parsing nested child fields recursively.
 * loadFormAndReport and loadFormAsync call reset first, because loadForm only parses fields into
 * an empty list. The async path runs loadForm inside an AsyncTask behind a progress dialog and
 * reports through a LoadCallback, while export, save and toJson work on the loaded currentForm and
 * fields.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormManager {

    public static final Logger2 log = new Logger2("Form");
    /**
     * Created eagerly, and its constructor replaces the static fields list with a new empty one.
     */
    public static final FormManager instance = new FormManager();
    /**
     * Static, so every FormManager instance shares it; each constructor call and each reset
     * replaces it with a new empty list.
     */
    public static List<FormField2> fields;
    /**
     * Null after reset, and also after loadForm when createForm returned null.
     */
    public PdfFormProvider currentForm;

    public FormManager() {
        fields = new ArrayList<FormField2>();
    }

    /**
     * Static bridge that LoadFormTask's background step uses; it only forwards to the instance
     * loadForm.
     */
    public static boolean loadFormStatic(FormManager manager, Context context,
            JSONObject descriptor, String formName, boolean validate) {
        return manager.loadForm(context, descriptor, formName, validate);
    }

    public static FormManager getInstance() {
        return instance;
    }

    /**
     * Must run before a new form is loaded, because otherwise loadForm keeps the old fields, since
     * it only parses when the list is empty.
     */
    public final void reset() {
        fields = new ArrayList<FormField2>();
        this.currentForm = null;
    }

    /**
     * Splits the childs entry on semicolons, so "a;b" gives {"a","b"}; a missing key gives an
     * empty array, and any read error is logged and also gives an empty array.
     */
    public final String[] parseChildNames(JSONObject descriptor) {
        try {
            String[] childNames = null;
            if (descriptor.has("childs")) {
                childNames = descriptor.getString("childs").split(";");
            } else {
                childNames = new String[0];
            }
            return childNames;
        } catch (Exception e) {
            log.error("Error load childs from descriptor.");
        }
        return new String[0];
    }

    public List<FormField2> getFields() {
        return fields;
    }

    public PdfFormProvider getCurrentForm() {
        return this.currentForm;
    }

    /**
     * Loads synchronously on the calling thread and shows a long toast with the load-error string
     * only when loadForm returns false.
     */
    public void loadFormAndReport(
            Context context, JSONObject descriptor, String formName, boolean validate
    ) {
        reset();
        if (!loadForm(context, descriptor, formName, validate)) {
            PopupHelper.showLongToastRes(context, StringResources.formLoadError);
        }
    }

    /**
     * State is cleared on the calling thread before the task starts, so the background load always
     * begins with an empty field list.
     */
    public void loadFormAsync(Context context, JSONObject descriptor, String formName,
            boolean validate, LoadCallback callback) {
        reset();
        new LoadFormTask(context, descriptor, formName, validate, callback).execute(new Void[0]);
    }

    /**
     * Returns false only when createForm yields null, which happens when validation was requested
     * and opening failed. A JSONException is logged and true is still returned, keeping any fields
     * added before the error. Other exceptions, such as a NumberFormatException from createField,
     * are not caught here.
     */
    public final boolean loadForm(
            Context context, JSONObject descriptor, String formName, boolean validate
    ) {
        this.currentForm = createForm(context, formName, validate);
        if (this.currentForm != null) {
            if (fields.size() == 0) {
                // Without a descriptor, each field is built from the opened form's own
                // name-to-value map.
                if (descriptor == null) {
                    fields = createAcroFields();
                } else {
                    try {
                        JSONArray jsonarray = descriptor.getJSONArray("DATA");
                        // j starts at the array length so that fields which are not text inputs
                        // get orders after all positional ones. For example, with [EditText,
                        // CheckBox, TextArea], j starts at 3 and the orders are 0, 4 and 2. A
                        // field whose inputType is empty or missing gets no order set.
                        int j = jsonarray.length();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            FormField2 field = createField(jsonarray.getJSONObject(i), context);
                            String str = field.getInputType();
                            if (StringUtils.isNotEmpty(str))
                                if ((!str.equals("EditText")) && (!str.equals("TextArea"))) {
                                    field.setOrder(++j);
                                } else {
                                    field.setOrder(i);
                                }
                            fields.add(field);
                        }
                    } catch (JSONException e) {
                        log.errorWithException("Error parse properties.", e);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds one acrofield-typed field for each entry in the current form's field-value map,
     * copying the name and value; currentForm must already be set.
     */
    public final List<FormField2> createAcroFields() {
        ArrayList<FormField2> list = new ArrayList<FormField2>();
        Map values = this.currentForm.getFieldValues();
        Iterator iterator = values.keySet().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            String value = (String) values.get(name);
            FormField2 field = new FormField2();
            field.setType("acrofield");
            field.setAcroFieldName(name);
            field.setValue(value);
            list.add(field);
        }
        return list;
    }

    /**
     * Builds one field from a descriptor object, then recursively builds a child for each name
     * listed in childs that is also a key of the descriptor, so nesting follows the JSON
     * structure.
     */
    public final FormField2 createField(
            JSONObject descriptor, Context context) throws JSONException {
        FormField2 field = new FormField2();
        if (descriptor.has("inputType"))
            field.setInputType(descriptor.getString("inputType"));
        if (descriptor.has("handler"))
            field.setHandler(descriptor.getString("handler"));
        // Localised keys use the device language; for example, with German the label is read from
        // "label.de" when present and from "label" otherwise.
        String suffix = "." + context.getResources().getConfiguration().locale.getLanguage();
        String value = null;
        // A localised label is looked up only when the plain "label" key exists.
        if (descriptor.has("label")) {
            if (descriptor.has("label" + suffix)) {
                value = descriptor.getString("label" + suffix);
            } else {
                value = null;
            }
            if (value == null) value = descriptor.getString("label");
            field.setLabel(value);
        }
        if (descriptor.has("validator"))
            field.setValidator(descriptor.getString("validator"));
        if (descriptor.has("validator.argument"))
            field.setValidatorArgument(descriptor.getString("validator.argument"));
        if (descriptor.has("listener"))
            field.setListener(descriptor.getString("listener"));
        // pdf.x, pdf.y and pdfFontSize hold numbers as strings parsed with Integer.valueOf. A
        // missing key gives 0, and a non-numeric string throws NumberFormatException.
        if (descriptor.has("pdf.x")) {
            field.setPdfX(Integer.valueOf(descriptor.getString("pdf.x")));
        } else {
            field.setPdfX(0);
        }
        if (descriptor.has("pdf.y")) {
            field.setPdfY(Integer.valueOf(descriptor.getString("pdf.y")));
        } else {
            field.setPdfY(0);
        }
        if (descriptor.has("pdfFontSize")) {
            field.setFontSize(Integer.valueOf(descriptor.getString("pdfFontSize")));
        } else {
            field.setFontSize(0);
        }
        if (descriptor.has("pdf.type"))
            field.setType(descriptor.getString("pdf.type"));
        // -1 marks a field that has no listener child.
        if (descriptor.has("listener.child")) {
            field.setListenerChild(Integer.valueOf(descriptor.getString("listener.child")));
        } else {
            field.setListenerChild(-1);
        }
        if (descriptor.has("pdf.acrofield.name"))
            field.setAcroFieldName(descriptor.getString("pdf.acrofield.name"));
        if (descriptor.has("pdf.acrofield.mirror.name"))
            field.setMirrorName(descriptor.getString("pdf.acrofield.mirror.name"));
        if (descriptor.has("keyboard.type"))
            field.setKeyboardType(descriptor.getInt("keyboard.type"));
        // An acrofield takes its value from the descriptor's "value" key when that key is present,
        // and otherwise from the opened form's current value for its name; both paths pass true as
        // the flag. Its allowed values are the form's appearance states for that name, so
        // currentForm must be non-null here.
        if ("acrofield".equals(field.getType())) {
            if (!descriptor.has("value")) {
                field.setValueWithFlag(this.currentForm.getFieldValue(field.getAcroFieldName()), true);
            } else {
                if (descriptor.has("value")) {
                    value = descriptor.getString("value");
                } else {
                    value = null;
                }
                field.setValueWithFlag(value, true);
            }
            field.setValues(this.currentForm.getAppearanceStates(field.getAcroFieldName()));
        } else {
            if (descriptor.has("value")) {
                value = null;
                if (descriptor.has("value" + suffix)) {
                    value = descriptor.getString("value" + suffix);
                } else {
                    value = null;
                }
                if (value == null) value = descriptor.getString("value");
                field.setValue(value);
            }
            // "values" holds a semicolon-separated list, so "Yes;No" gives two options, while an
            // empty string leaves the field's values unset.
            if (descriptor.has("values")) {
                value = null;
                if (descriptor.has("values" + suffix)) {
                    value = descriptor.getString("values" + suffix);
                } else {
                    value = null;
                }
                if (value == null) value = descriptor.getString("values");
                if (value.length() > 0) field.setValues(value.split(";"));
            }
        }
        String[] childNames = parseChildNames(descriptor);
        ArrayList<FormField2> children = new ArrayList<FormField2>();
        int i = childNames.length;
        // The loop ends only after every child name has been visited, and names with no matching
        // key are skipped.
        for (int j = 0; ; j++) {
            if (j >= i) {
                field.setChildren(children);
                return field;
            }
            String childName = childNames[j];
            if (descriptor.has(childName))
                children.add(createField(descriptor.getJSONObject(childName), context));
        }
    }

    /**
     * Without validate, the provider is returned unopened; with validate, a failed open yields
     * null, which makes loadForm return false.
     */
    public final PdfFormProvider createForm(
            Context context, String formName, boolean validate
    ) {
        PdfFormProvider providerImpl = new PdfFormProviderImpl();
        providerImpl.setPath(formName);
        if ((validate) && (!providerImpl.open(context)))
            return null;
        return providerImpl;
    }

    public void exportForm(Context context, ExportCallback callback) {
        new ExportFormTask(context, this.currentForm, callback).execute(new String[0]);
    }

    public void saveForm(
            Context context, String argument, ExportCallback callback) {
        // The argument becomes the task's single execute parameter, and the task works on the form
        // that is current at call time.
        new SaveFormAsTask(context, this.currentForm, callback).execute(new String[]{argument});
    }

    /**
     * A later field with the same acrofield name overwrites an earlier one; any exception, for
     * example from a null name, is logged and the method returns null.
     */
    public String toJson() {
        try {
            JSONObject jsonObj = new JSONObject();
            for (FormField2 elem : fields) {
                jsonObj.put(elem.getAcroFieldName(), elem.getValue());
            }
            return jsonObj.toString();
        } catch (Exception e) {
            log.errorWithException("Error transform form to JSON", e);
            return null;
        }
    }

    public interface ExportCallback {

        void onComplete(boolean success, String result);
    }

    public interface LoadCallback {

        void onComplete(boolean success);
    }

    /**
     * Holds the load arguments so that doInBackground can run loadForm off the main thread; the
     * progress dialog is created in onPreExecute and dismissed in onPostExecute or onCancelled.
     */
    public class LoadFormTask 
        extends AsyncTask<Void, Void, Boolean>
    {
        public String formName;
        public Context context;
        public JSONObject descriptor;
        public boolean validate;
        public LoadCallback listener;
        public ProgressDialog progressDialog;

        public void onCancelled()
        {
            try
            {
                // Dismisses only a dialog that is still showing, and any exception from the
                // dismiss is ignored.
                if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
                    this.progressDialog.dismiss();
                }
                return;
            } catch (Exception e) {}
        }

        public void onPreExecute() {
            this.progressDialog = new ProgressDialog(this.context);
            UiUtils.hideDialogNavigationBar(this.progressDialog);
            this.progressDialog.setMessage(this.context.getString(StringResources.loadingMessage));
            try {
                // A failure to show the dialog is swallowed, so the load still proceeds without
                // the dialog.
                this.progressDialog.show();
            } catch (Exception e) {
            }
        }

        public LoadFormTask(Context context, JSONObject descriptor, String formName, boolean validate, LoadCallback callback)
        {
            this.context = context;
            this.descriptor = descriptor;
            this.formName = formName;
            this.validate = validate;
            this.listener = callback;
        }

        public Boolean doInBackground(Void... params) {
            return Boolean.valueOf(FormManager.loadFormStatic(FormManager.this, this.context, this.descriptor, this.formName, this.validate));
        }

        public void onPostExecute(Boolean result) {
            if ((this.progressDialog != null) && (this.progressDialog.isShowing())) try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
            // The callback is optional; when present, it receives loadForm's boolean result.
            if (this.listener != null) this.listener.onComplete(result.booleanValue());
        }
    }
}
