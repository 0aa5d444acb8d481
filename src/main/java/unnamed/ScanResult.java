package unnamed;

import java.io.Serializable;

/**
 * What a barcode scan returned: its text and the barcode format name. Both are null when the scan
 * was cancelled.
 */
public class ScanResult implements Serializable {

    public final String content;
    public final String formatName;

    public ScanResult(String content, String formatName) {
        this.content = content;
        this.formatName = formatName;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Format: " + formatName + "\nContents: " + content;
    }
}
