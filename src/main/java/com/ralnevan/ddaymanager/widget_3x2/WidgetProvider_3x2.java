/*
 * Renders the 3x2 home-screen widget for one stored D-day entry and keeps the widget table in step
 * with the launcher. onReceive routes delete and update broadcasts into onDeleted and onUpdate.
 * onUpdate calls the static updateWidget_3x2 for each valid id. That method reads the widget's
 * saved row from DBHelperWidget, recomputes the linked entry's D-day value through Calculation and
 * DBHelper, and pushes a RemoteViews built from the row's size, color, icon, date and background
 * settings. With no saved row it shows a placeholder instead, and tapping it opens
 * WidgetSelect_3x2 to set the widget up.
 */
package com.ralnevan.ddaymanager.widget_3x2;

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
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.ralnevan.ddaymanager.Calculation;
import com.ralnevan.ddaymanager.DBHelper;
import com.ralnevan.ddaymanager.DBHelperWidget;
import com.ralnevan.ddaymanager.DdayList;
import com.ralnevan.ddaymanager.IconList;
import com.ralnevan.ddaymanager.R;

public class WidgetProvider_3x2 extends AppWidgetProvider {
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive already dispatches the standard widget actions to onUpdate, onDeleted,
		// onEnabled and onDisabled; the branches below then act on the same intent.
		super.onReceive(context, intent);
		
