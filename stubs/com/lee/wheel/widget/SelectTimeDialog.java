/*
 * Stand-in for the wheel date/time picker library (com.lee.wheel.widget), written from its
 * callers in this tree: the same picker as WheelTimePicker under the names the other version
 * calls (setMode(true) = date mode, setTime, showSelectTime, SelectTimeListener.onSelectTime).
 */
package com.lee.wheel.widget;

import android.content.Context;

public class SelectTimeDialog extends WheelTimePicker {

	public interface SelectTimeListener {
		void onSelectTime(int first, int second, int third);
	}

	public SelectTimeDialog(Context context, final SelectTimeListener listener, String title) {
		super(context, new OnWheelChangedListener() {
			@Override
			public void onDateTimeSet(int first, int second, int third) {
				listener.onSelectTime(first, second, third);
			}
		}, title);
	}

	/** true: date mode (year, month 1-12, day); false: time mode (hour, minute, second). */
	public void setMode(boolean dateMode) {
		dateFlag = dateMode;
	}

	public void setTime(int first, int second, int third) {
		setValues(first, second, third);
	}

	public void showSelectTime() {
		show();
	}
}
