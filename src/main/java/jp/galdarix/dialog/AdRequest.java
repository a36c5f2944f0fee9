package jp.galdarix.dialog;

import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One HTTP GET to the ad server. load sends it and keeps what parseResponse makes of the answer;
 * getResult gives that value, or null when the request failed.
 */
abstract class AdRequest {

  /**
   * Names the app in the User-Agent of every request once set.
   */
  private static PackageInfo packageInfo;

  private Object result;

  public abstract String getUrl();

  static String getBaseUrl() {
    return AdConfig.serverUrl;
  }

  static void setPackageInfo(PackageInfo info) {
    packageInfo = info;
  }

  /**
   * Blocks until the answer is read. Only a 200, or a status that isRedirectStatus accepts, is
   * parsed; any other status or an IOException leaves the result null.
   */
  public void load() {
    // Cleared first, so a failed reload never leaves the previous answer in place.
    result = null;
    DefaultHttpClient client = new DefaultHttpClient();
    HttpParams params = client.getParams();
    // Both timeouts come from getTimeoutMillis, so with the default a stalled server can block for
    // about 10 s in each phase.
    HttpConnectionParams.setConnectionTimeout(params, getTimeoutMillis());
    HttpConnectionParams.setSoTimeout(params, getTimeoutMillis());
    params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, followRedirects());
    try {
      HttpGet get = new HttpGet(getUrl());
      if (packageInfo != null) {
        // Gives, for example, the package name, "/", then versionName; no User-Agent is set until
        // setPackageInfo runs.
        get.setHeader("User-Agent", packageInfo.packageName + "/" + packageInfo.versionName);
      }
      HttpResponse response = client.execute(get);
      StatusLine status = response.getStatusLine();
      // With followRedirects true the client follows redirects itself, so isRedirectStatus matters
      // only to subclasses that turn that off.
      if (status.getStatusCode() == HttpStatus.SC_OK || isRedirectStatus(status)) {
        result = parseResponse(response);
      } else if (AdConfig.logLevel > 0) {
        Log.i("aid", "status " + status + " for " + getUrl());
      }
    } catch (IOException e) {
      if (AdConfig.logLevel > 0) {
        AdLoader.logException(e);
      }
    } finally {
      // Each load builds its own client, so it is shut down every time, on success or failure.
      client.getConnectionManager().shutdown();
    }
  }

  public Object getResult() {
    return result;
  }

  /**
   * Hands the body to parseStream.
   */
  protected Object parseResponse(HttpResponse response) throws IOException {
    return parseStream(response.getEntity().getContent());
  }

  /**
   * Subclasses that read the body override this.
   */
  protected Object parseStream(InputStream stream) {
    return null;
  }

  protected boolean isRedirectStatus(StatusLine status) {
    return false;
  }

  protected boolean followRedirects() {
    return true;
  }

  /**
   * Used for both the connect and the read timeout.
   */
  protected int getTimeoutMillis() {
    return 1000 * 10;
  }
}
