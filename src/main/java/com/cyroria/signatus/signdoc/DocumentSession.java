/*
 * Holds the state of one signing session over a loaded PDF: the document, cached per-page field
 * selections, the configuration JSON and a set of flags written through the SignatureSession
 * setters. initialize must run first. It stores the document and context, creates the signed-field
 * map, the page cache and the UnsetFieldsIterator, and collects every field of every page into
 * allFields. The field queries getStoredItems, listPending and checkCompulsoryFields read that
 * list and pass each field through accepts, which applies per-type name-prefix filters. isFinished
 * counts the document as done once a field was recorded as signed, the document itself is signed,
 * or every required field has a value.
 */
package com.cyroria.signatus.signdoc;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CoordinateMapper;
import unnamed.DocumentUtils;
import unnamed.EventTracker;
import unnamed.FieldUtils;
import unnamed.FormField;
import unnamed.ItemSelection;
import unnamed.Logger2;
import unnamed.PageRenderer2;
import unnamed.PdfFactory;
import unnamed.PopupHelper;
import unnamed.SignatureSession;
import unnamed.SignatureUtils;
import unnamed.PdfDocument2;
import unnamed.StreamUtils;
import unnamed.StringResources;
import unnamed.StringUtils;

public class DocumentSession implements SignatureSession {

    public static final Logger2 LOG = new Logger2("DocumentSessionImpl");
    public PdfDocument2 document;
    public SparseArray<ItemSelection> pages;
    public String docTitle;
    public String dateFormat;
    public String docLabel;
    public boolean loaded;
    public boolean pending;
    public boolean completed;
    public boolean saved;
    public boolean biometryOnly = false;
    public boolean unsigned = false;
    public boolean dirty;
    public UnsetFieldsIterator handler;
    public boolean signRequested;
    public String returnUrl;
    public HashMap<String, String> signedFields;
    public CoordinateMapper formModel;
    public String docName;
    public String biometryId;
    public byte[] biometryKey = null;
    public boolean biometryDefault = true;
    public PageRenderer2 renderer;
    public Context context;
    public Map<String, Set<String>> fieldFilters;
    public JSONObject config;
    public int currentPage;
    public List<FormField> allFields = null;
    public boolean offline;
    public int limit;
    public boolean tagConversion;
    public boolean textFields;
    public String outputPath;
    public boolean readOnly;
    public boolean validation;
    public boolean multipleSignatures;
    public boolean timestamp;
    public String signingMode;
    public boolean autoScroll;
    public byte[] password;

    /**
     * Shared session created when the class loads; getInstance returns whatever this non-final
     * field holds.
     */
    public static DocumentSession instance = new DocumentSession();

    public static DocumentSession getInstance() {
        return instance;
    }

    @Override
    public void setLoggingEnabled(boolean value) {
        // Stores the value isAllowed falls back to when the configuration has no captureBiometry
        // array; no logging state is touched.
        biometryDefault = value;
    }

    @Override
    public void clearState() {
        // Drops the document, page cache, signed-field map, iterator, lazily built helpers and
        // config, and restores loaded/pending to the values initialize gives them. allFields,
        // biometryKey and the option flags are not cleared here, so allFields still holds the
        // previous document's fields until initialize collects them again.
        pages = null;
        document = null;
        signedFields = null;
        docName = null;
        handler = null;
        loaded = false;
        pending = true;
        formModel = null;
        renderer = null;
        context = null;
        fieldFilters = null;
        config=null;
        biometryId=null;
    }

    @Override
    public void setHeaders(Map<String, Set<String>> filter) {
        // Maps a field type string (FormField.getType().toString()) to allowed name prefixes;
        // accepts treats a null or empty map as "accept everything".
        fieldFilters = filter;
    }

    @Override
    public void setUserAgent(String agent) {
        // Kept in returnUrl, which getIdentifier returns.
        returnUrl = agent;
    }

    @Override
    public boolean accepts(FormField f) {
        // Each entry is compared with startsWith, as a plain prefix rather than a regex. Example:
        // filters {"SIGNATURE": {"sig_"}} accept a signature field named "sig_client", reject one
        // named "other", and accept every field of a type with no entry or an empty set.
        String fieldName = FieldUtils.normalizeName(f.getName());
        boolean filterMatches = false;

        if (fieldFilters != null && fieldFilters.size() > 0) {
            String ft = f.getType().toString();
            Set<String> filterSet = fieldFilters.get(ft);
            if (filterSet != null && filterSet.size() > 0) {
                // Check if this field matches any filters
                for(String regex: filterSet) {
                    if (fieldName.startsWith(regex)) {
                        filterMatches = true;
                        break;
                    }
                }
            } else {
                // No definition
                filterMatches = true;
            }
        } else {
            // No definition - all fields accepted
            filterMatches = true;
        }

        return filterMatches;
    }

