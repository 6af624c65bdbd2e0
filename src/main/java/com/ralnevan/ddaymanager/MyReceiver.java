package com.ralnevan.ddaymanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Shows the reminder notification and, on boot, restarts MyAlarmService to re-register the alarms.
 */
public class MyReceiver extends BroadcastReceiver {
	
	private DBHelperAlarm mDBHelperAlarm;
	private DBHelper mDBHelper;
	private NotificationManager mNotificationManager;
	private int ALARM_ID;
	private String title, ddaySort;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("com.ralnevan.ddaymanager.REMINDER")) {
			
			mDBHelper = new DBHelper(context);
			mDBHelperAlarm = new DBHelperAlarm(context);
			
			ALARM_ID = intent.getExtras().getInt("ALARM_ID");
			// Deleting a d-day removes its alarm row but leaves the alarm set: it shows nothing.
			if (mDBHelperAlarm.getAlarm(ALARM_ID) == null)
				return;
			
			// The alarm id is looked up as a d-day id, which relies on both tables sharing ids.
			DdayList dday = mDBHelper.getData(ALARM_ID);
			title = dday.getTitle();
			// The count is worked out again for today, since the stored one dates from the save.
			dday.setDdaySort(new Calculation(dday.getTitle(), dday.getType(), dday.getPriority(),
					dday.getYear(), dday.getMonth(), dday.getDay(), dday.getAlarm(), dday.getAlarmTime()).getddayString());
			ddaySort = dday.getDdaySort();
			// Clearing the alarm flags and deleting the alarm row makes the reminder fire only
			// once.
			dday.setAlarm("0");
			dday.setAlarmCheck("0");
			// update to disable alarm(dday)
			mDBHelper.updateData(dday);
			// delete alarm(data in DB table)
			mDBHelperAlarm.deleteAlarm(ALARM_ID);
			
			// set notification
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// prepare a pending intent 
			Intent mNotificationIntent = new Intent(context, MainActivity.class);
			mNotificationIntent .setAction("com.ralnevan.ddaymanager.ACTION_NOTICLICK");
			mNotificationIntent.putExtra("DB_ID", ALARM_ID);
			// The alarm id is the request code, so each d-day's notification keeps its own DB_ID.
			PendingIntent mNotificationPIntent = PendingIntent.getActivity(context, 
					ALARM_ID, mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// set notification
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setSmallIcon(R.drawable.ic_launcher_ddays);
			mBuilder.setTicker(context.getString(R.string.notification_ticker));
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setContentTitle(String.format(context.getString(R.string.notification_title), title));
			// ddaySort must parse as an integer; 0 means the day itself, anything else is shown as
			// D-minus.
			if (Integer.parseInt(ddaySort) == 0)
			{
				mBuilder.setContentText(context.getString(R.string.notification_text_d_zero));
			}
			else 
			{
				mBuilder.setContentText(String.format(context.getString(R.string.notification_text_d_minus), 
						Integer.parseInt(ddaySort)));
			}
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			mBuilder.setContentIntent(mNotificationPIntent);
			mBuilder.setAutoCancel(true);
			
			// The alarm id doubles as the notification id, so a new reminder for the same d-day
			// replaces the old notification.
			mNotificationManager.notify(ALARM_ID, mBuilder.build());

		}
		
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Intent mIntent = new Intent(context, MyAlarmService.class);
			context.startService(mIntent);
		}
		
	}
}
