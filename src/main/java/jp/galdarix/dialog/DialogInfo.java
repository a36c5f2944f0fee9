/*
 * Per-dialog state: the shown ad index, -1 for none, and the resolved click URL.
 */
package jp.galdarix.dialog;

class DialogInfo {
  public String url;
  int index;

  public boolean isClosed() {
    return index < 0;
  }
}