		if(AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(intent.getAction())) {
			
		}
		else if(AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {
			
		}
        else if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
			Bundle extras = intent.getExtras();
			// 0 marks "no id found", and it is also the default of the extras lookup, so a delete
			// broadcast without an id deletes nothing.
			int mAppWidgetId = 0;
			if (extras != null) {
				mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			}
			
			if(mAppWidgetId != 0) {
				// Wraps the single id in an array so the same onDeleted path handles it.
				int[] appWidgetIds = {mAppWidgetId};
				onDeleted(context, appWidgetIds);
			}			
        }		
		else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Looks up every id bound to this provider class, so an update broadcast refreshes all
			// 3x2 widgets, not only the ids it carries.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
			onUpdate(context, appWidgetManager, appWidgetIds);
        }

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
			
		final int N = appWidgetIds.length;
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Invalid ids are skipped so no settings lookup or view push is made for them.
			if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)	{		
				updateWidget_3x2(context, appWidgetManager, appWidgetId);
			}
		}
		
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		
		final int N = appWidgetIds.length;
		DBHelperWidget mDBHelperWidget = new DBHelperWidget(context);
		Cursor c;
		
		for(int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// A row is deleted only when getWidget returns a cursor; the cursor is closed after
			// the delete.
			c = mDBHelperWidget.getWidget(appWidgetId);
			if(c != null) {
				mDBHelperWidget.deleteWidget(appWidgetId);
				c.close();
			}
		}
		super.onDeleted(context, appWidgetIds);
	}
	
	/**
	 * Static so WidgetSelect_3x2 can redraw a widget right after saving its settings. The cursor
	 * from getWidget must be non-null; it is closed at the end of both branches.
	 */
	public static void updateWidget_3x2(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		
		DBHelper mDBHelper = new DBHelper(context);
		DBHelperWidget mDBHelperWidget = new DBHelperWidget(context);
		Cursor c = mDBHelperWidget.getWidget(appWidgetId);
		
		// No settings row means the widget was placed but never configured, so a prompt is shown
		// instead of a D-day.
		if(c.getCount() == 0) {
			// 220 by 146 dp converted to pixels for this screen; at density 2.0 that is 440 by 292
			// px, and the cast drops any fraction.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, context.getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, context.getResources().getDisplayMetrics());
			// Eight values give the x and y radius of each of the four corners, in pixels.
			float[] radius = {12, 12, 12, 12, 12, 12, 12, 12};
			Bitmap mBitmap;
			Canvas canvas;
		
			ShapeDrawable drawable_bgcolor = new ShapeDrawable(new RoundRectShape(radius, null, null));
		
			drawable_bgcolor.setIntrinsicWidth(width);
			drawable_bgcolor.setIntrinsicHeight(height);

			drawable_bgcolor.getPaint().setColor(Color.BLACK);
			// Alpha 122 of 255 leaves the black background about half transparent.
			drawable_bgcolor.setAlpha(122);
		
			mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			canvas = new Canvas(mBitmap);
			drawable_bgcolor.setBounds(0, 0, width, height);
			drawable_bgcolor.draw(canvas);
		
			RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_3x2);
		
			// Hides title, icon and date so only the message shows; the text below is made smaller
			// and allowed to wrap.
			mRemoteViews.setViewVisibility(R.id.widget_3x2_layout_title, View.GONE);
			mRemoteViews.setViewVisibility(R.id.widget_3x2_layout_icon, View.GONE);
			mRemoteViews.setViewVisibility(R.id.widget_3x2_layout_dateset, View.GONE);
			mRemoteViews.setViewVisibility(R.id.widget_3x2_tv_dateset, View.GONE);
		
			mRemoteViews.setTextViewText(R.id.widget_3x2_tv_dday, context.getString(R.string.widget_nodata));
			mRemoteViews.setFloat(R.id.widget_3x2_tv_dday, "setTextSize", 10);
			mRemoteViews.setBoolean(R.id.widget_3x2_tv_dday, "setSingleLine", false);
			mRemoteViews.setInt(R.id.widget_3x2_tv_dday, "setTextColor", Color.WHITE);
		
			mRemoteViews.setImageViewBitmap(R.id.widget_3x2_bg, mBitmap);
		
			Intent clickIntent = new Intent(context, WidgetSelect_3x2.class);
			// The standard configure action keeps WidgetSelect_3x2 on its selection list instead
			// of jumping into WidgetConfig_3x2.
			clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Using the widget id as request code keeps one PendingIntent per widget; intents
			// differing only in extras would otherwise share one.
			PendingIntent clickPIntent = PendingIntent.getActivity(context, appWidgetId, clickIntent, 0);
			mRemoteViews.setOnClickPendingIntent(R.id.widget_3x2_layout_click, clickPIntent);
			appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
		}
		else {
			//get information
			int DB_ID = c.getInt(c.getColumnIndex("db_id"));
			
				// The entry's sort value is recomputed and saved before display so the count
				// matches today's date; cal is reused below for the date line.
				DdayList dDayItem = mDBHelper.getData(DB_ID);
				Calculation cal = new Calculation(dDayItem.getTitle(), dDayItem.getType(), dDayItem.getPriority(), dDayItem.getYear(), dDayItem.getMonth(), dDayItem.getDay(), dDayItem.getAlarm(), dDayItem.getAlarmTime());
				dDayItem.setDdaySort(cal.getddayString());
				mDBHelper.updateData(dDayItem);
			
			// Reads back the entry after updateData, so dday holds the value just stored.
			String title = mDBHelper.getData(DB_ID).getTitle();
			String icon = mDBHelper.getData(DB_ID).getIcon();
			String dday = mDBHelper.getData(DB_ID).getDdaySort();
			
			String newYear = cal.getnewYear();
			String newMonth = cal.getnewMonth();
			String newDay = cal.getnewDay();
			
			// Display settings saved for this widget by WidgetSelect_3x2 or WidgetConfig_3x2.
			int widget_bg = c.getInt(c.getColumnIndex("widget_bg"));
			int size_title = c.getInt(c.getColumnIndex("size_title"));
			int color_title = c.getInt(c.getColumnIndex("color_title"));
			int size_dday = c.getInt(c.getColumnIndex("size_dday"));
			int color_dday = c.getInt(c.getColumnIndex("color_dday"));
			int bg_type = c.getInt(c.getColumnIndex("bg_type"));
			int colorBG = c.getInt(c.getColumnIndex("bg_color"));
			int alphaBG = c.getInt(c.getColumnIndex("bg_alpha"));
			int icon_disp = c.getInt(c.getColumnIndex("icon_disp"));
			int date_disp = c.getInt(c.getColumnIndex("date_disp"));
			
			
			RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_3x2);
			
			mRemoteViews.setViewVisibility(R.id.widget_3x2_layout_title, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.widget_layout_icon, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.widget_3x2_layout_dateset, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.widget_3x2_tv_dateset, View.VISIBLE);
			
			mRemoteViews.setBoolean(R.id.widget_3x2_tv_dday, "setSingleLine", true);
			
			//title
			mRemoteViews.setTextViewText(R.id.widget_3x2_tv_title, title);
			mRemoteViews.setFloat(R.id.widget_3x2_tv_title, "setTextSize", size_title);
			mRemoteViews.setTextColor(R.id.widget_3x2_tv_title, color_title);
			mRemoteViews.setTextColor(R.id.widget_3x2_tv_dateset, color_title);
			
			//icon
			if(icon_disp == 0 || icon.equals("0")) {
				mRemoteViews.setViewVisibility(R.id.widget_3x2_layout_icon, View.GONE);
			}
			else if(icon_disp == 1) {
				mRemoteViews.setViewVisibility(R.id.widget_3x2_layout_icon, View.VISIBLE);
				mRemoteViews.setImageViewResource(R.id.widget_3x2_iv_icon, new IconList().getIcon(Integer.parseInt(icon)));
			}
			
			//date
			if(date_disp == 0) {
				mRemoteViews.setViewVisibility(R.id.widget_3x2_layout_dateset, View.GONE);
				mRemoteViews.setViewVisibility(R.id.widget_3x2_tv_dateset, View.GONE);
			}
			else if(date_disp == 1) {
				mRemoteViews.setViewVisibility(R.id.widget_3x2_layout_dateset, View.VISIBLE);
				mRemoteViews.setViewVisibility(R.id.widget_3x2_tv_dateset, View.VISIBLE);
				
				// Fills the date format string with the target year, month and day taken from cal.
				mRemoteViews.setTextViewText(R.id.widget_3x2_tv_dateset, String.format(context.getString(R.string.widget_tv_dateset), newYear, newMonth, newDay));
				
				mRemoteViews.setFloat(R.id.widget_3x2_tv_dateset, "setTextSize", 12);
			}
			
			//background			
			if(bg_type == 0) {
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, context.getResources().getDisplayMetrics());
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, context.getResources().getDisplayMetrics());
				float[] radius = {12, 12, 12, 12, 12, 12, 12, 12};
				Bitmap mBitmap;
				Canvas canvas;
			
				ShapeDrawable drawable_bgcolor = new ShapeDrawable(new RoundRectShape(radius, null, null));
			
				drawable_bgcolor.setIntrinsicWidth(width);
				drawable_bgcolor.setIntrinsicHeight(height);

				drawable_bgcolor.getPaint().setColor(colorBG);
				drawable_bgcolor.setAlpha(alphaBG);
			
				mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				canvas = new Canvas(mBitmap);
				drawable_bgcolor.setBounds(0, 0, width, height);
				drawable_bgcolor.draw(canvas);
			
				mRemoteViews.setImageViewBitmap(R.id.widget_3x2_bg, mBitmap);
			}
			else if(bg_type == 1) {
				mRemoteViews.setImageViewResource(R.id.widget_3x2_bg, new WidgetBGList_3x2().getWidgetBG(widget_bg));
			}
			
			//rest of d-day
			if(Integer.parseInt(dday) > 10000000) {
				mRemoteViews.setTextViewText(R.id.widget_3x2_tv_dday, String.format(context.getString(R.string.ddaytext_d_plus), Integer.parseInt(dday) - 10000000));
			}
			else {
				if(dday.equals("00000000")) {
					mRemoteViews.setTextViewText(R.id.widget_3x2_tv_dday, context.getString(R.string.ddaytext_d_zero));
				}
				else {
					mRemoteViews.setTextViewText(R.id.widget_3x2_tv_dday, String.format(context.getString(R.string.ddaytext_d_minus), Integer.parseInt(dday)));
				}
			}
			mRemoteViews.setFloat(R.id.widget_3x2_tv_dday, "setTextSize", size_dday);
			mRemoteViews.setTextColor(R.id.widget_3x2_tv_dday, color_dday);
			
			Intent clickIntent = new Intent(context, WidgetSelect_3x2.class);
			// This custom action makes WidgetSelect_3x2 open WidgetConfig_3x2 directly for an
			// already configured widget.
			clickIntent.setAction("CONFIGURE_EXISTING_WIDGET");
			clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			PendingIntent clickPIntent = PendingIntent.getActivity(context, appWidgetId, clickIntent, 0);
			mRemoteViews.setOnClickPendingIntent(R.id.widget_3x2_layout_click, clickPIntent);
			appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);

		}
		
	c.close();
	}
}
