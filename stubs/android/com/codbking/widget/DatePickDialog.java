// Stand-in for com.codbking.widget.DatePickDialog (a date picker library not served by any registry):
// a small working date and time picker with only the members this app calls.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with year, month, day, hour and minute wheels (tagged "year" ... "minute") and a confirm
 * button (tagged "sure") that closes it and hands the chosen Date to the OnSureLisener. The wheels
 * start at the current time and keep the last choice between shows.
 */
public class DatePickDialog extends Dialog {
    private final TextView title;
    private final NumberPicker year, month, day, hour, minute;
    private OnChangeLisener changeLisener;
    private OnSureLisener sureLisener;

    public DatePickDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title);
        LinearLayout wheels = new LinearLayout(context);
        root.addView(wheels);
        Calendar now = Calendar.getInstance();
        year = wheel(wheels, "year", now.get(Calendar.YEAR) - 5, now.get(Calendar.YEAR) + 5, now.get(Calendar.YEAR));
        month = wheel(wheels, "month", 1, 12, now.get(Calendar.MONTH) + 1);
        day = wheel(wheels, "day", 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
        hour = wheel(wheels, "hour", 0, 23, now.get(Calendar.HOUR_OF_DAY));
        minute = wheel(wheels, "minute", 0, 59, now.get(Calendar.MINUTE));
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setTag("sure");
        sure.setOnClickListener(v -> {
            dismiss();
            if (sureLisener != null) {
                sureLisener.onSure(getDate());
            }
        });
        root.addView(sure);
        setContentView(root);
    }

    private NumberPicker wheel(LinearLayout parent, String tag, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setTag(tag);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            Calendar c = Calendar.getInstance();
            c.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            if (changeLisener != null) {
                changeLisener.onChanged(getDate());
            }
        });
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue(), 0);
        return c.getTime();
    }

    /** The year wheel runs from limit years before the current year to limit years after it. */
    public void setYearLimt(int limit) {
        int current = Calendar.getInstance().get(Calendar.YEAR);
        year.setMinValue(current - limit);
        year.setMaxValue(current + limit);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** TYPE_YMDHM, the one type there is, shows all five wheels. */
    public void setType(DateType type) {
    }

    public void setOnChangeLisener(OnChangeLisener lisener) {
        changeLisener = lisener;
    }

    public void setOnSureLisener(OnSureLisener lisener) {
        sureLisener = lisener;
    }
}
