/*
 * Schedules every stored reminder with the system alarm service, then stops itself; no state is
 * kept between starts.
 */
package com.ralnevan.ddaymanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

public class MyAlarmService extends Service {
        
    private ArrayList<AlarmList> mAlarmList;
    private DBHelperAlarm mDBHelperAlarm;
    
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	mAlarmList = new ArrayList<AlarmList>();
    	mDBHelperAlarm = new DBHelperAlarm(this);
        // get data from DB and register alarm
    	mAlarmList.addAll(mDBHelperAlarm.getAlarmAll());
    	for (int i=0; i<mAlarmList.size(); i++) 
    	{
    		AlarmList al = mAlarmList.get(i);
    		Intent mIntent = new Intent(this, MyReceiver.class);
    		mIntent.setAction("com.ralnevan.ddaymanager.REMINDER");
    		mIntent.putExtra("ALARM_ID", al.getId());
    		// The alarm id is the request code, and FLAG_UPDATE_CURRENT is set, so each reminder
    		// has its own pending intent and a second run replaces the same alarms instead of
    		// adding copies.
    		PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, al.getId(), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    		
    		AlarmManager mAlarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
    		// The stored trigger time is a string of milliseconds, parsed here; RTC_WAKEUP wakes
    		// the device when that time comes.
    		mAlarmManager.set(AlarmManager.RTC_WAKEUP, Long.parseLong(al.getAlarmMillis()), mPendingIntent);
    	}    	
        stopSelf();
        
        // Not sticky: if the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }
}