    @Override
    public void setCacheEnabled(final boolean cache) {
        // Written to loaded, which isStarted returns; while it is true, listPending re-collects
        // all fields on every call.
        loaded = cache;
    }

    @Override
    public byte[] getSignature() {
        // A key supplied through setData takes precedence; otherwise the bundled public.der asset
        // is read. If reading fails, the error is logged and null is returned.
        if (biometryKey != null) {
            return biometryKey;
        } else {
            byte[] out = null;
            InputStream is = null;
            try {
                Context ctx = getContext();
                is = ctx.getAssets().open("public.der");
                out = StreamUtils.readFully(is);
            } catch (IOException e) {
                LOG.errorWithException("Cannot load default biometry encryption key", e);
            } finally {
                StreamUtils.closeQuietly(is);
            }
            return out;
        }

    }

    @Override
    public void applyConfig(JSONObject json) {
        config = json;
    }

    @Override
    public void setValid(boolean valid) {
        // Stored in pending, the flag isValid returns; initialize and clearState reset it to true.
        pending = valid;
    }

    @Override
    public String buildFileName(Context ctx, Date d) {
        return SignatureUtils.formatSignatureDate(ctx, dateFormat, d);
    }

    @Override
    public boolean isReady() {
        // True once setServerUrl has put at least one key into signedFields; isConnected builds on
        // this.
        return !signedFields.isEmpty();
    }

    @Override
    public void setServerUrl(String serviceUrl) {
        // The string becomes a key marked "signed"; hasEntry looks it up, and a repeated key
        // simply overwrites the same entry.
        signedFields.put(serviceUrl, "signed");
    }

    @Override
    public void setVerbose(final boolean verbose) {
        // Stored in completed, which isEmpty returns.
        completed = verbose;
    }

    @Override
    public boolean isRunning() {
        // Returns the flag written by setDirty.
        return unsigned;
    }

    @Override
    public void setToken(String biometryId) {
        this.biometryId = biometryId;
    }

    @Override
    public CoordinateMapper getSettings() {
        // Built on the first call and reused until clearState drops it.
        if (formModel == null) {
            formModel = PdfFactory.createCoordinatesConverter(this);
        }
        return formModel;
    }

    @Override
    public void loadPageFields(final int i) {
        // Replaces the items of page i's selection with a fresh list from the document; getPage
        // creates that selection if it is not cached yet.
        List<FormField> fields = document.getPageFields(i);
        LOG.debug("Fields length : " + fields.size());
        getPage(i).setItems(fields);
    }

    @Override
    public boolean hasPendingWork() {
        // getMethod defaults to "write", so without any config this returns true.
        String method = getMethod();

        return "write".equals(method);
    }

    @Override
    public void setDirty(final boolean signed) {
        this.unsigned = signed;
    }

    @Override
    public boolean isValid() {
        return pending;
    }

