/*
 * A dialog for picking one day of the month from 1 to 31; OK dismisses and Cancel cancels, so the
 * caller can tell them apart through its listeners and then read the choice with getDate.
 */
package com.ralnevan.ddaymanager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

public class MyDayofMonthPickerDialog extends Dialog implements
		View.OnClickListener {
	
	// Views
	private Button btn_ok, btn_cancel;
	private NumberPicker mDayPicker;
	private String mDayM;
	
	public MyDayofMonthPickerDialog(Context context) {
		super(context);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pick_dayofmonth);
		
		// findViewById
		btn_ok = (Button) findViewById(R.id.dialog_pick_dayofmonth_btn_ok);
		btn_cancel = (Button) findViewById(R.id.dialog_pick_dayofmonth_btn_cancel);
		mDayPicker = (NumberPicker) findViewById(R.id.dialog_pick_dayofmonth_date);
		// number picker: day
		mDayPicker.setMinValue(1);
		mDayPicker.setMaxValue(31);
		mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()  {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The choice is kept as a string and set only when the value changes, so getDate
				// returns null if OK is pressed before the picker is moved.
				mDayM = String.valueOf(newVal);				
			}
		});
		// setOnClickListener
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	
	public String getDate() {
		return mDayM;
	}
	
	@Override
	public void onClick(View view) {
		if (view == btn_ok)
			dismiss();
		else if (view == btn_cancel) 
			cancel();
	}
}
