/*
 * Holds one widget's saved settings, one field per column that WidgetConfig reads from the widget
 * cursor. WidgetConfig builds it from its current fields when OK is pressed and passes it to
 * DBHelperWidget.updateWidget. It does no checks, so the values it holds are only what the caller
 * supplies.
 */
package com.ralnevan.ddaymanager;

// 위젯 목록 클래스
public class WidgetList {
	/**
	 * Widget id, which is also the key WidgetConfig uses to look up the widget's row.
	 */
	private int id;				// id
	/**
	 * Id of the d-day entry the widget shows.
	 */
	private int db_id;			// DB_id
	/**
	 * Text sizes as WidgetConfig keeps them: title from 8 and d-day from 17, adding up to at most
	 * 41 when set there.
	 */
	private int size_title;		// 제목 크기
	private int color_title;	// 제목 색상
	private int size_dday;		// 남은 시간 크기
	private int color_dday;		// 남은 시간 색상
	/**
	 * Index into the gallery adapter's background images.
	 */
	private int widget_bg;		// 배경종류
	private int bg_type;		// 배경 종류: 0 - 색상, 1 - 이미지
	private int bg_color;		// 배경 색
	/**
	 * Alpha from 0 to 255 applied to bg_color.
	 */
	private int bg_alpha;		// 배경 투명도
	/**
	 * Flags stored as 1 for shown and 0 for hidden.
	 */
	private int icon_disp;		// 아이콘 표시 설정
	private int date_disp;		// 날짜 표시 설정
	
	/**
	 * Arguments are stored in the order given, so callers must pass them in this exact order.
	 */
	public WidgetList(int id, int db_id, int size_title, int color_title, int size_dday, int color_dday, int widget_bg, int bg_type, int bg_color, int bg_alpha, int icon_disp, int date_disp) {
		this.id = id;
		this.db_id = db_id;
		this.size_title = size_title;
		this.color_title = color_title;
		this.size_dday = size_dday;
		this.color_dday = color_dday;
		this.widget_bg = widget_bg;
		this.bg_type = bg_type;
		this.bg_color = bg_color;
		this.bg_alpha = bg_alpha;
		this.icon_disp = icon_disp;
		this.date_disp = date_disp;
	}
	
	// getter, setter 메소드
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getDBId() { return db_id; }
	public void setDBId(int db_id) { this.db_id = db_id; }
	public int getSizeTitle() { return size_title; }
	public void setSizeTitle(int size_title) { this.size_title = size_title; }
	public int getColorTitle() { return color_title; }
	public void setColorTitle(int color_title) { this.color_title = color_title; }
	public int getSizeDday() { return size_dday; }
	public void setSizeDday(int size_dday) { this.size_dday = size_dday; }
	public int getColorDday() { return color_dday; }
	public void setColorDday(int color_dday) { this.color_dday = color_dday; }
	public int getWidgetBG() { return widget_bg; }
	public void setWidgetBG(int widget_bg) { this.widget_bg = widget_bg; }
	public int getBGType() { return bg_type; }
	public void setBGType(int bg_type) { this.bg_type = bg_type; }
	public int getBGColor() { return bg_color; }
	public void setBGColor(int bg_color) { this.bg_color = bg_color; }
	public int getBGAlpha() { return bg_alpha; }
	public void setBGAlpha(int bg_alpha) { this.bg_alpha = bg_alpha; }
	public int getIconDisp() { return icon_disp; }
	public void setIconDisp(int icon_disp) { this.icon_disp = icon_disp; }
	public int getDateDisp() { return date_disp; }
	public void setDateDisp(int date_disp) { this.date_disp = date_disp; }
}
