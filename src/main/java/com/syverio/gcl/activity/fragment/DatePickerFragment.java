package com.syverio.gcl.activity.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.EditText;

import com.syverio.gcl.util.Utilities;

import java.util.Calendar;

/**
 * Date picker for an EditText date field. It opens on the field's date, or on today when the field
 * holds no valid date, and writes the picked date back as MM/dd/yyyy.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private EditText selectedDateField;

	public void setSelectedDateField(EditText aSelectedDateField) {
		selectedDateField = aSelectedDateField;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String date = selectedDateField.getText().toString().trim();
		Calendar c = Utilities.isValidDate(date) ? Utilities.getCalendarFromMDY(date) : Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// month is zero-based here, while Utilities.getDate takes the calendar month
		selectedDateField.setText(DateFormat.format("MM/dd/yyyy", Utilities.getDate(month + 1, day, year)));
	}
}
