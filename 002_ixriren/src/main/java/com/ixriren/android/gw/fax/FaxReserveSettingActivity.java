/*
 * Lets the user pick a date and time for a reserved fax and returns it as epoch milliseconds.
 * mReserve is the one value both pickers edit. It starts at the next whole hour and is shown again
 * after each change as yyyy-MM-dd and kk:mm.
 */
package com.ixriren.android.gw.fax;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.R;

import java.util.Calendar;

/**
 * The reservation time of a fax: a date and a time (24 h); confirm returns fax_reserve_onoff and fax_reserve_data (millis).
 */
public class FaxReserveSettingActivity extends CommonActivity {
	private final Calendar mReserve = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGWTitle(R.string.reserve_send);
		setGWContent(R.layout.activity_fax_reserve_view);
		setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
		// Opened at 14:37, it starts at 15:00:00.000; opened at 23:20, adding the hour rolls into
		// the next day at 00:00.
		mReserve.add(Calendar.HOUR_OF_DAY, 1);
		mReserve.set(Calendar.MINUTE, 0);
		mReserve.set(Calendar.SECOND, 0);
		mReserve.set(Calendar.MILLISECOND, 0);
		showReserve();
	}

	private void showReserve() {
		((TextView) findViewById(R.id.tv_reserve_date)).setText(DateFormat.format("yyyy-MM-dd", mReserve));
		((TextView) findViewById(R.id.tv_reserve_time)).setText(DateFormat.format("kk:mm", mReserve));
	}

	public void onDateClick(View v) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Changes only year, month and day, with month 0-based as the picker gives it; the
				// chosen hour and minute stay.
				mReserve.set(year, month, day);
				showReserve();
			}
		}, mReserve.get(Calendar.YEAR), mReserve.get(Calendar.MONTH), mReserve.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void onTimeClick(View v) {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Seconds and milliseconds stay 0 from onCreate, so the result is always a whole
				// minute.
				mReserve.set(Calendar.HOUR_OF_DAY, hour);
				mReserve.set(Calendar.MINUTE, minute);
				showReserve();
			}
		}, mReserve.get(Calendar.HOUR_OF_DAY), mReserve.get(Calendar.MINUTE), true).show();
	}

	public void goConfirm(View v) {
		Intent data = new Intent();
		// The on flag is always true from this screen; the caller gets it together with the
		// millis.
		data.putExtra("fax_reserve_onoff", true);
		data.putExtra("fax_reserve_data", mReserve.getTimeInMillis());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * This screen makes no server request, so it has no replies to handle.
	 */
	@Override
	protected void onHttpReceive(String type, Object result) {
	}
}
