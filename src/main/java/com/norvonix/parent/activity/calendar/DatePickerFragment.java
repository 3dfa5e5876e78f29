package com.norvonix.parent.activity.calendar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker dialog opening on today. The picked date goes back to the activity, which
 * implements TheListener, as "yyyy-MM-dd" together with the button type it was opened for.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public interface TheListener {
		void returnDate(String date, String buttonType);
	}

	private String buttonType;

	public void setButtonType(String buttonType) {
		this.buttonType = buttonType;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		((TheListener) getActivity()).returnDate(
				String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day), buttonType);
	}
}
