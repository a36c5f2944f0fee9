package jp.galdarix.dialog;

import java.util.concurrent.ThreadFactory;

/**
 * Names the loaders' shared worker thread, so it can be told apart in thread dumps.
 */
class ThreadNamer implements ThreadFactory {

  public Thread newThread(Runnable r) {
    // Every thread gets the same name, since the factory keeps no count.
    return new Thread(r, "aid-loader");
  }
}
