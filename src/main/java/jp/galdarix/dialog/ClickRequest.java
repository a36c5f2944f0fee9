/*
 * Resolves a click on an ad to its landing URL: the click URL is requested without following
 * redirects, the first Location header of the reply is taken, and the loader opens it; a missing
 * header clears the loader's pending state instead.
 */
package jp.galdarix.dialog;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

class ClickRequest extends AdRequest implements Runnable {

  AdLoader loader;

  int index;

  @Override
  protected Object parseResponse(HttpResponse response) {
    return getRedirectLocation(response);
  }

  @Override
  public String getUrl() {
    StringBuilder buf = new StringBuilder(getBaseUrl()).append(loader.mediaCode).append(
        "/click.cgi?idx=").append(index).append("&ucd=").append(AdLoader.sessionKey);

    return buf.toString();
  }

  /**
   * Only 301 and 302 count as redirects here; other 3xx codes do not.
   */
  @Override
  protected boolean isRedirectStatus(StatusLine status) {
    int code = status.getStatusCode();
    return (code == HttpStatus.SC_MOVED_PERMANENTLY || code == HttpStatus.SC_MOVED_TEMPORARILY);
  }
  
  @Override
  protected boolean followRedirects() {
    return false;
  }

  /**
   * Returns the first Location value, or null when there is none.
   */
  protected String getRedirectLocation(HttpResponse res) {
    String location = null;
    Header[] headers = res.getHeaders("Location");
    if (headers != null && headers.length != 0) {
      location = headers[0].getValue();
    }
    return location;
  }

  // this run method is for executor
  public void run() {
    // Removed first so stopLoading no longer cancels it; the request and the callback both run on
    // the executor thread.
    loader.removeFuture(this);
    load();
    String resolved = (String) getResult();
    if (AdConfig.logLevel > 0) {
      Log.v("aid","clickent(" + getUrl() + ") \n lpURL: " + resolved);
    }
    if (resolved == null) {
      loader.clearPendingUrl();
    } else {
      loader.onRedirectResolved(resolved);
    }
  }

}
