/*
 * Shows one record's title and its d-day count after a reminder or widget tap, closing on OK. It
 * first recounts the record for today and saves it.
 */
package com.ralnevan.ddaymanager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class NotiClickDialog extends Dialog implements View.OnClickListener {
	
	private DBHelper mDBHelper;
	private TextView tv_title, tv_dday;
	private Button btn_ok;
	
	public NotiClickDialog(Context context, int DB_ID) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_after_alarm);
		mDBHelper = new DBHelper(context);
		// retrieve data from DB
		DdayList dday = mDBHelper.getData(DB_ID);
		// update ddaySort
		Calculation cal = new Calculation(dday.getTitle(), dday.getType(), 
				dday.getPriority(), dday.getYear(), dday.getMonth(), dday.getDay(), 
				dday.getAlarm(), dday.getAlarmTime());
		dday.setDdaySort(cal.getddayString());
		// Writing the fresh count back keeps the database matching what is shown.
		mDBHelper.updateData(dday);
		
		// findViewById
		tv_title = (TextView) findViewById(R.id.dialog_after_alarm_tv_title);
		tv_dday = (TextView) findViewById(R.id.dialog_after_alarm_tv_dday);
		btn_ok = (Button) findViewById(R.id.dialog_after_alarm_btn_ok);
		// set texts
		tv_title.setText(dday.getTitle());
		// The stored string has three cases: above 10000000 is a count after the date, with the
		// offset removed, so 10000005 shows 5; exactly 00000000 is the day itself; anything else
		// is a count before the date, so 00000012 shows 12.
		if (Integer.parseInt(dday.getDdaySort()) > 10000000) {
			tv_dday.setText(String.format(context.getString(R.string.ddaytext_d_plus), 
					(Integer.parseInt(dday.getDdaySort()) - 10000000)));
		} else if (dday.getDdaySort().equals("00000000")) {
			tv_dday.setText(context.getString(R.string.ddaytext_d_zero));
		} else {
			tv_dday.setText(String.format(context.getString(R.string.ddaytext_d_minus), 
					Integer.parseInt(dday.getDdaySort())));
		}
		// setOnClickListener
		btn_ok.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			dismiss();
		}
	}

	
}
