/*
 * Robolectric tests of the main list screen and of DBHelper's orderings. They check today's label,
 * the no-data image, the contents of each row, delete-all emptying the d-day, alarm and widget
 * tables, and the sort dialog. The sort tests cover applying a sort, saving it under "sortBy",
 * keeping it after a relaunch, and leaving it unchanged when the dialog is dismissed with back.
 * Rows are seeded with storeDday, and MainActivity is relaunched so it reads them.
 */
package com.ralnevan.ddaymanager;

import static com.ralnevan.ddaymanager.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * This is the drawable resource id a view's background was inflated from, as recorded by
	 * Robolectric, so it can be compared with R.drawable ids.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void mainScreenShowsTodayTheNoDataImageAndThenEveryStoredDday() {
		MainActivity main = launchMain();
		Calendar now = Calendar.getInstance();
		assertEquals("Today " + now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1) + "."
				+ now.get(Calendar.DAY_OF_MONTH), text(main, R.id.main_tv_today));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_iv_nodata).getVisibility());
		assertEquals(0, rows(main).size());
		assertEquals(R.drawable.main_btn_sort, background(main.findViewById(R.id.main_btn_sort)));

		int[] exam = dayFromToday(10), trip = dayFromToday(-3);
		storeDday("Exam", "1", "4.0", "10", exam, "2", "9", "1");
		storeDday("Trip", "1", "2.0", "8", trip, "0", "0", "0");
		main = launchMain();

		assertEquals(View.GONE, main.findViewById(R.id.main_iv_nodata).getVisibility());
		assertEquals(Arrays.asList("Exam | " + date(exam) + " | D-10", "Trip | " + date(trip) + " | D+3"),
				rows(main));
		ListView list = (ListView) main.findViewById(R.id.main_lv);
		// The ListView creates no child views until it is laid out, so the window is measured and
		// laid out at 320x470 before counting the children.
		View decor = main.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 320, 470);
		assertEquals(2, list.getChildCount());
		// A fresh row is built with a null convertView so its rating, icon and alarm indicator can
		// be read directly.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(4.0f, ((android.widget.RatingBar) first.findViewById(R.id.row_rbar_priority)).getRating(), 0);
		assertEquals(R.drawable.ic_study,
				shadowOf(((ImageView) first.findViewById(R.id.row_icon)).getDrawable()).getCreatedFromResId());
		// Exam was stored with alarm check "1", so its row shows the alarm-on image; Trip was
		// stored with "0", so its row shows alarm-off.
		assertEquals(R.drawable.ic_alarm_on, background(first.findViewById(R.id.row_iview_alarm)));
		assertEquals(R.drawable.ic_alarm_off,
				background(list.getAdapter().getView(1, null, list).findViewById(R.id.row_iview_alarm)));
	}

	@Test
	public void deleteAllClearsTheThreeTablesAndShowsNoData() {
		int id = storeDday("Exam", "1", "3.0", "1", dayFromToday(5), "1", "8", "1");
		storeDday("Trip", "3", "3.0", "2", dayFromToday(20), "0", "0", "0");
		new DBHelperAlarm(app()).insertAlarm(id, "Exam", "1");
		new DBHelperWidget(app()).insertWidget(7, id, 12, 0, 27, 0, 0, 1, 0, 255, 1, 1);
		MainActivity main = launchMain();

		// After confirming, all three tables are emptied, the list shows no rows and the no-data
		// image returns, and the widgets get an update broadcast.
		click(main, R.id.main_btn_dall);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(0, new DBHelper(app()).getDataAll(0).size());
		assertEquals(0, new DBHelperAlarm(app()).getAlarmAll().size());
		assertEquals(0, new DBHelperWidget(app()).getWidgetCount());
		assertEquals(0, rows(main).size());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_iv_nodata).getVisibility());
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE,
				shadowOf(app()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void sortIsAppliedSavedKeptAtTheNextStartAndBackKeepsTheSavedOrder() {
		storeDday("Beta", "1", "3.0", "1", dayFromToday(5), "0", "0", "0");
		storeDday("Alpha", "1", "3.0", "1", dayFromToday(6), "0", "0", "0");
		storeDday("Gamma", "1", "3.0", "1", dayFromToday(7), "0", "0", "0");
		MainActivity main = launchMain();

		click(main, R.id.main_btn_sort);
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sort_title_desc)).performClick();
		idle();
		assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(main));
		assertEquals(R.drawable.main_btn_sort_ztoa, background(main.findViewById(R.id.main_btn_sort)));
		assertEquals("2", main.getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE)
				.getString("sortBy", null));

		main = launchMain();
		assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(main));

		click(main, R.id.main_btn_sort);
		// Backing out of the dialog picks no new sort, so both the saved order and the button
		// image stay as they were.
		ShadowDialog.getLatestDialog().onBackPressed();
		idle();
		assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(main));
		assertEquals(R.drawable.main_btn_sort_ztoa, background(main.findViewById(R.id.main_btn_sort)));
	}

	/**
	 * Each row string starts with the title followed by " |", so the title is the text before the
	 * first " |".
	 */
	private static java.util.List<String> titles(MainActivity main) {
		java.util.List<String> titles = new java.util.ArrayList<>();
		for (String row : rows(main)) {
			titles.add(row.substring(0, row.indexOf(" |")));
		}
		return titles;
	}

	@Test
	public void dbHelperGivesTheFiveOrders() {
		storeDday("b", "1", "2.0", "1", dayFromToday(30), "0", "0", "0");
		storeDday("c", "1", "4.5", "1", dayFromToday(-2), "0", "0", "0");
		storeDday("a", "1", "3.0", "1", dayFromToday(4), "0", "0", "0");
		DBHelper db = new DBHelper(app());

		// Sort 0 follows storing order (b, c, a), 1 and 2 sort by title, and 3 sorts by priority
		// from highest down: c 4.5, a 3.0, b 2.0.
		assertEquals("bca", order(db, 0));
		assertEquals("abc", order(db, 1));
		assertEquals("cba", order(db, 2));
		assertEquals("cab", order(db, 3));
		// D-4, D-30, then the past day (a leading 1)
		assertEquals("abc", order(db, 4));
	}

	private static String order(DBHelper db, int sort) {
		StringBuilder s = new StringBuilder();
		for (DdayList d : db.getDataAll(sort)) {
			s.append(d.getTitle());
		}
		return s.toString();
	}
}
