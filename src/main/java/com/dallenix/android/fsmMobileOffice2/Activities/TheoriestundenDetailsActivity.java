/*
 * Shows and edits one theory lesson (date, start time, duration, training class, branch,
 * instructor, chapter and the chosen students), keeping every value in a
 * TheoriestundenDetailsController. initViews connects the spinners, the chapter autocomplete and
 * the buttons to the controller's setters. bindViews copies the controller's values back into the
 * views and into the cached date, time and duration fields that the picker dialogs open with. The
 * picker listeners write into that cache and the controller, but rebind the views only when
 * _restoredFromStateSaverModus is set. Each bindViews call also starts a background task that
 * loads the participant count.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.controls.NumberPickerDialog;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.TheoriestundenDetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriekapitel;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Fragments.DatePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.NumberPickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.TimePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;

import java.util.Calendar;

/**
 * <p>
 * Activity für die Details einer Theoriestunde
 */

public class TheoriestundenDetailsActivity extends LeistungDetailsActivity
{
    private final String TAG = getClass().getSimpleName();

    // Attribute
    private TheoriestundenDetailsController _specificController;
    /**
     * Created in initViews and passed again every time the chapter autocomplete is rebuilt, both
     * at first setup and after the training class changes.
     */
    private TextWatcher _textWatcherKapitel;
    /**
     * Date parts from the last bind or pick; _month is zero-based, as both Calendar.MONTH and
     * DatePicker deliver it.
     */
    private int _year;
    private int _month;
    private int _day;
    /**
     * Seeds the time picker in showDialogFragment, and is the only cached value written to the
     * saved-state bundle.
     */
    private Time _timeStart;
    /**
     * Seeds the number picker opened for the duration button.
     */
    private int _duration;

