/*
 * Tests Notificator's scheduling with Robolectric's alarm and notification shadows.
 * StartNotification sets an alarm after the given delay, firing that alarm shows the text, and a
 * third argument of 1 rearms the alarm a day later while 0 shows it once. fire() triggers an alarm
 * and idles the main looper so the receiving work runs. Times are compared within five seconds,
 * since the test and the scheduler read the clock separately.
 */
package com.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.brimemex.lhj.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificatorTest {

    /**
     * One day in milliseconds, the rearm interval expected for repeating notifications.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so that getInstance creates a new Notificator for each test instead of reusing
        // one left by an earlier test.
        Notificator.Instance = null;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertAbout(long expected, long actual) {
        // Allows up to five seconds for the clock to move between the test's reading and the
        // scheduler's.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 5000);
    }

    @Test
    public void dailyNotificationShowsAndSetsNextAlarmADayLater() {
        long now = System.currentTimeMillis();
        // With a delay of 60000 and 1 as the third argument, expect one alarm near now + 60000;
        // after it fires, one notification titled LHJ that opens UnityPlayerActivity, and one
        // alarm near now + DAY.
        Notificator.getInstance().StartNotification("Your energy is full", 60000, 1);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertAbout(now + 60000, scheduled.get(0).triggerAtTime);

        fire(scheduled.get(0));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("LHJ", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.unity3d.player.UnityPlayerActivity",
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertAbout(now + DAY, alarms.getScheduledAlarms().get(0).triggerAtTime);

        // Cancelling removes the notification that was shown.
        Notificator.getInstance().CancelNotification();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void oneShotNotificationsKeepTheirOwnAlarmsAndAreNotRearmed() {
        // Two one-shot calls keep separate alarms; firing the earlier one leaves only the later,
        // which is well under a day away and so was not rearmed.
        Notificator.getInstance().StartNotification("first", 1000, 0);
        Notificator.getInstance().StartNotification("second", 2000, 0);
        assertEquals(2, alarms.getScheduledAlarms().size());

        fire(alarms.peekNextScheduledAlarm());
        assertEquals("first", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.getScheduledAlarms().get(0).triggerAtTime < System.currentTimeMillis() + DAY / 2);
    }

    @Test
    public void dailyAlarmFiredWithTheGameClosedShowsAndRearmsWithoutReplacingOthers() {
        Notificator.getInstance().StartNotification("later", 5000, 0);
        Notificator.getInstance().StartNotification("Your energy is full", 1000, 1);
        // Cleared so the alarm fires as if the game were closed.
        UnityPlayer.currentActivity = null;

        // The 1000 ms daily alarm fires first; afterwards two alarms remain, the rearmed daily one
        // and the 5000 ms one, the nearest still under half a day away.
        fire(alarms.peekNextScheduledAlarm());
        assertEquals("Your energy is full",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime < System.currentTimeMillis() + DAY / 2);
    }
}
