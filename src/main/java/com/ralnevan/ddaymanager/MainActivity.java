/*
 * Shows the saved d-days in a list and keeps it in step with the database. Each refresh recomputes
 * every record's stored count for today, then reads the list again in the sort order kept as a
 * string in shared preferences. Buttons add a record, delete all records after a confirm, or open
 * the sort menu. Tapping a row opens a detail dialog that leads to edit or delete. A notification
 * or widget tap opens a summary dialog for its record.
 */
package com.ralnevan.ddaymanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	// Constants
	private static final int SORT_DIALOG = 1;
	private static final int DETAIL_DIALOG = 2;
	private static final int NOTICLICK_DIALOG = 3;

	private static final String PREF = "mySharedPreferences";
	private static final String PREF_SORT_BY = "sortBy";
	/**
	 * Request code for InputActivity in both the add and update paths; onActivityResult reloads
	 * only for this code.
	 */
	private static final int GET_RESULT = 1;

	/**
	 * Database id of the tapped row, set in onItemClick before showDialog so the detail dialog,
	 * the update extra and the delete calls all use it.
	 */
	private static int DETAIL_DIALOG_ID;
	/**
	 * Button code from the detail dialog: 1 opens the edit screen, 2 asks to delete, any other
	 * value does nothing.
	 */
	private static int DETAIL_DIALOG_ACTION = -1;

	private static int NOTICLICK_DIALOG_ID;

	private static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	// class
	private AdView mAdView;
	private DBHelper mDBHelper;
	private DBHelperWidget mDBHelperWidget;
	private DBHelperAlarm mDBHelperAlarm;
	private ArrayList<DdayList> mDdayList = null;
	private ListViewAdapter mListViewAdapter = null;
	private SortMenuDialog mSortMenuDialog;
	private ListViewClickDialog mListViewClickDialog;
	private NotiClickDialog mNotiClickDialog;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	// variables
	private static int SORT_BY;
	private int todayYear, todayMonth, todayDay;
	/**
	 * Indexed by sort code 0 to 4, in the order of the SortMenuDialog buttons; a saved code
	 * outside that range throws in refreshList.
	 */
	private int[] sortByImages = { R.drawable.main_btn_sort,
			R.drawable.main_btn_sort_atoz, R.drawable.main_btn_sort_ztoa,
			R.drawable.main_btn_sort_priority, R.drawable.main_btn_sort_dday, };

	// layout
	private TextView tv_today;
	private Button btn_addnew, btn_dall, btn_sort;
	private ImageView iv_nodata;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Create the adView.
		mAdView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(mAdView);
		// Load an ad.
		AdRequest adRequest = new AdRequest();
		mAdView.loadAd(adRequest);
		// getResources
		Resources res = getResources();
		// findViewById
		tv_today = (TextView) findViewById(R.id.main_tv_today);
		btn_addnew = (Button) findViewById(R.id.main_btn_addnew);
		btn_dall = (Button) findViewById(R.id.main_btn_dall);
		btn_sort = (Button) findViewById(R.id.main_btn_sort);
		iv_nodata = (ImageView) findViewById(R.id.main_iv_nodata);
		mListView = (ListView) findViewById(R.id.main_lv);
		// initialize classes
		mDBHelperWidget = new DBHelperWidget(this);
		mDBHelperAlarm = new DBHelperAlarm(this);
		mDBHelper = new DBHelper(this);
		mDdayList = new ArrayList<DdayList>();
		mListViewAdapter = new ListViewAdapter(this, mDdayList);
		mListView.setAdapter(mListViewAdapter);
		mListView.setDivider(null);
		mListView.setVerticalFadingEdgeEnabled(true);
		mListView.setFadingEdgeLength(60);

		// initialize SHARED PREFERENCES
		mSharedPreferences = getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// opened from the notification or a widget
		Intent mIntent = getIntent();
		// A notification tap and a widget tap both carry the record's database id in DB_ID and
		// open the same summary dialog.
		if (mIntent.getAction().equals("com.ralnevan.ddaymanager.ACTION_NOTICLICK")
				|| mIntent.getAction().equals(
						"com.ralnevan.ddaymanager.ACTION_WIDGETCLICK")) {
			NOTICLICK_DIALOG_ID = mIntent.getExtras().getInt("DB_ID");
			showDialog(NOTICLICK_DIALOG);

			mIntent.setAction("android.intent.action.Main");
		}
		
		// The sort code is saved as a string, so it is parsed here; with nothing saved it falls
		// back to 0.
		refreshList(Integer.parseInt(mSharedPreferences.getString(
				PREF_SORT_BY, "0")));
		// calculate today
		Calendar calendar = Calendar.getInstance();
		todayYear = calendar.get(Calendar.YEAR);
		todayMonth = calendar.get(Calendar.MONTH);
		todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at 0, so one is added for display: March gives 2 and shows as 3.
		tv_today.setText(String.format(
				res.getString(R.string.main_tv_today), todayYear,
				(todayMonth + 1), todayDay));
		// setOnClickListener and setOnItemClickListener
		btn_addnew.setOnClickListener(this);
		btn_dall.setOnClickListener(this);
		btn_sort.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	// reload the list from the DB, refreshing every d-day value first
	private void refreshList(int sortBy) {
		// This first load only feeds the recount: each row's d-day value is worked out again for
		// today and written back.
		mDdayList.clear();
		mDdayList.addAll(mDBHelper.getDataAll(sortBy));

		// update ddaySort value (refresh calculation)
		for (int i = 0; i < mDdayList.size(); i++) {
			DdayList dl = mDdayList.get(i);
			Calculation cal = new Calculation(dl.getTitle(), dl.getType(),
					dl.getPriority(), dl.getYear(), dl.getMonth(), dl.getDay(),
					dl.getAlarm(), dl.getAlarmTime());
			dl.setDdaySort(cal.getddayString());
			mDBHelper.updateData(dl);
		}
		// after update db,
		mDdayList.clear();
		// Reading again after the writes lets any order the query takes from the d-day value use
		// the fresh counts; the adapter wraps this same list, so notifying it is enough.
		mDdayList.addAll(mDBHelper.getDataAll(sortBy));
		mListViewAdapter.notifyDataSetChanged();
		// set a background of the sort button
		btn_sort.setBackgroundResource(sortByImages[sortBy]);
		if (mDdayList.isEmpty()) {
			iv_nodata.setVisibility(View.VISIBLE);
		} else {
			iv_nodata.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_btn_dall:
			AlertDialog mAlertDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.main_dialog_dall_title)
					.setMessage(R.string.main_dialog_dall_message)
					.setIcon(R.drawable.ic_delete_dialog)
					.setPositiveButton(R.string.main_dialog_dall_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Clears the d-day, alarm and widget tables, broadcasts a
									// widget update so placed widgets redraw, then reloads in
									// default order 0; the saved preference is not changed.
									mDBHelper.deleteAll();
									mDBHelperAlarm.deleteAll();
									mDBHelperWidget.deleteAll();
									// update widgets
									Intent widgetUpdate = new Intent();
									widgetUpdate
											.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
									sendBroadcast(widgetUpdate);
									
									refreshList(0);									
								}
							})
					.setNegativeButton(R.string.main_dialog_dall_no, null)
					.create();
			mAlertDialog.show();
			break;
		case R.id.main_btn_addnew:
			Intent intent = new Intent(getApplicationContext(),
					InputActivity.class);
			intent.putExtra("FUNCTION", "addnew");
			startActivityForResult(intent, GET_RESULT);
			break;
		case R.id.main_btn_sort:
			// show the sort menu dialog
			showDialog(SORT_DIALOG);
			break;
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
		// Only a RESULT_OK return reloads the list; a cancelled edit leaves it as it was.
		if ((reqCode == GET_RESULT) && (resultCode == Activity.RESULT_OK)) {
			refreshList(Integer.parseInt(mSharedPreferences.getString(
					PREF_SORT_BY, "0")));
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Removing the managed dialog makes the next showDialog for this id call onCreateDialog
		// again, so each dialog is built with the current record id and saved sort code.
		removeDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case SORT_DIALOG:
			mSortMenuDialog = new SortMenuDialog(this,
					Integer.parseInt(mSharedPreferences.getString(PREF_SORT_BY,
							"0")));
			mSortMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// Cancelling a dialog also dismisses it, so this runs after a back press too;
					// getSortBy then still holds the code the menu opened with, and that same code
					// is saved again.
					SORT_BY = mSortMenuDialog.getSortBy();
					refreshList(SORT_BY);

					// put SORT_BY state to the SHARED PREFERENCES
					mEditor = mSharedPreferences.edit();
					mEditor.putString(PREF_SORT_BY, String.valueOf(SORT_BY));
					mEditor.commit();
				}
			});
			mSortMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					SORT_BY = Integer.parseInt(mSharedPreferences.getString(
							PREF_SORT_BY, "0"));
					refreshList(SORT_BY);
				}
			});
			return mSortMenuDialog;
		case DETAIL_DIALOG:
			mListViewClickDialog = new ListViewClickDialog(this, DETAIL_DIALOG_ID);
			mListViewClickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					DETAIL_DIALOG_ACTION = mListViewClickDialog
							.getButtonClicked();
					switch (DETAIL_DIALOG_ACTION) {
					case 1: // update (go to InputActivity)
						Intent intent = new Intent(getApplicationContext(),
								InputActivity.class);
						intent.putExtra("FUNCTION", "update");
						// POSITION carries the record's database id, not its place in the list.
						intent.putExtra("POSITION", DETAIL_DIALOG_ID);
						startActivityForResult(intent, GET_RESULT);
						break;
					case 2: // delete
						AlertDialog mAlertDialog = new AlertDialog.Builder(
								MainActivity.this)
								.setTitle(R.string.main_dialog_delete_title)
								.setMessage(R.string.main_dialog_delete_message)
								.setIcon(R.drawable.ic_delete_dialog)
								.setPositiveButton(
										R.string.main_dialog_delete_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Deletes the record, its alarm row and any widgets
												// bound to it, broadcasts a widget update, then
												// reloads in the saved order.
												mDBHelper.deleteData(DETAIL_DIALOG_ID);
												mDBHelperAlarm.deleteAlarm(DETAIL_DIALOG_ID);
												mDBHelperWidget.deleteWidgetByDBID(DETAIL_DIALOG_ID);
												
												// update the widgets
												Intent widgetUpdate = new Intent();
												widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
												sendBroadcast(widgetUpdate);
												
												refreshList(Integer.parseInt(mSharedPreferences.getString(
																PREF_SORT_BY,
																"0")));
											}
										})
								.setNegativeButton(
										R.string.main_dialog_delete_no, null)
								.create();
						mAlertDialog.show();
						break;
					}
				}
			});
			return mListViewClickDialog;
		case NOTICLICK_DIALOG:
			mNotiClickDialog = new NotiClickDialog(this, NOTICLICK_DIALOG_ID);
			return mNotiClickDialog;
		default:
			return null;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is built on mDdayList, so the position indexes it directly; the dialog gets
		// the record's database id, not the position.
		DdayList item = mDdayList.get(position);
		DETAIL_DIALOG_ID = item.getId();
		showDialog(DETAIL_DIALOG);
	}
	
	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
		
	}
}
