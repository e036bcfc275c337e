/*
 * Stand-in for the wheel date/time picker library (com.lee.wheel.widget), written from its
 * callers in this tree. A dialog with three number wheels (platform NumberPickers): hour, minute,
 * second, or, with dateFlag set, year, month (1-12) and day (limited to the days of the picked
 * month). setValues gives the starting values in the same order; OK hands the picked three to the
 * listener, Cancel drops them.
 */
package com.lee.wheel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class WheelTimePicker {

	public interface OnWheelChangedListener {
		void onDateTimeSet(int first, int second, int third);
	}

	static final int MIN_YEAR = 1970;
	static final int MAX_YEAR = 2099;

	/** true: year, month, day; false: hour, minute, second. */
	public boolean dateFlag;

	private final Context mContext;
	private final OnWheelChangedListener mListener;
	private final String mTitle;
	private int mFirst;
	private int mSecond;
	private int mThird;

	public WheelTimePicker(Context context, OnWheelChangedListener listener, String title) {
		mContext = context;
		mListener = listener;
		mTitle = title;
	}

	public void setValues(int first, int second, int third) {
		mFirst = first;
		mSecond = second;
		mThird = third;
	}

	public void show() {
		final NumberPicker first = new NumberPicker(mContext);
		final NumberPicker second = new NumberPicker(mContext);
		final NumberPicker third = new NumberPicker(mContext);
		if (dateFlag) {
			first.setMinValue(MIN_YEAR);
			first.setMaxValue(MAX_YEAR);
			second.setMinValue(1);
			second.setMaxValue(12);
			third.setMinValue(1);
			third.setMaxValue(daysInMonth(mFirst, mSecond));
			NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					third.setMaxValue(daysInMonth(first.getValue(), second.getValue()));
				}
			};
			first.setOnValueChangedListener(monthChanged);
			second.setOnValueChangedListener(monthChanged);
		} else {
			first.setMinValue(0);
			first.setMaxValue(23);
			second.setMinValue(0);
			second.setMaxValue(59);
			third.setMinValue(0);
			third.setMaxValue(59);
		}
		first.setValue(mFirst);
		second.setValue(mSecond);
		third.setValue(mThird);

		LinearLayout wheels = new LinearLayout(mContext);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		wheels.addView(first);
		wheels.addView(second);
		wheels.addView(third);

		new AlertDialog.Builder(mContext)
				.setTitle(mTitle)
				.setView(wheels)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onDateTimeSet(first.getValue(), second.getValue(), third.getValue());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** Days in the given month (1-12) of the given year. */
	static int daysInMonth(int year, int month) {
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
