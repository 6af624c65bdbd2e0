/*
 * Draws the 1x1 home-screen D-day widget and deletes each widget's settings row when the widget is
 * removed. The rows are read through DBHelperWidget, and the D-day itself through DBHelper.
 * onReceive sends delete and update broadcasts to onDeleted and onUpdate, and onUpdate calls
 * updateWidget_1x1 for each valid id. updateWidget_1x1 is public and static, so WidgetSelect_1x1
 * calls it too, to draw a widget right after saving its settings. A widget with no settings row
 * gets a "no data" placeholder, and tapping it opens the selection screen. A configured widget
 * gets its D-day recalculated and saved before it is shown, and tapping it reopens its settings.
 */
package com.ralnevan.ddaymanager.widget_1x1;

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
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.ralnevan.ddaymanager.Calculation;
import com.ralnevan.ddaymanager.DBHelper;
import com.ralnevan.ddaymanager.DBHelperWidget;
import com.ralnevan.ddaymanager.DdayList;
import com.ralnevan.ddaymanager.R;

public class WidgetProvider_1x1 extends AppWidgetProvider {
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Each id's settings row is removed only when getWidget returns a cursor, and the cursor
		// is closed after the delete.
		final int N = appWidgetIds.length;
		DBHelperWidget mDBHelperWidget = new DBHelperWidget(context);

