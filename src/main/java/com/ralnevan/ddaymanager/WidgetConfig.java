/*
 * Lets the user configure one home-screen widget. It loads the widget's stored settings by the id
 * passed in the launching intent, recomputes and saves the linked d-day entry, then fills a live
 * preview and the controls from those values. Each listener writes straight into the activity's
 * fields and refreshes the preview, so the fields hold the current choices. Only the OK button
 * saves them, as a WidgetList passed to DBHelperWidget.updateWidget, and sets RESULT_OK. Any other
 * exit keeps the RESULT_CANCELED set at startup.
 */
package com.ralnevan.ddaymanager;

import android.app.Activity;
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

import yuku.ambilwarna.AmbilWarnaDialog;

/* 위젯 설정 액티비티 클래스 */
public class WidgetConfig extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{

	/**
	 * Used only inside onCreate to read the stored row, and closed right after.
	 */
	private Cursor c;					// 위젯 커서
	private DBHelperWidget mDBHelperWidget;	// 위젯 DB 연동 객체
	private DBHelper mDBHelper;			// 디데이 DB 연동 객체
	
	private int mAppWidgetId; 			// widget id
	/**
	 * Row id of the d-day entry this widget shows, copied from the widget row; it stays 0 when no
	 * row is found.
	 */
	private int DB_ID;					// 디데이 DB id
	
	private Button btn_ok;				// 확인 버튼
	private Button btn_cancel;			// 취소 버튼
	private Gallery mGallery;			// 갤러리
	private TextView tv_title_preview;	// 제목
	private TextView tv_dday_preview;	// 남은 시간
	private ImageView iv_icon_preview;	// 아이콘
	private ImageView iv_bgcolor;		// 배경 색상 미리보기
	
	private SeekBar sbar_title_textsize;	// 제목 텍스트 크기 조절
	private SeekBar sbar_dday_textsize;		// 남은 시간 텍스트 크기 조절
	private SeekBar sbar_bg_transparency;	// 배경 투명도 조절
	
	private LinearLayout title_textcolor;	// 제목 색상 변경
	private LinearLayout dday_textcolor;	// 남은 시간 색상 변경
	private LinearLayout bg_color;			// 배경 색상 변경 버튼
	private LinearLayout layout_icon;		// 아이콘 레이아웃
	private LinearLayout layout_bgsetup;	// 배경 설정 레이아웃
	private CheckBox cbox_icon;			// 아이콘 표시 체크박스
	private RadioGroup rgroup_bg;		// 배경 설정 라디오 그룹
	private WidgetGalleryAdapter mGalleryAdapter;	// 갤러리 어댑터
	
	/**
	 * Defaults used when the widget has no stored row; a stored row replaces each of them in
	 * onCreate.
	 */
	private int size_title = 10;
	private int size_dday = 20;
	private int color_title = Color.BLACK;
	private int color_dday = Color.BLACK;
	private int col_bg = Color.BLACK;
	private int alpha_bg = 255;
	
	private ShapeDrawable drawable_bgcolor;

	/**
	 * Gallery position of the chosen background image, which is also the index into the adapter's
	 * image list.
	 */
	private int widget_bg = 0;				// 위젯 배경 종류
	private int bg_type = 0;				// 배경 종류: 0 - 색상, 1 - 이미지
	private int icon_disp = 1;				// 아이콘 표시 설정
	/**
	 * Nothing in this class changes it, so the OK button always saves 1.
	 */
	private int date_disp = 1;				// 날짜 표시 설정
	private AdView mAdView;	
	// Your ad unit id. Replace with your actual ad unit id.
	private static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	// 액티비티 생성 메소드
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that leaving by back or the cancel button reports a cancel; only the OK
		// branch of onClick replaces it.
		setResult(RESULT_CANCELED);	// 기본 결과값(cancel)

		// 객체 생성/지역변수 선언
		Intent intent;		// 인텐트
		Bundle extras;		// 번들
		
