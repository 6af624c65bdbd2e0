package com.ralnevan.ddaymanager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Draws the 2x1 D-day widgets from the widget table, and removes a widget's row when the widget is
 * removed.
 */
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		// super already hands the ids carried in the extras to onUpdate, so those widgets are
		// drawn twice.
		super.onReceive(context, intent);

		// Every placed 2x1 widget is redrawn, not only the ids the broadcast carried.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// getClass() takes only the widgets of this provider.
			int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			onUpdate(context, appWidgetManager, ids);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// An invalid id has no widget to draw, so it is skipped.
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				updateWidget(context, appWidgetManager, appWidgetId);
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		DBHelperWidget mDBHelperWidget = new DBHelperWidget(context);
		for (int appWidgetId : appWidgetIds) {
			// Each removed widget loses its own row only. The d-day it showed stays.
			mDBHelperWidget.deleteWidget(appWidgetId);
		}
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Static so WidgetSelect can redraw one widget right after saving its row. A widget with no
	 * row gets a placeholder that opens the list; otherwise it shows the saved d-day and settings
	 * and opens its settings screen.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		DBHelperWidget mDBHelperWidget = new DBHelperWidget(context);
		// getInt is read below without moving the cursor, so getWidget must return it already on
		// its row.
		Cursor c = mDBHelperWidget.getWidget(appWidgetId);
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
		String action;

		if (c.getCount() == 0) {		//DB에 데이터가 없을 경우 기본설정 표출
			mRemoteViews.setViewVisibility(R.id.widget_layout_title, View.GONE);
			mRemoteViews.setViewVisibility(R.id.widget_layout_icon, View.GONE);
			mRemoteViews.setTextViewText(R.id.widget_tv_dday, context.getString(R.string.widget_nodata));
			mRemoteViews.setFloat(R.id.widget_tv_dday, "setTextSize", 10f);
			mRemoteViews.setBoolean(R.id.widget_tv_dday, "setSingleLine", false);
			mRemoteViews.setTextColor(R.id.widget_tv_dday, Color.WHITE);
			// Alpha 122 of 255 makes the black background about half see-through.
			mRemoteViews.setImageViewBitmap(R.id.widget_bg, roundRect(context, Color.BLACK, 122));
			action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE;
		}
		else {		//DB에 데이터가 있을 경우
			DBHelper mDBHelper = new DBHelper(context);
			// db_id is the id of the d-day row this widget shows.
			int DB_ID = c.getInt(c.getColumnIndex("db_id"));
			// The D-day string is recalculated and stored first, so the widget shows today's count.
			DdayList i = mDBHelper.getData(DB_ID);
			i.setDdaySort(new Calculation(i.getTitle(), i.getType(), i.getPriority(), i.getYear(),
					i.getMonth(), i.getDay(), i.getAlarm(), i.getAlarmTime()).getddayString());
			// Writing the code back also makes the list sorting by code see today's value.
			mDBHelper.updateData(i);
			// "00000005" parses to 5 and "10000012" to 10000012.
			int dday = Integer.parseInt(i.getDdaySort());

			mRemoteViews.setViewVisibility(R.id.widget_layout_title, View.VISIBLE);
			mRemoteViews.setBoolean(R.id.widget_tv_dday, "setSingleLine", true);
			mRemoteViews.setTextViewText(R.id.widget_tv_title, i.getTitle());
			// setTextSize(float) takes sp, so the stored size is in sp.
			mRemoteViews.setFloat(R.id.widget_tv_title, "setTextSize", c.getInt(c.getColumnIndex("size_title")));
			// The stored colour is an ARGB int, passed through as is.
			mRemoteViews.setTextColor(R.id.widget_tv_title, c.getInt(c.getColumnIndex("color_title")));

			// Icon "0" is no icon, so it stays hidden whatever icon_disp says.
			if (c.getInt(c.getColumnIndex("icon_disp")) == 0 || i.getIcon().equals("0")) {
				mRemoteViews.setViewVisibility(R.id.widget_layout_icon, View.GONE);
			} else {
				mRemoteViews.setViewVisibility(R.id.widget_layout_icon, View.VISIBLE);
				mRemoteViews.setImageViewResource(R.id.widget_iv_icon, new IconList().getIcon(Integer.parseInt(i.getIcon())));
			}

			// bg_type 0 is a rounded rectangle in the saved colour and alpha, 1 a stock image.
			if (c.getInt(c.getColumnIndex("bg_type")) == 0) {
				mRemoteViews.setImageViewBitmap(R.id.widget_bg, roundRect(context,
						c.getInt(c.getColumnIndex("bg_color")), c.getInt(c.getColumnIndex("bg_alpha"))));
			} else {
				mRemoteViews.setImageViewResource(R.id.widget_bg, new WidgetBGList().getWidgetBG(c.getInt(c.getColumnIndex("widget_bg"))));
			}

			// Above 10000000 counts days after the date, "00000000" is the day itself.
			if (dday > 10000000) {
				// 10000012 shows as D+12.
				mRemoteViews.setTextViewText(R.id.widget_tv_dday, String.format(context.getString(R.string.ddaytext_d_plus), dday - 10000000));
			} else if (dday == 0) {
				mRemoteViews.setTextViewText(R.id.widget_tv_dday, context.getString(R.string.ddaytext_d_zero));
			} else {
				mRemoteViews.setTextViewText(R.id.widget_tv_dday, String.format(context.getString(R.string.ddaytext_d_minus), dday));
			}
			mRemoteViews.setFloat(R.id.widget_tv_dday, "setTextSize", c.getInt(c.getColumnIndex("size_dday")));
			mRemoteViews.setTextColor(R.id.widget_tv_dday, c.getInt(c.getColumnIndex("color_dday")));
			// This action tells WidgetSelect the widget already has a row, unlike the
			// placeholder's configure action.
			action = "CONFIGURE_EXISTING_WIDGET";
		}
		c.close();

		// The widget id is the request code, so each widget keeps its own PendingIntent.
		Intent clickIntent = new Intent(context, WidgetSelect.class);
		clickIntent.setAction(action);
		clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// PendingIntents that differ only in extras are treated as the same one. The per-widget
		// request code stops one widget's click from opening another's settings.
		PendingIntent clickPIntent = PendingIntent.getActivity(context, appWidgetId, clickIntent, 0);
		mRemoteViews.setOnClickPendingIntent(R.id.widget_layout_click, clickPIntent);

		// This replaces the whole view, so both branches set every view they show.
		appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
	}

	// 146x72 dp rounded rectangle, the size of the 2x1 widget and of WidgetConfig's preview.
	private static Bitmap roundRect(Context context, int color, int alpha) {
		// The dp sizes become pixels for this screen; the cast truncates.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, context.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());
		// Eight radii are the x and y of four corners, in pixels rather than dp.
		ShapeDrawable drawable_bgcolor = new ShapeDrawable(new RoundRectShape(new float[] {12, 12, 12, 12, 12, 12, 12, 12}, null, null));
		drawable_bgcolor.getPaint().setColor(color);
		// The alpha (0 to 255) scales the alpha the colour already carries.
		drawable_bgcolor.setAlpha(alpha);
		Bitmap mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		drawable_bgcolor.setBounds(0, 0, width, height);
		drawable_bgcolor.draw(new Canvas(mBitmap));
		return mBitmap;
	}
}