    // Listener
    protected DatePickerDialog.OnDateSetListener _dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day)
        {
            Calendar calendar;

            _year = year;
            _month = month;
            _day = day;

            calendar = CalendarUtils.getNewCalendar(_year, _month, _day);

            // The month stays zero-based from the picker to the calendar, so no conversion is
            // needed before handing the date to the controller.
            _specificController.setDatum(calendar.getTime());

            // The buttons are refreshed from the controller only in this mode; otherwise this
            // listener leaves the views unchanged.
            if (_restoredFromStateSaverModus)
            {
                bindViews();
            }
        }
    };
    protected TimePickerDialog.OnTimeSetListener _timeSetListenerStart = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            _timeStart = new Time(hourOfDay, minute);

            _specificController.setTimeVon(_timeStart);

            if (_restoredFromStateSaverModus)
            {
                bindViews();
            }
        }
    };
    protected NumberPickerDialog.OnNumberSetListener _durationSetListener = new NumberPickerDialog.OnNumberSetListener()
    {
        @Override
        public void onNumberSet(int number)
        {
            _duration = number;

            _specificController.setDauer(_duration);

            if (_restoredFromStateSaverModus)
            {
                bindViews();
            }
        }
    };


    /**
     * Passes the layout resource to the base class, which inflates it.
     */
    public TheoriestundenDetailsActivity()
    {
        super(R.layout.details_theoriestunde);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // On a restored instance the typed controller is taken from the base's _controller rather
        // than from createController, and _timeStart is read back under the same "timeStart" key
        // that onSaveInstanceState writes.
        if (_restoredFromStateSaver)
        {
            // Controller
            _specificController = (TheoriestundenDetailsController) _controller;

            // Zwischenspeicher
            _timeStart = savedInstanceState.getParcelable("timeStart");

            // GUI
            initGUI();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Moving focus to this dummy layout, when the layout has one, keeps focus off the input
        // fields each time the screen resumes.
        LinearLayout layFocusDummy = (LinearLayout) findViewById(R.id.llayFocusDummy);

        if (layFocusDummy != null)
        {
            layFocusDummy.requestFocus();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The key must match the one read in onCreate.
        outState.putParcelable("timeStart", _timeStart);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected IDetailsController createController()
    {
        // The typed reference is kept so the subclass can call Theoriestunde-specific methods
        // without casting the base's controller.
        _specificController = new TheoriestundenDetailsController();

        return _specificController;
    }

    @Override
    protected void initViews()
    {
        Button btnDate;
        Button btnDauer;
        Button btnTimeVon;
        Button btnSchueler;

        try
        {
            // Listener
            _itemSelectedListener = new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    DataObjectAdapter adapter;

                    // One listener serves all three spinners, so the spinner id selects the
                    // branch. The class spinner passes the row id rather than the item, then
                    // rebuilds the chapter autocomplete from getTheoriekapitelList so the list
                    // reflects the newly set class.
                    if (parent.getId() == R.id.spinnerDetailsTheoriestundeFahrlehrer)
                    {
                        adapter = (DataObjectAdapter) parent.getAdapter();
                        _specificController.setFahrlehrer((Fahrlehrer) adapter.getItem(position));
                    }
                    else if (parent.getId() == R.id.spinnerDetailsTheoriestundeAusbildungsklasse)
                    {
                        _specificController.setAusbildungsklasse(id);

                        initAutoCompleteTextView(R.id.autoCompleteTextViewDetailsTheoriestundeKapitel,
                                _specificController.getTheoriekapitelList(), "Bezeichnung",
                                _textWatcherKapitel);
                    }
                    else if (parent.getId() == R.id.spinnerDetailsTheoriestundeFiliale)
                    {
                        adapter = (DataObjectAdapter) parent.getAdapter();
                        _specificController.setFiliale((Filiale) adapter.getItem(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                { }
            };
            _itemClickListener = new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    DataObjectAdapter adapter;

                    adapter = (DataObjectAdapter) parent.getAdapter();
                    // A dropdown choice sets the chapter object; free text typed into the field
                    // reaches the controller through _textWatcherKapitel instead.
                    _specificController.setTheoriekapitel((Theoriekapitel) adapter.getItem(position));
                }
            };
            _textWatcherKapitel = new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
                {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
                {
                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // Every text change, including the setText in bindViews, writes the chapter
                    // text to the controller inside a beginUpdate/endUpdate pair.
                    _specificController.beginUpdate();
                    _specificController.setTheoriekapitel(editable.toString());
                    _specificController.endUpdate();
                }
            };

            // Theorieklasse
            initSpinner(R.id.spinnerDetailsTheoriestundeAusbildungsklasse, _specificController.getTheorieklassenList());

            // Filiale
            initSpinner(R.id.spinnerDetailsTheoriestundeFiliale, _specificController.getFilialenList(), "Bezeichnung",
                    false);

            // Fahrlehrer
            initSpinner(R.id.spinnerDetailsTheoriestundeFahrlehrer, _specificController.getFahrlehrerList(),
                    "ListItemName", false);

            // Kapitel
            initAutoCompleteTextView(R.id.autoCompleteTextViewDetailsTheoriestundeKapitel,
                    _specificController.getTheoriekapitelList(), "Bezeichnung", _textWatcherKapitel);

            // Dauer
            btnDauer = findViewById(R.id.buttonDetailsTheoriestundeDauer);
            btnDauer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The numbers 3, 0 and 1 used by these buttons are the ids handled in
                    // showDialogFragment's switch.
                    showDialogFragment(3);
                }
            });

            // Datum
            btnDate = findViewById(R.id.buttonDetailsTheoriestundeDatum);
            btnDate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDialogFragment(0);
                }
            });

            // Zeit Von
            btnTimeVon = findViewById(R.id.buttonDetailsTheoriestundeZeitVon);
            btnTimeVon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDialogFragment(1);
                }
            });

            // Schüler
            btnSchueler = findViewById(R.id.buttonDetailsTheoriestundeSchueler);
            btnSchueler.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Opens the student selection in multi-select mode with the current ids
                    // preselected; the answer comes back in onActivityResult under request code 0.
                    Intent intent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_ALL_SCHUELER");
                    intent.putExtra("multiselect", true);
                    intent.putExtra("ItemIds", _specificController.getSchuelerIds());

                    startActivityForResult(intent, 0);
                }
            });
        }
        catch (Exception exc)
        {
            Log.e(TAG, Global.getExceptionString(this, exc));
        }
    }

    @Override
    protected void bindViews()
    {
        Calendar calendar;
        Button btnDate;
        Button btnZeitVon;
        Button btnDauer;
        Button btnSchueler;
        AutoCompleteTextViewExtended autoCompleteTextKapitel;

        // The whole rebind is bracketed by beginUpdate/endUpdate, and the setText on the chapter
        // field below fires _textWatcherKapitel, which opens its own pair.
        _specificController.beginUpdate();

        // Calendar von Starttermin
        calendar = _specificController.getDateVon();

        // Datum
        btnDate = findViewById(R.id.buttonDetailsTheoriestundeDatum);
        // Date and start time both come from the same calendar returned by getDateVon.
        btnDate.setText(Global.StandardDateFormat().format(calendar.getTime()));

        // Zeit von
        btnZeitVon = findViewById(R.id.buttonDetailsTheoriestundeZeitVon);
        btnZeitVon.setText(Global.StandardTimeFormat().format(calendar.getTime()));

        // Schüler
        btnSchueler = findViewById(R.id.buttonDetailsTheoriestundeSchueler);
        // An empty id array shows the select_schueler prompt; any selection shows dotdotdot.
        btnSchueler.setText(getString(_specificController.getSchuelerIds().length > 0 ? R.string.dotdotdot :
                R.string.select_schueler));

        // Theorieklasse
        bindSpinner(R.id.spinnerDetailsTheoriestundeAusbildungsklasse, _specificController.getTheorieklasse());

        // Filiale
        bindSpinner(R.id.spinnerDetailsTheoriestundeFiliale, _specificController.getFidfiliale(), "Guid");

        // Fahrlehrer
        bindSpinner(R.id.spinnerDetailsTheoriestundeFahrlehrer, _specificController.getFidfahrlehrer(), "Guid");

        // Kapitel
        autoCompleteTextKapitel = findViewById(R.id.autoCompleteTextViewDetailsTheoriestundeKapitel);
        autoCompleteTextKapitel.setText(_specificController.getTheoriekapitel());

        // Dauer
        btnDauer = findViewById(R.id.buttonDetailsTheoriestundeDauer);
        btnDauer.setText(Global.getIntString(_specificController.getDauer()));

        // The cache is refreshed from the controller so the next picker dialog opens on the values
        // now shown.
        _year = calendar.get(Calendar.YEAR);
        _month = calendar.get(Calendar.MONTH);
        _day = calendar.get(Calendar.DAY_OF_MONTH);
        _timeStart = new Time(calendar);
        _duration = _specificController.getDauer();

        // A new task is started on every bind, because an AsyncTask instance can run only once.
        new UpdateTeilnehmerzahlTask().executeParallel();

        _specificController.endUpdate();
    }

    @Override
    protected void setVisibilities()
    {
    }

    // Laden der Teilnehmerzahl im Hintergrund
    class UpdateTeilnehmerzahlTask extends ExtendedAsyncTask<Void, Void, Void>
    {
        /**
         * Stays 0 until doInBackground has run.
         */
        private int _teilnehmerzahl;

        public UpdateTeilnehmerzahlTask()
        {
            _teilnehmerzahl = 0;
        }

        @Override
        protected void onPreExecute()
        {
            TextView txtTeilnehmerzahl;

            txtTeilnehmerzahl = findViewById(R.id.textViewDetailsTheoriestundeTeilnehmerzahl);
            txtTeilnehmerzahl.setText(getString(R.string.lade));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs off the UI thread, so the controller call here must not touch views.
            _teilnehmerzahl = _specificController.getTeilnehmerzahl();

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            TextView txtTeilnehmerzahl;

            txtTeilnehmerzahl = findViewById(R.id.textViewDetailsTheoriestundeTeilnehmerzahl);
            // Back on the UI thread, the "loading" text set in onPreExecute is replaced with the
            // count.
            txtTeilnehmerzahl.setText(Global.getIntString(_teilnehmerzahl));

            super.onPostExecute(result);
        }
    }

    // Anzeigen der Dialogfragmente (0 = Datum, 1 = Startzeit, 3 = Dauer)
    protected void showDialogFragment(int dialogId)
    {
        FragmentManager manager;
        DialogFragment fragmentPicker;

        fragmentPicker = null;
        manager = getSupportFragmentManager();

        // Any id not handled below leaves fragmentPicker null, so no dialog is shown.
        switch (dialogId)
        {
            case 1:
                Calendar _calendar;

                fragmentPicker = new TimePickerDialogFragment();

                // The current date from Calendar.getInstance is kept; only HOUR_OF_DAY and MINUTE
                // come from the cached start time.
                _calendar = Calendar.getInstance();
                _calendar.set(Calendar.HOUR_OF_DAY, _timeStart.getHour());
                _calendar.set(Calendar.MINUTE, _timeStart.getMinute());

                ((TimePickerDialogFragment) fragmentPicker).setArguments(_calendar, _timeSetListenerStart);
                break;
            case 3:
                // Opened with the cached duration, the minute value from the general settings, a
                // title string and the listener that writes the chosen number back.
                fragmentPicker = new NumberPickerDialogFragment();

                // Anzahl an Minuten laden
                ((NumberPickerDialogFragment) fragmentPicker).setArguments(_duration,
                        SettingsGeneral.getInstance().spinwertMinuten(), R.string.dialog_numberpicker_dauer,
                        _durationSetListener);
                break;
            case 0:
                fragmentPicker = new DatePickerDialogFragment();

                ((DatePickerDialogFragment) fragmentPicker).setArguments(_specificController.getDateVon(),
                        _dateSetListener);
                break;
        }

        if (fragmentPicker != null)
        {
            // Every picker is shown under the same fragment tag "dialog".
            fragmentPicker.show(manager, "dialog");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        long[] itemIds;
        long _itemId;

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the student selection started in initViews; a null Intent is ignored,
        // and resultCode is not checked.
        if (requestCode == 0 && data != null)
        {
            // mögliche Schüler laden
            itemIds = data.getLongArrayExtra("ItemIds");

            // The multi-select reply is an "ItemIds" long array, converted with
            // Global.getLongArray into the Long[] that setSchuelerList takes, and the button text
            // is updated the same way as in bindViews.
            if (itemIds != null)
            {
                _specificController.setSchuelerList(Global.getLongArray(itemIds));

                ((Button) findViewById(R.id.buttonDetailsTheoriestundeSchueler))
                        .setText(getString(itemIds.length > 0 ? R.string.dotdotdot : R.string.select_schueler));
            }
            else
            {
                // The single-select fallback reads "ItemId", defaulting to -1 when absent; this
                // branch leaves the button text unchanged.
                _itemId = data.getLongExtra("ItemId", -1);
                _specificController.setSchuelerList(new Long[]{_itemId});
            }
        }
    }
}
