/*
 * Checks the reminder path end to end: an alarm fires, MyReceiver posts a notification, and
 * tapping it brings back the d-day. The first test saves the d-day through the Add screen and
 * fires its scheduled alarm. The second sends two REMINDER broadcasts directly and tells the
 * notifications apart by d-day id. The third seeds the alarm table, sends a boot broadcast, and
 * runs the started MyAlarmService by hand. Each test then reads the results from Robolectric's
 * shadow managers.
 */
package com.ralnevan.ddaymanager;

import static com.ralnevan.ddaymanager.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * Returns every notification posted in this test's application so far, read from the shadow
	 * NotificationManager.
	 */
	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/** The alarm saved on the Add screen goes off, and its notification is tapped. */
	@Test
	public void reminderNotifiesClearsTheAlarmAndItsTapShowsTheDday() throws Exception {
		DdayJobsTest.addWithAlarm(launchMain(), "Exam", dayFromToday(5));
		int id = new DBHelper(app()).getLastData().getId();

		// Fires whatever alarm the Add screen scheduled next, then idles so the receiver's work on
		// the main looper finishes before anything is checked.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();

		assertEquals(1, notifications().size());
		Notification shown = notifications().get(0);
		assertEquals("Exam", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("D-5", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		DdayList dday = new DBHelper(app()).getData(id);
		// After firing, the d-day's alarm and alarm-check fields must both read 0, and the alarm
		// table must be empty.
		assertEquals("0 0", dday.getAlarm() + " " + dday.getAlarmCheck());
		assertEquals(0, new DBHelperAlarm(app()).getAlarmAll().size());

		// Sending the content intent must start an activity with the NOTICLICK action; relaunching
		// MainActivity with that intent should open a NotiClickDialog for the same d-day.
		shown.contentIntent.send();
		idle();
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.ralnevan.ddaymanager.ACTION_NOTICLICK", opened.getAction());
		start(MainActivity.class, opened);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NotiClickDialog);
		assertEquals("Exam", text(dialog.findViewById(android.R.id.content), R.id.dialog_after_alarm_tv_title));
		assertEquals("D-5", text(dialog.findViewById(android.R.id.content), R.id.dialog_after_alarm_tv_dday));
	}

	@Test
	public void twoRemindersEachOpenTheirOwnDdayAndCountFromToday() {
		int exam = storeDday("Exam", "1", "3.0", "1", dayFromToday(5), "1", "9", "1");
		int trip = storeDday("Trip", "1", "3.0", "1", dayFromToday(9), "1", "7", "1");
		DBHelper db = new DBHelper(app());
		DdayList savedEarlier = db.getData(exam);
		// The stored sort field is overwritten with an unrelated value, so the later D-5 check
		// passes only if the notification text is worked out from the date.
		savedEarlier.setDdaySort("00000008");
		db.updateData(savedEarlier);

		for (int id : new int[] { exam, trip }) {
			new DBHelperAlarm(app()).insertAlarm(id, "", "1"); // saved with it, as InputActivity does
			// The broadcast has the same shape as the registered alarms checked in the boot test:
			// the REMINDER action, aimed at MyReceiver, with the d-day id as ALARM_ID.
			app().sendBroadcast(new Intent("com.ralnevan.ddaymanager.REMINDER").setClass(app(), MyReceiver.class)
					.putExtra("ALARM_ID", id));
		}
		idle();

		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Looking each notification up by d-day id means the test expects each one posted under
		// its own d-day's id.
		Notification examShown = shadowOf(manager).getNotification(exam), tripShown = shadowOf(manager).getNotification(trip);
		assertEquals("D-5", examShown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(exam, shadowOf(examShown.contentIntent).getSavedIntent().getIntExtra("DB_ID", -1));
		assertEquals(trip, shadowOf(tripShown.contentIntent).getSavedIntent().getIntExtra("DB_ID", -1));
	}

	@Test
	public void afterABootEveryStoredAlarmIsRegisteredAgain() {
		int exam = storeDday("Exam", "1", "3.0", "1", dayFromToday(5), "2", "9", "1");
		int trip = storeDday("Trip", "1", "3.0", "1", dayFromToday(9), "1", "7", "1");
		// Exam is due in 3 days and trip 4 days after that, so at 86400000 ms per day, tripAt is
		// now plus 604800000 ms.
		long examAt = System.currentTimeMillis() + 3 * 86400000L, tripAt = examAt + 4 * 86400000L;
		new DBHelperAlarm(app()).insertAlarm(exam, "Exam", String.valueOf(examAt));
		new DBHelperAlarm(app()).insertAlarm(trip, "Trip", String.valueOf(tripAt));

		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(MyAlarmService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records a started service, so the test builds MyAlarmService from that
		// intent and runs one start command itself.
		Robolectric.buildService(MyAlarmService.class, service).create().startCommand(0, 1);

		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(2, scheduled.size());
		String seen = "";
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			Intent reminder = shadowOf(alarm.operation).getSavedIntent();
			assertEquals("com.ralnevan.ddaymanager.REMINDER", reminder.getAction());
			seen += reminder.getIntExtra("ALARM_ID", -1) + "@" + alarm.triggerAtTime + " ";
		}
		// Each alarm must carry its d-day id and exactly the trigger time stored in the alarm
		// table, exam before trip.
		assertEquals(exam + "@" + examAt + " " + trip + "@" + tripAt + " ", seen);
	}
}
