/*
 * Drives the 2x1, 1x1 and 3x2 home-screen widgets through ShadowAppWidgetManager, which records
 * the views each provider pushes. A Size bundles one widget's provider, select and config classes
 * and view ids, so widgetJob can run one shared scenario for every size. That scenario covers
 * placing, picking a d-day, creating as is, tapping, configuring, redrawing and deleting. Checks
 * read the widget table through DBHelperWidget and the rendered view through the shadow. Other
 * tests cover OK with no option chosen, an empty d-day list, the icon and date switches, the
 * text-size caps, and upgrading old widget tables.
 */
package com.ralnevan.ddaymanager;

import static com.ralnevan.ddaymanager.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnevan.ddaymanager.widget_1x1.WidgetConfig_1x1;
import com.ralnevan.ddaymanager.widget_1x1.WidgetProvider_1x1;
import com.ralnevan.ddaymanager.widget_1x1.WidgetSelect_1x1;
import com.ralnevan.ddaymanager.widget_3x2.WidgetConfig_3x2;
import com.ralnevan.ddaymanager.widget_3x2.WidgetProvider_3x2;
import com.ralnevan.ddaymanager.widget_3x2.WidgetSelect_3x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

/** The three widgets, with ShadowAppWidgetManager as the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/** One widget size: its classes and the ids its screens use. */
	private static final class Size {
		/**
		 * The provider, select and config classes that widgetJob places, starts and expects to be
		 * started for this size.
		 */
		Class<? extends AppWidgetProvider> provider;
		Class<? extends Activity> select, config;
		/**
		 * Layout and view ids for the placed widget; noData is a string resource id, compared
		 * against the d-day text of an unconfigured widget.
		 */
		int layout, title, dday, click, noData;
		/**
		 * View ids on the config screen: the title-colour swatch, title-size bar,
		 * background-colour radio button, background swatch and OK button.
		 */
		int swatchTitle, barTitle, rbtnColor, swatchBg, ok;
	}

	private static Size twoByOne() {
		Size s = new Size();
		s.provider = WidgetProvider.class; s.select = WidgetSelect.class; s.config = WidgetConfig.class;
		s.layout = R.layout.widget; s.title = R.id.widget_tv_title; s.dday = R.id.widget_tv_dday;
		s.click = R.id.widget_layout_click; s.noData = R.string.widget_nodata;
		s.swatchTitle = R.id.widget_config_textcolor_title; s.barTitle = R.id.widget_config_sbar_textsize_title;
		s.rbtnColor = R.id.widget_config_rbtn_bgcolor; s.swatchBg = R.id.widget_config_bg_color;
		s.ok = R.id.widget_config_btn_ok;
		return s;
	}

	/**
	 * The 1x1 size has its own no-data string, while the 2x1 and 3x2 sizes share one.
	 */
	private static Size oneByOne() {
		Size s = new Size();
		s.provider = WidgetProvider_1x1.class; s.select = WidgetSelect_1x1.class; s.config = WidgetConfig_1x1.class;
		s.layout = R.layout.widget_1x1; s.title = R.id.widget_1x1_tv_title; s.dday = R.id.widget_1x1_tv_dday;
		s.click = R.id.widget_1x1_layout_click; s.noData = R.string.widget_nodata_1x1;
		s.swatchTitle = R.id.widget_config_1x1_textcolor_title; s.barTitle = R.id.widget_config_1x1_sbar_textsize_title;
		s.rbtnColor = R.id.widget_config_1x1_rbtn_bgcolor; s.swatchBg = R.id.widget_config_1x1_bg_color;
		s.ok = R.id.widget_config_1x1_btn_ok;
		return s;
	}

	private static Size threeByTwo() {
		Size s = new Size();
		s.provider = WidgetProvider_3x2.class; s.select = WidgetSelect_3x2.class; s.config = WidgetConfig_3x2.class;
		s.layout = R.layout.widget_3x2; s.title = R.id.widget_3x2_tv_title; s.dday = R.id.widget_3x2_tv_dday;
		s.click = R.id.widget_3x2_layout_click; s.noData = R.string.widget_nodata;
		s.swatchTitle = R.id.widget_config_3x2_textcolor_title; s.barTitle = R.id.widget_config_3x2_sbar_textsize_title;
		s.rbtnColor = R.id.widget_config_3x2_rbtn_bgcolor; s.swatchBg = R.id.widget_config_3x2_bg_color;
		s.ok = R.id.widget_config_3x2_btn_ok;
		return s;
	}

	private static ShadowAppWidgetManager home() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/**
	 * Reads a text view from the view the provider last pushed for this widget.
	 */
	private static String shown(int widgetId, int id) {
		return text(home().getViewFor(widgetId), id);
	}

	/**
	 * Returns the named column of the widget's row, or -1 when there is no row; the tests use -1
	 * to assert that nothing was saved or that the row was deleted.
	 */
	private static int column(int widgetId, String name) {
		Cursor c = new DBHelperWidget(app()).getWidget(widgetId);
		int value = c.getCount() == 0 ? -1 : c.getInt(c.getColumnIndex(name));
		c.close();
		return value;
	}

	/**
	 * Calls performItemClick on the select screen's list, rebuilding the row view so the screen's
	 * item listener sees a real child.
	 */
	private static void pickRow(Activity select, int position) {
		ListView list = (ListView) select.findViewById(R.id.widget_select_lv);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Opens the colour picker behind a swatch, moves its bars to r, g, b and presses OK. */
	private static void pickColour(Activity config, int swatch, int r, int g, int b) {
		click(config, swatch);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker's red, green and blue bars come back in layout order, so indexes 0 to 2 are
		// R, G and B.
		List<SeekBar> bars = find(picker.getWindow().getDecorView(), SeekBar.class);
		bars.get(0).setProgress(r);
		bars.get(1).setProgress(g);
		bars.get(2).setProgress(b);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Builds the intent the home screen sends when placing a widget: the configure action plus the
	 * widget id, aimed at this size's select screen.
	 */
	private static Intent configure(Size s, int widgetId) {
		return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app(), s.select)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	}

	/** Place, pick, create as is, tap, configure, redraw on update, remove. */
	private static void widgetJob(Size s) {
		// Two d-days are stored; row 1 of the select list must be Trip, which the check on db_id
		// confirms.
		storeDday("Exam", "1", "3.0", "3", dayFromToday(5), "0", "0", "0");
		int trip = storeDday("Trip", "1", "3.0", "8", dayFromToday(9), "0", "0", "0");
		int widgetId = home().createWidget(s.provider, s.layout);
		// Before any d-day is chosen, the provider shows the no-data text.
		assertEquals(app().getString(s.noData), shown(widgetId, s.dday));

		Activity select = start(s.select, configure(s, widgetId));
		assertEquals(2, ((ListView) select.findViewById(R.id.widget_select_lv)).getAdapter().getCount());
		// OK stays disabled until a row is picked.
		assertFalse(select.findViewById(R.id.widget_select_btn_ok).isEnabled());
		pickRow(select, 1);
		// Choosing "create as is" and then OK must finish with RESULT_OK and the widget id, and
		// save Trip's id in db_id.
		click(select, R.id.widget_select_create_as_is);
		click(select, R.id.widget_select_btn_ok);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(widgetId, shadowOf(select).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(trip, column(widgetId, "db_id"));
		// Trip is 9 days away, so the widget shows "Trip D-9".
		assertEquals("Trip D-9", shown(widgetId, s.title) + " " + shown(widgetId, s.dday));

		// Tapping the widget's click area must start the select screen with
		// CONFIGURE_EXISTING_WIDGET, which goes straight on to this size's config screen for a
		// result.
		home().getViewFor(widgetId).findViewById(s.click).performClick();
		Intent tapped = shadowOf(app()).getNextStartedActivity();
		assertEquals("CONFIGURE_EXISTING_WIDGET", tapped.getAction());
		select = start(s.select, tapped);
		Intent toConfig = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(s.config.getName(), toConfig.getComponent().getClassName());
		Activity config = start(s.config, toConfig);
		// A title colour of 0, 0, 255 with full alpha equals Color.BLUE.
		pickColour(config, s.swatchTitle, 0, 0, 255);
		// Selecting the colour radio button before picking 0, 128, 0 should store bg_type 0 and
		// that background colour.
		click(config, s.rbtnColor);
		pickColour(config, s.swatchBg, 0, 128, 0);
		((SeekBar) config.findViewById(s.barTitle)).setProgress(3);
		click(config, s.ok);
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		// Robolectric does not deliver activity results on its own, so the config screen's result
		// is handed back to the select screen by hand.
		shadowOf(select).receiveResult(toConfig, Activity.RESULT_OK, shadowOf(config).getResultIntent());

		assertEquals(Color.BLUE, column(widgetId, "color_title"));
		assertEquals(0, column(widgetId, "bg_type"));
		assertEquals(Color.rgb(0, 128, 0), column(widgetId, "bg_color"));
		// The title text size drawn on the widget must equal the stored size_title.
		int size = column(widgetId, "size_title");
		TextView title = (TextView) home().getViewFor(widgetId).findViewById(s.title);
		assertEquals(Color.BLUE, title.getCurrentTextColor());
		assertEquals(size, title.getTextSize(), 0.01f);

		// Renames Trip to Holiday directly in the d-day table; a bare APPWIDGET_UPDATE broadcast
		// must then redraw the widget with the new title.
		new DBHelper(app()).updateData(new DdayList(trip, "Holiday", "1", "3.0", "8", "0", "0", "0", "0", "0", "0", "0"));
		app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		idle();
		assertEquals("Holiday", shown(widgetId, s.title));

		// Delivers the deleted broadcast straight to this widget's provider instance; afterwards
		// the widget's row must be gone, so column returns -1.
		home().getAppWidgetProviderFor(widgetId).onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		assertEquals(-1, column(widgetId, "id"));
	}

	@Test
	public void twoByOneWidgetIsPlacedPickedConfiguredRedrawnAndRemoved() {
		widgetJob(twoByOne());
	}

	@Test
	public void oneByOneWidgetIsPlacedPickedConfiguredRedrawnAndRemoved() {
		widgetJob(oneByOne());
	}

	@Test
	public void threeByTwoWidgetIsPlacedPickedConfiguredRedrawnAndRemoved() {
		widgetJob(threeByTwo());
	}

	/**
	 * Picking a row but choosing neither "create as is" nor configure, then pressing OK, must
	 * cancel and save no widget row.
	 */
	@Test
	public void okWithNoOptionChosenClosesWithoutSaving() {
		storeDday("Exam", "1", "3.0", "3", dayFromToday(5), "0", "0", "0");
		int widgetId = home().createWidget(WidgetProvider.class, R.layout.widget);
		Activity select = start(WidgetSelect.class, configure(twoByOne(), widgetId));
		pickRow(select, 0);
		click(select, R.id.widget_select_btn_ok);

		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
		assertEquals(-1, column(widgetId, "id"));
	}

	/**
	 * With no d-days, the select screen shows the no-data title, hides the list, and its add
	 * button opens InputActivity in addnew mode.
	 */
	@Test
	public void withNoDdaysTheAddButtonOpensTheAddScreenAndTheListThenShows() {
		int widgetId = home().createWidget(WidgetProvider.class, R.layout.widget);
		Activity select = start(WidgetSelect.class, configure(twoByOne(), widgetId));
		assertEquals(app().getString(R.string.widget_select_title_nodata), text(select, R.id.widget_select_tv));
		assertEquals(View.GONE, select.findViewById(R.id.widget_select_layout_ddaylist).getVisibility());

		click(select, R.id.widget_select_btn_addnew_1);
		Intent add = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(InputActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("addnew", add.getStringExtra("FUNCTION"));
		// Stores what the Add screen would have saved before the OK result is delivered, so the
		// select screen finds one d-day when it reloads.
		storeDday("Exam", "1", "3.0", "3", dayFromToday(5), "0", "0", "0");
		shadowOf(select).receiveResult(add, Activity.RESULT_OK, new Intent());

		assertEquals(View.VISIBLE, select.findViewById(R.id.widget_select_layout_ddaylist).getVisibility());
		assertEquals(View.GONE, select.findViewById(R.id.widget_select_btn_addnew_1).getVisibility());
		assertEquals(1, ((ListView) select.findViewById(R.id.widget_select_lv)).getAdapter().getCount());
		// Once the list is showing, OK still waits for a row to be picked.
		assertFalse(select.findViewById(R.id.widget_select_btn_ok).isEnabled());
	}

	@Test
	public void iconAndDateSwitchesHideThemAndADdayWithoutIconShowsNone() {
		int exam = storeDday("Exam", "1", "3.0", "3", dayFromToday(5), "0", "0", "0");
		int big = home().createWidget(WidgetProvider_3x2.class, R.layout.widget_3x2);
		new DBHelperWidget(app()).insertWidget(big, exam, 24, Color.WHITE, 44, Color.RED, 0, 1, Color.BLACK, 255, 1, 1);
		Activity config = start(WidgetConfig_3x2.class, new Intent(app(), WidgetConfig_3x2.class).putExtra("WIDGET_ID", big));
		// Clicking each checkbox toggles it; after OK and a direct redraw, the 3x2 widget's icon
		// and date sections must both be GONE.
		click(config, R.id.widget_config_3x2_cbox_icondisp);
		click(config, R.id.widget_config_3x2_cbox_datedisp);
		click(config, R.id.widget_config_3x2_btn_ok);
		WidgetProvider_3x2.updateWidget_3x2(app(), AppWidgetManager.getInstance(app()), big);
		View view = home().getViewFor(big);
		assertEquals(View.GONE, view.findViewById(R.id.widget_3x2_layout_icon).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.widget_3x2_layout_dateset).getVisibility());

		// Plain is stored with icon "0"; its config screen must disable the icon checkbox, and its
		// widget must hide the icon layout.
		int plain = storeDday("Plain", "1", "3.0", "0", dayFromToday(5), "0", "0", "0");
		int small = home().createWidget(WidgetProvider.class, R.layout.widget);
		new DBHelperWidget(app()).insertWidget(small, plain, 12, Color.WHITE, 27, Color.RED, 0, 1, Color.BLACK, 255, 1, 1);
		config = start(WidgetConfig.class, new Intent(app(), WidgetConfig.class).putExtra("WIDGET_ID", small));
		assertFalse(config.findViewById(R.id.widget_config_cbox_icondisp).isEnabled());
		WidgetProvider.updateWidget(app(), AppWidgetManager.getInstance(app()), small);
		assertEquals(View.GONE, home().getViewFor(small).findViewById(R.id.widget_layout_icon).getVisibility());
	}

	@Test
	public void textSizesNeverAddUpPastEachSizesCap() {
		int exam = storeDday("Exam", "1", "3.0", "3", dayFromToday(5), "0", "0", "0");
		// Each row lists a config class, its title bar, its d-day bar, its OK button, and the
		// largest sum of stored title and d-day sizes for that widget size.
		Object[][] screens = {
				{ WidgetConfig.class, R.id.widget_config_sbar_textsize_title, R.id.widget_config_sbar_textsize_dday, R.id.widget_config_btn_ok, 41 },
				{ WidgetConfig_1x1.class, R.id.widget_config_1x1_sbar_textsize_title, R.id.widget_config_1x1_sbar_textsize_dday, R.id.widget_config_1x1_btn_ok, 38 },
				{ WidgetConfig_3x2.class, R.id.widget_config_3x2_sbar_textsize_title, R.id.widget_config_3x2_sbar_textsize_dday, R.id.widget_config_3x2_btn_ok, 76 } };
		// Widget ids 21 to 23 are written straight into the widget table, and each config screen
		// is opened by WIDGET_ID without a placed widget.
		int widgetId = 20;
		for (Object[] screen : screens) {
			widgetId++;
			new DBHelperWidget(app()).insertWidget(widgetId, exam, 12, Color.WHITE, 20, Color.RED, 0, 1, Color.BLACK, 255, 1, 1);
			@SuppressWarnings("unchecked")
			Activity config = start((Class<Activity>) screen[0], new Intent().putExtra("WIDGET_ID", widgetId));
			SeekBar title = (SeekBar) config.findViewById((Integer) screen[1]);
			SeekBar dday = (SeekBar) config.findViewById((Integer) screen[2]);
			// Pushing either bar to its max drops the other to 0, so the two bars share one
			// budget.
			title.setProgress(title.getMax());
			assertEquals(0, dday.getProgress());
			dday.setProgress(dday.getMax());
			assertEquals(0, title.getProgress());
			click(config, (Integer) screen[3]);
			// After OK, size_title plus size_dday must equal the cap, for example 41 for the 2x1
			// widget.
			assertEquals(screen[0] + " cap", screen[4], column(widgetId, "size_title") + column(widgetId, "size_dday"));
		}
	}

	@Test
	public void widgetTableIsUpgradedFromVersionsOneAndTwo() {
		// The first string holds the version-1 columns; version 2 adds the second string's
		// columns.
		String[] columns = { "id integer, db_id integer, size_title integer, color_title integer, size_dday integer, "
				+ "color_dday integer, widget_bg integer", ", bg_type integer, bg_color integer, bg_alpha integer, icon_disp integer" };
		// Fields in order: id, db_id, widget_bg, bg_type, bg_color, bg_alpha, icon_disp,
		// date_disp. From version 1 the upgrade fills bg_type 1, Color.BLACK (-16777216), alpha
		// 255 and both display flags 1. From version 2 the inserted values stay and only date_disp
		// gains 1.
		String[] expected = { "9 3 4 1 -16777216 255 1 1", "9 3 4 0 0 0 0 1" };
		for (int version = 1; version <= 2; version++) {
			// Deletes the file first, so each version starts from a fresh table.
			app().deleteDatabase("dday_manager_widget.db");
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("dday_manager_widget.db"), null);
			old.execSQL("CREATE TABLE widget_list (" + columns[0] + (version == 2 ? columns[1] : "") + ")");
			ContentValues values = new ContentValues();
			values.put("id", 9);
			values.put("db_id", 3);
			values.put("widget_bg", 4);
			if (version == 2) {
				values.put("bg_type", 0);
				values.put("icon_disp", 0);
			}
			old.insert("widget_list", null, values);
			// Setting the old version number makes DBHelperWidget upgrade the table from that
			// version when it next opens it.
			old.setVersion(version);
			old.close();

			WidgetList upgraded = new DBHelperWidget(app()).getWidgetAll().get(0);
			assertEquals("version " + version, expected[version - 1], upgraded.getId() + " " + upgraded.getDBId() + " "
					+ upgraded.getWidgetBG() + " " + upgraded.getBGType() + " " + upgraded.getBGColor() + " "
					+ upgraded.getBGAlpha() + " " + upgraded.getIconDisp() + " " + upgraded.getDateDisp());
		}
	}
}
