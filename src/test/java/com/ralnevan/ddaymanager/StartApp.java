package com.ralnevan.ddaymanager;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches MainActivity as the launcher does, under Robolectric, and prints what the
 * main screen shows. Not a test (surefire's default run skips the name): mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Asserts nothing: it passes whenever MainActivity launches without throwing.
	 */
	@Test
	public void start() {
		// The same launcher intent as Phone.launchMain.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		System.out.println(((TextView) main.findViewById(R.id.main_tv_today)).getText());
		ListView list = (ListView) main.findViewById(R.id.main_lv);
		// One line per d-day, as "title | date | D-day".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(text(row, R.id.row_tv_title) + " | " + text(row, R.id.row_tv_date) + " | "
					+ text(row, R.id.row_tv_dday));
		}
		// With no d-days the loop prints nothing and only this line marks the empty list.
		if (main.findViewById(R.id.main_iv_nodata).getVisibility() == View.VISIBLE) {
			System.out.println("(no d-days yet: the no-data image is shown)");
		}
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
