/*
 * Runs the selection screen for a 1x1 widget, both when a widget is first placed and when an
 * existing widget is tapped. It lists every D-day from DBHelper after recalculating and saving
 * them, and lets the user pick one or add a new one through InputActivity. OK saves a settings row
 * with default styling through DBHelperWidget. The "as is" choice then draws the widget at once
 * with WidgetProvider_1x1.updateWidget_1x1, while the other choice opens WidgetConfig_1x1 first.
 * The result only becomes RESULT_OK once the widget has been drawn, so leaving early keeps
 * RESULT_CANCELED.
 */
package com.ralnevan.ddaymanager.widget_1x1;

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

public class WidgetSelect_1x1 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{
	private WidgetListAdapter mWidgetListAdpater = null;
	/**
	 * Backs the list adapter, so refreshList changes this same list object instead of replacing
	 * it.
	 */
	private ArrayList<DdayList> mDdayList = null;	//DB의 모든 데이터 리스트
	private Button btn_addnew_1, btn_addnew_2, btn_ok, btn_cancel;
	private ListView mListView;
	private LinearLayout layoutDdayList, layoutRadio;
	private RadioGroup rgroup;
	private TextView tv_message;
	private DBHelper mDBHelper;
	private DBHelperWidget mDBHelperWidget;
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private int DB_ID;
	/**
	 * These style defaults are what OK saves for a new or changed widget. A bg_type of 1 with
	 * widget_bg 0 means the first background drawable from WidgetBGList_1x1.
	 */
	private int sizeTitle = 10, sizeDday = 20;
	private int colorTitle = Color.WHITE;		//기본값 설정
	private int colorDday = 0xffff4b47;		//기본값 설정
	private int colorBG = Color.BLACK;
	private int alphaBG = 255;
	private int widget_bg = 0;
	private int bg_type = 1;
	private int icon_disp = 1;
	private int date_disp = 1;
	
