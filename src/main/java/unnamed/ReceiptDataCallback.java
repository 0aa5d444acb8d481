package unnamed;

/**
 * Gets the terminal's answer to a receipt print, payment or close of day.
 */
public interface ReceiptDataCallback {
    void onReceiptData(Result3<VerifoneResult> result);
}
