/*
 * Maps a widget background index to one of 17 drawables.
 */
package com.ralnevan.ddaymanager;

public class WidgetBGList {
	
	private int[] widgetBGList = {
			R.drawable.widget_bg_1, R.drawable.widget_bg_2, R.drawable.widget_bg_3,
			R.drawable.widget_bg_4, R.drawable.widget_bg_5, R.drawable.widget_bg_6,
			R.drawable.widget_bg_7, R.drawable.widget_bg_8, R.drawable.widget_bg_9,
			R.drawable.widget_bg_10, R.drawable.widget_bg_11, R.drawable.widget_bg_12,
			R.drawable.widget_bg_13, R.drawable.widget_bg_14, R.drawable.widget_bg_15,
			R.drawable.widget_bg_16, R.drawable.widget_bg_17
			};
	
	public int getWidgetBG(int i) {
		// Valid indexes run from 0 to 16; any other value throws ArrayIndexOutOfBoundsException.
		return widgetBGList[i];
	}
}
