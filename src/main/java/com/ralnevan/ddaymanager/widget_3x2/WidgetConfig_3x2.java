/*
 * Edits how one home-screen widget looks: it reads the stored settings for the widget id passed as
 * the "WIDGET_ID" extra, recomputes the linked D-day count, writes that count back, and fills a
 * live preview from both. Each control (seek bars, colour dialogs, checkboxes, radio group,
 * gallery) updates one field and the matching preview view in place, and nothing is stored while
 * the user edits. OK writes every field in one updateWidget call and returns RESULT_OK; Cancel or
 * any other exit keeps the RESULT_CANCELED set at the start. The title and D-day text sizes are
 * linked: once their sum reaches 76, moving one bar lowers the other.
 */
package com.ralnevan.ddaymanager.widget_3x2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.ralnevan.ddaymanager.IconList;
import com.ralnevan.ddaymanager.R;
import com.ralnevan.ddaymanager.WidgetList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class WidgetConfig_3x2 extends Activity implements View.OnClickListener,
															SeekBar.OnSeekBarChangeListener,
															AdapterView.OnItemSelectedListener,
															RadioGroup.OnCheckedChangeListener,
															CompoundButton.OnCheckedChangeListener {
	private DBHelper mDBHelper;
	private DBHelperWidget mDBHelperWidget;
	private WidgetGalleryAdapter_3x2 mGalleryAdapter;
	private Cursor cursor;
	private Gallery mGallery;
	private SeekBar sbar_title_textsize, sbar_dday_textsize, sbar_bg_transparency;
	private Button btn_ok, btn_cancel;
	private TextView tv_title_preview, tv_dday_preview, tv_dateset_preview;
	private ImageView iv_icon_preview, iv_bgcolor;
	private LinearLayout bg_color, title_textcolor,
						 dday_textcolor, layout_icon,
						 layout_dateset, layout_bgsetup;
	private CheckBox cbox_icon, cbox_date;
	private RadioGroup rgroup_bg;

	/**
	 * Widget id from the launching intent; it is also the key passed to updateWidget on OK.
	 */
	private int mAppWidgetId = 0;
	/**
	 * Defaults for a widget with no stored row; they also set the seek bar offsets, since progress
	 * is size minus 12 for the title and size minus 26 for the D-day.
	 */
	private int sizeTitle = 24, sizeDday = 44;
	private int colorTitle = Color.BLACK, colorDday = Color.BLACK,
				colorBG = Color.BLACK;
	/**
	 * Background alpha from 0 to 255; the transparency seek bar's progress is used as this value
	 * unchanged, so 0xff starts fully opaque.
	 */
	private int alphaBG = 0xff;
	/**
	 * Index of the selected gallery background, in the order of the adapter's image array.
	 */
	private int widget_bg = 0;
	/**
	 * 0 means a plain colour background, 1 means a gallery image, as set by the radio group
	 * handler.
	 */
	private int bg_type = 0;
	/**
	 * 1 shows the icon and 0 hides it; onCreate forces 0 when the D-day has no icon.
	 */
	private int icon_disp = 1;
	private int date_disp = 1;
	/**
	 * Id of the D-day row that the widget shows, read from the widget row; if no widget row exists
	 * it keeps the int default of 0.
	 */
	private int DB_ID;

	/**
	 * One rounded rectangle shared by the colour and alpha handlers to preview a plain colour
	 * background; each change sets the paint colour and alpha again and puts it back on
	 * iv_bgcolor.
	 */
	private ShapeDrawable drawable_bgcolor;

	private static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first so that finishing by any route other than OK reports cancellation to the
		// caller.
		setResult(RESULT_CANCELED);

		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.widget_config_3x2);

		//-- 애드몹 광고 --//
		mAdView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
		LinearLayout layout = (LinearLayout)findViewById(R.id.widget_config_3x2_ads);
		layout.addView(mAdView);
		mAdView.loadAd(new AdRequest());
		//-------------------//
		
		mGallery = (Gallery)findViewById(R.id.widget_config_3x2_gallery);	
		
		btn_ok = (Button)findViewById(R.id.widget_config_3x2_btn_ok);
		btn_cancel = (Button)findViewById(R.id.widget_config_3x2_btn_cancel);
		
		tv_title_preview = (TextView)findViewById(R.id.widget_config_3x2_preview_title);
		tv_dday_preview = (TextView)findViewById(R.id.widget_config_3x2_preview_dday);
		tv_dateset_preview = (TextView)findViewById(R.id.widget_config_3x2_preview_dateset);
		iv_icon_preview = (ImageView)findViewById(R.id.widget_config_3x2_preview_icon);
		iv_bgcolor = (ImageView)findViewById(R.id.widget_config_3x2_iv_bgcolor);
		
		sbar_title_textsize = (SeekBar)findViewById(R.id.widget_config_3x2_sbar_textsize_title);
		sbar_dday_textsize = (SeekBar)findViewById(R.id.widget_config_3x2_sbar_textsize_dday);
		sbar_bg_transparency = (SeekBar)findViewById(R.id.widget_config_3x2_sbar_bg_transparency);
		
		title_textcolor = (LinearLayout)findViewById(R.id.widget_config_3x2_textcolor_title);
		dday_textcolor = (LinearLayout)findViewById(R.id.widget_config_3x2_textcolor_dday);
		bg_color = (LinearLayout)findViewById(R.id.widget_config_3x2_bg_color);
		layout_icon = (LinearLayout)findViewById(R.id.widget_config_3x2_layout_icon);
		layout_dateset = (LinearLayout)findViewById(R.id.widget_config_3x2_layout_dateset);
		layout_bgsetup = (LinearLayout)findViewById(R.id.widget_config_3x2_layout_bgsetup);
		
		cbox_icon = (CheckBox)findViewById(R.id.widget_config_3x2_cbox_icondisp);
		cbox_date = (CheckBox)findViewById(R.id.widget_config_3x2_cbox_datedisp);
		
		rgroup_bg = (RadioGroup)findViewById(R.id.widget_config_3x2_rgroup);
		
		// Eight radii give an x and y value for each of the four corners; they are in pixels, not
		// dp.
		float[] outerR = new float[] {12, 12, 12, 12, 12, 12, 12, 12};
        drawable_bgcolor = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        // 220 x 146 dp converted to pixels for this screen's density, the same size the gallery
        // adapter gives its selected image, so both previews occupy the same area.
        drawable_bgcolor.setIntrinsicWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics()));
        drawable_bgcolor.setIntrinsicHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, getResources().getDisplayMetrics()));
        drawable_bgcolor.getPaint().setColor(colorBG);
        drawable_bgcolor.setAlpha(alphaBG);
        iv_bgcolor.setImageDrawable(drawable_bgcolor);
    
		mDBHelperWidget = new DBHelperWidget(this);
		mDBHelper = new DBHelper(this);
		
		mGalleryAdapter = new WidgetGalleryAdapter_3x2(this);
		
		// Makes onItemSelected fire while the gallery is still flinging, so widget_bg and the item
		// sizes follow the fling.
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
		
		cbox_icon.setOnCheckedChangeListener(this);
		cbox_date.setOnCheckedChangeListener(this);
		
		rgroup_bg.setOnCheckedChangeListener(this);
		
		mGallery.setOnItemSelectedListener(this);
		// Each child view is invalidated as it is added so that it draws with its current size.
		mGallery.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
		{
			@Override
			public void onChildViewAdded(View parent, View child)
			{
				child.invalidate();
			}

			@Override
			public void onChildViewRemoved(View parent, View child) { }

		});
    
		
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
        // getInt returns 0 when the key is absent, and the next line then looks up widget id 0.
        mAppWidgetId = extras.getInt("WIDGET_ID");
        
        cursor = mDBHelperWidget.getWidget(mAppWidgetId);
        
        // With no stored row, the field defaults above stay in force and DB_ID stays 0.
        if(cursor.getCount() != 0){
	        DB_ID = cursor.getInt(cursor.getColumnIndex("db_id"));
	        sizeTitle = cursor.getInt(cursor.getColumnIndex("size_title"));
	    	colorTitle = cursor.getInt(cursor.getColumnIndex("color_title"));
	    	sizeDday = cursor.getInt(cursor.getColumnIndex("size_dday"));
	    	colorDday = cursor.getInt(cursor.getColumnIndex("color_dday"));
			widget_bg = cursor.getInt(cursor.getColumnIndex("widget_bg"));
			bg_type = cursor.getInt(cursor.getColumnIndex("bg_type"));
			colorBG = cursor.getInt(cursor.getColumnIndex("bg_color"));
			alphaBG = cursor.getInt(cursor.getColumnIndex("bg_alpha"));
			icon_disp = cursor.getInt(cursor.getColumnIndex("icon_disp"));
			date_disp = cursor.getInt(cursor.getColumnIndex("date_disp"));
        }
        cursor.close();
        
        // The D-day count is recomputed from the stored date and saved into the entry's sort
        // field, so the preview below shows today's value rather than whatever was stored earlier.
        DdayList ddayList = mDBHelper.getData(DB_ID);
        Calculation cal = new Calculation(	
				ddayList.getTitle(),    										//제목
				ddayList.getType(), 											//날짜타입
				ddayList.getPriority(),     									//중요도
				ddayList.getYear(), ddayList.getMonth(), ddayList.getDay(), 	//날짜
				ddayList.getAlarm(), 											//알람유무
				ddayList.getAlarmTime()); 										//알람시간
        
        ddayList.setDdaySort( cal.getddayString() );
		mDBHelper.updateData(ddayList);
    	
    	String title = mDBHelper.getData(DB_ID).getTitle();
    	String year = cal.getnewYear();
    	String month = cal.getnewMonth();
    	String day = cal.getnewDay();
    	// The entry is fetched again, so these reads see the value updateData just wrote; the icon
    	// is stored as text and parsed, so text that is not a number throws NumberFormatException,
    	// and 0 is treated below as having no icon.
    	int icon = Integer.parseInt(mDBHelper.getData(DB_ID).getIcon());
    	int dday = Integer.parseInt(mDBHelper.getData(DB_ID).getDdaySort());
    	
    	String dday_text;
        // The count is encoded: values above 10000000 are days past the date, so 10000015 is
        // formatted with 15 in the D-plus string; 0 is the day itself; any other value is
        // formatted as it stands with the D-minus string.
        if(dday>10000000) {
            dday_text = String.format(getString(R.string.ddaytext_d_plus),dday-10000000);
        } else if(dday==0) {
            dday_text =  getString(R.string.ddaytext_d_zero);
        } else {
            dday_text = String.format(getString(R.string.ddaytext_d_minus),dday);
        }
        
        tv_title_preview.setText(title);
        tv_dday_preview.setText(dday_text);
        tv_dateset_preview.setText(String.format(getString(R.string.widget_tv_dateset), year, month, day));
        iv_icon_preview.setImageResource((new IconList()).getIcon(icon));
        
    	tv_title_preview.setTextColor(colorTitle);
    	tv_dday_preview.setTextColor(colorDday);
    	// The date line always takes the title colour, both here and in the title colour dialog.
    	tv_dateset_preview.setTextColor(colorTitle);
    	
    	// setProgress calls onProgressChanged when the value differs from the current one, and
    	// that handler is what applies the preview alpha and text sizes; title is set before
    	// D-day, so a stored pair summing to 76 or more is re-linked by the title handler first.
    	sbar_bg_transparency.setProgress(alphaBG);
    	sbar_title_textsize.setProgress(sizeTitle-12);
    	sbar_dday_textsize.setProgress(sizeDday-26);
    	
    	bg_color.setBackgroundColor(colorBG);
    	title_textcolor.setBackgroundColor(colorTitle);
    	dday_textcolor.setBackgroundColor(colorDday);
    	
    	// Selecting the item calls onItemSelected, which stores widget_bg and asks the adapter to
    	// resize the items around it.
    	mGallery.setSelection(widget_bg);
    	
    	// With no icon, the checkbox is disabled and icon_disp is forced to 0, so OK stores the
    	// icon as hidden whatever was saved before.
    	if(icon==0){
			cbox_icon.setEnabled(false);
			layout_icon.setVisibility(View.GONE);
			icon_disp = 0;
		} else {
			if(icon_disp==1){
				cbox_icon.setChecked(true);
	    		layout_icon.setVisibility(View.VISIBLE);
	    	} else {
				cbox_icon.setChecked(false);
				layout_icon.setVisibility(View.GONE);
	    	}
		}
    	
    	if(date_disp==1){
    		cbox_date.setChecked(true);
    		tv_dateset_preview.setVisibility(View.VISIBLE);
    		layout_dateset.setVisibility(View.VISIBLE);
    	} else {
    		cbox_date.setChecked(false);
    		tv_dateset_preview.setVisibility(View.GONE);
    		layout_dateset.setVisibility(View.GONE);
    	}
    	
    	// check() also calls the radio group handler, which sets these same visibilities and
    	// bg_type again.
    	if(bg_type == 0){
	    	mGallery.setVisibility(View.GONE);
	    	layout_bgsetup.setVisibility(View.VISIBLE);
	    	iv_bgcolor.setVisibility(View.VISIBLE);
	    	rgroup_bg.check(R.id.widget_config_3x2_rbtn_bgcolor);
    	} else {
    		mGallery.setVisibility(View.VISIBLE);
    		layout_bgsetup.setVisibility(View.GONE);
	    	iv_bgcolor.setVisibility(View.GONE);
	    	rgroup_bg.check(R.id.widget_config_3x2_rbtn_bgimage);
    	}
    	
	}
				
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.widget_config_3x2_bg_color: {
				// The picker opens on the current colour; cancelling leaves every field and view
				// as it was.
				AmbilWarnaDialog BGColorDialog = new AmbilWarnaDialog(this, colorBG, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int color) {	
						colorBG = color;
						bg_color.setBackgroundColor(colorBG);
						
				    	// The alpha chosen on the transparency bar is applied again together with
				    	// the new colour before the drawable is put back on the preview.
				    	drawable_bgcolor.getPaint().setColor(colorBG);
				    	drawable_bgcolor.setAlpha(alphaBG);
				        iv_bgcolor.setImageDrawable(drawable_bgcolor);
				    }
					public void onCancel(AmbilWarnaDialog dialog) { }
				});
				BGColorDialog.show();
				break;
			}
			case R.id.widget_config_3x2_textcolor_title: {
				AmbilWarnaDialog TextColorDialog = new AmbilWarnaDialog(this, colorTitle, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int color) {
						colorTitle = color;
						title_textcolor.setBackgroundColor(colorTitle);
						
						tv_title_preview.setTextColor(colorTitle);
						tv_dateset_preview.setTextColor(colorTitle);
				    }
					public void onCancel(AmbilWarnaDialog dialog) { }
				});
				TextColorDialog.show();
				break;
			}
			case R.id.widget_config_3x2_textcolor_dday: {
				AmbilWarnaDialog TextColorDialog = new AmbilWarnaDialog(this, colorDday, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int color) {
						colorDday = color;
						dday_textcolor.setBackgroundColor(colorDday);
						
						tv_dday_preview.setTextColor(colorDday);
				    }
					public void onCancel(AmbilWarnaDialog dialog) { }
				});
				TextColorDialog.show();
				break;
			}
			case R.id.widget_config_3x2_btn_ok: {
					// Every field is written, changed or not, as one row keyed by the widget id
					// and linked to DB_ID.
					mDBHelperWidget.updateWidget(new WidgetList(mAppWidgetId, DB_ID, 
												 sizeTitle, colorTitle, 
												 sizeDday, colorDday, 
												 widget_bg, bg_type, 
												 colorBG, alphaBG, 
												 icon_disp, date_disp));
				
					// The result intent carries no extras; the caller gets only RESULT_OK.
					Intent resultValue = new Intent();
			        setResult(RESULT_OK, resultValue);
			        finish();
				break;
			}
			case R.id.widget_config_3x2_btn_cancel: {
				finish();
				break;
			}
		}
	}

	/**
	 * Storing the position and refreshing the adapter makes getView run again, giving the new
	 * selection the largest size and its neighbours smaller ones.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		widget_bg = position;
		
		mGalleryAdapter.setSelectedPosition(position);
		mGalleryAdapter.notifyDataSetChanged();
	}
	
	public void onNothingSelected(AdapterView<?> parent) { }

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Limit on title size plus D-day size; when a bar pushes the sum to this value or above,
		// the other size is set to the remainder.
		int size_text_max = 76;
		
		switch(seekBar.getId()){
			case R.id.widget_config_3x2_sbar_bg_transparency: {
				alphaBG = progress;
				
				drawable_bgcolor.getPaint().setColor(colorBG);
		    	drawable_bgcolor.setAlpha(alphaBG);
		        iv_bgcolor.setImageDrawable(drawable_bgcolor);
				break;
			}
			case R.id.widget_config_3x2_sbar_textsize_title: {
				// Example: with sizeDday 44, title progress 30 gives sizeTitle 42; the sum 86
				// reaches 76, so sizeDday becomes 34 and the D-day bar moves to progress 8.
				sizeTitle = progress + 12;
				
				if(sizeTitle + sizeDday >= size_text_max){
					tv_title_preview.setTextSize(sizeTitle);
					
					sizeDday = size_text_max - sizeTitle;
					tv_dday_preview.setTextSize(sizeDday);
					
					// This setProgress re-enters the handler for the D-day bar; it finds the sum
					// exactly 76 and recomputes the same title size, so the values stay as set
					// here.
					sbar_dday_textsize.setProgress(sizeDday - 26);
				} else {
					tv_title_preview.setTextSize(sizeTitle);
				}
				
				Log.w("WidgetConfig", "sizeTitle = " + sizeTitle);
				Log.w("WidgetConfig", "sizeDday = " + sizeDday);
				break;
			}
			case R.id.widget_config_3x2_sbar_textsize_dday: {
				// Example: with sizeTitle 24, D-day progress 30 gives sizeDday 56; the sum 80
				// reaches 76, so sizeTitle becomes 20 and the title bar moves to progress 8.
				sizeDday = progress + 26;
				
				if(sizeTitle + sizeDday >= size_text_max){
					tv_dday_preview.setTextSize(sizeDday);
					
					sizeTitle = size_text_max - sizeDday;
					tv_title_preview.setTextSize(sizeTitle);
					
					sbar_title_textsize.setProgress(sizeTitle - 12);
				}
				
				// Runs in both branches, so the D-day preview always takes the new size.
				tv_dday_preview.setTextSize(sizeDday);

				Log.w("WidgetConfig", "sizeTitle = " + sizeTitle);
				Log.w("WidgetConfig", "sizeDday = " + sizeDday);
				break;
			}
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {}

	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	/**
	 * The ad view is released before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		if (mAdView != null) {
	        mAdView.destroy();
	    }
	    super.onDestroy();
	}
	
	/**
	 * Radio button for a plain colour shows the colour controls and swatch and hides the gallery
	 * (bg_type 0); the image button does the reverse (bg_type 1); any other id changes nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.widget_config_3x2_rbtn_bgcolor) {
			mGallery.setVisibility(View.GONE);
	    	layout_bgsetup.setVisibility(View.VISIBLE);
	    	iv_bgcolor.setVisibility(View.VISIBLE);
	    	
	    	bg_type = 0;
	    	
		} else if(checkedId == R.id.widget_config_3x2_rbtn_bgimage){
			mGallery.setVisibility(View.VISIBLE);
	    	layout_bgsetup.setVisibility(View.GONE);
	    	iv_bgcolor.setVisibility(View.GONE);
	    	
	    	bg_type = 1;
		}
	}

	/**
	 * Each checkbox shows or hides its own preview part and stores 1 or 0 in the matching flag
	 * that OK saves; the date box hides both the date preview text and its layout.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.widget_config_3x2_cbox_icondisp){
			if(isChecked) {
	    		layout_icon.setVisibility(View.VISIBLE);
	    		
	    		icon_disp = 1;
	    	} else {
	    		layout_icon.setVisibility(View.GONE);
	    		
	    		icon_disp = 0;
	    	}
		} else if(buttonView.getId() == R.id.widget_config_3x2_cbox_datedisp){
			if(isChecked) {
	    		layout_dateset.setVisibility(View.VISIBLE);
	    		tv_dateset_preview.setVisibility(View.VISIBLE);
	    		
	    		date_disp = 1;
	    	} else {
	    		tv_dateset_preview.setVisibility(View.GONE);
	    		layout_dateset.setVisibility(View.GONE);
	    		
	    		date_disp = 0;
	    	}
		}
		
	}
}
