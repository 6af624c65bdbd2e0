/*
 * Robolectric tests that drive the add, details, edit and delete flows through the real screens,
 * then check the results in several places. Those places are the d-day table (DBHelper), the alarm
 * table (DBHelperAlarm), the widget table (DBHelperWidget), the shadow AlarmManager, the app's
 * sent broadcasts and the rows MainActivity shows. The private helpers build up a form step by
 * step: openAdd starts InputActivity from the intent MainActivity asked to start, select and
 * pickDate fill it, and addWithAlarm chains them into one full save. State passes from one step to
 * the next only through those databases and the started activities.
 */
package com.ralnevan.ddaymanager;

import static com.ralnevan.ddaymanager.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DdayJobsTest {

	/**
	 * d is {year, 0-based month, day}, as dayFromToday gives it; the result is that day's local
	 * midnight in milliseconds, the base the expected reminder time is computed from.
	 */
	private static long midnight(int[] d) {
		Calendar c = Calendar.getInstance();
		c.set(d[0], d[1], d[2], 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		idle();
	}

	/**
	 * MainActivity starts InputActivity for a result, so the intent is taken from the shadow's
	 * started-for-result queue and must carry FUNCTION "addnew" before it is used to start the
	 * form.
	 */
	private static InputActivity openAdd(MainActivity main) {
		click(main, R.id.main_btn_addnew);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("addnew", intent.getStringExtra("FUNCTION"));
		return start(InputActivity.class, intent);
	}

	/**
	 * The month in d is 0-based, which is what DatePickerDialog.updateDate expects; the positive
	 * button then applies the date to the form.
	 */
	private static void pickDate(InputActivity input, int[] d) {
		click(input, R.id.input_btn_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(d[0], d[1], d[2]);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Adds a dated d-day through the Add screen, with an alarm a day before at 9:00. */
	static InputActivity addWithAlarm(MainActivity main, String title, int[] d) {
		// Each input below shows up in the saved row checked by the first test: rating 4.5 is
		// saved as "4.5", gallery position 3 as icon "3", type position 1 as type "1", alarm
		// position 2 as "2" and alarm time position 9 as "9".
		InputActivity input = openAdd(main);
		((EditText) input.findViewById(R.id.input_et_title)).setText(title);
		((RatingBar) input.findViewById(R.id.input_rb_priority)).setRating(4.5f);
		((Gallery) input.findViewById(R.id.activity_input_gallery_icon)).setSelection(3);
		// Position 1 saves type "1", a single date; the refusal test shows that leaving position 0
		// gives the missing-type error.
		select(input, R.id.input_spn_type, 1);
		pickDate(input, d);
		select(input, R.id.input_spn_alarm, 2);
		select(input, R.id.input_spn_alarm_time, 9);
		click(input, R.id.input_btn_ok);
		return input;
	}

	@Test
	public void addSavesADatedDdayAndSchedulesItsReminder() {
		MainActivity main = launchMain();
		int[] d = dayFromToday(5);
		InputActivity input = addWithAlarm(main, "Exam", d);

		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		DdayList saved = new DBHelper(app()).getLastData();
		assertEquals("Exam 1 4.5 3 " + d[0] + " " + d[1] + " " + d[2] + " 2 9 1 00000005",
				saved.getTitle() + " " + saved.getType() + " " + saved.getPriority() + " " + saved.getIcon()
						+ " " + saved.getYear() + " " + saved.getMonth() + " " + saved.getDay() + " "
						+ saved.getAlarm() + " " + saved.getAlarmTime() + " " + saved.getAlarmCheck() + " "
						+ saved.getDdaySort());
		// Five days ahead with an alarm one day before at 9:00 gives midnight of day 5 minus
		// 86400000 plus 32400000, which is 9:00 on day 4.
		long at = midnight(d) - 86400000L + 9 * 3600000L;
		List<AlarmList> rows = new DBHelperAlarm(app()).getAlarmAll();
		assertEquals(1, rows.size());
		assertEquals(saved.getId(), rows.get(0).getId());
		// Calculation keeps the milliseconds of the moment it ran
		assertEquals(at / 1000, Long.parseLong(rows.get(0).getAlarmMillis()) / 1000);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(at / 1000, alarm.triggerAtTime / 1000);
		// The reminder's PendingIntent carries the REMINDER action and the d-day's own row id as
		// ALARM_ID, so the reminder finds its row by that id.
		Intent reminder = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.ralnevan.ddaymanager.REMINDER", reminder.getAction());
		assertEquals(saved.getId(), reminder.getIntExtra("ALARM_ID", -1));

		// Handing the form's result back to MainActivity is what makes it reload, so the new row
		// appears with D-5.
		shadowOf(main).receiveResult(new Intent(app(), InputActivity.class), Activity.RESULT_OK,
				shadowOf(input).getResultIntent());
		assertEquals("[Exam | " + date(d) + " | D-5]", rows(main).toString());
	}

	@Test
	public void addSavesAMonthlyDdayFromTheDayOfMonthPicker() {
		MainActivity main = launchMain();
		InputActivity input = openAdd(main);
		((EditText) input.findViewById(R.id.input_et_title)).setText("Rent");
		select(input, R.id.input_spn_type, 2);
		click(input, R.id.input_btn_date);
		Dialog dialog = ShadowDialog.getLatestDialog();
		NumberPicker day = (NumberPicker) dialog.findViewById(R.id.dialog_pick_dayofmonth_date);
		day.setValue(20);
		// Setting a NumberPicker value in code does not notify its listener, so the listener is
		// called by hand to pass 20 to the dialog.
		shadowOf(day).getOnValueChangeListener().onValueChange(day, 1, 20);
		dialog.findViewById(R.id.dialog_pick_dayofmonth_btn_ok).performClick();
		idle();
		assertEquals("Every month, day 20", text(input, R.id.input_btn_date));
		click(input, R.id.input_btn_ok);

		DdayList saved = new DBHelper(app()).getLastData();
		assertEquals("Rent 2 0 0 20 0", saved.getTitle() + " " + saved.getType() + " " + saved.getYear() + " "
				+ saved.getMonth() + " " + saved.getDay() + " " + saved.getAlarmCheck());
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertTrue(input.isFinishing());
	}

	@Test
	public void addRefusesAnEmptyTitleNoTypeNoDateAndAPastAlarmAndCancelReturns() {
		InputActivity input = openAdd(launchMain());
		click(input, R.id.input_btn_ok);
		assertEquals(input.getString(R.string.input_error_title), ShadowToast.getTextOfLatestToast());

		((EditText) input.findViewById(R.id.input_et_title)).setText("Exam");
		click(input, R.id.input_btn_ok);
		assertEquals(input.getString(R.string.input_error_type), ShadowToast.getTextOfLatestToast());

		// monthly, no day picked yet
		select(input, R.id.input_spn_type, 2);
		click(input, R.id.input_btn_ok);
		assertEquals(input.getString(R.string.input_error_date), ShadowToast.getTextOfLatestToast());

		// a date (today, the picker's start), on the day at 0:00: already past
		select(input, R.id.input_spn_type, 1);
		select(input, R.id.input_spn_alarm, 1);
		select(input, R.id.input_spn_alarm_time, 0);
		click(input, R.id.input_btn_ok);
		assertEquals(input.getString(R.string.input_error_alarm), ShadowToast.getTextOfLatestToast());

		// None of the refused attempts may leave a row or an alarm behind, and the form stays open
		// until cancel.
		assertEquals(0, new DBHelper(app()).getDataAll(0).size());
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertFalse(input.isFinishing());

		click(input, R.id.input_btn_cancel);
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());
	}

	/**
	 * For a one-off date the next date is the stored date itself, so the set date and the next
	 * date show the same text.
	 */
	@Test
	public void detailsShowTypeDatesAlarmAndDday() {
		int[] d = dayFromToday(5);
		storeDday("Exam", "1", "3.0", "3", d, "2", "9", "1");
		MainActivity main = launchMain();
		tapRow(main, 0);

		Dialog details = ShadowDialog.getLatestDialog();
		assertTrue(details instanceof ListViewClickDialog);
		String shown = text(details.findViewById(android.R.id.content), R.id.dialog_lv_item_tv_type) + " / "
				+ text(details.findViewById(android.R.id.content), R.id.dialog_lv_item_tv_dateset) + " / "
				+ text(details.findViewById(android.R.id.content), R.id.dialog_lv_item_tv_datenext) + " / "
				+ text(details.findViewById(android.R.id.content), R.id.dialog_lv_item_tv_alarm_set) + " / "
				+ text(details.findViewById(android.R.id.content), R.id.dialog_lv_item_tv_dday);
		assertEquals("A date / " + date(d) + " / " + date(d) + " / 1 day before 9:00 / D-5", shown);
	}

	@Test
	public void editFillsTheFormTurnsTheAlarmOffAndRedrawsTheWidget() {
		MainActivity main = launchMain();
		int[] d = dayFromToday(5);
		addWithAlarm(main, "Exam", d);
		int id = new DBHelper(app()).getLastData().getId();
		new DBHelperWidget(app()).insertWidget(5, id, 12, 0, 27, 0, 0, 1, 0, 255, 1, 1);
		main = launchMain();

		tapRow(main, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv_item_btn_edit).performClick();
		idle();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("update", intent.getStringExtra("FUNCTION"));
		assertEquals(id, intent.getIntExtra("POSITION", -1));
		InputActivity edit = start(InputActivity.class, intent);
		assertEquals("Exam", ((EditText) edit.findViewById(R.id.input_et_title)).getText().toString());
		assertEquals(date(d), text(edit, R.id.input_btn_date));
		assertEquals(2, ((Spinner) edit.findViewById(R.id.input_spn_alarm)).getSelectedItemPosition());

		// Turning the alarm off on edit must clear alarmCheck, delete the alarm row, cancel the
		// scheduled alarm, and send an update broadcast for widget 5.
		select(edit, R.id.input_spn_alarm, 0);
		click(edit, R.id.input_btn_ok);

		assertEquals("0", new DBHelper(app()).getData(id).getAlarmCheck());
		assertEquals(0, new DBHelperAlarm(app()).getAlarmAll().size());
		assertEquals(0, alarms().getScheduledAlarms().size());
		Intent redraw = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, redraw.getAction());
		assertEquals(5, redraw.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	@Test
	public void deleteAfterConfirmRemovesTheDdayItsAlarmAndItsWidgetRows() {
		int keep = storeDday("Trip", "3", "3.0", "2", dayFromToday(20), "0", "0", "0");
		int id = storeDday("Exam", "1", "3.0", "3", dayFromToday(5), "2", "9", "1");
		new DBHelperAlarm(app()).insertAlarm(id, "Exam", "1");
		new DBHelperWidget(app()).insertWidget(4, id, 12, 0, 27, 0, 0, 1, 0, 255, 1, 1);
		new DBHelperWidget(app()).insertWidget(6, keep, 12, 0, 27, 0, 0, 1, 0, 255, 1, 1);
		MainActivity main = launchMain();

		tapRow(main, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv_item_btn_delete).performClick();
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Only Exam's data, alarm row and widget row go: Trip and widget 6 stay, and the widgets
		// get an update broadcast.
		assertEquals(1, new DBHelper(app()).getDataAll(0).size());
		assertEquals(0, new DBHelperAlarm(app()).getAlarmAll().size());
		assertEquals(1, new DBHelperWidget(app()).getWidgetCount());
		assertEquals(1, rows(main).size());
		assertTrue(rows(main).get(0).startsWith("Trip"));
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE,
				shadowOf(app()).getBroadcastIntents().get(0).getAction());

		// the reminder set for the deleted d-day goes off: nothing is shown
		app().sendBroadcast(new Intent("com.ralnevan.ddaymanager.REMINDER").setClass(app(), MyReceiver.class)
				.putExtra("ALARM_ID", id));
		idle();
		assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.size());
	}
}
