/*
 * Shows a date picker inside an alert dialog. It starts from a yyyy-MM-dd text given to the
 * constructor and writes the confirmed date back to an EditText in that same format. Each
 * dateTimePicKDialog call inflates and shows a new dialog, so it can be called again for another
 * field.
 */
package com.mellavo.imstar.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mellavo.imstar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框，日期格式 yyyy-MM-dd
 */
@SuppressLint("SimpleDateFormat")
public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Opens on initDateTime, or on today when it is empty or not yyyy-MM-dd; "确定" writes the
	 * picked date into inputDate, e.g. "1990-05-01".
	 */
	public void dateTimePicKDialog(final EditText inputDate) {
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(initDateTime));
		} catch (ParseException e) {
			// no birthday yet: today
		}
		// Calendar and DatePicker both count months from 0, so the month passes straight across.
		// The null listener means the date is only read when the positive button is pressed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);

		new AlertDialog.Builder(activity)
				.setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Adding 1 turns the 0-based month into 1-12. Zero padding keeps the text
						// in the yyyy-MM-dd form that the constructor's parse expects on the next
						// opening.
						inputDate.setText(String.format("%04d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
