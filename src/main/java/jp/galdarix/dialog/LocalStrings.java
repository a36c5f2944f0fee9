package jp.galdarix.dialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The dialog's labels, written in English in the code.
 */
class LocalStrings {

  private static final Map<String, String> japanese = new HashMap<String, String>();

  static {
    japanese.put("Cancel", "キャンセル");
    japanese.put("Quit App", "アプリを終了");
    japanese.put("Close", "閉じる");
    japanese.put("Check Now", "今すぐチェック");
    japanese.put("Back", "戻る");
    japanese.put("Featured Apps Today", "今日のおすすめアプリ");
  }

  /**
   * Gives the Japanese label on a device set to Japanese, otherwise the English one as given.
   */
  static String localize(String text) {
    // The key must match exactly, case included; a label missing from the map comes back
    // unchanged, even on a Japanese device.
    if ("ja".equals(Locale.getDefault().getLanguage()) && japanese.containsKey(text)) {
      return japanese.get(text);
    }
    return text;
  }
}
