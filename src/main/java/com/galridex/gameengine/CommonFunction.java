/*
 * Static bridge between the native game code and Android: init stores the activity and creates the
 * shared state, and the other methods are thin entry points for ads, local notifications, sharing,
 * Google Play Games and a progress spinner. Most calls that touch views post Runnable task classes
 * with runOnUiThread, and those tasks read package-private fields such as _activity and
 * _aidSdkController. Scheduled notifications are tracked in _notifList as (key, id) pairs and
 * mirrored to the "NotifList" preference as "key,id:" entries, which NotificationCenter also reads
 * and rewrites. init must run first, since most methods use _activity or the lists it creates.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.galdarix.dialog.AdLoader;
import jp.co.imobile.sdkads.android.ImobileSdkAd;

import org.cocos2dx.lib.Cocos2dxHelper;

import com.galridex.witchatelier.ShareHelper;
import com.galridex.witchateliermod.games.PlayGamesHelper;

public class CommonFunction
{
	private static final String TAG = "CommonFunction";
	/**
	 * Null until init runs.
	 */
	static Activity _activity;

	// ---------------------
	// Ad placers
	// ---------------------
	static RelativeLayout _relativeLayout;
	/**
	 * Banners in creation order; several may share a spot id, and show and hide act on each match.
	 */
	private static List<AdstirBanner> _adstirViews;

	// ---------------------
	// Notification center
	// ---------------------
	static int _notifID;
	/**
	 * Pairs of (key, notification id as a decimal string). scheduleNotification appends without
	 * checking the key, so a key can appear more than once.
	 */
	static List<Pair<String, String>> _notifList;

	// ---------------------
	// Game Center support
	// ---------------------
	static PlayGamesHelper _playServices; // for Google Play Games Service

	// ---------------------
    // Dialog support
    // ---------------------
    static AdLoader _aidSdkController;

    // ---------------------
    // Loading spinner
    // ---------------------
	public static ProgressDialog myProgressDialog;

	public static void init(Activity app)
	{
		_activity = app;

		// A full-size, non-focusable RelativeLayout added on top of the activity's content.
		_relativeLayout = new RelativeLayout(_activity);
		_relativeLayout.setFocusable(false);
		app.addContentView(_relativeLayout,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		// Init local notifications container
		_notifList = new ArrayList<Pair<String, String>>();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_activity);
		// Saved form "a,3:b,4:" splits on ":" into "a,3" and "b,4" (split drops the trailing empty
		// piece), then each on ",". Keys must therefore contain neither "," nor ":".
		String saveList = settings.getString("NotifList", "");
		if (!saveList.isEmpty()) {
			String[] entries = saveList.split(":");
			for (String entry : entries) {
				String[] parts = entry.split(",");
				_notifList.add(new Pair<>(parts[0], parts[1]));
			}
		}

		// The id counter restarts at 0 on each init; scheduleNotification steps past ids still in
		// the list.
		_notifID = 0;

		// Init Google Play Games helper
		_playServices = null;

        // Init AID SDK
        _aidSdkController = null;

        // Init Ad Stir
        _adstirViews = new ArrayList<AdstirBanner>();
	}

	public static void onCreate(Bundle savedInstanceState)
	{
	}

	public static void onStart() {
		AdfurikunVideoManager.getInstance().start();
	}

    public static void onResume() {
        AdfurikunVideoManager.getInstance().resume();
    }

    public static void onPause() {
        AdfurikunVideoManager.getInstance().pause();
    }

    public static void onStop() {
		AdfurikunVideoManager.getInstance().stop();
	}

    public static void onDestroy()
    {
        AdfurikunVideoManager.getInstance().destroy();
    }

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (_playServices != null) {
			_playServices.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onSaveInstanceState(Bundle outState)
	{
	}

	public static String getPackageName()
	{
		return Cocos2dxHelper.getCocos2dxPackageName();
	}

	public static String getPackageVersion()
	{
		// Stays a single space when the package lookup throws.
		String version = " ";
		try
		{
			PackageInfo info = _activity.getPackageManager().getPackageInfo(Cocos2dxHelper.getCocos2dxPackageName(), 0);
			version = info.versionName;
		}
		catch (Exception e)
		{
		}
		return version;
	}

	public static String getOSVersion()
	{
		return String.valueOf(Build.VERSION.RELEASE);
	}

	public static String getModelName()
	{
		// limit to 25 characters
		String truncated;
		// Names of 25 characters or more are cut to their first 25.
		if (Build.MODEL.length() >= 25)
			truncated = Build.MODEL.substring(0, 25);
		else
			truncated = Build.MODEL;

		return truncated;
	}

	public static long getCurrentTime()
	{
		// Whole seconds since the epoch, truncated: 5,999 ms gives 5.
		return System.currentTimeMillis() / TimeUnit.SECONDS.toMillis(1);
	}

	public static boolean isAppInstalled(String package_name)
	{
		PackageManager pm = _activity.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for (PackageInfo pi : packs)
		{
			// Exact name match across every installed package; an empty list returns false.
			if (pi.packageName.compareTo(package_name) == 0)
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isTablet()
	{
		int layout = _activity.getResources().getConfiguration().screenLayout;
		int sizeMask = layout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The size constants are ordered, so both LARGE and XLARGE count as a tablet.
		return sizeMask >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// ---------------------
	// Notifications
	// ---------------------

	public static void scheduleNotification(String message, String key, int fromSetupMinutes,
			int fromSetupSeconds, boolean zeroSec, int repeatMinutes)
	{
		Calendar calendar = Calendar.getInstance();
		Log.d("Notifications", "scheduleNotification now time " + System.currentTimeMillis());

		// Fire time is now plus the given minutes and seconds; both may be zero or negative.
		calendar.setTimeInMillis(System.currentTimeMillis() +
				TimeUnit.MINUTES.toMillis(fromSetupMinutes) +
				TimeUnit.SECONDS.toMillis(fromSetupSeconds));
		Log.d("Notifications", "scheduleNotification set time " + calendar.getTime());

		// Drops the seconds, so 10:04:37 becomes 10:04:00, a little before the target; the
		// six-field set leaves milliseconds as they were.
		if (zeroSec) {
			calendar.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					0);
			Log.d("Notifications", "scheduleNotification set round sec time " + calendar.getTime());
		}

		// Find an unique id
		for (int i = 0; i < _notifList.size(); i++) {
			// Each bump starts the scan over, so saved ids in any order are stepped past.
			if (Integer.valueOf(_notifList.get(i).second) == _notifID){
				// Example: saved ids "1" then "0" and counter 0: index 1 matches 0, counter
				// becomes 1 and the scan restarts; index 0 matches 1, counter becomes 2; nothing
				// matches 2, so 2 is used.
				_notifID++;
				i = -1;
			}
		}

		// Create an intent and send to broadcast receiver
		Intent intent = new Intent(_activity, NotificationCenter.class);
		// The id travels as a string; NotificationCenter parses it back for the notification id.
		intent.putExtra("NotifID", Integer.toString(_notifID));
		intent.putExtra("NotifMsg", message);
		intent.putExtra("NotifTag", key);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Update latest notif id
		NotificationCenter.currentNotifId = _notifID;

		// Need unique token each time
		PendingIntent sender = PendingIntent.getBroadcast(
				_activity, _notifID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) _activity.getSystemService(Context.ALARM_SERVICE);

		// A positive repeatMinutes repeats at that interval; zero or less fires once.
		if (repeatMinutes > 0) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), TimeUnit.MINUTES.toMillis(repeatMinutes), sender);
		}
		else {
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		}
		// The entry is recorded after the alarm is set, then the whole list is rewritten; apply
		// writes asynchronously.
		_notifList.add(new Pair<String, String>(key, Integer.toString(_notifID)));

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_activity);
		StringBuilder saveList = new StringBuilder();
		for (Pair<String,String> entry : _notifList) {
			saveList.append(entry.first);
			saveList.append(",");
			saveList.append(entry.second);
			saveList.append(":");
		}
		settings.edit().putString("NotifList", saveList.toString()).apply();

		Log.d("Notifications", "Schedule " + key + ' ' + intent.getStringExtra("NotifMsg"));
		Log.d("Notifications", "saveList " + saveList.toString());
	}

	/**
	 * Only the first entry with the key decides the result.
	 */
	public static boolean isNotificationScheduled(String key)
	{
		for (Pair<String, String> entry : _notifList){
			// Keys match whole, so the key "A" does not match "AB".
			if (entry.first.equals(key)) {
				Log.d("Notifications", key + " is on the list");
				Intent intent = new Intent(_activity, NotificationCenter.class);
				// PendingIntent matching ignores extras, so this bare intent finds the one
				// scheduled with the same request code; FLAG_NO_CREATE returns null instead of
				// creating one.
				PendingIntent sender= PendingIntent.getBroadcast(_activity,
						Integer.valueOf(entry.second), intent, PendingIntent.FLAG_NO_CREATE);
				return sender != null;
			}
		}
		return false;
	}

	public static String getScheduledNotifications()
	{
		String debug = "";
		for (Pair<String, String> entry : _notifList){
			// One "key id" line per entry; an empty string when nothing is tracked.
			debug += entry.first + ' ' + entry.second + '\n';
		}
		Log.d("Notifications", "All notifications: \n" + debug);
		return debug;
	}

	public static void cancelNotification(String key)
	{
		for (Pair<String, String> entry : _notifList){
			// Removing inside the for-each is only safe because of the immediate break. Only the
			// entry with this very key is cancelled.
			if (entry.first.equals(key)) {
				Intent intent = new Intent(_activity, NotificationCenter.class);
				AlarmManager am = (AlarmManager) _activity.getSystemService(Context.ALARM_SERVICE);
				// Same component and request code as at scheduling, so the alarm matches this
				// PendingIntent and is cancelled.
				PendingIntent sender = PendingIntent.getBroadcast(_activity,
						Integer.valueOf(entry.second), intent, 0);
				am.cancel(sender);
				_notifList.remove(entry);
				Log.d("Notifications", "Cancel " + entry.first + ' ' + entry.second);
				break;
			}
		}

		// The list is saved even when no entry matched the key.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_activity);
		StringBuilder saveList = new StringBuilder();
		for (Pair<String,String> entry : _notifList) {
			saveList.append(entry.first);
			saveList.append(",");
			saveList.append(entry.second);
			saveList.append(":");
		}
		settings.edit().putString("NotifList", saveList.toString()).apply();

		Log.d("Notifications", "saveList " + saveList.toString());
	}

	public static void cancelAllNotifications()
	{
		List<Pair<String, String>> remove = new ArrayList<Pair<String, String>>();
		for (Pair<String, String> entry : _notifList){
			// Keys containing "ABSOLUTE" anywhere are skipped, so those alarms and list entries
			// stay.
			if (entry.first.contains("ABSOLUTE"))
				continue;

			Intent intent = new Intent(_activity, NotificationCenter.class);
			AlarmManager am = (AlarmManager) _activity.getSystemService(Context.ALARM_SERVICE);
			PendingIntent sender = PendingIntent.getBroadcast(_activity,
					Integer.valueOf(entry.second), intent, 0);
			Log.d("Notifications", "Cancel all... " + sender.toString());
			am.cancel(sender);
			remove.add(entry);	
		}
		
		// Removal happens after the scan, since removing inside the for-each would break its
		// iterator.
		for (Pair<String, String> entry : remove){
			_notifList.remove(entry);
		}
		remove.clear();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_activity);
		StringBuilder saveList = new StringBuilder();
		for (Pair<String,String> entry : _notifList) {
			saveList.append(entry.first);
			saveList.append(",");
			saveList.append(entry.second);
			saveList.append(":");
		}
		settings.edit().putString("NotifList", saveList.toString()).apply();

		// Counter reset; ids of kept entries are still stepped past by the scan in
		// scheduleNotification.
		_notifID = 0;

		Log.d("Notifications", "Cancel all notifications");
		Log.d("Notifications", "saveList " + saveList.toString());
	}

	// ---------------------
	// Sharing support
	// ---------------------

	public static void initGameShare()
	{
		ShareHelper shareHelper = ShareHelper.getInstance();
		shareHelper.init(_activity);
	}
	
	public static void setGameShareInfo(String title, String message, String url, String imageUri)
	{
		ShareHelper shareHelper = ShareHelper.getInstance();
		shareHelper.setShareContent(title, message, url, imageUri);
	}
	
	public static void showGameShare()
	{
		ShareHelper shareHelper = ShareHelper.getInstance();
		shareHelper.share();
	}

	public static void showGameShareMail()
	{
		ShareHelper shareHelper = ShareHelper.getInstance();
		shareHelper.shareToGmail();
	}

	public static void showGameShareTwitter()
	{
		ShareHelper shareHelper = ShareHelper.getInstance();
		shareHelper.shareToTwitter();
	}

	public static void showGameShareFacebook()
	{
		ShareHelper shareHelper = ShareHelper.getInstance();
		shareHelper.shareToFacebook();
	}

	public static void showGameShareLine()
	{
		ShareHelper shareHelper = ShareHelper.getInstance();
		shareHelper.shareToLine();
	}

	public static void showMailToRecipient(String to)
	{
		ShareHelper.getInstance().shareByEmail(to);
	}

	/**
	 * Implemented in native code; the Java side calls it to report a finished share.
	 */
	public static native void onShareSuccess();

	// ---------------------
	// Game Center support
	// ---------------------

	public static void initGameCenter() {
		// Until this runs, the Play Games methods below return early or false, except refreshRank
		// and getRank, which need the helper to exist.
		_playServices = new PlayGamesHelper();

		_activity.runOnUiThread(new PlayServicesSignInTask());
	}

	private static void onStartGooglePlayServices() {
		if (_playServices != null) {
			_playServices.signIn();
		}
	}

	private static void onStopGooglePlayServices() {
		if (_playServices != null) {
			_playServices.signOut();
		}
	}

	public static void signInGooglePlayServices() {
		if (_playServices != null) {
			_playServices.beginUserInitiatedSignIn();
		}
	}
	
	public static void signOutGooglePlayServices() {
		if (_playServices != null) {
			_playServices.userSignOut();
		}
	}

	/**
	 * False before initGameCenter has created the helper.
	 */
	public static boolean isSignedInGooglePlayServices() {
		if (_playServices == null) {
			return false;
		}
		else {
			return _playServices.isSignedIn();
		}
	}

	public static void showLeaderboard(String game_name)
	{
		if (_playServices != null) {
			_playServices.openLeaderboards(_activity);
		}
	}

	public static void sendLeaderboard(String board_id, int score) {
		if (_playServices != null) {
			_playServices.submitScore(_activity, board_id, score);
		}
	}
	
	public static void showAchievements() {
		if (_playServices != null) {
			_playServices.showAchievements(_activity);
		}
	}

	public static void sendAchievement(String achieve_id, float per) {
		if (_playServices != null) {
			_playServices.showAchievements(_activity);
		}
	}

	public static void refreshRank(String game_name) {
		_playServices.loadLeaderboardScore(_activity, game_name);
	}

	public static int getRank() {
		return _playServices.getRank();
	}

	// -----------------------
	// Amazon Appstore support
	// -----------------------

	public static void initAmazon(String appKey, boolean testing)
	{

	}

	public static void showAmazon()
	{

	}

	public static void hideAmazon()
	{

	}

	public static void showAmazonDialog()
	{

	}

	// -----------------------
    // Dialog support
    // -----------------------

    public static void showDialogAds(String title, String content, String custom1, String custom2, String custom3) {
	    // AlertDialogTask receives content before title, then custom2, custom3, and custom1 last.
	    _activity.runOnUiThread(new AlertDialogTask(
	            content,
                title,
                custom2,
                custom3,
                custom1
        ));
	}

	// -----------------------
	// Ad displayer support
	// -----------------------

    public static void prepareAdstirMedia(String mediaCode, int[] spotIds) {
        _activity.runOnUiThread(new AdstirInitTask(
                mediaCode,
                spotIds
        ));
    }

	public static void initAdstirBanner(String mediaCode, int spot, float offsetX, float offsetY,
										float width, float height, float designWidth, float designHeight,
										float screenWidth, float screenHeight, String alignment)
    {
        // The banner is created hidden on the calling thread and added to the list at once, so
        // show and hide find it right away; called off the UI thread, their tasks queue behind the
        // placement task.
        AdstirBanner banner = new AdstirBanner(_activity, mediaCode, spot, offsetX, offsetY, width, height,
                designWidth, designHeight, screenWidth, screenHeight);
        banner.setVisible(false);
        _activity.runOnUiThread(new LayoutPlacementTask(
                alignment,
                banner
        ));

        _adstirViews.add(banner);
	}

	public static void showAdstirBanner(int spot)
	{
	    // Every banner with the matching spot gets its own show task.
	    for (AdstirBanner view: _adstirViews) {
	        if (view.getSpotId() == spot){
                _activity.runOnUiThread(new ShowBannerTask(
                        view
                ));
            }
        }
	}

	public static void hideAdstirBanner(int spot)
	{
        for (AdstirBanner view: _adstirViews) {
            if (view.getSpotId() == spot){
                _activity.runOnUiThread(new HideBannerTask(
                        view
                ));
            }
        }
	}

	public static void initAdstirInterstitial(String mediaCode, int spot) {
        // Only the first call loads; the manager ignores later ones.
        AdstirInterstitialManager.getInstance().load(_activity, mediaCode, spot);
    }

    public static void showAdstirInterstitial() {
        AdstirInterstitialManager.getInstance().show();
    }

    // -----------------------
    // AID SDK support
    // -----------------------

    public static void initAID(String mediaCode) {
        // The field is set only when InitAidTask runs, so calls made before then each post another
        // task.
        if (_aidSdkController == null) {
            _activity.runOnUiThread(new InitAidTask(mediaCode));
        }
    }

    public static void showAIDDialog() {
        // Show, start and stop do nothing until InitAidTask has created the controller.
        if (_aidSdkController != null) {
            _activity.runOnUiThread(new ShowAidDialogTask());
        }
    }

    public static void startAIDLoading() {
        if (_aidSdkController != null) {
            _activity.runOnUiThread(new StartAidLoadingTask());
        }
    }

    public static void stopAIDLoading() {
        if (_aidSdkController != null) {
            _activity.runOnUiThread(new StopAidLoadingTask());
        }
    }

    // -----------------------
	// Nend Interstitial
	// -----------------------

	public static void initNendInterstitial(String apiKey, String spotId) {
        _activity.runOnUiThread(new NendLoadTask(apiKey, spotId));
    }

	public static void showNendInterstitial() {
        _activity.runOnUiThread(new NendShowTask());
    }

	// -----------------------
	// iMobile Interstitial
	// -----------------------

	public static String myImobileSpotID;

	public static void initImobile(String publisherID, String mediaID, String spotID) {
		// Kept so isImobileInterstitialShowing can ask about this spot; null before initImobile.
		myImobileSpotID = spotID;
        _activity.runOnUiThread(new ImobileRegisterTask(publisherID, mediaID, spotID));
    }

	public static void showImobileInterstitial() {
        _activity.runOnUiThread(new ImobileShowTask());
    }

	public static boolean isImobileInterstitialShowing() {
		return ImobileSdkAd.isShowAd(myImobileSpotID);
	}

	// -----------------------
	// Adfurikun video
	// -----------------------

    public static void initAdfurikunVideo(String gameId) {
        AdfurikunVideoManager.getInstance().init(_activity, gameId);
    }

    public static boolean isAdfurikunVideoReady() {
        return AdfurikunVideoManager.getInstance().isReady();
    }

    public static void showAdfurikunVideo() {
        AdfurikunVideoManager.getInstance().show();
    }

    // -----------------------
	// SMAAD
	// -----------------------

	public static void initSmaadVideo(String publisherID, String mediaID) {
        SmaadVideoManager.getInstance().init(_activity, publisherID, mediaID);
	}

	public static boolean isSmaadVideoReady() {
        return SmaadVideoManager.getInstance().isReady();
	}

	public static void showSmaadVideo() {
        SmaadVideoManager.getInstance().show();
	}

    /**
     * Native callbacks through which the ad video managers report to the game.
     */
    public static native void onAdsVideoReady();
    public static native void onAdsVideoStarted();
    public static native void onAdsVideoClosed();
    public static native void onAdsVideoReward();

    // -----------------------
    // Imobile native ads
    // -----------------------

    public static void initImobileNativeAds(String publisherID, String mediaID, String spotID, int numberOfImages) {
	}


	// ---------------------------------------------
	// Show / Hide Android Loading Spinner
	// ---------------------------------------------

	public static void showSpinner(String text) {
		// Both spinner calls post to the UI thread, so a hide posted after a show runs after it.
		_activity.runOnUiThread(new ProgressShowTask(text));
	}

	public static void hideSpinner() {
		_activity.runOnUiThread(new ProgressDismissTask());
	}
}
