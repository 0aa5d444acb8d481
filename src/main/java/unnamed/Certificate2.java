package unnamed;

/**
 * A certificate on a Certum card: serial number, subject and the certificate file text.
 */
public class Certificate2 {

    public final String serialNumber;
    public final String subject;
    public String content;

    public Certificate2(String serialNumber, String subject) {
        this.serialNumber = serialNumber;
        this.subject = subject;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
