/*
 * Binds an app widget to one stored D-day entry. onCreate loads the entries into a single-choice
 * list and reads the widget id from the launching intent, closing at once if there is none.
 * Pressing OK stores the chosen entry with the default style fields in the widget table. It then
 * either redraws the widget and finishes, or opens WidgetConfig, whose result comes back to
 * onActivityResult. The result stays RESULT_CANCELED unless a path sets RESULT_OK with the widget
 * id, and an empty list shows only an add-new button until InputActivity returns successfully.
 */
package com.ralnevan.ddaymanager;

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

import java.util.ArrayList;

public class WidgetSelect extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private AdView mAdView;
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	private DBHelperWidget mDBHelperWidget;
	private DBHelper mDBHelper;

	private LinearLayout layoutDdayList, layoutRadio;
	private ListView mListView;

	private Button btn_addnew_1, btn_addnew_2, btn_ok, btn_cancel;
	private RadioGroup rgroup;
	private TextView tv_message;
	private WidgetListAdapter mWidgetListAdpater = null;
	private ArrayList<DdayList> mDdayList = null;
	
	/**
	 * Id of the entry picked in the list, taken from the checked row when OK is pressed.
	 */
	private int DB_ID;
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * Default style values written into the widget row on insert or update; nothing in this
	 * activity changes them.
	 */
	private int sizeTitle = 12;
	private int sizeDday = 27;
	private int colorTitle = Color.WHITE;
	private int colorDday = 0xFFFF4B47;
	private int colorBG = Color.BLACK;
	private int alphaBG = 255;
	private int widget_bg = 0;
	private int bg_type = 1;
	private int icon_disp = 1;
	private int date_disp = 1;

	/**
	 * Request codes that tell an InputActivity result apart from a WidgetConfig result in
	 * onActivityResult.
	 */
	final static private int GET_RESULT = 1;
	final static private int GET_RESULT_CONFIG = 0;
	/**
	 * Action of the launching intent, kept so a cancelled WidgetConfig can tell whether this
	 * activity was opened only to reconfigure an existing widget.
	 */
	private static String INITIAL_ACTION = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reporting cancelled first means any early finish or back press tells the widget host
		// that configuration failed.
		setResult(RESULT_CANCELED);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_select);

		// Create the adView
		mAdView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);

		// Add the adView to it
		LinearLayout layout =(LinearLayout)findViewById(R.id.widget_select_ads);
		layout.addView(mAdView);
		
		// Initiate a generic request to load it with an ad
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

		mDBHelperWidget = new DBHelperWidget(this);
		mDBHelper = new DBHelper(this);
		
		mDdayList = new ArrayList<DdayList>();
		mWidgetListAdpater = new WidgetListAdapter(this, mDdayList);
		mListView.setAdapter(mWidgetListAdpater);
		
		mListView.setDivider(null);
		// Single-choice mode lets getCheckedItemPosition return the tapped row when OK reads it.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// The list must be filled before the empty check below decides which controls to show.
		refreshList();

		// With no entries, only the add-new button and a no-data message remain; onActivityResult
		// shows the hidden views again once an entry is added.
		if (mDdayList.isEmpty()) {
			layoutDdayList.setVisibility(View.GONE);
			layoutRadio.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			tv_message.setText(getString(R.string.widget_select_title_nodata));
		} else {
			btn_addnew_1.setVisibility(View.GONE);
		}

		btn_addnew_1.setOnClickListener(this);
		btn_addnew_2.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		rgroup.setOnCheckedChangeListener(this);

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		INITIAL_ACTION = intent.getAction();

		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// When launched to reconfigure, selection is skipped and WidgetConfig opens directly;
			// its outcome arrives under GET_RESULT_CONFIG.
			if ("CONFIGURE_EXISTING_WIDGET".equals(INITIAL_ACTION)) {

				Intent configIntent = new Intent(WidgetSelect.this, WidgetConfig.class);
				configIntent.putExtra("WIDGET_ID", mAppWidgetId);
				startActivityForResult(configIntent, GET_RESULT_CONFIG);
			}
		}

		// Without a valid widget id there is nothing to bind, so the activity closes with the
		// cancelled result set earlier.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.widget_select_btn_addnew_1:
		case R.id.widget_select_btn_addnew_2:
			intent = new Intent(this, InputActivity.class);
			intent.putExtra("FUNCTION", "addnew");
			startActivityForResult(intent, GET_RESULT);
			break;
		case R.id.widget_select_btn_ok:

			// Both options save the same row: insert when getWidget finds no row for this widget
			// id, otherwise update it. The checked position indexes mDdayList, the same list the
			// adapter shows.
			if (rgroup.getCheckedRadioButtonId() == R.id.widget_select_create_as_is) {
				Cursor c = mDBHelperWidget.getWidget(mAppWidgetId);
				if (c.getCount() == 0) {

					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();

					mDBHelperWidget.insertWidget(mAppWidgetId, DB_ID, sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, bg_type, colorBG, alphaBG,icon_disp, date_disp);

				} else {

					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.updateWidget(new WidgetList(mAppWidgetId, DB_ID, sizeTitle, colorTitle, sizeDday, colorDday,widget_bg, bg_type, colorBG, alphaBG, icon_disp, date_disp));
				}
				c.close();

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				// Pushes a fresh layout, then has WidgetProvider.updateWidget redraw this widget
				// id.
				RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.widget);
				appWidgetManager.updateAppWidget(mAppWidgetId, mRemoteViews);
				WidgetProvider.updateWidget(this, appWidgetManager, mAppWidgetId);

				// The result carries the widget id with RESULT_OK, as a widget configuration
				// activity must return it.
				Intent resultValue = new Intent();
				resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, resultValue);
				finish();
				break;
			}

			if (rgroup.getCheckedRadioButtonId() == R.id.widget_select_go_to_config) {

				Cursor c = mDBHelperWidget.getWidget(mAppWidgetId);
				if(c.getCount() == 0){

					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.insertWidget(mAppWidgetId, DB_ID, sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, bg_type, colorBG, alphaBG,icon_disp, date_disp);

				}else{

					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.updateWidget(new WidgetList(mAppWidgetId,DB_ID, sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, bg_type, colorBG, alphaBG,icon_disp, date_disp));

				}
				c.close();

				// The row is saved before launch, keyed by the same id passed as WIDGET_ID.
				Intent configIntent = new Intent(WidgetSelect.this, WidgetConfig.class);
				configIntent.putExtra("WIDGET_ID", mAppWidgetId);

				startActivityForResult(configIntent, GET_RESULT_CONFIG);
				break;
			}
			// No option chosen: close like cancel
		case R.id.widget_select_btn_cancel:
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a new entry is added, the selection controls are shown again and the list is
		// reloaded.
		if (requestCode == GET_RESULT) {
			if (resultCode == Activity.RESULT_OK) {
				layoutDdayList.setVisibility(View.VISIBLE);
				layoutRadio.setVisibility(View.VISIBLE);
				btn_ok.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
				tv_message.setText(R.string.widget_select_title);
				btn_addnew_1.setVisibility(View.GONE);

				// OK stays disabled until onItemClick enables it, so the user must tap a row in
				// the reloaded list first.
				btn_ok.setEnabled(false);

				refreshList();
			}
		} else if (requestCode == GET_RESULT_CONFIG) {
			if (resultCode == Activity.RESULT_OK) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.widget);
				appWidgetManager.updateAppWidget(mAppWidgetId, mRemoteViews);
				WidgetProvider.updateWidget(this, appWidgetManager, mAppWidgetId);

				Intent resultValue = new Intent();
				resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, resultValue);
				finish();
			}else if(resultCode == Activity.RESULT_CANCELED){
				// A cancelled configuration closes this activity only on the reconfigure path;
				// otherwise the user returns to selection, with the row already saved.
				if("CONFIGURE_EXISTING_WIDGET".equals(INITIAL_ACTION)){
					finish();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Syncs the row's checkbox with the list's checked state, and then has the adapter redraw
		// the rows.
		CheckBox cbox = (CheckBox) view.findViewById(R.id.widget_config_row_cbox);
		cbox.setChecked(mListView.isItemChecked(position));
		mWidgetListAdpater.notifyDataSetChanged();
		btn_ok.setEnabled(true);

	}

	/**
	 * Loads every entry, recomputes each D-day string through Calculation, and writes it back as
	 * the sort value. It then loads the entries again. Clearing and refilling mDdayList keeps the
	 * same list instance the adapter holds.
	 */
	private void refreshList() {
		
		String ddaySort;
		
		mDdayList.clear();
		mDdayList.addAll(mDBHelper.getDataAll(0));
		
		 for(int i = 0; i < mDdayList.size(); i++){

             final DdayList dl = mDdayList.get(i);

             Calculation cal = new Calculation(dl.getTitle(), dl.getType(),dl.getPriority(), dl.getYear(), dl.getMonth(),dl.getDay(), dl.getAlarm(), dl.getAlarmTime());
             ddaySort = cal.getddayString();
             dl.setDdaySort(ddaySort);

             mDBHelper.updateData(dl);
        }
		
		// The second query picks up the values written just above, so the adapter shows the rows
		// as now stored.
		mDdayList.clear();
		mDdayList.addAll(mDBHelper.getDataAll(0));
		mWidgetListAdpater.notifyDataSetChanged();
			
	}
	
	@Override
	public void onDestroy() {
		// Releases the ad view before the activity is torn down.
		if (mAdView != null) {
			mAdView.destroy();
		}
		
	    super.onDestroy();
	}
}