		/////////////////////////////////////////////////////////////
		// 타이틀바 제거
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 레이아웃 선언
		setContentView(R.layout.widget_config);

		///////////////////////////////////////////////////////////////////
		//// 광고 부분
		// Create the adView
	    mAdView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);

	    // Lookup the LinearLayout with android:id="@+id/widget_config_ads"
	    LinearLayout layout = (LinearLayout)findViewById(R.id.widget_config_ads);

	    // Add the adView to it
	    layout.addView(mAdView);

	    // Initiate a generic request to load it with an ad
	    mAdView.loadAd(new AdRequest());

		// 위젯 설정 액티비티 UI 선언
		mGallery = (Gallery) findViewById(R.id.widget_config_gallery);
		btn_ok = (Button) findViewById(R.id.widget_config_btn_ok);
		btn_cancel = (Button) findViewById(R.id.widget_config_btn_cancel);
		tv_title_preview = (TextView) findViewById(R.id.widget_config_preview_title);
		tv_dday_preview = (TextView) findViewById(R.id.widget_config_preview_dday);
		iv_icon_preview = (ImageView) findViewById(R.id.widget_config_preview_icon);
		iv_bgcolor = (ImageView) findViewById(R.id.widget_config_iv_bgcolor);
		
		sbar_title_textsize = (SeekBar) findViewById(R.id.widget_config_sbar_textsize_title);
		sbar_dday_textsize = (SeekBar) findViewById(R.id.widget_config_sbar_textsize_dday);
		sbar_bg_transparency = (SeekBar) findViewById(R.id.widget_config_sbar_bg_transparency);
		
		title_textcolor = (LinearLayout) findViewById(R.id.widget_config_textcolor_title);
		dday_textcolor = (LinearLayout) findViewById(R.id.widget_config_textcolor_dday);
		bg_color = (LinearLayout) findViewById(R.id.widget_config_bg_color);
		layout_icon = (LinearLayout) findViewById(R.id.widget_config_layout_icon);
		layout_bgsetup = (LinearLayout) findViewById(R.id.widget_config_layout_bgsetup);
		cbox_icon = (CheckBox) findViewById(R.id.widget_config_cbox_icondisp);
		rgroup_bg = (RadioGroup) findViewById(R.id.widget_config_rgroup);
		
		// Eight radii, an x and a y value for each of the four corners, all 12 px.
		drawable_bgcolor = new ShapeDrawable(new RoundRectShape(new float[] {12, 12, 12, 12, 12, 12, 12, 12}, null, null));

		// 146 x 72 dp converted to pixels, the same size the gallery adapter gives its selected
		// image.
		drawable_bgcolor.setIntrinsicWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, getResources().getDisplayMetrics()));
		drawable_bgcolor.setIntrinsicHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics()));  
		drawable_bgcolor.getPaint().setColor(col_bg);
		// Color and alpha are applied together here and in every handler that changes either, so
		// the swatch shows both.
		drawable_bgcolor.setAlpha(alpha_bg);
		iv_bgcolor.setImageDrawable(drawable_bgcolor);
		
		mDBHelperWidget = new DBHelperWidget(this);
		mDBHelper = new DBHelper(this);
		mGalleryAdapter = new WidgetGalleryAdapter(this);

		// Makes onItemSelected fire while the gallery is still flinging, so widget_bg and the item
		// sizes follow the scroll.
		mGallery.setCallbackDuringFling(true);
		mGallery.setAdapter(mGalleryAdapter);
		mGallery.setHorizontalFadingEdgeEnabled(true);
		mGallery.setFadingEdgeLength(80);
		
		// 리스너 등록
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		sbar_title_textsize.setOnSeekBarChangeListener(this);
		sbar_dday_textsize.setOnSeekBarChangeListener(this);
		sbar_bg_transparency.setOnSeekBarChangeListener(this);
		bg_color.setOnClickListener(this);
		title_textcolor.setOnClickListener(this);
		dday_textcolor.setOnClickListener(this);
		cbox_icon.setOnCheckedChangeListener(this);
		rgroup_bg.setOnCheckedChangeListener(this);
		
		mGallery.setOnItemSelectedListener(this);
			    
		// 갤러리에 자식 뷰가 추가될 때마다 다시 그리기
		mGallery.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
			{
				@Override
				public void onChildViewAdded(View parent,View child)
				{
					child.invalidate();
				}
			public void onChildViewRemoved(View parent,View child){} 
		});

		// 인텐트 객체 선언
		// 인텐트에 담겨있는 위젯 id 가져오기
		intent = getIntent();
		extras = intent.getExtras();
		// Key under which the launching intent passes the widget id; the widget's row is looked up
		// by it.
		mAppWidgetId = extras.getInt("WIDGET_ID");
		
		///////////////////////////////////////////////////////////////////////////////
		// 위젯 커서 생성
		c = mDBHelperWidget.getWidget(mAppWidgetId);
		// 커서 값과 같은 id 매치되는 것이 없을 시 전역변수 초기상태, 있을 시 커서에서 가져온 값으로 할당
		if (c.getCount() != 0) {
			DB_ID = c.getInt(c.getColumnIndex("db_id"));
			size_title = c.getInt(c.getColumnIndex("size_title"));
			color_title = c.getInt(c.getColumnIndex("color_title"));
			size_dday = c.getInt(c.getColumnIndex("size_dday"));
			color_dday = c.getInt(c.getColumnIndex("color_dday"));
			widget_bg = c.getInt(c.getColumnIndex("widget_bg"));
			bg_type = c.getInt(c.getColumnIndex("bg_type"));
			col_bg = c.getInt(c.getColumnIndex("bg_color"));
			alpha_bg = c.getInt(c.getColumnIndex("bg_alpha"));
			icon_disp = c.getInt(c.getColumnIndex("icon_disp"));
		}		
		c.close();
		//////////////////////////////////////////////////////////////////////////////
		
		DdayList mDdayList = mDBHelper.getData(DB_ID);
		
		// Calculation class 객체 생성
		Calculation cal = new Calculation(mDdayList.getTitle(), mDdayList.getType(), mDdayList.getPriority(), mDdayList.getYear(), mDdayList.getMonth(), mDdayList.getDay(), mDdayList.getAlarm(), mDdayList.getAlarmTime());
		mDdayList.setDdaySort(cal.getddayString());
		// db에 저장
		mDBHelper.updateData(mDdayList);
		
		// db에서 넘어온 문자열들을 저장
		String title = mDBHelper.getData(DB_ID).getTitle();
		// The icon number and the d-day value are stored as strings and parsed to int here.
		int icon_num = Integer.parseInt(mDBHelper.getData(DB_ID).getIcon());
		int dday_int = Integer.parseInt(mDBHelper.getData(DB_ID).getDdaySort());

		String ddaySortString = null;
		// 달력에서 날짜 차이 계산 결과에 따른 결과별 출력
		if (dday_int > 10000000) {
			ddaySortString = String.format(getString(R.string.ddaytext_d_plus), dday_int - 10000000);
		} else if (dday_int == 0) {
			ddaySortString = getString(R.string.ddaytext_d_zero);
		} else {
			ddaySortString = String.format(getString(R.string.ddaytext_d_minus), dday_int);
		}
		
		tv_title_preview.setText(title);
		tv_dday_preview.setText(ddaySortString);
		
		// IconList maps the icon number to a drawable resource id.
		iv_icon_preview.setImageResource(new IconList().getIcon(icon_num));
		
		tv_title_preview.setTextColor(color_title);
		tv_dday_preview.setTextColor(color_dday);
		
		// The alpha from 0 to 255 is used directly as the bar position.
		sbar_bg_transparency.setProgress(alpha_bg);
		
		// Smallest text sizes. A bar position is the size minus this minimum, so a title size of
		// 10 becomes position 2.
		int min_title = 8;
		int min_dday = 17;
		
		// seekbar 설정
		sbar_title_textsize.setProgress(size_title - min_title);
		sbar_dday_textsize.setProgress(size_dday - min_dday);

		bg_color.setBackgroundColor(col_bg);
		title_textcolor.setBackgroundColor(color_title);
		dday_textcolor.setBackgroundColor(color_dday);

		// Brings the stored background image to the center of the gallery.
		mGallery.setSelection(widget_bg);
		
		// Icon number 0 means the entry has no icon, so the checkbox is disabled and icon_disp is
		// forced to 0, which is the value the OK button saves.
		if (icon_num == 0) {
			cbox_icon.setEnabled(false);
			layout_icon.setVisibility(View.GONE);
			icon_disp = 0;
		} else {
			if (icon_disp == 1) {
				cbox_icon.setChecked(true);
				layout_icon.setVisibility(View.VISIBLE);
			} else {
				cbox_icon.setChecked(false);
				layout_icon.setVisibility(View.GONE);
			}
		}
		
		// bg_type 0 shows the color controls and hides the gallery; any other value shows the
		// image gallery. check keeps the radio buttons matching that choice.
		if (bg_type == 0) {
			mGallery.setVisibility(View.GONE);
			layout_bgsetup.setVisibility(View.VISIBLE);
			iv_bgcolor.setVisibility(View.VISIBLE);
			rgroup_bg.check(R.id.widget_config_rbtn_bgcolor);
		} else {
			mGallery.setVisibility(View.VISIBLE);
			layout_bgsetup.setVisibility(View.GONE);
			iv_bgcolor.setVisibility(View.GONE);
			rgroup_bg.check(R.id.widget_config_rbtn_bgimage);
		}
		//////////////////////////////////////////////////////////////////////////////////////
	}
	
	// OnClickListener 리스너 메소드
	public void onClick(View v) {
		AmbilWarnaDialog dlg;
		
		// The three color swatches open a color dialog that starts from the current color. Cancel
		// in the dialog keeps the old value.
		switch(v.getId()) {
		case R.id.widget_config_bg_color:
			dlg = new AmbilWarnaDialog(WidgetConfig.this, col_bg, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				public void onOk(AmbilWarnaDialog dialog, int color) {
					// The new color goes into the field, the swatch and the preview drawable; the
					// alpha is set again with it.
					col_bg = color;
					bg_color.setBackgroundColor(col_bg);
					drawable_bgcolor.getPaint().setColor(col_bg);
					drawable_bgcolor.setAlpha(alpha_bg);
					iv_bgcolor.setImageDrawable(drawable_bgcolor);

				}
				
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			dlg.show();		
			break;
			
		case R.id.widget_config_textcolor_title:
			dlg = new AmbilWarnaDialog(WidgetConfig.this, color_title, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				public void onOk(AmbilWarnaDialog dialog, int color) {
					color_title = color;
					title_textcolor.setBackgroundColor(color_title);
					tv_title_preview.setTextColor(color_title);
				}
				
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			dlg.show();
			break;
		case R.id.widget_config_textcolor_dday:
			dlg = new AmbilWarnaDialog(WidgetConfig.this, color_dday, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				public void onOk(AmbilWarnaDialog dialog, int color) {
					color_dday = color;
					dday_textcolor.setBackgroundColor(color_dday);
					tv_dday_preview.setTextColor(color_dday);
				}
				
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			dlg.show();			
			break;
		case R.id.widget_config_btn_ok:
			
			// The argument order must match the WidgetList constructor: widget id, d-day id, title
			// size and color, d-day size and color, image index, background type, background
			// color, alpha, icon flag and date flag.
			mDBHelperWidget.updateWidget(new WidgetList(mAppWidgetId, DB_ID, size_title,
					color_title, size_dday, color_dday, widget_bg, bg_type, col_bg,
					alpha_bg, icon_disp, date_disp));
			
			// 인텐트 이용해서 값 전달
	        Intent resultValue = new Intent();
	        setResult(RESULT_OK, resultValue);
			
			finish();
			break;
		case R.id.widget_config_btn_cancel:
			// Leaves without saving, so the RESULT_CANCELED from onCreate stands.
			finish();
			break;		
		}
	}
	
	// OnItemSelectedListener 리스너 메소드
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the index for saving and tells the adapter which item is centered.
		// notifyDataSetChanged makes getView resize the items around it.
		widget_bg = position;
		mGalleryAdapter.setSelectedPosition(position);
		mGalleryAdapter.notifyDataSetChanged();
	}

	// OnItemSelectedListener 리스너 메소드
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	// OnSeekBarChangeListener 리스너 메소드
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Must match the minimums in onCreate, since size equals minimum plus position.
		int min_title = 8;
		int min_dday = 17;
		
		switch(seekBar.getId()) {
		case R.id.widget_config_sbar_bg_transparency:
			// The bar position is used unchanged as the background alpha.
			alpha_bg = progress;
			drawable_bgcolor.getPaint().setColor(col_bg);
			drawable_bgcolor.setAlpha(alpha_bg);
			iv_bgcolor.setImageDrawable(drawable_bgcolor);
			break;
		case R.id.widget_config_sbar_textsize_title:
			// The two text sizes may add up to at most 41. For example, with the d-day size at 20,
			// moving the title bar to position 14 gives a title size of 22; the sum is 42, so the
			// d-day size becomes 19 and its bar moves to position 2.
			size_title = min_title + progress;
			// 제목과 남은 시간 크기의 합은 41을 넘지 않음
			if (size_title + size_dday >= 41) {
				tv_title_preview.setTextSize(size_title);
				size_dday = 41 - size_title;
				tv_dday_preview.setTextSize(size_dday);
				// Moving the other bar calls this method again for that bar. The sum is then
				// exactly 41, so neither size changes.
				sbar_dday_textsize.setProgress(size_dday - min_dday);
			} else {
				tv_title_preview.setTextSize(size_title);
			}
			break;
		case R.id.widget_config_sbar_textsize_dday:
			size_dday = min_dday + progress;
			// Same limit from the other side: a d-day size of 24 with a title size of 18 makes the
			// sum 42, so the title size becomes 17 and the title bar moves to position 9.
			if (size_title + size_dday >= 41) {
				tv_dday_preview.setTextSize(size_dday);
				size_title = 41 - size_dday;
				tv_title_preview.setTextSize(size_title);
				sbar_title_textsize.setProgress(size_title - min_title);
			}
			tv_dday_preview.setTextSize(size_dday);
			break;
		}
	}

	// OnSeekBarChangeListener 리스너 메소드
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	// OnSeekBarChangeListener 리스너 메소드
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onDestroy() {
		// Releases the ad view before the activity is torn down.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}


	/**
	 * The icon checkbox sets whether the icon is shown in the preview and in the saved icon_disp,
	 * as 1 or 0.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			layout_icon.setVisibility(View.VISIBLE);
			icon_disp = 1;
		} else {
			layout_icon.setVisibility(View.GONE);
			icon_disp = 0;
		}
	}
	
	/**
	 * Switches between color and image backgrounds. Any id other than the two radio buttons leaves
	 * bg_type unchanged.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.widget_config_rbtn_bgcolor) {
			mGallery.setVisibility(View.GONE);
			layout_bgsetup.setVisibility(View.VISIBLE);
			iv_bgcolor.setVisibility(View.VISIBLE);
			bg_type = 0;
		} else if (checkedId == R.id.widget_config_rbtn_bgimage) {
			mGallery.setVisibility(View.VISIBLE);
			layout_bgsetup.setVisibility(View.GONE);
			iv_bgcolor.setVisibility(View.GONE);
			bg_type = 1;
		}
	}
}
