/*
 * Creates a new D-day entry or edits an existing row, depending on the "FUNCTION" extra ("addnew"
 * or "update"), with "POSITION" as the row id. Rating, item-selected and click callbacks copy the
 * form into instance fields. The OK click checks those fields, builds a Calculation for the D-day
 * string and alarm time, and writes the entry through DBHelper. When the alarm spinner is off
 * position 0, it schedules an RTC_WAKEUP broadcast to MyReceiver with the row id as request code
 * and records it through DBHelperAlarm. In update mode it also cancels the reminder when the alarm
 * is turned off, and asks any home-screen widget tied to the row to refresh.
 */
package com.ralnevan.ddaymanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Calendar;

/**
 * Serves as the listener for the priority bar, the icon gallery, every spinner and all three
 * buttons, and each callback switches on the view id.
 */
public class InputActivity extends Activity implements RatingBar.OnRatingBarChangeListener,
														AdapterView.OnItemSelectedListener,
														View.OnClickListener {
	
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private AdView mAdView;
	
	/**
	 * Values are kept as text because DBHelper and Calculation take them that way; type, icon and
	 * alarm hold the selected position of their widget, e.g. type "2" for the monthly entry.
	 */
	private String title, type, icon, inputYear, inputMonth, inputDay, 
					alarm_check_start;
	/**
	 * Date for a non-monthly type; mMonth is zero-based as in Calendar, and mDay 0 means no date
	 * has been chosen yet.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Day of month for the monthly type; null makes the date button show its placeholder label,
	 * while "0" is formatted like any other day.
	 */
	private String mMonthlyDday;
	private EditText et_title;
	private RatingBar rbar_priority;
	private Spinner spn_type, spn_alarm, spn_alarm_time;
	private Button btn_date, btn_ok, btn_cancel;
	private Calculation mCalculation;
	private DBHelper mDBHelper;
	private DBHelperWidget mDBHelperWidget;
	private DBHelperAlarm mDBHelperAlarm;
	private TextView tv_menu_title;
	private Gallery mGallery;
	private IconGalleryAdapter mIconGalleryAdapter;
	/**
	 * Row id used as the PendingIntent request code, so a later update or cancel for the same row
	 * reaches the same alarm.
	 */
	private static int ALARM_ID;
	/**
	 * Passed to showDialog through TYPE_ID and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID = 0;	// Value cannot be changed!
	private static final int MONTHLY_DIALOG_ID = 1;	// Value cannot be changed!
	/**
	 * Dialog opened by the date button, set by the type spinner. It is static, like FUNCTION,
	 * DB_ID and CHECK_FIELD, so it is shared by every instance of this activity and keeps its
	 * value after finish().
	 */
	private static int TYPE_ID = 0;
	private static String FUNCTION;
	private static int DB_ID;
	private long alarmMillis;
	/**
	 * Result of the OK-button checks: 0 title, 1 type, 2 date, 3 icon, 4 passed.
	 */
	private static int CHECK_FIELD = 0;
	/**
	 * Defaults used when the user never touches the rating bar or alarm spinners; priority takes
	 * the text form of a float rating, e.g. 3.0f gives "3.0".
	 */
	private String priority = "3.0";
	private String alarm_time = "0";
	private String alarm_check = "0";
	private String alarm = "0"; 
	private MyDayofMonthPickerDialog mDoMPickerDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_input);
		
		// Admob
		mAdView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
	    // The banner is appended as the last child of input_layout, so it appears after the form
	    // views.
	    LinearLayout layout = (LinearLayout) findViewById(R.id.input_layout);
	    layout.addView(mAdView);
	    mAdView.loadAd(new AdRequest());
		
		Resources res = getResources();
		
		Calendar cal = Calendar.getInstance();
		
		mDBHelper = new DBHelper(this);
		mDBHelperAlarm = new DBHelperAlarm(this);
		mDBHelperWidget = new DBHelperWidget(this);
		
		tv_menu_title	= (TextView)	findViewById(R.id.input_tv_title);
		rbar_priority	= (RatingBar)	findViewById(R.id.input_rb_priority);
		mGallery		= (Gallery)		findViewById(R.id.activity_input_gallery_icon);
		et_title		= (EditText)	findViewById(R.id.input_et_title);
		spn_type		= (Spinner)		findViewById(R.id.input_spn_type);
		spn_alarm		= (Spinner)		findViewById(R.id.input_spn_alarm);
		spn_alarm_time	= (Spinner)		findViewById(R.id.input_spn_alarm_time);
		btn_date		= (Button)		findViewById(R.id.input_btn_date);
		btn_ok			= (Button)		findViewById(R.id.input_btn_ok);
		btn_cancel		= (Button)		findViewById(R.id.input_btn_cancel);
		
		mIconGalleryAdapter = new IconGalleryAdapter(this);
		mGallery.setCallbackDuringFling(true);
		mGallery.setAdapter(mIconGalleryAdapter);
		mGallery.setHorizontalFadingEdgeEnabled(true);
		mGallery.setFadingEdgeLength(80);
		
		ArrayAdapter<CharSequence> adapterType = 
				ArrayAdapter.createFromResource(this, R.array.activity_input_spn_type_array, R.layout.spinner_item_style);
		
		ArrayAdapter<CharSequence> adapterAlarm = 
				ArrayAdapter.createFromResource(this, R.array.activity_input_spn_alarm_array, R.layout.spinner_item_style);
		
		adapterType.setDropDownViewResource(R.layout.spinner_dropdown_item_style);
		adapterAlarm.setDropDownViewResource(R.layout.spinner_dropdown_item_style);
		
		spn_type.setAdapter(adapterType);
		spn_alarm.setAdapter(adapterAlarm);
		
		Intent intent = getIntent();
		// Callers must supply extras carrying FUNCTION and POSITION; a launch without extras ends
		// onCreate with an exception.
		FUNCTION	  = intent.getExtras().getString("FUNCTION");
		DB_ID		  = intent.getExtras().getInt("POSITION");
		
		if(FUNCTION.equals("addnew")) {
			
			tv_menu_title.setText(res.getString(R.string.input_menu_addnew));
			rbar_priority.setOnRatingBarChangeListener(this);
			mGallery.setSelection(0);
			mGallery.setOnItemSelectedListener(this);
			// Each view the gallery adds is invalidated so it redraws with the adapter's current
			// selected position.
			mGallery.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
				
				@Override
				public void onChildViewRemoved(View parent, View child) {
				}
				
				@Override
				public void onChildViewAdded(View parent, View child) {
					child.invalidate();
				}
			});
			spn_type.setOnItemSelectedListener(this);
			btn_date.setText(res.getString(R.string.activity_input_btn_date));
			btn_date.setOnClickListener(this);
			if(type != null && type.equals("2")) {
				mDoMPickerDialog = new MyDayofMonthPickerDialog(this);
				mMonthlyDday = mDoMPickerDialog.getDate();
			}
			else {
				// The date picker starts on today's date for a new entry.
				mYear = cal.get(Calendar.YEAR);
				mMonth = cal.get(Calendar.MONTH);
				mDay = cal.get(Calendar.DAY_OF_MONTH);
			}
			spn_alarm.setOnItemSelectedListener(this);
			btn_ok.setOnClickListener(this);
			btn_cancel.setOnClickListener(this);
		}
		else if(FUNCTION.equals("update")) {
			// Type, icon and alarm are restored as stored positions and parsed with
			// Integer.parseInt to select the gallery and spinners, so a non-numeric stored value
			// throws.
			DdayList dday = mDBHelper.getData(DB_ID);
			title	= dday.getTitle();			
			type		= dday.getType();
			icon		= dday.getIcon();
			priority	= dday.getPriority();
			alarm		= dday.getAlarm();
			// A monthly entry is stored with year and month "0", so the picker falls back to
			// today, and the stored day becomes mMonthlyDday below.
			if(type.equals("2")) {
				mYear = cal.get(Calendar.YEAR);
				mMonth = cal.get(Calendar.MONTH);
				mDay = cal.get(Calendar.DAY_OF_MONTH);
			}
			else {
				mYear		= Integer.parseInt(dday.getYear());
				mMonth	= Integer.parseInt(dday.getMonth());
				mDay		= Integer.parseInt(dday.getDay());
			}
	    	mMonthlyDday			=  dday.getDay();
			alarm_time		= dday.getAlarmTime();
			// Alarm flag as stored before editing; the OK handler uses it to choose between
			// inserting and updating the alarm record.
			alarm_check_start	= dday.getAlarmCheck();
	    
	    tv_menu_title.setText(res.getString(R.string.input_menu_update));
	    rbar_priority.setRating(Float.valueOf(priority));
	    rbar_priority.setOnRatingBarChangeListener(this);
	    mGallery.setSelection(Integer.parseInt(icon));
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			
			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
			
			@Override
			public void onChildViewAdded(View parent, View child) {
				child.invalidate();
			}
		});
	    et_title.setText(title);
	    // The stored type is a spinner position, so "2" selects the monthly entry.
	    spn_type.setSelection(Integer.parseInt(type));
		spn_type.setOnItemSelectedListener(this);
		btn_date.setOnClickListener(this);
		if(type != null && type.equals("2")) {
			setDateTextM();
		}
		else {
			setDateText();
		}
		// When the alarm spinner reports a non-zero position, onItemSelected shows the time
		// spinner preset to the stored alarm_time.
		spn_alarm.setSelection(Integer.parseInt(alarm));
		spn_alarm.setOnItemSelectedListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		}
	}
	
	/**
	 * Resets the form fields to their defaults, including the static CHECK_FIELD, which would
	 * otherwise carry over to the next instance.
	 */
	void clear() {
		title		= null;
		type			= "0";
		priority		= "3.0";
		icon			= "0";
		alarm		= "0";
		alarm_time	= "0";
		inputYear	= "0";
		inputMonth	= "0";
		inputDay	= "0";
		mMonthlyDday = "0";
		mYear		= 0;
		mMonth		= 0;
		mDay		= 0;
		CHECK_FIELD  = 0;
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = 
			new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The month is kept zero-based, exactly as the picker reports it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			setDateText();
		}
	};
	
	/**
	 * Shows the placeholder while mDay is 0, otherwise formats year, month plus one and day; e.g.
	 * mMonth 2 and mDay 5 show month 3, day 5. The OK handler treats the placeholder text as no
	 * date chosen.
	 */
	private void setDateText() {
		Resources res = getResources();
		
		if(mDay == 0) {
			btn_date.setText(res.getString(R.string.activity_input_btn_date));
		}
		else {
		btn_date.setText(String.format(res.getString(R.string.dateset_year_month_day),
				String.valueOf(mYear), String.valueOf(mMonth + 1), String.valueOf(mDay)));
		}
	}
	
	/**
	 * Monthly counterpart: null gives the placeholder, any other value is put into the monthly
	 * pattern, so a "0" day is caught separately in the OK handler.
	 */
	private void setDateTextM() {
		Resources res = getResources();
		
		if(mMonthlyDday == null) {
			btn_date.setText(res.getString(R.string.activity_input_btn_date));
		}
		else {
			btn_date.setText(String.format(res.getString(R.string.dateset_monthly),
					String.valueOf(mMonthlyDday)));
		}
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Update mode reads this text back with Float.valueOf to restore the bar.
		priority = String.valueOf(rating);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		switch(parent.getId()) {
		case R.id.activity_input_gallery_icon:
			// Records the icon position and tells the adapter which cell to draw as selected.
			icon = String.valueOf(position);
			mIconGalleryAdapter.setSelectedPosition(position);
			mIconGalleryAdapter.notifyDataSetChanged();
			break;
		case R.id.input_spn_type:
			// Position 2 is the monthly type, which uses the day-of-month dialog; any other
			// position uses the full date picker, and position 0 is later rejected on OK.
			if(position == 2) {
				TYPE_ID = MONTHLY_DIALOG_ID;
				type = String.valueOf(position);
				setDateTextM();
			}
			else {
				TYPE_ID = DATE_DIALOG_ID;
				type = String.valueOf(position);
				setDateText();
			}
			break;
		case R.id.input_spn_alarm:
			alarm = String.valueOf(position);
			// Position 0 means no alarm, so the time spinner is hidden; otherwise a new adapter is
			// set and preselected with alarm_time, which holds the last chosen or stored position.
			if(position == 0) {
				spn_alarm_time.setEnabled(false);
				spn_alarm_time.setVisibility(View.GONE);
				}
				else {
					spn_alarm_time.setVisibility(View.VISIBLE);
					spn_alarm_time.setEnabled(true);
					ArrayAdapter<CharSequence> adapterAlarmTime = 
						ArrayAdapter.createFromResource(this, R.array.activity_input_spn_alarm_time_array, R.layout.spinner_item_style);
					adapterAlarmTime.setDropDownViewResource(R.layout.spinner_dropdown_item_style);
					spn_alarm_time.setAdapter(adapterAlarmTime);
					spn_alarm_time.setSelection(Integer.parseInt(alarm_time));
					spn_alarm_time.setOnItemSelectedListener(this);
					}
			break;
		case R.id.input_spn_alarm_time:
			// Used only when Calculation is built on OK.
			alarm_time = String.valueOf(position);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.input_btn_date:
			// Opens whichever dialog the type spinner last chose.
			showDialog(TYPE_ID);
			break;
		case R.id.input_btn_ok:
			if(icon == null || icon.equals("")) {
				icon = "0";
			}
			// Checks run in order and stop at the first failure, so one press shows at most one
			// toast: empty title, type null or at position 0, date button still showing its
			// placeholder, then a monthly day of "0".
			if(et_title.getText().toString().equals("")) {
				CHECK_FIELD = 0; // check title field
			}
			else if(type == null || type.equals("0")) {
				CHECK_FIELD = 1; // check type field
			}
			else if(btn_date.getText().equals(getString(R.string.activity_input_btn_date))) {
				CHECK_FIELD = 2; // check date field
			}
			else if(type != null && type.equals("2")) {
				if(mMonthlyDday.equals("0")) {
					CHECK_FIELD = 2; // check date field
				}
				else
					CHECK_FIELD = 4;
			}
			else {
				CHECK_FIELD = 4;  // Pass!
			}
			
			switch(CHECK_FIELD) {
			case 0:
				Toast.makeText(this, getString(R.string.input_error_title), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(this, getString(R.string.input_error_type), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(this, getString(R.string.input_error_date), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(this, getString(R.string.input_error_icon), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				title = et_title.getText().toString();
				// A monthly entry is saved with year and month "0" and the chosen day of month;
				// other types save the zero-based month as picked.
				if(type.equals("2")) {
					inputYear		= "0";
					inputMonth	= "0";
					inputDay		= mMonthlyDday;
				}
				else {
					inputYear		= String.valueOf(mYear);
					inputMonth	= String.valueOf(mMonth);
					inputDay		= String.valueOf(mDay);
				}
				// "0" for spinner position 0, "1" for any reminder choice.
				if(alarm.equals("0")) {
					alarm_check = "0";
				}
				else {
					alarm_check = "1";
				}
				mCalculation = new Calculation(title, type, priority,
													inputYear,
													inputMonth, inputDay,
													alarm, alarm_time);
				// check alarm setting
				if(alarm_check.equals("1") && mCalculation.getalarmMillis() < System.currentTimeMillis()) {
					Toast.makeText(this, getString(R.string.input_error_alarm), Toast.LENGTH_SHORT).show();
				}
				else {
					if(FUNCTION.equals("addnew")) {
						mDBHelper.insertData(title, type, priority, icon,
												inputYear,
												inputMonth, inputDay, 
												alarm, mCalculation.getddayString(), 
												alarm_time, alarm_check);
						
						if(alarm_check == "1") {
							// The new row is read back as the last row, and its id becomes the
							// request code, which the update branch later reaches through DB_ID.
							DdayList last = mDBHelper.getLastData();
							ALARM_ID = last.getId();
							alarmMillis = mCalculation.getalarmMillis();
							Intent mIntent = new Intent(this, MyReceiver.class);
							mIntent.setAction("com.ralnevan.ddaymanager.REMINDER");
							mIntent.putExtra("ALARM_ID", ALARM_ID);
							mIntent.putExtra("ALARM_MILLIS", alarmMillis);
							// FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and
							// replaces its extras, so set() with the same id replaces the earlier
							// reminder.
							PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, ALARM_ID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
							mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmMillis, mPendingIntent);
							mDBHelperAlarm.insertAlarm(ALARM_ID, title, String.valueOf(alarmMillis));
						}
					}
					else if(FUNCTION.equals("update")) {
						DdayList dday = new DdayList(DB_ID, title, type, priority, icon, 
				    			inputYear, inputMonth, inputDay, alarm, 
				    			mCalculation.getddayString(), alarm_time, alarm_check);
						mDBHelper.updateData(dday);
						
						if(alarm_check.equals("1")) {
							// In update mode DB_ID is the row id passed to getData, so it is
							// also used as the alarm id to reach the same PendingIntent made when
							// the entry was added.
							ALARM_ID = DB_ID;
		    				alarmMillis = mCalculation.getalarmMillis();
		    				Intent mIntent = new Intent(this, MyReceiver.class);
		    				mIntent.setAction("com.ralnevan.ddaymanager.REMINDER");
		    				mIntent.putExtra("ALARM_ID", ALARM_ID);
		    				mIntent.putExtra("ALARM_MILLIS", alarmMillis);
		    				PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, ALARM_ID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    				AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		    				mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmMillis, mPendingIntent);
		    				// If the row had no alarm before editing, its alarm record is created;
		    				// if it had one, that record is updated.
		    				if(alarm_check_start.equals("0")) {
		    					mDBHelperAlarm.insertAlarm(ALARM_ID, title, String.valueOf(alarmMillis));
		    				}
			    			else if(alarm_check_start.equals("1")) {
			    				mDBHelperAlarm.updateAlarm(new AlarmList(ALARM_ID, title, String.valueOf(alarmMillis)));
			    			}
						}
						else {
							// Turning the alarm off cancels the pending reminder: a PendingIntent
							// with the same action and request code matches it. The alarm row is
							// removed.
							ALARM_ID = DB_ID;
							alarmMillis = mCalculation.getalarmMillis();
							Intent mIntent = new Intent(this, MyReceiver.class);
		    				mIntent.setAction("com.ralnevan.ddaymanager.REMINDER");
		    				mIntent.putExtra("ALARM_ID", ALARM_ID);
		    				mIntent.putExtra("ALARM_MILLIS", alarmMillis);
		    				PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, ALARM_ID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    				AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		    				mAlarmManager.cancel(mPendingIntent);
		    				mDBHelperAlarm.deleteAlarm(ALARM_ID);
						}
						
						/******* Get appWidgetId to update **************/
				    	Cursor widget = mDBHelperWidget.getWidgetByDBID(DB_ID);
				    	if(widget.getCount() != 0) {
				    		int mAppWidgetId = widget.getInt(widget.getColumnIndex("id"));
				    		
				    		Intent widgetUpdate = new Intent();
						    widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
							widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
							sendBroadcast(widgetUpdate);
				    	}
				    	widget.close();
					}
					// Reports success to the caller; clear() runs before finish() to reset the
					// shared static state.
					Intent intentM = new Intent();
	        		setResult(Activity.RESULT_OK, intentM);
	        		clear();
	        		finish();
        		}
				break;
			}
			break;
		case R.id.input_btn_cancel:
			// Nothing is written on cancel.
			setResult(Activity.RESULT_CANCELED);
			clear();
			finish();
			break;
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch(id) {
    	// showDialog calls this once per id for the activity, so the picker starts on mYear,
    	// mMonth and mDay as they were at that first call.
    	case DATE_DIALOG_ID:
    	    return new DatePickerDialog(this,
    				mDateSetListener, mYear, mMonth, mDay);
    	case MONTHLY_DIALOG_ID:
    		mDoMPickerDialog = new MyDayofMonthPickerDialog(this);
    		// The day is read whenever the dialog closes, and the button text is refreshed.
    		mDoMPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mMonthlyDday = mDoMPickerDialog.getDate();
					setDateTextM();
				}
			});
    		return mDoMPickerDialog;
	    }
	    // Any other id yields no dialog.
	    return null;
	}
	
	@Override
	public void onDestroy() {
		// Releases the banner before the activity is torn down.
		if(mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
}
