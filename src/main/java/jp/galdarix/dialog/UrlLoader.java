/*
 * Loads a fixed URL into a WebView when run, after being posted to that view.
 */
package jp.galdarix.dialog;

import android.webkit.WebView;

	class UrlLoader implements Runnable {
		private final WebView web;
		private final String urlStr;
		
		UrlLoader(final WebView web, final String urlStr) {
			this.web = web;
			this.urlStr = urlStr;
		}
		
		public void run() {
			web.loadUrl(urlStr);
		}
	}
