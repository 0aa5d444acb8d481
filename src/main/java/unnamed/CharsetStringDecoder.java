/*
 * Turns a byte array into a String, using the named charset when one was given and the platform
 * default charset when the name is null.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class CharsetStringDecoder implements StringDecoder {

  public final String charsetName;

  public CharsetStringDecoder() {
    this.charsetName = null;
  }

  public CharsetStringDecoder(final String charsetName) {
    super();
    this.charsetName = charsetName;
  }

  @Override
  public String decode(byte[] buff) throws UnsupportedEncodingException {
    if (this.charsetName == null) {
      return new String(buff);
    } else {
      // An unknown charset name is not checked when the decoder is built; it only fails here, as
      // UnsupportedEncodingException.
      return new String(buff, this.charsetName);
    }
  }

}