	private AdView mAdView;
	private static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	/**
	 * These request codes tell onActivityResult whether a result came from InputActivity (1) or
	 * WidgetConfig_1x1 (0).
	 */
	private static final int GET_RESULT = 1;
	private static final int GET_RESULT_CONFIG = 0;
	/**
	 * The field is static, so the launch action it stores is shared by every instance of this
	 * activity.
	 */
	private static String INITIAL_ACTION;		//WidgetSelect 실행 방식 (CONFIGURE_EXISTING_WIDGET or APPWIDGET_CONFIGURE?)
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// RESULT_CANCELED is set before anything else, so closing the screen before a successful
		// save reports a cancelled configuration to the widget host.
		setResult(RESULT_CANCELED);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_select);

		mAdView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
		LinearLayout layout = (LinearLayout) findViewById(R.id.widget_select_ads);
		layout.addView(mAdView);
		AdRequest adRequest = new AdRequest();
		mAdView.loadAd(adRequest);
		
		layoutDdayList = (LinearLayout) findViewById(R.id.widget_select_layout_ddaylist);
		layoutRadio = (LinearLayout) findViewById(R.id.widget_select_layout_radio);
		
		mListView = (ListView) findViewById(R.id.widget_select_lv);
		btn_addnew_1 = (Button) findViewById(R.id.widget_select_btn_addnew_1);
		btn_addnew_2 = (Button) findViewById(R.id.widget_select_btn_addnew_2);
		rgroup = (RadioGroup) findViewById(R.id.widget_select_rgroup);
		btn_ok = (Button) findViewById(R.id.widget_select_btn_ok);
		btn_cancel = (Button) findViewById(R.id.widget_select_btn_cancel);
		tv_message = (TextView) findViewById(R.id.widget_select_tv);

		mDBHelperWidget = new DBHelperWidget(WidgetSelect_1x1.this);
		mDBHelper = new DBHelper(WidgetSelect_1x1.this);
		mDdayList = new ArrayList<DdayList>();
		mWidgetListAdpater = new WidgetListAdapter(WidgetSelect_1x1.this, mDdayList);
		mListView.setAdapter(mWidgetListAdpater);
		mListView.setDivider(null);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		refreshList();

		// With no D-days saved, only the first add button and the message stay visible. Otherwise
		// that button is hidden, and the second add button sits next to the list.
		if (mDdayList.isEmpty()) {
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
			// Taps on an existing widget arrive with this action and go straight to its settings
			// screen. What happens when that screen returns is handled in onActivityResult.
			if ("CONFIGURE_EXISTING_WIDGET".equals(INITIAL_ACTION)) {
				Intent i = new Intent(WidgetSelect_1x1.this, WidgetConfig_1x1.class);
				i.putExtra("WIDGET_ID", mAppWidgetId);
				startActivityForResult(i, GET_RESULT_CONFIG);				
			}
		}

		// Without a widget id there is nothing to configure, so the activity closes and the
		// cancelled result stands.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.widget_select_btn_addnew_1:
		case R.id.widget_select_btn_addnew_2:
			Intent i = new Intent(WidgetSelect_1x1.this, InputActivity.class);
			i.putExtra("FUNCTION", "addnew");
			startActivityForResult(i, GET_RESULT);
			break;

		case R.id.widget_select_btn_ok:
			// The list is in single-choice mode, so the saved db id comes from the checked
			// position. The widget's row is inserted if none exists yet and updated otherwise.
			if (rgroup.getCheckedRadioButtonId()==R.id.widget_select_create_as_is) {
				Cursor c = mDBHelperWidget.getWidget(mAppWidgetId);
				if (c.getCount() == 0) {
					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.insertWidget(mAppWidgetId, DB_ID, 
							sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, 
							bg_type, colorBG, alphaBG, icon_disp, date_disp);
				}
				else {
					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.updateWidget(new WidgetList(mAppWidgetId, DB_ID, 
							sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, 
							bg_type, colorBG, alphaBG, icon_disp, date_disp));
				}
				c.close();

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.widget_1x1);
				// An empty RemoteViews is pushed before updateWidget_1x1 replaces it with the
				// fully drawn widget.
				appWidgetManager.updateAppWidget(mAppWidgetId, mRemoteViews);

				WidgetProvider_1x1.updateWidget_1x1(this, appWidgetManager, mAppWidgetId);

				// The result carries the widget id, which confirms the configuration to the host.
				Intent resultValue = new Intent();
				resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, resultValue);
				finish();
				break;
			}
			
			else if (rgroup.getCheckedRadioButtonId() == R.id.widget_select_go_to_config) {		
				Cursor c = mDBHelperWidget.getWidget(mAppWidgetId);
				if (c.getCount() == 0) {
					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.insertWidget(mAppWidgetId, DB_ID, 
							sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, 
							bg_type, colorBG, alphaBG, icon_disp, date_disp);
				}
				else {
					DB_ID = mDdayList.get(mListView.getCheckedItemPosition()).getId();
					mDBHelperWidget.updateWidget(new WidgetList(mAppWidgetId, DB_ID, 
							sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, 
							bg_type, colorBG, alphaBG, icon_disp, date_disp));
				}
				c.close();
				// The row is saved first so WidgetConfig_1x1 can load it through the WIDGET_ID
				// extra.
				Intent i2 = new Intent(WidgetSelect_1x1.this, WidgetConfig_1x1.class);
				i2.putExtra("WIDGET_ID", mAppWidgetId);
				startActivityForResult(i2, GET_RESULT_CONFIG);
				break;
			}
			//선택된 항목이 없으면 취소와 동일하게 처리

		case R.id.widget_select_btn_cancel:
			// The cancel button ends up here, and so does OK when neither radio button is checked.
			// In both cases the activity finishes with the result still RESULT_CANCELED.
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GET_RESULT) {		//새 항목 추가 결과
			if (resultCode == RESULT_OK) {		//항목이 추가된 경우 RESULT_OK
				// Once the first D-day has been added, the selection controls are shown. OK stays
				// disabled until onItemClick records a new selection.
				layoutDdayList.setVisibility(View.VISIBLE);
				layoutRadio.setVisibility(View.VISIBLE);
				btn_ok.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
				tv_message.setText(R.string.widget_select_title);

				btn_addnew_1.setVisibility(View.GONE);	//항목이 없던 상태에서 추가되는 경우에만 btn_addnew_1이 보이도록 되어 있으므로 그냥 GONE 처리

				btn_ok.setEnabled(false);
				refreshList();
			}
		}
		else if (requestCode == GET_RESULT_CONFIG) {		//위젯 설정 창에서 완료한 경우
			if (resultCode == RESULT_OK) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.widget_1x1);
				appWidgetManager.updateAppWidget(mAppWidgetId, mRemoteViews);
				
				WidgetProvider_1x1.updateWidget_1x1(this, appWidgetManager, mAppWidgetId);

				Intent resultValue = new Intent();
				resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, resultValue);					
				finish();
			}
			else if (resultCode == RESULT_CANCELED) {		//취소했고 기존 위젯에서 실행된 경우만
				// When the screen was opened for a newly placed widget, cancelling the settings
				// returns the user to this list to choose again. Only a launch from an existing
				// widget closes the activity.
				if ("CONFIGURE_EXISTING_WIDGET".equals(INITIAL_ACTION)) {
					finish();
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's checkbox is set from the list's single-choice state, and OK is then enabled.
		CheckBox cbox = (CheckBox)view.findViewById(R.id.widget_config_row_cbox);
		cbox.setChecked(mListView.isItemChecked(position));
		mWidgetListAdpater.notifyDataSetChanged();
		btn_ok.setEnabled(true);
	}

	/**
	 * Loads every D-day, recomputes and saves each one's D-day string, then loads them again. This
	 * way the adapter shows the rows as the database now returns them.
	 */
	private void refreshList() {	
		mDdayList.clear();
		mDdayList.addAll(mDBHelper.getDataAll(0));		//최초 실행 시 DB의 모든 자료 뽑아오기

		for (int i=0; i<mDdayList.size(); i++) {		//데이터리스트 안의 데이터에 대해 디데이 계산하고 DB 업데이트
			DdayList dl = mDdayList.get(i);
			Calculation cal = new Calculation(dl.getTitle(), dl.getType(),	//iteration할 i번째 데이터에 대해 디데이 재계산
					dl.getPriority(), dl.getYear(), dl.getMonth(), dl.getDay(), 
					dl.getAlarm(), dl.getAlarmTime());
			dl.setDdaySort(cal.getddayString());

			mDBHelper.updateData(dl);
		}
		mDdayList.clear();
		mDdayList.addAll(mDBHelper.getDataAll(0));		//다시 DB의 모든 자료 뽑아오기
		mWidgetListAdpater.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		// The ad view is destroyed before the activity goes.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
}
