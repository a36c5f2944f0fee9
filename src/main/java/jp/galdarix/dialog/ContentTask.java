/*
 * Runs an ad's loadContent on the executor thread and hands the result, tagged with the ad's
 * index, to its loader.
 */
package jp.galdarix.dialog;

class ContentTask implements Runnable {
  
  private final ImageContent content;

  final AdLoader loader;

  ContentTask(AdLoader loader, ImageContent content) {
    this.loader = loader;
    this.content = content;
  }

  public void run() {
    AdContent result = content.loadContent();
    // Removed only after loading, so stopLoading can still cancel it meanwhile.
    loader.removeFuture(this);
    loader.onContentLoaded(content.index, result);
  }
}
