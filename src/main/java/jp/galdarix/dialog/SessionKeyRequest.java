/*
 * Fetches the session key that every loader shares and appends to its request URLs; the reply body
 * itself is used as the key.
 */
package jp.galdarix.dialog;

import java.io.IOException;
import java.io.InputStream;

class SessionKeyRequest extends AdRequest {

  @Override
  protected Object parseStream(InputStream stream) {
    return readResponse(stream);
  }
  
  public String getUrl() {
    StringBuilder buf = new StringBuilder(getBaseUrl())
        .append("getsess/g");
    return buf.toString();
  }

  /**
   * Reads at most 200 bytes in a single read call; the stream is closed in every case and a
   * failure to close is ignored.
   */
  protected String readResponse(InputStream is) {
    String response = null;
    try {
      byte buf[] = new byte[200];
      int read = is.read(buf);
      // An empty body reads -1 and gives no response.
      response = read < 0 ? null : new String(buf, 0, read);
    } catch (IOException e) {
      AdLoader.logException(e);
    } finally {
      try {
        is.close();
      } catch (IOException e) {
      }
    }
    return response;
  }
}
