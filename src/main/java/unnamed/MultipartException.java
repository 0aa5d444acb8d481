/*
 * A checked error for a multipart body that cannot be read or split.
 */
package unnamed;

public class MultipartException extends Exception {

    public MultipartException(String message) {
        super(message);
    }
}
