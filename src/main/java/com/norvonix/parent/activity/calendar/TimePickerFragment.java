package com.norvonix.parent.activity.calendar;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A 24-hour time picker dialog opening on the current time. The picked time goes back to the
 * activity, which implements TimeListener, as "H:mm" (the caller pads the hour) together with the
 * button type it was opened for.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	public interface TimeListener {
		void returnTime(String time, String type);
	}

	private String buttonType;

	public void setButtonType(String buttonType) {
		this.buttonType = buttonType;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		((TimeListener) getActivity()).returnTime(String.format(Locale.US, "%d:%02d", hourOfDay, minute), buttonType);
	}
}
