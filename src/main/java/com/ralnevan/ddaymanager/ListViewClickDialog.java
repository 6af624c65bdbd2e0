/*
 * Shows one stored entry in a title-less dialog with Edit and Delete buttons. The constructor
 * loads the entry from DBHelper by id and passes its fields to Calculation. It then builds the
 * type label, set date, next date, D-day and alarm texts before filling the views. A button press
 * records which button was used in a static field and dismisses the dialog, and getButtonClicked
 * reports that value. Because the field is static, every instance shares it, and each constructor
 * resets it to -1.
 */
package com.ralnevan.ddaymanager;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class ListViewClickDialog extends Dialog implements View.OnClickListener {

    private RatingBar rbar_priority;

    private ImageView iv_icon;
    private ImageView iv_alarm;

    private TextView tv_title;
    private TextView tv_type;
    private TextView tv_dateSet;
    private TextView tv_dateNext;
    private TextView tv_alarmSet;
    private TextView tv_dday;

    private Button btn_edit;
    private Button btn_delete;

    /**
     * -1 means no button, 1 means edit and 2 means delete. Since the field is static, building a
     * newer dialog also resets the value that older instances report.
     */
    private static int BUTTON_CLICKED;

    private DBHelper mDBHelper;

    private String title;
    private String type;
    private String priority;
    private String icon;
    private String year;
    private String month;
    private String day;
    private String alarm;
    private String alarm_time;
    private String alarm_check;

    /**
     * Label arrays from resources, indexed by the stored alarm and alarm_time numbers.
     */
    private String[] mAlarmDay;
    private String[] mAlarmTime;

    private Calculation mCalculation;
    private String newYear;
    private String newMonth;
    private String newDay;
    private String ddayString;

    private String alarmSet;
    private String typeText;
    private String dateSet;
    private String dateNext;
    private String ddayText;

    public ListViewClickDialog(Context context, int DB_ID) {
        super(context);

        // 다이얼로그 제목, 내용 설정
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature request has to come before setContentView, because Android rejects
        // feature requests once content has been added.
        setContentView(R.layout.dialog_lv_item);

        Resources res = context.getResources();

        // Reset so that a dialog closed without either button reports -1 instead of an earlier
        // dialog's choice.
        BUTTON_CLICKED = -1;

        rbar_priority = (RatingBar) findViewById(R.id.dialog_lv_item_rbar_priority);
        iv_icon = (ImageView) findViewById(R.id.dialog_lv_item_iv_icon);
        iv_alarm = (ImageView) findViewById(R.id.dialog_lv_item_iv_alarm);

        tv_title = (TextView) findViewById(R.id.dialog_lv_item_tv_title);
        tv_type = (TextView) findViewById(R.id.dialog_lv_item_tv_type);
        tv_dateSet = (TextView) findViewById(R.id.dialog_lv_item_tv_dateset);
        tv_dateNext = (TextView) findViewById(R.id.dialog_lv_item_tv_datenext);
        tv_alarmSet = (TextView) findViewById(R.id.dialog_lv_item_tv_alarm_set);
        tv_dday = (TextView) findViewById(R.id.dialog_lv_item_tv_dday);

        btn_edit = (Button) findViewById(R.id.dialog_lv_item_btn_edit);
        btn_delete = (Button) findViewById(R.id.dialog_lv_item_btn_delete);

        mDBHelper = new DBHelper(context);
        // The entry is read again from the database by its id rather than taken from the
        // adapter.
        DdayList i = mDBHelper.getData(DB_ID);

        title = i.getTitle();
        type = i.getType();
        priority = i.getPriority();
        icon = i.getIcon();
        year = i.getYear();
        month = i.getMonth();
        day = i.getDay();
        alarm = i.getAlarm();
        alarm_time = i.getAlarmTime();
        alarm_check = i.getAlarmCheck();

        mAlarmDay = res.getStringArray(R.array.activity_input_spn_alarm_array);
        mAlarmTime = res.getStringArray(R.array.activity_input_spn_alarm_time_array);

        mCalculation = new Calculation(title, type, priority, year, month, day, alarm, alarm_time);

        newYear = mCalculation.getnewYear();
        newMonth = mCalculation.getnewMonth();
        newDay = mCalculation.getnewDay();

        ddayString = mCalculation.getddayString();

        // Joins two array labels with a space, for example alarm "2" and alarm_time "3" give
        // element 2 and element 3 of the arrays; an index past either array's end throws during
        // construction.
        alarmSet = mAlarmDay[Integer.parseInt(alarm)] + " " + mAlarmTime[Integer.parseInt(alarm_time)];

        // Shifted after Calculation and the alarm text are built, so only dateSet gets the
        // one-higher month, for example "11" becomes "12".
        month = String.valueOf(Integer.parseInt(month) + 1);

        switch(Integer.parseInt(type)) {
            case 1 :
                typeText = res.getString(R.string.typetext_type_1);
                dateSet = String.format(res.getString(R.string.dateset_year_month_day), year, month, day);

                // A one-time entry that is already past (leading '1', value minus 10000000 days)
                // or falls on today has no next date. Only a future entry repeats its set date as
                // the next date.
                if(ddayString.charAt(0) == '1') {
                    dateNext = res.getString(R.string.datenext_none);
                    ddayText = String.format(res.getString(R.string.ddaytext_d_plus), Integer.parseInt(ddayString) - 10000000);
                } else if (Integer.parseInt(ddayString) == 0) {
                    dateNext = res.getString(R.string.datenext_none);
                    ddayText = res.getString(R.string.ddaytext_d_zero);
                } else {
                    dateNext = dateSet;
                    ddayText = String.format(res.getString(R.string.ddaytext_d_minus), Integer.parseInt(ddayString));
                }

                break;

            case 2:
                typeText = res.getString(R.string.typetext_type_2);
                dateSet = String.format(res.getString(R.string.dateset_monthly), day);
                // A monthly entry's next date uses only newMonth and newDay from Calculation.
                dateNext = String.format(res.getString(R.string.datenext_monthly), newMonth, newDay);

                if (ddayString.equals("00000000")) {
                    ddayText = res.getString(R.string.ddaytext_d_zero);
                } else {
                    ddayText = String.format(res.getString(R.string.ddaytext_d_minus), Integer.parseInt(ddayString));
                }

                break;

            case 3:
                typeText = res.getString(R.string.typetext_type_3);
                dateSet = String.format(res.getString(R.string.dateset_year_month_day), year, month, day);
                dateNext = String.format(res.getString(R.string.dateset_year_month_day), newYear, newMonth, newDay);

                if (ddayString.equals("00000000")) {
                    ddayText = res.getString(R.string.ddaytext_d_zero);
                } else {
                    ddayText = String.format(res.getString(R.string.ddaytext_d_minus), Integer.parseInt(ddayString));
                }

                break;
        }

        rbar_priority.setRating(Float.valueOf(priority));

        tv_title.setText(title);
        tv_type.setText(typeText);
        tv_dateSet.setText(dateSet);
        tv_dateNext.setText(dateNext);
        tv_dday.setText(ddayText);

        iv_icon.setImageResource(new IconList().getIcon(Integer.parseInt(icon)));

        // Values other than "0" and "1" leave the alarm image and alarm text as the layout defines
        // them.
        if(alarm_check.equals("0")) {
            iv_alarm.setBackgroundResource(R.drawable.ic_alarm_off);
            tv_alarmSet.setVisibility(View.GONE);
        } else if(alarm_check.equals("1")) {
            iv_alarm.setBackgroundResource(R.drawable.ic_alarm_on);
            tv_alarmSet.setVisibility(View.VISIBLE);
            tv_alarmSet.setText(alarmSet);
        }

        btn_edit.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    public int getButtonClicked() {
        return BUTTON_CLICKED;
    }

    @Override
    public void onClick(View v) {
        // The views are compared by reference against the two button fields.
        if(v == btn_edit)
        {
            BUTTON_CLICKED = 1;
            this.dismiss();

        } else if(v == btn_delete)
        {
            BUTTON_CLICKED = 2;
            this.dismiss();

        } else {
            // The listener is attached only to the two buttons here, so this branch runs only if
            // it is attached to another view; cancel leaves BUTTON_CLICKED unchanged.
            this.cancel();
        }
    }
}
