/*
 * Runs when the launcher places a 3x2 widget and when a configured widget is tapped. It lists
 * D-day entries from DBHelper after refreshing their stored sort values and lets the user pick
 * one. On OK it writes the widget's row through DBHelperWidget with the default settings held in
 * its fields, then either finishes or hands off to WidgetConfig_3x2. Both paths redraw through
 * WidgetProvider_3x2.updateWidget_3x2 and return RESULT_OK with the widget id. The result starts
 * as RESULT_CANCELED, so leaving early reports failure to the host.
 */
package com.ralnevan.ddaymanager.widget_3x2;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ralnevan.ddaymanager.Calculation;
import com.ralnevan.ddaymanager.DBHelper;
import com.ralnevan.ddaymanager.DBHelperWidget;
import com.ralnevan.ddaymanager.DdayList;
import com.ralnevan.ddaymanager.InputActivity;
import com.ralnevan.ddaymanager.R;
import com.ralnevan.ddaymanager.WidgetList;
import com.ralnevan.ddaymanager.WidgetListAdapter;

import java.util.ArrayList;

public class WidgetSelect_3x2 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	
	private WidgetListAdapter mWidgetListAdpater = null;
	/**
	 * Shared with the adapter; refreshList refills this same list in place, so it must not be
	 * reassigned.
	 */
	private ArrayList<DdayList> mDdayList = null;
	
	private DBHelper mDBHelper;
	private DBHelperWidget mDBHelperWidget;
	
	private TextView tv_message;
	private LinearLayout layoutDdayList;
	private LinearLayout layoutRadio;
	private ListView mListView;
	private Button btn_addnew_1;
	private Button btn_addnew_2;
	private RadioGroup rgroup;
	private Button btn_ok;
	private Button btn_cancel;
	
	/**
	 * Stays invalid unless the launching intent carries an id, in which case onCreate finishes at
	 * once.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * Defaults written into a new or reused settings row; nothing here changes them, so "create as
	 * is" always stores these values.
	 */
	private int sizeTitle = 24;
	private int sizeDday = 44;
	private int colorTitle = Color.WHITE;
	private int colorDday = 0xFFFF4B47;
	private int colorBG = Color.BLACK;
	private int alphaBG = 0xFF;
	private int widget_bg = 0;
	/**
	 * bg_type 1 with widget_bg 0 selects the first background resource; alphaBG 0xFF is fully
	 * opaque.
	 */
	private int bg_type = 1;
	private int icon_disp = 1;
	private int date_disp = 1;
	
    private int DB_ID;
	
	/**
	 * Request codes told apart in onActivityResult: GET_RESULT for a new entry from InputActivity,
	 * GET_RESULT_CONFIG for WidgetConfig_3x2.
	 */
	private final static int GET_RESULT = 1;
	private final static int GET_RESULT_CONFIG = 0;
	
	/**
	 * Static, so the launching action is shared by every instance of this activity in the process.
	 */
	private static String INITIAL_ACTION;
	
	private AdView mAdView;
	
    private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before anything else so any finish before OK tells the host that setup failed.
		setResult(RESULT_CANCELED);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_select);
		
	    // Create the adView.
	    mAdView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);

	    // Look up the ad container layout.
	    LinearLayout layout = (LinearLayout)findViewById(R.id.widget_select_ads);

	    // Add the adView to it.
	    layout.addView(mAdView);

	    // Initiate a generic request to load it with an ad.
	    mAdView.loadAd(new AdRequest());

		layoutDdayList = (LinearLayout) findViewById(R.id.widget_select_layout_ddaylist);
		layoutRadio = (LinearLayout) findViewById(R.id.widget_select_layout_radio);
		mListView = (ListView) findViewById(R.id.widget_select_lv);	
		btn_addnew_1 = (Button) findViewById(R.id.widget_select_btn_addnew_1);
		btn_addnew_2 = (Button) findViewById(R.id.widget_select_btn_addnew_2);
		rgroup = (RadioGroup) findViewById(R.id.widget_select_rgroup);
		btn_ok = (Button) findViewById(R.id.widget_select_btn_ok);
		btn_cancel = (Button) findViewById(R.id.widget_select_btn_cancel);
		tv_message = (TextView) findViewById(R.id.widget_select_tv);
		
		mDBHelperWidget = new DBHelperWidget(WidgetSelect_3x2.this);
		mDBHelper = new DBHelper(WidgetSelect_3x2.this);
		
		mDdayList = new ArrayList<DdayList>();
		mWidgetListAdpater = new WidgetListAdapter(this, mDdayList);
		mListView.setAdapter(mWidgetListAdpater);
		mListView.setDivider(null);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	
		
		refreshList();
		
		// With no entries, only the message and the first add-new button stay visible.
		if(mDdayList.isEmpty()) {
			layoutDdayList.setVisibility(View.GONE);
			layoutRadio.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			tv_message.setText(getString(R.string.widget_select_title_nodata));
		}
		else {
			btn_addnew_1.setVisibility(View.GONE);
		}
		
		btn_addnew_1.setOnClickListener(this);
		btn_addnew_2.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		rgroup.setOnCheckedChangeListener(this);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		INITIAL_ACTION = intent.getAction();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// A tap on a configured widget skips the list and opens the config screen; this
			// activity stays underneath to receive its result.
			if("CONFIGURE_EXISTING_WIDGET".equals(INITIAL_ACTION)) {
				Intent configIntent = new Intent(WidgetSelect_3x2.this, WidgetConfig_3x2.class);
				configIntent.putExtra("WIDGET_ID", mAppWidgetId);
				startActivityForResult(configIntent, GET_RESULT_CONFIG);
			}
		}
		
        // Without a valid widget id there is nothing to configure, so the activity closes.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.widget_select_btn_addnew_1:
		case R.id.widget_select_btn_addnew_2:
			Intent addnewIntent = new Intent(this, InputActivity.class);
			addnewIntent.putExtra("FUNCTION", "addnew");
			startActivityForResult(addnewIntent, GET_RESULT);
			break;
		case R.id.widget_select_btn_ok:
			// Both options save the same row: insert when the widget has none yet, otherwise
			// update it with the chosen entry and defaults. A row must be checked, since
			// getCheckedItemPosition gives -1 when none is.
			if(rgroup.getCheckedRadioButtonId() == R.id.widget_select_create_as_is) {
				Cursor c = mDBHelperWidget.getWidget(mAppWidgetId);
				if(c.getCount() == 0) {
					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.insertWidget(mAppWidgetId, DB_ID, sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, bg_type, colorBG, alphaBG, icon_disp, date_disp);
				}
				else {
					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.updateWidget(new WidgetList(mAppWidgetId, DB_ID, sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, bg_type, colorBG, alphaBG, icon_disp, date_disp));
				}
				c.close();
	            
	            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
	            // A bare layout is pushed first, then updateWidget_3x2 pushes the full view.
	            RemoteViews mRemoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_3x2);
	            appWidgetManager.updateAppWidget(mAppWidgetId, mRemoteViews);
	            
	            WidgetProvider_3x2.updateWidget_3x2(this, appWidgetManager, mAppWidgetId);
	            
	            Intent resultValue = new Intent();
	            resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	            setResult(RESULT_OK, resultValue);
				finish();
			}
			else if(rgroup.getCheckedRadioButtonId() == R.id.widget_select_go_to_config) {
				Cursor c = mDBHelperWidget.getWidget(mAppWidgetId);
				if(c.getCount() == 0) {
					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.insertWidget(mAppWidgetId, DB_ID, sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, bg_type, colorBG, alphaBG, icon_disp, date_disp);
				}
				else {
					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.updateWidget(new WidgetList(mAppWidgetId, DB_ID, sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, bg_type, colorBG, alphaBG, icon_disp, date_disp));
				}
				c.close();
				
				Intent configIntent = new Intent(WidgetSelect_3x2.this, WidgetConfig_3x2.class);
				configIntent.putExtra("WIDGET_ID", mAppWidgetId);
				startActivityForResult(configIntent, GET_RESULT_CONFIG);
			}
			else {
				// No option selected: close like cancel
				finish();
			}
			break;
		case R.id.widget_select_btn_cancel:
			finish();
            break;
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// After a new entry is saved, the list controls are revealed and OK stays disabled until a
		// row is tapped.
		if(requestCode == GET_RESULT) {
			if(resultCode == RESULT_OK) {
				layoutDdayList.setVisibility(View.VISIBLE);
				layoutRadio.setVisibility(View.VISIBLE);
				btn_ok.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
				tv_message.setText(R.string.widget_select_title);
				btn_addnew_1.setVisibility(View.GONE);
				btn_ok.setEnabled(false);
				
				refreshList();
			}
		}
		else if(requestCode == GET_RESULT_CONFIG) {
			// Config accepted: redraw the widget and report success with its id.
			if(resultCode == RESULT_OK) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
	            RemoteViews mRemoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_1x1);
	            appWidgetManager.updateAppWidget(mAppWidgetId, mRemoteViews);
	            
	            WidgetProvider_3x2.updateWidget_3x2(this, appWidgetManager, mAppWidgetId);
	            
	            Intent resultValue = new Intent();
	            resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	            setResult(RESULT_OK, resultValue);
	            
	    		finish();
			}
			else if(resultCode == RESULT_CANCELED) {
				if("CONFIGURE_EXISTING_WIDGET".equals(INITIAL_ACTION)) {
					finish();
				}
			}
		}
	}

	/**
	 * Syncs the row's checkbox with the ListView's single-choice state and enables OK now that an
	 * entry is picked.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		final CheckBox cbox = (CheckBox) v.findViewById(R.id.widget_config_row_cbox);
		cbox.setChecked(mListView.isItemChecked(position));
		mWidgetListAdpater.notifyDataSetChanged();
		btn_ok.setEnabled(true);
	}
	
	/**
	 * Loads all entries, recomputes and saves each sort value, then reloads so the list shows the
	 * stored values in the order getDataAll(0) returns.
	 */
	private void refreshList() {
		mDdayList.clear();
		mDdayList.addAll(mDBHelper.getDataAll(0));
		
		for(int i = 0; i < mDdayList.size(); i++){
			DdayList dl = mDdayList.get(i);
			Calculation cal = new Calculation(dl.getTitle(), dl.getType(), dl.getPriority(), dl.getYear(), dl.getMonth(), dl.getDay(), dl.getAlarm(), dl.getAlarmTime());
			dl.setDdaySort(cal.getddayString());
			mDBHelper.updateData(dl);
		}
		mDdayList.clear();
		mDdayList.addAll(mDBHelper.getDataAll(0));
		
		mWidgetListAdpater.notifyDataSetChanged();
	}
	
	/**
	 * Releases the banner view before the activity is torn down.
	 */
	public void onDestroy() {
	    if (mAdView != null) {
	      mAdView.destroy();
	    }
	    super.onDestroy();
	  }
}
