/*
 * Robolectric tests of the local notifications scheduled through CommonFunction. They cover the
 * alarms set in AlarmManager, the list of tag and id pairs held in memory and saved as NotifList
 * in the default preferences, how ids are handed out, cancelling, and what the receiver posts and
 * drops when an alarm fires.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galridex.witchatelier.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private AppActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private String saved() {
        // Null when nothing has been saved. Each entry is saved as TAG,id followed by a colon.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("NotifList", null);
    }

    /** A new activity in a fresh start reads the saved list back, as after a process restart. */
    private void restart() {
        // Without this, the in-memory list would survive and nothing would be read back.
        CommonFunction._notifList = null;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private ScheduledAlarm alarm(String tag) {
        // The tag travels in the alarm's PendingIntent as the NotifTag extra; get throws if no
        // alarm carries it.
        return alarms.getScheduledAlarms().stream()
                .filter(a -> tag.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("NotifTag")))
                .findFirst().get();
    }

    /** Plays the system's part: Robolectric hands no broadcast to a receiver that only the manifest declares. */
    private void fire(ScheduledAlarm alarm) throws Exception {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // Finds the receiver that the manifest registers for this intent and calls its onReceive
        // with the application context.
        String receiver = activity.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(activity.getApplicationContext(), intent);
    }

    @Test
    public void scheduleCheckListAndCancel() {
        long now = ShadowSystem.currentTimeMillis(); // the app's clock under Robolectric
        // 90 and 30 come out as a trigger of now plus 90 minutes 30 seconds: 90*60000 + 30*1000 =
        // 5430000 ms, checked within two seconds.
        CommonFunction.scheduleNotification("Come back", "DAILY_LOGIN", 90, 30, false, 0);
        ScheduledAlarm once = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, once.getType());
        assertEquals(0, once.getIntervalMs());
        assertTrue(Math.abs(once.getTriggerAtMs() - now - 5430000L) < 2000);

        // The repeating alarm is the only one with an interval, and that interval, 5400000 ms, is
        // 90 minutes, matching the last argument.
        CommonFunction.scheduleNotification("Bonus", "BONUS", 0, 10, true, 90);
        ScheduledAlarm repeating = alarms.getScheduledAlarms().stream().filter(a -> a.getIntervalMs() > 0).findFirst().get();
        assertEquals(5400000L, repeating.getIntervalMs()); // 90 minutes, not cut to whole hours
        assertTrue(repeating.getTriggerAtMs() % 60000 < 1000); // seconds dropped

        // The readout lists entries in scheduling order, one "TAG id" per line, with ids counting
        // up from 0.
        assertEquals("DAILY_LOGIN 0\nBONUS 1\n", CommonFunction.getScheduledNotifications());
        assertEquals("DAILY_LOGIN,0:BONUS,1:", saved());
        assertFalse(CommonFunction.isNotificationScheduled("DAILY")); // keys match whole
        assertFalse(CommonFunction.isNotificationScheduled("WEEKLY"));

        // Cancelling removes both the alarm and the saved entry, leaving only BONUS.
        CommonFunction.cancelNotification("DAILY_LOGIN");
        assertFalse(CommonFunction.isNotificationScheduled("DAILY_LOGIN"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("BONUS,1:", saved());

        // After the restart, the BONUS entry is read back from the saved string.
        restart();
        assertEquals("BONUS 1\n", CommonFunction.getScheduledNotifications());
        assertTrue(CommonFunction.isNotificationScheduled("BONUS"));
    }

    @Test
    public void idSearchAndCancelAllKeepsAbsolute() {
        CommonFunction.scheduleNotification("a", "A", 1, 0, false, 0);
        CommonFunction.scheduleNotification("b", "ABSOLUTE_EVENT", 1, 0, false, 0);
        restart();
        // Counting restarts at zero and steps past the saved ids 0 and 1.
        CommonFunction.scheduleNotification("c", "C", 1, 0, false, 0);
        assertEquals("A 0\nABSOLUTE_EVENT 1\nC 2\n", CommonFunction.getScheduledNotifications());

        // Every entry except ABSOLUTE_EVENT is removed, and its alarm is the only one left.
        CommonFunction.cancelAllNotifications();
        assertEquals("ABSOLUTE_EVENT 1\n", CommonFunction.getScheduledNotifications());
        assertEquals("ABSOLUTE_EVENT,1:", saved());
        assertEquals(1, alarms.getScheduledAlarms().size());
        CommonFunction.scheduleNotification("d", "D", 1, 0, false, 0);
        // D takes id 0, freed by the cancel, while ABSOLUTE_EVENT keeps 1.
        assertEquals("ABSOLUTE_EVENT 1\nD 0\n", CommonFunction.getScheduledNotifications());
        // The kept id 1 comes before 0 in the list and is still stepped past.
        CommonFunction.scheduleNotification("e", "E", 1, 0, false, 0);
        assertEquals("ABSOLUTE_EVENT 1\nD 0\nE 2\n", CommonFunction.getScheduledNotifications());
    }

    @Test
    public void deliveryPostsNotificationAndDropsEntry() throws Exception {
        // Both alarms are due in 5 minutes; each is fired by hand below.
        CommonFunction.scheduleNotification("Your potion is ready", "POTION", 5, 0, false, 0);
        CommonFunction.scheduleNotification("Shop restocked", "SHOP", 5, 0, false, 0);
        ScheduledAlarm potion = alarm("POTION");
        ScheduledAlarm shop = alarm("SHOP");

        fire(potion); // the list is live
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the entry's id, 0 for POTION, with the app title, the
        // scheduled text, auto-cancel, and a tap that opens AppActivity.
        Notification posted = shadowOf(nm).getNotification(0);
        assertNotNull(posted);
        assertEquals("Witch Atelier", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your potion is ready", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(AppActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // Delivery drops the fired entry from both the live list and the saved string.
        assertEquals("SHOP 1\n", CommonFunction.getScheduledNotifications());
        assertEquals("SHOP,1:", saved());

        CommonFunction._notifList = null; // the process was restarted by the alarm, the game is not up
        // With no live list, the receiver still posts under id 1 and removes SHOP from the saved
        // string, leaving it empty.
        fire(shop);
        assertNotNull(shadowOf(nm).getNotification(1));
        assertEquals("", saved());
    }
}
