package com.ralnevan.ddaymanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the tests do as the phone and its user: launch, tap, wait, read the screen, store d-days. */
final class Phone {

	private Phone() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets the main looper run a few frames: dialog listeners, posted clicks, layout. */
	static void idle() {
		// Moves the paused main looper's clock on 100 ms and runs what falls due in that time;
		// anything posted for later stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static MainActivity launchMain() {
		// A launcher intent, so MainActivity starts as from the home screen and not with the
		// notification action.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app(), MainActivity.class.getName());
		// setup() takes the activity through create, start and resume, so its list is filled
		// before the test reads it.
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Lets the click's posted work and any dialog run before the test looks at the screen.
		idle();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		// A missing id or a view that is not a TextView throws rather than giving an empty string.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Each row of the main list as "title | date | D-day". */
	static List<String> rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.main_lv);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, whatever the ListView has
			// laid out.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.row_tv_title) + " | " + text(row, R.id.row_tv_date) + " | "
					+ text(row, R.id.row_tv_dday));
		}
		return rows;
	}

	static void tapRow(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.main_lv);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** A date as the screens show it: year.month.day, the month 1-based. */
	static String date(int[] d) {
		// {y, 0, 5} gives "y.1.5"; month and day are not zero-padded.
		return d[0] + "." + (d[1] + 1) + "." + d[2];
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** Today plus days, as {year, 0-based month, day}. */
	static int[] dayFromToday(int days) {
		Calendar c = Calendar.getInstance();
		// add() rolls month and year over, so a few days past a month's end lands early in the
		// next month.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) };
	}

	/** Stores a d-day as InputActivity does and returns its id. */
	static int storeDday(String title, String type, String priority, String icon, int[] date,
			String alarm, String alarmTime, String alarmCheck) {
		DBHelper db = new DBHelper(app());
		// The month is stored 0-based, as the Calendar gives it.
		String y = String.valueOf(date[0]), m = String.valueOf(date[1]), d = String.valueOf(date[2]);
		// The sort string comes from the same fields, so the stored row orders as an added one
		// would.
		String ddaySort = new Calculation(title, type, priority, y, m, d, alarm, alarmTime).getddayString();
		db.insertData(title, type, priority, icon, y, m, d, alarm, ddaySort, alarmTime, alarmCheck);
		// The id is read back as the last row, which is taken to be the one just inserted.
		return db.getLastData().getId();
	}

	/** Every view of a type below root, in order. */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// The root counts too, ahead of its children, so the order is depth-first from the top.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
