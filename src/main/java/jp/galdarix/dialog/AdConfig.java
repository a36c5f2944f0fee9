package jp.galdarix.dialog;

/**
 * Settings of the ad loader and its dialog. The server address is read once, from the system
 * property aid.server, and must end with "/".
 */
class AdConfig {

  /**
   * 0 for production. Above 0 the loader refreshes every 30 s instead of every 600 s.
   */
  static int debugMode = 0;

  /**
   * Above 0 the dialog builder logs its scale and colours its layout boxes.
   */
  static int debugLevel = 0;

  /**
   * 0 logs nothing, 1 logs the loading steps, 2 adds dialog requests, 3 adds each XML event.
   */
  static int logLevel = 0;

  /**
   * Base address of the ad server, for example http://127.0.0.1:8765/ for the one on this machine.
   */
  static final String serverUrl = System.getProperty("aid.server", "http://127.0.0.1:8765/");

  /**
   * The featured apps page. {%M} is replaced by the media code and {%U} by the session key.
   */
  static final String featuredAppsUrl = serverUrl + "{%M}/featured.cgi?ucd={%U}";
}
