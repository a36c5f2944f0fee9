/*
 * Posted to the loader's Handler to dismiss the showing dialog and open a resolved ad URL on that
 * thread.
 */
package jp.galdarix.dialog;

import android.util.Log;

class UrlOpener implements Runnable {

  final AdLoader loader;
  
  private final String url;

  UrlOpener(AdLoader loader,String url) {
    this.loader = loader;
    this.url = url;
  }

  public void run() {
    if (AdConfig.logLevel > 0) {
      Log.v("aid","now open url: " + url);
    }
    try {
      if (loader.dialog != null && loader.dialog.isShowing()) {
        loader.dialog.dismiss();
        // Cleared so isDialogShowing and later clicks see no dialog.
        loader.dialog = null;
      }
      loader.openIntentUrl(url);
    } catch (Exception e) {
      // Failures such as no activity to handle the URL are only logged, not thrown on the
      // Handler's thread.
      AdLoader.logException(e);
    }
  }
}
