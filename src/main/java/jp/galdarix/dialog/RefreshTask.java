/*
 * Repeating task scheduled by startLoading; each run performs one refresh check for its loader.
 */
package jp.galdarix.dialog;

class RefreshTask implements Runnable {
  
  final AdLoader loader;
  private final AdLoader owner;
  
  RefreshTask(AdLoader loader,AdLoader owner) {
    this.loader = loader;
    this.owner = owner;
  }

  public void run() {
    owner.refresh();
  }
}
