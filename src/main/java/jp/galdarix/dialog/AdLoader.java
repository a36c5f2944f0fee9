/*
 * Keeps one ad per loader fresh in the background and shows it in a dialog on request.
 * startLoading schedules a RefreshTask on one static executor thread shared by every loader; each
 * tick calls refresh, which fetches the shared session key once, then at most once per interval
 * requests the content XML and queues a ContentTask whose result returns through onContentLoaded.
 * showDialog builds the dialog through a DialogFactory and records a DialogInfo for it; a click
 * queues a ClickRequest whose resolved redirect comes back through onRedirectResolved and is
 * opened on the Handler's thread by UrlOpener. stopLoading cancels all queued work and clears the
 * content.
 */
package jp.galdarix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdLoader {

  /**
   * Shared by every loader and every request URL; null until the first refresh fetches it, and a
   * failed fetch leaves it null so the next tick tries again.
   */
  static String sessionKey;

  private static final int loadMode = AdConfig.debugMode;

  /**
   * Read with imageHeight by ImageContent.decodeBitmap, which copies both into its decode options.
   */
  static int imageWidth = 300;

  static int imageHeight = 250;

  private static final boolean[] instanceSlots = new boolean[50]; // MAX 50 instances per VM

  /**
   * One thread for all loaders: refresh ticks, content tasks and click requests from every
   * instance run one after another, so a slow request delays the rest.
   */
  private static ScheduledExecutorService executor = Executors
      .newScheduledThreadPool(1,new ThreadNamer());

  /**
   * Slot in instanceSlots, 0 to 49, or -1 when none could be had.
   */
  private short instanceId = -1;

  /**
   * Chooses which of the loader's two indexes currentIndex returns; flipped each time content is
   * accepted.
   */
  private boolean slotFlip;

  private AdContent content;

  /**
   * Both counters rise in showDialog before the listener is asked, so vetoed requests are counted
   * too.
   */
  int onDemandCount = 0;

  int onExitCount = 0;

  // state value
  private volatile boolean loading = false;

 /**
  * Time of the last content request in ms; 0 makes the next tick request at once, which
  * stopLoading, reset and forceRefresh rely on.
  */
 private long lastRefreshed = 0;

  // 0 :PRODUCTION / n>0: DEBUG

  private int refreshIntervalSeconds = (loadMode > 0 ? 30 : 600);

  /**
   * Index the current content was requested with, or -1 with no content; used for the shown report
   * and the DialogInfo.
   */
  private int loadedIndex = -1;

  /**
   * Set while a ClickRequest is queued or running, cleared once it resolves or fails.
   */
  private Future<?> pendingFuture = null;

  /**
   * Time of the last accepted click, for the one-second debounce in handleDialogClick.
   */
  private long lastClickTime = 0;

  /**
   * Most recently shown dialog; UrlOpener dismisses it and sets it back to null.
   */
  Dialog dialog = null;

  private DialogFactory dialogFactory = null;

  final String mediaCode;

  DialogListener listener;

  private final Activity activity;

  private final Handler handler;

  /**
   * Pending work keyed by its Runnable; synchronized because tasks remove themselves on the
   * executor thread while stopLoading walks the map on the caller's thread.
   */
  private Map<Object, Future<?>> futures;

  // key : dialog instance
  private WeakHashMap<Dialog, DialogInfo> dialogInfos;

  /**
   * Arguments are checked before a slot is taken, so a bad argument holds none. The no-arg Handler
   * needs the calling thread to have a Looper and later runs UrlOpener there. A missing package is
   * ignored and the package info is simply not set.
   */
  public AdLoader(String mediaCode, Activity parent) {
    if (!isValidMediaCode(mediaCode)) {
      throw new IllegalArgumentException("Incorrect mediaCode was given" + mediaCode);
    }
    if (parent == null) {
      throw new IllegalArgumentException("Null activity was given");
    }
    allocateInstanceId();
    this.mediaCode = mediaCode;
    this.listener = null; // default
    this.activity = parent;
    handler = new Handler();
    try {
      PackageInfo info = parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0);
      AdRequest.setPackageInfo(info);
    } catch (PackageManager.NameNotFoundException e) {
    }
    this.futures = Collections.synchronizedMap(new WeakHashMap<Object,Future<?>>());
    this.dialogInfos = new WeakHashMap<Dialog, DialogInfo>();
  }

  /**
   * Claims the lowest free slot and returns it, or -1 when all 50 are taken; synchronized on the
   * class together with releaseSlot so two loaders never get the same slot.
   */
  private static synchronized short allocateSlot() {
    int i;
    for (i = 0; i <= 49; i++) {
      if (instanceSlots[i] == false) {
        instanceSlots[i] = true;
        return (short) i;
      }
    }
    return -1;
  }

  private static synchronized void releaseSlot(int slot) {
    instanceSlots[slot] = false;
  }

  /**
   * On a full table, System.gc() gives unreachable loaders a chance to be finalized and release
   * their slots, then one retry is made; a second failure throws.
   */
  private void allocateInstanceId() {
    instanceId = allocateSlot();
    if (instanceId < 0) {
      // try to collect garbage
      System.gc();
      instanceId = allocateSlot();
      if (instanceId < 0) {
        throw new RuntimeException("Too many instance creation ");
      }
    }
  }

  /**
   * First refresh after 100 ms, then 1 s after each run ends; fixed delay means a long refresh
   * pushes the next tick back instead of overlapping it.
   */
  public synchronized boolean startLoading() {
    if (loading) {
      Log.v("aid", "Already loading is started.");
      return false;
    }
    loading = true;
    Runnable task = new RefreshTask(this, this);
    Future<?> future = executor.scheduleWithFixedDelay(task,100,1000,TimeUnit.MILLISECONDS);
    futures.put(task, future);
    return true;
  }

  public synchronized boolean stopLoading() {
    if (!loading) {
      Log.v("aid", "Loading is stopped.");
      return false;
    }
    // Keys are copied first because removing entries while iterating keySet would break the
    // iteration.
    Object[] array = futures.keySet().toArray();
    for (int i = 0; i < array.length; i++) {
      Future<?> dest = futures.remove(array[i]);
      if (dest != null) {
        // cancel(true) interrupts a task already running; a cancelled RefreshTask stops repeating.
        dest.cancel(true);
      }
    }
    // Resetting the timers makes a later startLoading request content on its first tick.
    loading = false;
    lastRefreshed = 0;
    lastClickTime = 0 ;
    reset(false);
    return true;
  }

  /**
   * Zeroes lastRefreshed so the next tick, within about a second, requests new content; does
   * nothing while stopped.
   */
  public void forceRefresh() {
    if (loading) {
      lastRefreshed = 0;
    }
  }

  public boolean hasContent() {
    return content != null;
  }

  public boolean isDialogShowing() {
    return dialog != null && dialog.isShowing();
  }

  /**
   * Returns info only while the dialog is showing, so a click after dismissal finds none.
   */
  private DialogInfo currentDialogInfo() {
    DialogInfo info = null;
    if (dialog != null && dialog.isShowing()) {
      info = dialogInfos.get(dialog);
    }
    return info;
  }

  final void refresh() {
    if (AdConfig.logLevel > 2) {
      Log.d("aid", "refresh_main: " + this);
    }
    // Fetched synchronously on the executor thread; on failure this tick ends without touching
    // lastRefreshed, so the next tick retries.
    if (sessionKey == null) {
      SessionKeyRequest req = new SessionKeyRequest();
      if (AdConfig.logLevel > 0) {
        Log.v("aid", "start loading session key");
      }
      req.load();

      String key = (String) req.getResult();
      if (key == null) {
        onSessionKeyFailed(req);
        return;
      }
      sessionKey = key;
    }

    Window window = activity.getWindow();
    if (window == null || !window.isActive()) {
      if (AdConfig.logLevel > 0) {
        Log.d("aid", "skipped; window is inactive");
      }
    }

    long current = System.currentTimeMillis();
    // Example: with a 600 s interval and lastRefreshed at t, ticks before t + 600000 ms skip and
    // the first at or after it loads.
    if (lastRefreshed + (refreshIntervalSeconds * 1000L) > current) {
      // skip load
      if (AdConfig.logLevel > 0) {
        Log.d("aid", "skipped:(lastRefreshed:" + lastRefreshed);
      }
    } else {
      // Stamped before the request; onLoadFailed zeroes it again, so a failure retries on the next
      // tick while success waits the full interval.
      lastRefreshed = current;
      if (AdConfig.logLevel > 0) {
        Log.v("aid", "sess key:" + sessionKey);
      }

      // Read now; if the slot flips before the content arrives, onContentLoaded drops it.
      int idx = currentIndex();
      try {
        if (AdConfig.logLevel > 0) {
          Log.v("aid", "index:" + idx);
        }
        ContentXmlRequest r = new ContentXmlRequest(idx,mediaCode);
        r.load();
        if (AdConfig.logLevel > 0) {
          Log.v("aid", "send started: loader=" + this);
        }

        ImageContent stub = (ImageContent) r.getResult();
        if (AdConfig.logLevel > 0) {
          Log.v("aid", "stub:" + stub);
        }

        // loadContent runs in a ContentTask queued on the same executor, which reports back
        // through onContentLoaded.
        if (stub != null) {
          ContentTask task = new ContentTask(this, stub);
          Future<?> future = executor.submit(task);
          futures.put(task, future);
        } else {
          onLoadFailed();
        }
      } catch (Exception e) {
        if (AdConfig.logLevel > 0) {
          logException(e);
        }
        onLoadFailed();
      }
    }
  }

  /**
   * Runs on the executor thread. Only a result whose idx still equals currentIndex() is kept, and
   * keeping it flips the slot so the next request uses the loader's other index while loadedIndex
   * remembers this one. Example: instanceId 3 starts with slotFlip false, so 53 is requested; once
   * accepted the next request uses 3. A null result is still kept and leaves hasContent false.
   */
  void onContentLoaded(int idx, AdContent content) {
    if (AdConfig.logLevel > 0) {
      Log.i("aid", "Content loaded for idx:" + idx + ", content:" + content);
    }
    synchronized (this) {
      if (currentIndex() != idx) {
        return;
      }
      toggleSlot();
      this.content = content;
      this.loadedIndex = idx;
    }
  }

  /**
   * Clears the content and zeroes lastRefreshed so the next tick requests again.
   */
  private synchronized void reset(boolean hasFailed) {
    this.content = null;
    this.loadedIndex = -1;
    this.lastRefreshed = 0;
  }

  private void onLoadFailed() {
    if (AdConfig.logLevel > 0) {
      Log.i("aid", "Failed to load content all");
    }
    reset(true);
  }

  /**
   * Counts the trigger, lets the listener veto, then builds and shows the dialog with a DialogInfo
   * recorded for it.
   */
  public void showDialog(DialogTrigger trigger) {
    if (AdConfig.logLevel > 1) {
      Log.v("aid", "show dialog requested: " + trigger);
    }
    if (trigger == DialogTrigger.ON_DEMAND) {
      onDemandCount++;
    } else if (trigger == DialogTrigger.ON_EXIT) {
      onExitCount++;
    }
    boolean ok = true;
    if (this.listener != null) {
      ok = this.listener.shouldShowDialog(this, trigger);
    }
    if (AdConfig.logLevel > 0) {
      Log.v("aid", "should open dialog : " + ok);
    }
    if (!ok) {
      return;
    }

    DialogFactory factory = getDialogFactory();
    if (factory == null) {
      factory = defaultDialogFactory();
    }
    Dialog dialog = factory.createDialog(this, trigger);

    onDialogShowing(dialog);
    if (dialog != null) {
      DialogInfo info = new DialogInfo();
      // -1 marks a dialog shown without content; a click on it shows the featured-apps dialog
      // instead.
      info.index = hasContent() ? loadedIndex : -1;
      dialogInfos.put(dialog, info);
      dialog.show();
      this.dialog = dialog;
      if (hasContent()) {
        // Reports the shown index, then forceRefresh makes the next tick fetch a new ad.
        new ShownRequest(mediaCode, loadedIndex).load();
        forceRefresh();
      }
      onDialogShown(dialog);
    }
  }

  /**
   * Hook for subclasses, called with the factory's result before it is checked, so it may be null.
   */
  protected void onDialogShowing(Dialog dialog) {

  }

  /**
   * Hook called after a non-null dialog is shown and recorded.
   */
  protected void onDialogShown(Dialog dialog) {

  }

  public Activity getActivity() {
    return activity;
  }

  private DialogFactory getDialogFactory() {
    return dialogFactory;
  }

  /**
   * Used when no factory is set; returns a new builder on each call.
   */
  static DialogFactory defaultDialogFactory() {
    return new AdDialogBuilder();
  }

  /**
   * Disables the pressed view so it can't be pressed again, then handles the click.
   */
  protected void onAcceptClick(Dialog dialog, View anchor) {
    anchor.setEnabled(false);
    handleDialogClick();
  }

  protected void onDismissClick(Dialog dialog, View anchor) {
    dialog.dismiss();
  }

  protected void onExitClick(Dialog dialog, View anchor) {
    dialog.dismiss();
    activity.finish();
  }

  /**
   * Ignores clicks within 1000 ms of the last accepted one: after a click at 5000, one at 5800
   * returns at once. Then one of three paths runs: no content shows the featured-apps dialog, a
   * URL already resolved for this dialog is reopened without a request, otherwise a ClickRequest
   * is queued.
   */
  private final void handleDialogClick() {
    long time = System.currentTimeMillis();
    if (lastClickTime + 1000 > time) {
      return;
    }
    lastClickTime = time;
    DialogInfo info = currentDialogInfo();
    if (info == null) {
      Log.w("aid", "Could not get info");
      return; // ignore
    } else if (info.isClosed()) {
      dialog.dismiss();
      showErrorDialog();
    } else if (info.url != null) {
      onRedirectResolved(info.url);
    } else {
      ClickRequest r = new ClickRequest();
      r.loader = this;
      r.index = info.index;
      Future<?> future = executor.submit(r);
      futures.put(r,future);
      pendingFuture = future;
    }
  }

  /**
   * Accepts 2 to 63 characters of letters, digits, '_', '-' and '.': 'ab' and 'app.v2' pass, 'a'
   * and 'a/b' fail.
   */
  public static final boolean isValidMediaCode(String mediaCode) {
    if ((mediaCode == null) || (mediaCode.length() < 2 || mediaCode.length() > 63)) {
      return false;
    }
    return mediaCode.matches("^[a-zA-Z0-9_\\-\\.]+$");
  }

  /**
   * BROWSABLE plus clearing component and selector keeps an intent: URL from naming a target
   * component. Returns false only on a syntax error; other failures such as
   * ActivityNotFoundException propagate to UrlOpener, which logs them.
   */
  boolean openIntentUrl(String url) {
    boolean ok = true;
    try {
      Intent intent = Intent.parseUri(url,0);
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      intent.setComponent(null);
      intent.setSelector(null);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    } catch (URISyntaxException e) {
      Log.i("aid", "Could not opwn url:" + e.getMessage());
      ok = false;
    }
    return ok;
  }

  /**
   * Shown in place of a click when the dialog had no content.
   */
  private void showErrorDialog() {
    Dialog featuredDialog = FeaturedAppsDialog.createFeaturedDialog(this.activity, this.mediaCode,
        sessionKey);
    featuredDialog.show();
  }

  /**
   * Called on the executor thread by ClickRequest, or on the click's thread for a cached URL. The
   * original URL is stored so later clicks on the same dialog skip the request, and opening is
   * posted so dismissal and startActivity run on the Handler's thread.
   */
  final void onRedirectResolved(String originalUrl) {
    String url = buildJumpUrl(originalUrl);

    if (AdConfig.logLevel > 0) {
      Log.v("aid", "interURL: " + url);
    }

    DialogInfo info = currentDialogInfo();
    if (info != null) {
      info.url = originalUrl;
    }
    handler.post(new UrlOpener(this, url));
    pendingFuture = null;
  }

  final void clearPendingUrl() {
    pendingFuture = null;
  }

  /**
   * Uri.encode percent-encodes the whole redirect URL, including ':', '/', '?', '&' and '=', so
   * its own query can't split the jump URL's parameters.
   */
  private String buildJumpUrl(String redirectUrl) {
    String adurl = Uri.encode(redirectUrl);

    StringBuilder buf = new StringBuilder(AdRequest.getBaseUrl()).append(mediaCode)
        .append("/jump.cgi?url=").append(adurl).append("&bt=g").append("&ucd=").append(sessionKey);

    return buf.toString();
  }

  private void onSessionKeyFailed(SessionKeyRequest req) {
    if (AdConfig.logLevel > 0) {
      Log.i("aid", "failedToLoadSessionKey");
    }
  }

  /**
   * Called by tasks as they start or finish, so stopLoading no longer cancels them.
   */
  void removeFuture(Runnable r) {
    futures.remove(r);
  }

  private void toggleSlot() {
    slotFlip = !slotFlip;
  }

  /**
   * Each loader owns two indexes, instanceId and 50 + instanceId: slot 7 gives 57 first and 7
   * after a flip, so with 50 slots no two loaders share an index.
   */
  private int currentIndex() {
    return slotFlip ? instanceId : 50 + instanceId;
  }

  /**
   * Runs when the loader is collected, which is what lets the gc retry in allocateInstanceId find
   * a free slot.
   */
  @Override
  protected void finalize() throws Throwable {
    if (instanceId >= 0) releaseSlot(instanceId); // free up; a refused loader holds none
    super.finalize();
  }

  static void logException(Exception e) {
    Log.w("aid", "Exception:" + e);
    e.printStackTrace();
  }

  /**
   * Synchronized so it sees the content as set by onContentLoaded on the executor thread.
   */
  public final synchronized AdContent getContent() {
    return this.content;
  }

}
