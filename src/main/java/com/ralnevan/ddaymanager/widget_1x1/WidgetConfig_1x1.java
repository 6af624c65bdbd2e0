/*
 * Lets the user set up the look of one 1x1 home-screen widget, with a live preview, and saves the
 * choices to the widget table. onCreate loads the widget's saved row and recomputes the linked
 * d-day's text for the preview. It then fills the sliders, swatches, gallery and radio buttons
 * from the loaded fields. The listeners change those same fields and refresh the preview as the
 * user edits. Only the OK button writes the fields back with updateWidget and reports RESULT_OK.
 */
package com.ralnevan.ddaymanager.widget_1x1;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ralnevan.ddaymanager.Calculation;
import com.ralnevan.ddaymanager.DBHelper;
import com.ralnevan.ddaymanager.DBHelperWidget;
import com.ralnevan.ddaymanager.DdayList;
import com.ralnevan.ddaymanager.R;
import com.ralnevan.ddaymanager.WidgetList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class WidgetConfig_1x1 extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Replaced in onCreate by the "WIDGET_ID" extra, and used as the key for both reading and
	 * saving the widget's settings.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private WidgetGalleryAdapter_1x1 mGalleryAdapter;
	private TextView tv_title_preview;
	private TextView tv_dday_preview;
	private ImageView iv_bgcolor;
	private SeekBar sbar_title_textsize;
	private SeekBar sbar_dday_textsize;
	private SeekBar sbar_bg_transparency;
	private Gallery mGallery;
	private Button btn_ok;
	private Button btn_cancel;
	private LinearLayout title_textcolor;
	private LinearLayout dday_textcolor;
	private LinearLayout bg_color;
	private LinearLayout layout_bgsetup;
	private RadioGroup rgroup_bg;
	private ShapeDrawable drawable_bgcolor;
	private DBHelper mDBHelper;
	private DBHelperWidget mDBHelperWidget;
	private Cursor widgetCursor;
	/**
	 * Id of the d-day row in the main table that this widget shows; it comes from the widget row's
	 * "db_id" column.
	 */
	private int DB_ID;
	/**
	 * Text sizes are in sp and map to slider progress as size - 4, so a progress of 0 means size
	 * 4.
	 */
	private int sizeTitle = 10;
	private int sizeDday = 20;
	private int colorTitle = Color.BLACK;
	private int colorDday = Color.BLACK;
	private int colorBG = Color.BLACK;
	private int alphaBG = 255;
	/**
	 * Index into the gallery's list of background images.
	 */
	private int widget_bg = 0;
	private int bg_type = 0; // 0 : color / 1 : image
	private int icon_disp = 1;
	private int date_disp = 1;
	
	private AdView mAdView; //admob
	private static final String MY_AD_UNIT_ID="ca-app-pub-0000000000000000/0000000000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set first, so that leaving by Back, by Cancel or by any early exit reports the setup as
		// cancelled.
		setResult(RESULT_CANCELED); // 강제 종료할 때 기본설정값
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_config_1x1);
		
		//add the ad banner to the ads layout of this xml
		mAdView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
		LinearLayout layout = (LinearLayout) findViewById(R.id.widget_config_1x1_ads);
		layout.addView(mAdView);
		mAdView.loadAd(new AdRequest());
		
		mGallery = (Gallery)findViewById(R.id.widget_config_1x1_gallery);
		btn_ok = (Button)findViewById(R.id.widget_config_1x1_btn_ok);
		btn_cancel = (Button)findViewById(R.id.widget_config_1x1_btn_cancel);
		tv_title_preview = (TextView)findViewById(R.id.widget_config_1x1_preview_title);
		tv_dday_preview = (TextView)findViewById(R.id.widget_config_1x1_preview_dday);
		iv_bgcolor = (ImageView)findViewById(R.id.widget_config_1x1_iv_bgcolor);
		sbar_title_textsize = (SeekBar)findViewById(R.id.widget_config_1x1_sbar_textsize_title);
		sbar_dday_textsize = (SeekBar)findViewById(R.id.widget_config_1x1_sbar_textsize_dday);
		sbar_bg_transparency = (SeekBar)findViewById(R.id.widget_config_1x1_sbar_bg_transparency);
		title_textcolor = (LinearLayout)findViewById(R.id.widget_config_1x1_textcolor_title);
		dday_textcolor = (LinearLayout)findViewById(R.id.widget_config_1x1_textcolor_dday);
		bg_color = (LinearLayout)findViewById(R.id.widget_config_1x1_bg_color);
		layout_bgsetup = (LinearLayout)findViewById(R.id.widget_config_1x1_layout_bgsetup);
		rgroup_bg = (RadioGroup)findViewById(R.id.widget_config_1x1_rgroup);
		
		// Rounded 72dp swatch that previews the plain background colour with its transparency
		// applied.
		drawable_bgcolor = new ShapeDrawable(new RoundRectShape(new float[] { 12, 12, 12, 12, 12, 12, 12, 12 }, null, null));
		drawable_bgcolor.setIntrinsicWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics()));
		drawable_bgcolor.setIntrinsicHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics()));
		drawable_bgcolor.getPaint().setColor(colorBG);
		drawable_bgcolor.setAlpha(alphaBG);
		iv_bgcolor.setImageDrawable(drawable_bgcolor);
		
		mDBHelperWidget = new DBHelperWidget(this);
		mDBHelper = new DBHelper(this);
		
		mGalleryAdapter = new WidgetGalleryAdapter_1x1(this);
		
		// Selection callbacks fire while the gallery is still flinging, so the item sizes and
		// widget_bg follow the motion.
		mGallery.setCallbackDuringFling(true);
		mGallery.setAdapter(mGalleryAdapter);
		
		mGallery.setHorizontalFadingEdgeEnabled(true);
		mGallery.setFadingEdgeLength(80);
		
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		sbar_title_textsize.setOnSeekBarChangeListener(this);
		sbar_dday_textsize.setOnSeekBarChangeListener(this);
		sbar_bg_transparency.setOnSeekBarChangeListener(this);
		bg_color.setOnClickListener(this);
		title_textcolor.setOnClickListener(this);
		dday_textcolor.setOnClickListener(this);
		
		rgroup_bg.setOnCheckedChangeListener(this);
		mGallery.setOnItemSelectedListener(this);
		
		mGallery.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewRemoved(View parent, View child) {
			}
			public void onChildViewAdded(View parent, View child) {
				// Redraws each item view as the gallery adds it, so that items appear with their
				// current image and size.
				child.invalidate();
			}
		});
		
		// Extract Widget Id
		Intent intent = getIntent();
		mAppWidgetId = intent.getExtras().getInt("WIDGET_ID");
		
		// Configer Widget App Data
		widgetCursor = mDBHelperWidget.getWidget(mAppWidgetId);
		
		// With no saved row, the field defaults above stay in use; otherwise every stored setting
		// overrides its default.
		if(widgetCursor.getCount() != 0){
			DB_ID = widgetCursor.getInt(widgetCursor.getColumnIndex("db_id"));
			sizeTitle = widgetCursor.getInt(widgetCursor.getColumnIndex("size_title"));
			colorTitle = widgetCursor.getInt(widgetCursor.getColumnIndex("color_title"));
			sizeDday = widgetCursor.getInt(widgetCursor.getColumnIndex("size_dday"));
			colorDday = widgetCursor.getInt(widgetCursor.getColumnIndex("color_dday"));
			widget_bg = widgetCursor.getInt(widgetCursor.getColumnIndex("widget_bg"));
			bg_type = widgetCursor.getInt(widgetCursor.getColumnIndex("bg_type"));
			colorBG = widgetCursor.getInt(widgetCursor.getColumnIndex("bg_color"));
			alphaBG = widgetCursor.getInt(widgetCursor.getColumnIndex("bg_alpha"));
			icon_disp = widgetCursor.getInt(widgetCursor.getColumnIndex("icon_disp"));
		}
		widgetCursor.close();
		
		DdayList ddayList = mDBHelper.getData(DB_ID);
		Calculation cal = new Calculation(ddayList.getTitle()
				,ddayList.getType()
				,ddayList.getPriority()
				,ddayList.getYear()
				,ddayList.getMonth()
				,ddayList.getDay()
				,ddayList.getAlarm()
				,ddayList.getAlarmTime());

		// The d-day text is recomputed from the date and saved before it is read, so the preview
		// shows today's count and not a stored one.
		ddayList.setDdaySort(cal.getddayString());
		mDBHelper.updateData(ddayList);
		String title = mDBHelper.getData(DB_ID).getTitle();
		int dday = Integer.parseInt(mDBHelper.getData(DB_ID).getDdaySort());
		String ddaytext;
		// The sort value encodes past dates with a 10000000 offset; for example 10000005 is shown
		// with the d-plus format and 5, 0 with the d-day text, and anything else with the d-minus
		// format.
		if(dday > 10000000){ // d+
			ddaytext = String.format(getString(R.string.ddaytext_d_plus), (dday - 10000000));
		}else if(dday == 0){ // d-day
			ddaytext = getString(R.string.ddaytext_d_zero);
		}else{
			ddaytext = String.format(getString(R.string.ddaytext_d_minus), (dday));
		}
		
		tv_title_preview.setText(title);
		tv_dday_preview.setText(ddaytext);
		tv_title_preview.setTextColor(colorTitle);
		tv_dday_preview.setTextColor(colorDday);
		sbar_bg_transparency.setProgress(alphaBG);
		// Progress is size - 4, which undoes the + 4 in onProgressChanged; a size of 10 puts the
		// slider at 6.
		sbar_title_textsize.setProgress(sizeTitle - 4);
		sbar_dday_textsize.setProgress(sizeDday - 4);
		bg_color.setBackgroundColor(colorBG);
		title_textcolor.setBackgroundColor(colorTitle);
		dday_textcolor.setBackgroundColor(colorDday);
		mGallery.setSelection(widget_bg);
		
		// The radio listener is already registered, so the check() calls below also run
		// onCheckedChanged, and that sets bg_type to the same value.
		if(bg_type == 0){
			mGallery.setVisibility(View.GONE);
			layout_bgsetup.setVisibility(View.VISIBLE);
			iv_bgcolor.setVisibility(View.VISIBLE);
			rgroup_bg.check(R.id.widget_config_1x1_rbtn_bgcolor);
		}else{
			mGallery.setVisibility(View.VISIBLE);
			layout_bgsetup.setVisibility(View.GONE);
			iv_bgcolor.setVisibility(View.GONE);
			rgroup_bg.check(R.id.widget_config_1x1_rbtn_bgimage);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Saves every current field into the widget row, including date_disp, which this screen
		// never changes, and then returns RESULT_OK.
		case R.id.widget_config_1x1_btn_ok:
			// UPDATE WIDGET LIST
			mDBHelperWidget.updateWidget(new WidgetList(mAppWidgetId, DB_ID, sizeTitle, colorTitle, sizeDday, colorDday, widget_bg, bg_type, colorBG, alphaBG, icon_disp, date_disp));

			Intent resultValue = new Intent();
			setResult(RESULT_OK, resultValue);
			finish(); // resultValue설정 후 닫기
			break;
		case R.id.widget_config_1x1_btn_cancel:
			// Finishes with the RESULT_CANCELED set in onCreate, and nothing is saved.
			finish();
			break;
		case R.id.widget_config_1x1_bg_color:
			AmbilWarnaDialog BGColorDialog = new AmbilWarnaDialog(this, colorBG, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					colorBG = color;
					bg_color.setBackgroundColor(color);
					// The alpha is applied after the colour so that the transparency slider's
					// value stays on the swatch.
					drawable_bgcolor.getPaint().setColor(colorBG);
					drawable_bgcolor.setAlpha(alphaBG);
					iv_bgcolor.setImageDrawable(drawable_bgcolor);
				}
				
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {}
			});
			BGColorDialog.show();
			break;
		case R.id.widget_config_1x1_textcolor_title:
			AmbilWarnaDialog titleColorDialog = new AmbilWarnaDialog(this, colorTitle, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					colorTitle = color;
					title_textcolor.setBackgroundColor(color);
					tv_title_preview.setTextColor(colorTitle);
				}
				
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {}
			});
			titleColorDialog.show();
			break;
		case R.id.widget_config_1x1_textcolor_dday:
			AmbilWarnaDialog ddayColorDialog = new AmbilWarnaDialog(this, colorDday, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					colorDday = color;
					dday_textcolor.setBackgroundColor(color);
					tv_dday_preview.setTextColor(colorDday);
				}
				
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {}
			});
			ddayColorDialog.show();
			break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Stores the chosen image index and redraws the gallery so that the adapter can resize
		// items around the new selection.
		widget_bg = position;
		mGalleryAdapter.setSelectedPosition(position);
		mGalleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch(seekBar.getId()){
		case R.id.widget_config_1x1_sbar_bg_transparency:
			// The progress is used directly as the drawable's alpha, which runs from 0 (clear) to
			// 255 (opaque).
			alphaBG = progress;
			drawable_bgcolor.getPaint().setColor(colorBG);
			drawable_bgcolor.setAlpha(alphaBG);
			iv_bgcolor.setImageDrawable(drawable_bgcolor);
			break;
		case R.id.widget_config_1x1_sbar_textsize_title:
			// The two sizes together are capped at 38. Example: with dday at 20, moving the title
			// slider to progress 16 gives a title of 20, and 40 >= 38, so dday drops to 18 and its
			// slider to 14.
			sizeTitle = progress + 4;
			if(sizeTitle + sizeDday >= 38){
				tv_title_preview.setTextSize(sizeTitle);
				
				sizeDday = 38 - sizeTitle;
				tv_dday_preview.setTextSize(sizeDday);
				// Moving the dday slider here runs its own branch of this callback. There the sum
				// is exactly 38, so the title size comes out at 20 again.
				sbar_dday_textsize.setProgress(sizeDday - 4);
			}else{
				tv_title_preview.setTextSize(sizeTitle);
			}
			break;
			
		case R.id.widget_config_1x1_sbar_textsize_dday:
			sizeDday = progress + 4;
			if(sizeTitle + sizeDday >= 38){
				tv_dday_preview.setTextSize(sizeDday);
				
				// The same cap applies the other way round: the title shrinks so that the two
				// sizes add up to 38.
				sizeTitle = 38 - sizeDday;
				tv_title_preview.setTextSize(sizeTitle);
				sbar_title_textsize.setProgress(sizeTitle - 4);
			}
			// Applied in both branches, so the dday preview always takes the new size.
			tv_dday_preview.setTextSize(sizeDday);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Toggles between the colour controls (bg_type 0) and the image gallery (bg_type 1); the
		// value is saved only when OK is pressed.
		if(checkedId == R.id.widget_config_1x1_rbtn_bgcolor){
			mGallery.setVisibility(View.GONE);
			layout_bgsetup.setVisibility(View.VISIBLE);
			iv_bgcolor.setVisibility(View.VISIBLE);
			bg_type = 0;
		}else if(checkedId == R.id.widget_config_1x1_rbtn_bgimage){
			mGallery.setVisibility(View.VISIBLE);
			layout_bgsetup.setVisibility(View.GONE);
			iv_bgcolor.setVisibility(View.GONE);
			bg_type = 1;
		}
	}
}
