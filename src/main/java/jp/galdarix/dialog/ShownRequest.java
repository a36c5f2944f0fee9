/*
 * Reports to the server that the ad at an index was shown; showDialog sends it with the loaded
 * index right after the dialog appears and ignores the reply.
 */
package jp.galdarix.dialog;

import java.io.IOException;
import java.io.InputStream;

class ShownRequest extends AdRequest {
  
  private final int index;
  
  private final String mediaCode;

  @Override
  protected Object parseStream(InputStream stream) {
    return readResponse(stream);
  }

  ShownRequest(String mediaCode, int index) {
    this.index = index;
    this.mediaCode = mediaCode;
  }

  /**
   * Example: mediaCode 'app', index 53 and session key K give the base URL +
   * 'app/mbshown.cgi?idx=53&ucd=K'.
   */
  public String getUrl() {
    StringBuilder buf = 
        new StringBuilder(getBaseUrl())
            .append(mediaCode)
            .append("/mbshown.cgi?idx=")
            .append(index).append("&ucd=").append(AdLoader.sessionKey);
    return buf.toString();
  }

  /**
   * One read of at most 200 bytes; the stream is always closed. Returns null on IOException or
   * an empty body.
   */
  protected String readResponse(InputStream is) {
    String response = null;
    try {
      byte buf[] = new byte[200];
      int read = is.read(buf);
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
