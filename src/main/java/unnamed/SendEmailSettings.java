/*
 * Typed accessors over ActivityEntry's keyed extras for the email-sending activity, with each
 * value stored under a fixed integer key from 100 to 105. String getters fall back to null, except
 * the MIME type, which falls back to "message/rfc822". No router is supplied.
 */
package unnamed;

import com.cyroria.signatus.email.SendEmailActivity;

public class SendEmailSettings extends ActivityEntry<SendEmailActivity> {

    public SendEmailSettings() {
    }

    @Override
    public Class<? extends SendEmailActivity> defaultActivityClass() {
        return SendEmailActivity.class;
    }

    @Override
    public String defaultName() {
        return "onSendEmailActivity";
    }

    @Override
    public BaseFragment createRouter() {
        return null;
    }

    public String[] getAttachmentPaths() {
        return (String[]) getExtra(100);
    }

    public String getTo() {
        return getString(102, null);
    }

    public String getSubject() {
        return getString(101, null);
    }

    public String getBody() {
        return getString(104, null);
    }

    public String getMimeType() {
        return getString(103, "message/rfc822");
    }

    /**
     * Any exception from the lookup or the cast, such as a stored value of another type, yields
     * null.
     */
    public byte[] getAttachmentData() {
        try {
            return (byte[]) getExtra(105);
        } catch (Exception ex) {
            return null;
        }
    }

    public void setTo(String value) {
        put(102, value);
    }

    public void setSubject(String value) {
        put(101, value);
    }

    public void setBody(String value) {
        put(104, value);
    }
}
