/*
 * Serves as the abstract base for appointment detail screens. It keeps date, start time, end time
 * and duration in fields and mirrors them into a TerminActivityController. The date, time and
 * number picker dialogs, opened through showDialogFragment, update both through their listeners.
 * The fields are saved in onSaveInstanceState and read back in onCreate when the activity is
 * restored. After a successful store, the end time and date are remembered, so "save and new"
 * makes initViews start the next appointment where the previous one ended.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dallenix.android.controls.NumberPickerDialog;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.TerminActivityController;
import com.dallenix.android.fsmMobileOffice2.Fragments.DatePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.NumberPickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.TimePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;

import java.util.Calendar;
import java.util.Date;

public abstract class TerminActivity extends DetailsActivity {

    /**
     * Set from _controller in onCreate when the activity is restored from saved state.
     */
    protected TerminActivityController _terminActivityController;
    protected Time _timeStart;
    protected Time _timeEnd;
    /**
     * Set in onStoreSuccessful to the stored end time; initViews prefers it over the intent values
     * or the current time.
     */
    protected Time _lastTimeStart;
    /**
     * _month is zero-based, as delivered by the date picker and Calendar.MONTH; _duration is in
     * minutes.
     */
    protected int _duration, _day, _month, _year;
    /**
     * Set by the save-and-new menu item and cleared after reinit, so only that one store reopens
     * an empty form.
     */
    protected boolean _newAfterStore = false;
    /**
     * Kept across recreation as epoch milliseconds, with -1 meaning absent.
     */
    protected Date _lastDate;

    /**
     * Parses the field as minutes between beginUpdate and endUpdate. Non-numeric text such as an
     * empty field throws, the exception is swallowed, and _duration and the controller keep their
     * old values. endUpdate sits in finally so every begin is paired. _timeEnd is not recalculated
     * here.
     */
    protected TextWatcher _textWatcherDauer = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            try {
                _terminActivityController.beginUpdate();
                _duration = Integer.parseInt(s.toString());
                _terminActivityController.setDauer(_duration);
            } catch (Exception ex) {
            } finally {
                _terminActivityController.endUpdate();
            }
        }

        public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
        }

        public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        }
    };

    protected DatePickerDialog.OnDateSetListener _dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            TerminActivity.this._year = year;
            TerminActivity.this._month = monthOfYear;
            TerminActivity.this._day = dayOfMonth;
            // CalendarUtils builds the date from the zero-based month just stored, and only the
            // date part goes to the controller.
            TerminActivity.this._terminActivityController.setDatum(CalendarUtils.getNewCalendar(TerminActivity.this._year, TerminActivity.this._month, TerminActivity.this._day).getTime());
            // Views are rebound from here only in that restored mode.
            if (TerminActivity.this._restoredFromStateSaverModus) {
                bindViews();
            }

        }
    };

    protected TimePickerDialog.OnTimeSetListener _timeSetListenerStart = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            _timeStart = new Time(hourOfDay, minute);
            _terminActivityController.setTimeVon(_timeStart);
            // The end time comes from _duration. For example 09:00 with a duration of 45 gives
            // 09:45.
            _timeEnd = _timeStart.addMinutes(_duration);
            if (_restoredFromStateSaverModus) {
                bindViews();
            }
        }
    };

    protected NumberPickerDialog.OnNumberSetListener _durationSetListener = new NumberPickerDialog.OnNumberSetListener() {
        // The end is recalculated only when a start exists, for example start 10:30 with 90 gives
        // 12:00. The controller gets the duration either way.
        public void onNumberSet(int selectedNumber) {
            _duration = selectedNumber;
            if (_timeStart != null) {
                _timeEnd = _timeStart.addMinutes(selectedNumber);
            }
            _terminActivityController.setDauer(selectedNumber);
            if (_restoredFromStateSaverModus) {
                bindViews();
            }
        }
    };

    public TerminActivity(int layout) {
        super(layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields are read back only when the state saver restored the activity. The lastDate key
        // is written only when a date exists, so the -1 default leaves _lastDate null.
        if (_restoredFromStateSaver) {
            _terminActivityController = (TerminActivityController) _controller;
            _timeStart = savedInstanceState.getParcelable("timeStart");
            _timeEnd = savedInstanceState.getParcelable("timeEnd");
            _lastTimeStart = savedInstanceState.getParcelable("lastTimeStart");
            _duration = savedInstanceState.getInt("duration");
            _newAfterStore = savedInstanceState.getBoolean("newAfterStore");
            long dateTime = savedInstanceState.getLong("lastDate", -1);
            if(dateTime != -1) {
                _lastDate = new java.util.Date(dateTime);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys must match those read in onCreate; _year, _month and _day are not saved.
        outState.putBoolean("newAfterStore", _newAfterStore);
        outState.putInt("duration", _duration);
        if (_lastDate != null)
            outState.putLong("lastDate", _lastDate.getTime());
        outState.putParcelable("lastTimeStart", _lastTimeStart);
        outState.putParcelable("timeEnd", _timeEnd);
        outState.putParcelable("timeStart", _timeStart);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Layouts without the focus dummy are skipped; where it exists, it takes focus on every
        // resume.
        LinearLayout llayFocusDummy = (LinearLayout) findViewById(R.id.llayFocusDummy);
        if (llayFocusDummy != null) {
            llayFocusDummy.requestFocus();
        }
    }

    /**
     * Left empty here; subclasses fill it in, and the picker listeners call it in restored mode.
     */
    @Override
    protected void bindViews() {
    }

    protected void showDialogFragment(int dialogId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialogFragment = null;
        // Id 0 opens the date picker, 1 the start time picker and 3 the duration picker; any other
        // id, including 2, shows nothing.
        switch (dialogId) {
            case 0:
                dialogFragment = new DatePickerDialogFragment();
                ((DatePickerDialogFragment) dialogFragment).setArguments(this._terminActivityController.getDateVon(), this._dateSetListener);
                break;
            case 1:
                dialogFragment = new TimePickerDialogFragment();
                // Uses today's calendar with only hour and minute taken from _timeStart, which
                // must not be null here.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, this._timeStart.getHour());
                calendar.set(Calendar.MINUTE, this._timeStart.getMinute());
                ((TimePickerDialogFragment) dialogFragment).setArguments(calendar, this._timeSetListenerStart);
                break;
            case 3:
                dialogFragment = new NumberPickerDialogFragment();
                ((NumberPickerDialogFragment) dialogFragment).setArguments(this._duration, SettingsGeneral.getInstance().spinwertMinuten(), R.string.dialog_numberpicker_dauer, this._durationSetListener);
                break;
        }

        if (dialogFragment != null) {
            dialogFragment.show(fragmentManager, "dialog");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.termin_optionsmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only save-and-new is handled, but every item returns true, so any selection counts as
        // consumed.
        if (menuItem.getItemId() == R.id.menuitem_termin_save_and_new) {
            _newAfterStore = true;
            store(false);
        }
        return true;
    }

    @Override
    protected void initViews() {
        // Defaults are filled in only when creating; edit mode keeps the values already loaded.
        if (this.getEditMode() == DetailsController.EditMode.Create) {

            int hourOfDay = getIntent().getIntExtra("HourOfDay", -1);
            int minute = getIntent().getIntExtra("Minutes", -1);
            int day = getIntent().getIntExtra("Day", -1);
            int month = getIntent().getIntExtra("Month", -1);
            int year = getIntent().getIntExtra("Year", -1);

            // Only the hour extra is checked. When it is missing, every field comes from the
            // current time, and the start is rounded by CalendarUtils.roundMinute with a step of
            // 15 minutes.
            if (hourOfDay == -1) {
                Calendar calendar = Calendar.getInstance();
                hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                month = calendar.get(Calendar.MONTH);
                year = calendar.get(Calendar.YEAR);

                Time time = CalendarUtils.roundMinute(new Time(hourOfDay, minute), 15);

                hourOfDay = time.getHour();
                minute = time.getMinute();
            }

            // Values from the last store win, so after save-and-new the next appointment starts at
            // the previous end on the previous date. The duration always resets to the device
            // default.
            Time timeStart = _lastTimeStart != null ? _lastTimeStart : new Time(hourOfDay, minute);
            Date date = _lastDate != null ? _lastDate : CalendarUtils.getNewCalendar(year, month, day).getTime();
            this._terminActivityController.setDatum(date);
            this._terminActivityController.setTimeVon(timeStart);
            this._terminActivityController.setDauer(SettingsDevice.getInstance().getDefaultFahrstundenDuration());

        }
    }

    @Override
    public void onStoreSuccessful() {
        // For example, a stored appointment ending at 09:45 makes 09:45 the next start. The date
        // comes from the fields last set by the date listener.
        this._lastTimeStart = this._timeEnd;
        this._lastDate = CalendarUtils.getNewCalendar(_year, _month, _day).getTime();

        if (this._newAfterStore) {
            // The flag is cleared after reinit so a later plain store does not reopen an empty
            // form.
            reinit(-1);
            this._newAfterStore = false;
        }
    }

}