		for (int i=0; i<N; i++) {
			int mAppWidgetId = appWidgetIds[i];

			Cursor c = mDBHelperWidget.getWidget(mAppWidgetId);
			if (c != null) {					//DB에서 해당 ID의 위젯 삭제
				mDBHelperWidget.deleteWidget(mAppWidgetId);
				c.close();
			}
		}
		super.onDeleted(context, appWidgetIds);
	}
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// Enable and disable broadcasts need no work here, so they return at once.
		if ("android.appwidget.action.APPWIDGET_ENABLED".equals(intent.getAction()) ||
				"android.appwidget.action.APPWIDGET_DISABLED".equals(intent.getAction())) {
			return;
		}
		else if ("android.appwidget.action.APPWIDGET_DELETED".equals(intent.getAction())) {
			// The id defaults to INVALID_APPWIDGET_ID, so a broadcast with no extras or no id
			// deletes nothing.
			int deletedId = AppWidgetManager.INVALID_APPWIDGET_ID;
			final Bundle extras = intent.getExtras();
			if (extras != null) {
				deletedId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
			}
			if (deletedId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				final int[] ids = {deletedId};
				this.onDeleted(context, ids);
			}
		}
		else if ("android.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction())) {
			// The update ignores whatever ids the intent carries. It asks the manager for every
			// widget of this provider class and redraws all of them.
			AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
			int[] ids = mAppWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			this.onUpdate(context, mAppWidgetManager, ids);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		final int N = appWidgetIds.length;

		for (int i=0; i<N; i++) {
			int mAppWidgetId = appWidgetIds[i];

			// Invalid ids are skipped, so updateWidget_1x1 only queries real widgets.
			if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				updateWidget_1x1(context, appWidgetManager, mAppWidgetId);
			}
		}
	}

	/**
	 * Builds one widget's RemoteViews from its settings row and pushes them through
	 * appWidgetManager. The row decides between the placeholder branch and the configured branch,
	 * and the cursor is closed after either one.
	 */
	public static void updateWidget_1x1(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		DBHelper mDBHelper = new DBHelper(context);
		DBHelperWidget mDBHelperWidget = new DBHelperWidget(context);
		Cursor c = mDBHelperWidget.getWidget(appWidgetId);

		if (c.getCount() == 0) {		//DB에 데이터가 없을 경우 기본설정 표출
			// 72 dp is converted to pixels for the background bitmap. For example, at a density of
			// 2.0 the bitmap is 144 x 144 px.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());

			// Eight values give an x and y radius for each of the four corners. Here every corner
			// is 12 px, and the null inner rect makes the shape a filled rounded rectangle.
			float[] outerR = new float[]{12, 12, 12, 12, 12, 12, 12, 12};
			RectF inset = null;
			RoundRectShape rr = new RoundRectShape(outerR, inset, null);
			ShapeDrawable drawable_bgcolor = new ShapeDrawable(rr);
			drawable_bgcolor.setIntrinsicWidth(width);
			drawable_bgcolor.setIntrinsicHeight(height);
			drawable_bgcolor.getPaint().setColor(Color.BLACK);
			// An alpha of 122 out of 255 makes the black placeholder background about 48% opaque.
			drawable_bgcolor.setAlpha(122);

			Bitmap mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			drawable_bgcolor.setBounds(0, 0, width, height);
			drawable_bgcolor.draw(canvas);

			RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);

			// The title row is hidden, and the D-day text view shows the multi-line "no data"
			// message at 10sp instead.
			mRemoteViews.setViewVisibility(R.id.widget_1x1_layout_title, View.GONE);
			mRemoteViews.setTextViewText(R.id.widget_1x1_tv_dday, context.getString(R.string.widget_nodata_1x1));
			mRemoteViews.setFloat(R.id.widget_1x1_tv_dday, "setTextSize", 10f);
			mRemoteViews.setBoolean(R.id.widget_1x1_tv_dday, "setSingleLine", false);

			mRemoteViews.setInt(R.id.widget_1x1_tv_dday, "setTextColor", Color.WHITE);
			mRemoteViews.setImageViewBitmap(R.id.widget_1x1_bg, mBitmap);

			Intent clickIntent = new Intent(context, WidgetSelect_1x1.class);
			clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Using the widget id as the request code keeps one PendingIntent per widget.
			// Otherwise every widget's intent could collapse into one that carries the same
			// extras.
			PendingIntent clickPIntent = PendingIntent.getActivity(context, appWidgetId, clickIntent, 0);
			mRemoteViews.setOnClickPendingIntent(R.id.widget_1x1_layout_click, clickPIntent);

			appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
		}
		else {		//DB에 데이터가 있을 경우
			// The cursor's db_id links this widget to a D-day row in DBHelper's data.
			int DB_ID = c.getInt(c.getColumnIndex("db_id"));		//DB_ID
			DdayList i = mDBHelper.getData(DB_ID);			//DB에 저장된 데이터 중 해당 ID에 해당하는 i
			// The D-day string is recomputed from the stored date fields and written back, so the
			// widget and the app list show the value for today.
			i.setDdaySort(new Calculation(i.getTitle(), i.getType(), 
					i.getPriority(), i.getYear(), i.getMonth(), i.getDay(), 
					i.getAlarm(), i.getAlarmTime()).getddayString());
			mDBHelper.updateData(i);

			// Title and D-day are read back from the database after the write, not taken from the
			// local object.
			String title = mDBHelper.getData(DB_ID).getTitle();
			String dday = mDBHelper.getData(DB_ID).getDdaySort();
			int widget_bg = c.getInt(c.getColumnIndex("widget_bg"));		//재설정된 배경
			int size_title = c.getInt(c.getColumnIndex("size_title"));
			int color_title = c.getInt(c.getColumnIndex("color_title"));
			int size_dday = c.getInt(c.getColumnIndex("size_dday"));
			int color_dday = c.getInt(c.getColumnIndex("color_dday"));
			int bg_type = c.getInt(c.getColumnIndex("bg_type"));
			int colorBG = c.getInt(c.getColumnIndex("bg_color"));
			int alphaBG = c.getInt(c.getColumnIndex("bg_alpha"));

			RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);
			mRemoteViews.setViewVisibility(R.id.widget_1x1_layout_title, View.VISIBLE);
			mRemoteViews.setBoolean(R.id.widget_1x1_tv_dday, "setSingleLine", true);
			mRemoteViews.setTextViewText(R.id.widget_1x1_tv_title, title);
			mRemoteViews.setFloat(R.id.widget_1x1_tv_title, "setTextSize", size_title);
			mRemoteViews.setTextColor(R.id.widget_1x1_tv_title, color_title);

			// A bg_type of 0 draws a rounded rect in the saved colour and alpha, and 1 uses a
			// drawable from WidgetBGList_1x1 picked by widget_bg. Any other value leaves the
			// layout's own background in place.
			if (bg_type == 0) {
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());

				float[] outerR = new float[]{12, 12, 12, 12, 12, 12, 12, 12};
				RectF inset = null;
				RoundRectShape rr = new RoundRectShape(outerR, inset, null);
				ShapeDrawable drawable_bgcolor = new ShapeDrawable(rr);
				drawable_bgcolor.setIntrinsicWidth(width);
				drawable_bgcolor.setIntrinsicHeight(height);
				drawable_bgcolor.getPaint().setColor(colorBG);
				drawable_bgcolor.setAlpha(alphaBG);

				Bitmap mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				Canvas canvas = new Canvas(mBitmap);
				drawable_bgcolor.setBounds(0, 0, width, height);
				drawable_bgcolor.draw(canvas);
				mRemoteViews.setImageViewBitmap(R.id.widget_1x1_bg, mBitmap);
			}
			else if (bg_type == 1) {
				mRemoteViews.setImageViewResource(R.id.widget_1x1_bg, new WidgetBGList_1x1().getWidgetBG(widget_bg));
			}
			// The D-day string is decoded as a number. For example, "10000005" is past the date
			// and shows as D+5 through ddaytext_d_plus. "00000000" is the day itself, and anything
			// else, such as "00000012", is a countdown shown as 12 through ddaytext_d_minus.
			if (Integer.parseInt(dday) > 10000000) {
				int dplus = Integer.parseInt(dday) - 10000000;
				mRemoteViews.setTextViewText(R.id.widget_1x1_tv_dday, 
						String.format(context.getString(R.string.ddaytext_d_plus), dplus));
			}
			else if (dday.equals("00000000")) {
				mRemoteViews.setTextViewText(R.id.widget_1x1_tv_dday, 
						context.getString(R.string.ddaytext_d_zero));			
			}
			else {
				mRemoteViews.setTextViewText(R.id.widget_1x1_tv_dday, 
						String.format(context.getString(R.string.ddaytext_d_minus), Integer.parseInt(dday)));
			}
			mRemoteViews.setFloat(R.id.widget_1x1_tv_dday, "setTextSize", size_dday);
			mRemoteViews.setTextColor(R.id.widget_1x1_tv_dday, color_dday);

			Intent clickIntent = new Intent(context, WidgetSelect_1x1.class);
			// This custom action tells WidgetSelect_1x1 to skip the list and open WidgetConfig_1x1
			// straight away for this widget.
			clickIntent.setAction("CONFIGURE_EXISTING_WIDGET");
			clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			PendingIntent clickPIntent = PendingIntent.getActivity(context, appWidgetId, clickIntent, 0);
			mRemoteViews.setOnClickPendingIntent(R.id.widget_1x1_layout_click, clickPIntent);

			appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
		}
		c.close();
	}		
}
