/*
 * A menu of five sort buttons. Each button records a code from 0 to 4 and dismisses the menu. A
 * back press cancels, which leaves the code as it was passed in, and the caller reads the result
 * with getSortBy.
 */
package com.ralnevan.ddaymanager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class SortMenuDialog extends Dialog implements View.OnClickListener {

	private Button btn_default, btn_title_asc, btn_title_desc,
			btn_priority, btn_dday;
	/**
	 * Static, so every instance shares it; the constructor resets it to the caller's code each
	 * time a menu is built.
	 */
	private static int SORT_BY;

	public SortMenuDialog(Context context, int sort) {
		super(context);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sort);
		
		SORT_BY = sort;

		btn_default = (Button) findViewById(R.id.dialog_sort_default);
		btn_title_asc = (Button) findViewById(R.id.dialog_sort_title_asc);
		btn_title_desc = (Button) findViewById(R.id.dialog_sort_title_desc);
		btn_priority = (Button) findViewById(R.id.dialog_sort_priority);
		btn_dday = (Button) findViewById(R.id.dialog_sort_dday);

		btn_default.setOnClickListener(this);
		btn_title_asc.setOnClickListener(this);
		btn_title_desc.setOnClickListener(this);
		btn_priority.setOnClickListener(this);
		btn_dday.setOnClickListener(this);
	}

	public int getSortBy() {
		return SORT_BY;
	}
	
	@Override
	public void onClick(View v) {
		if (v == btn_default) {
			// The codes match MainActivity's button images: 0 default, 1 title ascending, 2 title
			// descending, 3 priority, 4 d-day.
			SORT_BY = 0;
			dismiss();
		} else if (v == btn_title_asc) {
			SORT_BY = 1;
			dismiss();
		} else if (v == btn_title_desc) {
			SORT_BY = 2;
			dismiss();
		} else if (v == btn_priority) {
			SORT_BY = 3;
			dismiss();
		} else if (v == btn_dday) {
			SORT_BY = 4;
			dismiss();
		} else {
			cancel();
		}
	}

	@Override
	public void onBackPressed() {
		cancel();
	}
}
