/*
 * Declares the operations of a signing session with no state of its own. It groups configuration
 * setters such as server URL, token, headers, user agent, locale, password and several enable
 * flags, and status queries such as ready, running, busy, finished and closed. It also gives
 * access to the document, pages, renderer, stored and pending form fields, and file-name and
 * timestamp formatting from a Context and Date. Any required call order, such as initialize before
 * use, is left to implementations.
 */
package unnamed;

import android.content.Context;

import com.cyroria.signatus.signdoc.UnsetFieldsIterator;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * A facade for a signing session
 */
public interface SignatureSession {

    void setLoggingEnabled(boolean isLogging);

    void clearState();

    /**
     * Each header name maps to a set of values, so one name can carry several.
     */
    void setHeaders(Map<String, Set<String>> headers);

    void setUserAgent(String userAgent);

    boolean accepts(FormField formField);

    void setCacheEnabled(boolean cache);

    byte[] getSignature();

    List<FormField> getStoredItems(Context context);

    void applyConfig(JSONObject mobSignConfig);

    void setOffline(boolean state);

    String buildFileName(Context context, Date date);

    boolean isReady();

    void setServerUrl(String serverUrl);

    void setVerbose(boolean isVerbose);

    boolean isRunning();

    void setToken(String token);

    CoordinateMapper getSettings();

    void setLimit(int limit);

    boolean hasPendingWork();

    void setDirty(boolean isDirty);

    boolean isValid();

    boolean isAllowed(String signatureType);

    String getName();

    void setTitle(String title);

    void setAuthor(String author);

    void setEnabled(boolean enabled);

    Context getContext();

    void setLocale(String locale);

    boolean isClosed();

    PdfDocument2 getSignatureProfile();

    boolean isBusy();

    boolean isEmpty();

    String getIdentifier();

    void setDocumentListener(UnsetFieldsIterator.FieldScope fieldScope);

    void reset();

    /**
     * Returns the selection for the page at the given index.
     */
    ItemSelection getPage(int pageIndex);

    PageRenderer2 getRenderer();

    String getPath();

    /**
     * Takes the PdfDocument2 profile together with the Android Context the session works in.
     */
    void initialize(PdfDocument2 signatureProfile, Context context);

    UnsetFieldsIterator getDocument();

    boolean isFinished();

    void setSecure(boolean isSecure);

    boolean isLoaded();

    boolean hasEntry(String fieldId);

    void setMode(int mode);

    String formatTimestamp(Context context, Date date);

    String getLabel();

    void setSilent(boolean state);

    boolean isOpen();

    boolean isConnected();

    void setSource(String source);

    boolean isCompleted();

    List<FormField> listPending(Context context);

    void setData(byte[] data);

    void setRequired(boolean required);

    void setValid(boolean valid);

    void loadPageFields(int pageIndex);

    boolean isStarted();

    void setTagConversionEnabled(boolean enabled);

    void setTextFieldsEnabled(boolean enabled);

    void setOutputPath(String outputPath);

    void setReadOnly(boolean readOnly);

    void setValidationEnabled(boolean enabled);

    void setMultipleSignaturesAllowed(boolean allowed);

    void setTimestampEnabled(boolean enabled);

    void setSigningMode(String signingMode);

    void setAutoScrollEnabled(boolean enabled);

    /**
     * The password is passed as raw bytes rather than a String.
     */
    void setPassword(byte[] password);

    boolean isSignable();

    boolean isReadToEndRequired();

    boolean hasSignatureFields();

    String getTempFilePath();
}
