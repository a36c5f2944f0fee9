/*
 * Receives the alarm broadcasts set by CommonFunction.scheduleNotification, posts a notification
 * that opens AppActivity on tap, then removes the first saved entry with the broadcast's tag. When
 * CommonFunction._notifList exists in this process it edits that list and saves it; when it is
 * null, as when init has not run, it parses the "NotifList" preference itself, edits a local copy
 * and writes it back. Both paths keep the "key,id:" format that CommonFunction reads.
 */
package com.galridex.gameengine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.galridex.witchatelier.AppActivity;
import com.galridex.witchateliermod.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenter extends BroadcastReceiver
{
	static int currentNotifId = 0;

    @SuppressWarnings("deprecation")
	@Override
    public void onReceive(Context context, Intent intent)
	{
		Log.d("NotificationCenter", "Received");

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		
		// The id serves as the tap intent's request code and as the notification id, so a later
		// notification with the same id replaces one still on screen.
		currentNotifId = Integer.valueOf(intent.getStringExtra("NotifID"));
		Log.d("NotificationCenter", "NotifID " + currentNotifId);

		String notifMsg = intent.getStringExtra("NotifMsg");
		Log.d("NotificationCenter", "NotifMsg " + notifMsg);

		String notifTag = intent.getStringExtra("NotifTag");
		Log.d("NotificationCenter", "NotifTag " + notifTag);

		Intent notificationIntent = new Intent(context, AppActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, currentNotifId, notificationIntent,
		        PendingIntent.FLAG_CANCEL_CURRENT);

		Notification notification;
		// Below API 16 the older constructor and setLatestEventInfo are used; from 16 on,
		// Notification.Builder.
		if (Build.VERSION.SDK_INT < 16) {
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The tap intent is made again, so that it carries these flags.
			contentIntent = PendingIntent.getActivity(context, currentNotifId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			notification = new Notification(R.mipmap.ic_launcher, notifMsg, System.currentTimeMillis());
			// Auto-cancel removes the notification once tapped, as setAutoCancel does in the
			// builder path.
			notification.flags |= Notification.FLAG_AUTO_CANCEL; //api < 16
			notification.setLatestEventInfo(context, context.getString(R.string.app_name), notifMsg, contentIntent);
		} else {
			Notification.Builder builder = new Notification.Builder(context);

			notification = builder.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(notifMsg)
					.setContentIntent(contentIntent)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.build();
		}
		mNotificationManager.notify(currentNotifId, notification);


        // Remove notif from save file
        if (CommonFunction._notifList != null)
        {
			for (Pair<String, String> entry : CommonFunction._notifList) {
				// Whole-key match with removal of the first hit only; the break keeps the removal
				// safe during iteration.
				if (entry.first.equals(notifTag)) {
					// Removing the entry here means isNotificationScheduled reports false for this
					// key from now on.
					CommonFunction._notifList.remove(entry);
					break;
				}
			}

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			StringBuilder saveList = new StringBuilder();
			for (Pair<String, String> entry : CommonFunction._notifList) {
				saveList.append(entry.first);
				saveList.append(",");
				saveList.append(entry.second);
				saveList.append(":");
			}
			settings.edit().putString("NotifList", saveList.toString()).apply();
        }
		else
		{
			// Parses the same saved format as CommonFunction.init: "a,3:b,4:" gives two pairs.
			List<Pair<String, String>> localList = new ArrayList<Pair<String, String>>();
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			String saveList = settings.getString("NotifList", "");
			if (!saveList.isEmpty()) {
				String[] entries = saveList.split(":");
				for (String entry : entries) {
					String[] parts = entry.split(",");
					localList.add(new Pair<>(parts[0], parts[1]));
				}
			}


			for (Pair<String, String> entry : localList) {
				if (entry.first.equals(notifTag)) {
					localList.remove(entry);
					break;
				}
			}

			StringBuilder saveListR = new StringBuilder();
			for (Pair<String, String> entry : localList) {
				saveListR.append(entry.first);
				saveListR.append(",");
				saveListR.append(entry.second);
				saveListR.append(":");
			}
			settings.edit().putString("NotifList", saveListR.toString()).apply();
		}
    }
}