    @Override
    public boolean isAllowed(String fieldName) {
        // Entries of captureBiometry are substrings searched for in the field name. Example:
        // ["sign"] makes "customer_sign" return true and "date" return false. With no array,
        // biometryDefault decides; an empty array makes every field false.
        JSONArray config = getConfig().optJSONArray("captureBiometry");
        LOG.info("isBiometryEnabled. Config :" + config + ", Field :" + fieldName);
        if (config == null) {
            return biometryDefault;
        }
        for (int i = 0; i < config.length(); i++) {
            if (fieldName.contains(config.optString(i))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getName() {
        return docName;
    }

    @Override
    public void setTitle(final String title) {
        docName = title;
    }

    @Override
    public void setAuthor(final String label) {
        docLabel = label;
    }

    @Override
    public void setEnabled(final boolean requested) {
        signRequested = requested;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setLocale(String locale) {
        docTitle = locale;
    }

    @Override
    public boolean isClosed() {
        // Reads the auditHash option, false when absent or when no config is set.
        return getConfig().optBoolean("auditHash", false);
    }

    @Override
    public PdfDocument2 getSignatureProfile() {
        return document;
    }

    @Override
    public boolean isBusy() {
        return dirty;
    }

    @Override
    public boolean isEmpty() {
        return completed;
    }

    /**
     * Returns false at the first required, active and accepted field left unset. Checkboxes must
     * be checked, text fields must be non-null and non-empty, radio buttons must not be "Off" or
     * empty, and combo boxes must not be empty per StringUtils. Any exception is logged and the
     * method then returns true.
     */
    public final boolean checkCompulsoryFields() {
        try {
            List<FormField> items = getStoredItems(context);
            for (FormField f : items) {
                if (!FieldUtils.isRequired(getContext(),f)) {
                    continue;
                }
                if (f.isCheckBox()) {
                    if (!f.isChecked()) {
                        return false;
                    }
                }
                if (f.isTextField()) {
                    if (f.getValue() == null || f.getValue().equals("")) {
                        return false;
                    }
                }
                if (f.isRadioButton()) {
                    if ("Off".equals(f.getValue()) || f.getValue().equals("")) {
                        return false;
                    }
                }
                if (f.isComboBox()) {
                    if (StringUtils.isEmpty(f.getValue())) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            LOG.errorWithException("Error in compulsory check", e);
        }

        return true;
    }

    @Override
    public String getIdentifier() {
        return returnUrl;
    }

    @Override
    public List<FormField> listPending(Context ctx) {
        List<FormField> fields = new ArrayList<>();
        try {
            // Unlike getStoredItems, this re-collects when isStarted is true, which reports every
            // field value to EventTracker again.
            if (allFields == null || isStarted()) {
                allFields = collectFields();
            }
            for (FormField f : allFields) {
                // Keeps only fields that FieldUtils marks required and that pass the type filters.
                if (FieldUtils.isRequired(ctx,f) && accepts(f)) {
                    fields.add(f);
                }
            }
        } catch (Exception e) {
            LOG.error("getRequiredFields " + e);
        }
        return fields;

    }

    /**
     * Signature fields are reported as "signed" or as an empty string, never with their value;
     * other fields report getValue().
     */
    public final void recordFieldValue(FormField f){
        String fieldValue;
        if (f.isSignature()) {
            if (f.isSigned()) {
                fieldValue = "signed";
            } else {
                fieldValue = "";
            }
        } else {
            fieldValue = f.getValue();
        }
        EventTracker.trackField(f.getName(), fieldValue);
    }

    /**
     * Walks pages 0 to pageCount-1 in order, keeping the document's field order within each page.
     * Every field is tracked as a side effect of collecting.
     */
    public final List<FormField> collectFields() {
        List<FormField> fields = new ArrayList<>();
        int pageCount = document.getPageCount();
        for (int i = 0; i < pageCount; i++) {
            List<FormField> page = document.getPageFields(i);
            for (FormField f : page) {
                fields.add(f);
                recordFieldValue(f);
            }
        }
        return fields;
    }

    @Override
    public List<FormField> getStoredItems(Context ctx) {
        List<FormField> fields = new ArrayList<>();

        try {
            // Collects only when no list exists yet, so an existing allFields is reused even if
            // field values changed since.
            if (allFields == null) {
                allFields = collectFields();
            }
            for (FormField f : allFields) {
                // Filters on FieldUtils.isActive, where listPending uses isRequired.
                if (FieldUtils.isActive(ctx,f) && accepts(f)) {
                    fields.add(f);
                }
            }
        } catch (Exception e) {
            LOG.error("getAllActiveFields " + e);
        }
        return fields;
    }

    @Override
    public void setDocumentListener(UnsetFieldsIterator.FieldScope listener) {
        // handler is created by initialize, so that must have run before this call.
        handler.initialize(this, listener);
    }

    public JSONObject getConfig() {
        // An empty object stands in when no config was applied, so every opt* lookup returns its
        // default.
        return config != null ? config : new JSONObject();
    }

    @Override
    public void reset() {
        // Discards all cached page selections; the next getPage call rebuilds them from the
        // document.
        pages = new SparseArray<ItemSelection>();
    }

    @Override
    public ItemSelection getPage(final int pageNum) {
        // Null after clearState until initialize or reset creates the cache again.
        if (pages == null) {
            return null;
        }
        ItemSelection form = pages.get(pageNum);
        if (form == null) {
            LOG.info("#Create new page model." + "Page num:" + pageNum);

            form = new ItemSelection();
            try {
                // If reading fields fails, the empty selection is still cached, so later calls for
                // that page do not retry.
                form.setItems(document.getPageFields(pageNum));
            } catch (Exception e) {
                LOG.error(e.toString());
            }
            pages.append(pageNum, form);
        }
        return form;
    }

    @Override
    public PageRenderer2 getRenderer() {
        if (renderer == null) {
            renderer = PdfFactory.createRenderer(this);
        }
        return renderer;
    }

    @Override
    public String getPath() {
        return docLabel;
    }

    public final String getMethod() {
        // Reads the "method" option, "write" by default; hasPendingWork and isLoaded compare
        // against it.
        return getConfig().optString("method", "write");
    }

    @Override
    public void initialize(final PdfDocument2 doc, final Context ctx) {
        LOG.info("#Init document model");

        // Document and context are assigned before the null check, so a null doc throws with
        // document left null and context already set.
        document = doc;
        context = ctx;
        if (doc == null) {
            throw new IllegalArgumentException("Null document");
        }

        // Initial capacity is the document's total field count.
        signedFields = new HashMap<>(doc.getFields().size());
        pages = new SparseArray<>();
        loaded = false;
        pending = true;
        handler = new UnsetFieldsIterator();
        // An unsupported document only triggers a warning toast; initialization continues.
        if (!doc.isSupported()) {
            PopupHelper.showLongToast(ctx, ctx.getString(StringResources.documentWarning));
        }
        allFields = collectFields();
    }

    @Override
    public UnsetFieldsIterator getDocument() {
        return handler;
    }


    @Override
    public boolean isFinished() {
        // Example: no field recorded as signed, document not signed, and one required text field
        // empty gives false; recording any signed field via setServerUrl makes it true.
        return isConnected() || checkCompulsoryFields();
    }

    @Override
    public void setData(final byte[] data) {
        biometryKey = data;
    }

    @Override
    public void setSecure(final boolean value) {
        saved = value;
    }

    @Override
    public boolean isLoaded() {
        return "read".equals(getMethod());
    }

    @Override
    public boolean hasEntry(String name) {
        return signedFields.containsKey(name);
    }

    @Override
    public void setMode(int mode) {
        currentPage = mode;
    }

    @Override
    public String formatTimestamp(Context ctx, Date d) {
        return SignatureUtils.formatDateWithResource(ctx, dateFormat, d);
    }

    @Override
    public String getLabel() {
        return biometryId;
    }

    @Override
    public void setSilent(final boolean value) {
        biometryOnly = value;
    }

    @Override
    public boolean isOpen() {
        return saved;
    }

    @Override
    public boolean isConnected() {
        // Either a field was recorded through setServerUrl or DocumentUtils reports the document
        // as signed.
        return isReady() || DocumentUtils.isSigned(document);
    }

    @Override
    public void setSource(String ds) {
        dateFormat = ds;
    }

    @Override
    public boolean isCompleted() {
        return biometryOnly;
    }

    @Override
    public void setOffline(boolean state) {
        offline = state;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void setRequired(boolean required) {
        dirty = required;
    }

    @Override
    public boolean isStarted() {
        return loaded;
    }

    @Override
    public void setTagConversionEnabled(boolean enabled) {
        tagConversion = enabled;
    }

    @Override
    public void setTextFieldsEnabled(boolean enabled) {
        textFields = enabled;
    }

    @Override
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public void setValidationEnabled(boolean enabled) {
        validation = enabled;
    }

    @Override
    public void setMultipleSignaturesAllowed(boolean allowed) {
        multipleSignatures = allowed;
    }

    @Override
    public void setTimestampEnabled(boolean enabled) {
        timestamp = enabled;
    }

    @Override
    public void setSigningMode(String signingMode) {
        this.signingMode = signingMode;
    }

    @Override
    public void setAutoScrollEnabled(boolean enabled) {
        autoScroll = enabled;
    }

    @Override
    public void setPassword(byte[] password) {
        this.password = password;
    }

    @Override
    public boolean isSignable() {
        // The document is signable unless setReadOnly(true) was called.
        return !readOnly;
    }

    /**
     * With validation on, submit waits until the user scrolled to the end of the last page.
     */
    @Override
    public boolean isReadToEndRequired() {
        return validation;
    }

    @Override
    public boolean hasSignatureFields() {
        // Only active fields that pass accepts are considered.
        for (FormField f : getStoredItems(context)) {
            if (f.isSignature()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The working copy the loader opened in the cache folder, under the document's name.
     */
    @Override
    public String getTempFilePath() {
        if (document == null) {
            return null;
        }
        return new File(context.getCacheDir(), document.getName()).getPath();
    }
}
