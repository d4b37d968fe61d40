/*
 * Edits a single exam (Pruefung) record through a PruefungDetailsController that this activity
 * keeps in `_specificController`. In Create mode, initialize copies intent extras into the
 * controller. initViews wires spinners, text watchers, check boxes and buttons so that every user
 * edit writes straight back to the controller. bindViews then copies the controller's values into
 * the widgets. The date and time buttons open picker fragments whose listeners update the
 * controller. Student selection goes out with request code 0 and comes back in onActivityResult,
 * and `_timeStart` survives recreation through the saved-instance bundle.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.PruefungDetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefergebnis;
import com.dallenix.android.fsmMobileOffice2.Fragments.DatePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.TimePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;

import java.util.Calendar;

/**
 * The base class is given the layout id through the constructor. It calls the overridden hooks
 * createController, initialize, initViews, bindViews and setVisibilities.
 */
public class PruefungDetailsActivity extends LeistungDetailsActivity {
  private final String TAG = getClass().getSimpleName();
  /**
   * This is the same object the base class holds as `_controller`, kept here with its concrete
   * type. It is set in createController, and again from `_controller` when the activity is
   * restored.
   */
  private PruefungDetailsController _specificController;
  /**
   * Holds the start time shown to the time picker. It is set from the controller's begin calendar
   * in bindViews and by the time listener, and it is persisted under the key "timeStart".
   */
  private Time _timeStart;
  /**
   * Together with `_month` and `_year`, this caches the picked date. `_month` follows
   * Calendar.MONTH and DatePicker, so it is zero-based: March is stored as 2.
   */
  private int _day;
  private int _month;
  private int _year;

  public PruefungDetailsActivity() {
    super(R.layout.details_pruefung);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On restore the controller already exists, so only the typed reference, the saved start time
    // and the GUI are rebuilt. The bundle key must match the one written in onSaveInstanceState.
    if (_restoredFromStateSaver) {
      _specificController = (PruefungDetailsController) _controller;
      _timeStart = savedInstanceState.getParcelable("timeStart");
      initGUI();
    }
  }

  /**
   * Nimmt dem AutoCompleteTextView den Fokus und gibt ihn an das Dummy-Layout.
   */
  @Override
  protected void onResume() {
    super.onResume();

    // The null checks keep this harmless if the current layout lacks either view.
    AutoCompleteTextViewExtended at =
            (AutoCompleteTextViewExtended)findViewById(R.id.instantAutoCompleteDetailsPruefungPruefer);
    if (at != null) {
      at.clearFocus();
    }

    LinearLayout l = (LinearLayout)findViewById(R.id.llayFocusDummy);
    if (l != null) {
      l.requestFocus();
    }


  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Writes the same key that onCreate reads back on restore.
    outState.putParcelable("timeStart", _timeStart);

    super.onSaveInstanceState(outState);
  }

  @Override
  protected IDetailsController createController() {
    // The assignment keeps the typed field and the base class's controller pointing at one
    // instance.
    return _specificController = new PruefungDetailsController();
  }

  @Override
  protected void initialize() {
    // Neue Pruefung anlegen ? Werte in DetailsController uebernehmen.
    _specificController.beginUpdate();
    // Only a newly created exam is prefilled from the intent. In other edit modes the controller
    // keeps its loaded values, and only "gebucht" below is applied.
    DetailsController.EditMode editMode = _specificController.getEditMode();

    if (editMode == DetailsController.EditMode.Create) {
      String sDatum = getIntent().getStringExtra("datum");
      String sUhrzeit = getIntent().getStringExtra("uhrzeit");
      // -1 marks a missing extra. The check further down accepts only ids above 0.
      int schuelerId = getIntent().getIntExtra("SchuelerId", -1);
      String pruefer = getIntent().getStringExtra("Pruefer");

      // These two result strings are applied only when the matching boolean extra is true.
      // Otherwise they are ignored even if present.
      String pratisch = getIntent().getStringExtra("Pruefergebnis");
      String abfahrtkontrolle = getIntent().getStringExtra("PruefergebisAbfahrtkontrolle");

      boolean praxispruefung = getIntent().getBooleanExtra("Praxispruefung", false);
      boolean abfahrtkontrollePruefung = getIntent().getBooleanExtra("Abfahrtkontrolle", false);

      String sAusbildungsklassenId = getIntent().getStringExtra("KlassenId");
      String sFahrlehrerId = getIntent().getStringExtra("FahrlehrerId");
      String pruefungId = getIntent().getStringExtra("PruefungId");

      // Guid der Pruefung
      if (!Global.isNullOrBlank(pruefungId)) {
        _specificController.setGuid(pruefungId);
      }

      // das gewuenschte Datum
      if (!Global.isNullOrBlank(sDatum)) {
        _specificController.setDatum(sDatum);
      }

      // das gewuenschte Zeit
      if (!Global.isNullOrBlank(sUhrzeit)) {
        _specificController.setBeginn(sUhrzeit);
      }

      if (schuelerId > 0) {
        _specificController.setSchueler(schuelerId);
      }

      if (!Global.isNullOrBlank(sAusbildungsklassenId)) {
        _specificController.setAusbildungsklasse(sAusbildungsklassenId);
      }

      // Standard Fahrlehrer
      if (!Global.isNullOrBlank(sFahrlehrerId)) {
        _specificController.setFahrlehrer(sFahrlehrerId);
      }
      if (!Global.isNullOrBlank(pruefer)) {
        _specificController.setPruefer(pruefer);
      }

      // Setting the practical-exam flag first, then its result, keeps each result paired with its
      // flag.
      if (praxispruefung) {
        _specificController.setPraxis(true);
        _specificController.setErgebnisPraxis(pratisch);
      }
      if (abfahrtkontrollePruefung) {
        _specificController.setAbfahrtkontrolle(true);
        _specificController.setErgebnisAbfahrtkontrolle(abfahrtkontrolle);
      }

    }

    // The containsKey check means the default value true is never actually used. The flag changes
    // only when the caller sent it explicitly, in any edit mode.
    if (getIntent().getExtras().containsKey("gebucht")) {
      boolean gebucht = getIntent().getBooleanExtra("gebucht", true);
      _specificController.setGebucht(gebucht);
    }

    // Closes the update bracket opened before the edit-mode check. It comes before
    // super.initialize, which runs afterwards on the filled controller.
    _specificController.endUpdate();

    super.initialize();
  }

  @Override
  protected void initViews() {
    try {
      // One listener serves all four spinners and dispatches on the view id. The class spinner
      // stores the selected item's GUID, while the three result spinners store the Pruefergebnis
      // object itself.
      _itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
          if (adapterView.getId() == R.id.spinnerDetailsPruefungKlasse) {
            DataObjectAdapter dataObjectAdapter = (DataObjectAdapter) adapterView.getAdapter();
            _specificController.setAusbildungsklasse(dataObjectAdapter.getItemGuid(i));
          }
          else {
            if (adapterView.getId() == R.id.spinnerDetailsPruefungAbfahrtkontrolle) {
              DataObjectAdapter dataObjectAdapter = (DataObjectAdapter) adapterView.getAdapter();
              _specificController.setErgebnisAbfahrtkontrolle((Pruefergebnis) dataObjectAdapter.getItem(i));
            }
            else {
              if (adapterView.getId() == R.id.spinnerDetailsPruefungFahrenGrundaufgaben) {
                DataObjectAdapter dataObjectAdapter = (DataObjectAdapter) adapterView.getAdapter();
                _specificController.setErgebnisPraxis((Pruefergebnis) dataObjectAdapter.getItem(i));
              } else {
                if (adapterView.getId() == R.id.spinnerDetailsPruefungTheorie) {
                  DataObjectAdapter dataObjectAdapter = (DataObjectAdapter) adapterView.getAdapter();
                  _specificController.setErgebnisTheorie((Pruefergebnis) dataObjectAdapter.getItem(i));
                }
              }
            }
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
      };

      // Event fuer die Auswahl des Pruefers
      _itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
          // Pruefer auf ausgewaehltes Element setzen
          DataObjectAdapter dataObjectAdapter = (DataObjectAdapter)adapterView.getAdapter();
          // Picking a suggestion stores the Pruefer object. Typing, handled by the watcher below,
          // stores only the plain text.
          _specificController.setPruefer((Pruefer)dataObjectAdapter.getItem(i));
        }
      };

      // Handed to initAutoCompleteTextView, so every text change of the examiner field writes the
      // raw string into the controller.
      TextWatcher prueferEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          // Each change is wrapped in its own beginUpdate/endUpdate pair. This matches how the
          // other edit paths in this activity update the controller.
          _specificController.beginUpdate();
          _specificController.setPruefer(editable.toString());
          _specificController.endUpdate();
        }
      };

      TextWatcher tuevGebuehrEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          _specificController.beginUpdate();
          // The fee is passed on as the raw text the user typed. Parsing is left to the
          // controller.
          _specificController.setTUEVGebuehr(editable.toString());
          _specificController.endUpdate();
        }
      };

      TextWatcher preisEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          _specificController.beginUpdate();
          _specificController.setPreis(editable.toString());
          _specificController.endUpdate();
        }
      };

      // Both money fields forward their text on every change. setText in bindViews also triggers
      // these watchers.
      EditText editText = (EditText) findViewById(R.id.editTextDetailsPruefungTUEVGebuehr);
      editText.addTextChangedListener(tuevGebuehrEditTextWatcher);
      editText = (EditText) findViewById(R.id.editTextDetailsPruefungPreis);
      editText.addTextChangedListener(preisEditTextWatcher);

      // Ausbildungsklasse Spinner
      initSpinner(R.id.spinnerDetailsPruefungKlasse, _specificController.getAusbildungsklassenList(), "Abkuerzung", false);

      // Pruefungsergebnis
      initSpinner(R.id.spinnerDetailsPruefungTheorie, _specificController.getPruefergebnisse(), "Bezeichnung", false);

      initSpinner(R.id.spinnerDetailsPruefungFahrenGrundaufgaben, _specificController.getPruefergebnisse(), "Bezeichnung", false);

      initSpinner(R.id.spinnerDetailsPruefungAbfahrtkontrolle, _specificController.getPruefergebnisse(), "Bezeichnung", false);

      initAutoCompleteTextView(R.id.instantAutoCompleteDetailsPruefungPruefer,
              _specificController.getPrueferList(),
              "Name",
              prueferEditTextWatcher);

      // The ids 0 and 1 passed to showDialogFragment choose the date and the time picker.
      Button button = (Button) findViewById(R.id.buttonDetailsPruefungDatum);
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showDialogFragment(0);
        }
      });

      button = (Button) findViewById(R.id.buttonDetailsPruefungZeit);
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showDialogFragment(1);
        }
      });

      button = (Button) findViewById(R.id.buttonDetailsPruefungSchueler);
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent i = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_SCHUELER");
          // Request code 0 is the one onActivityResult treats as a student selection.
          startActivityForResult(i, 0);
        }
      });

      // Without a student this starts the selection. Otherwise it opens that student's details,
      // but only for an id that is not negative.
      CardView cardView = (CardView) findViewById(R.id.cardViewDetailsFahrstundeName);
      cardView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Wenn noch kein Schueler ausgewaehlt ist, dann SchuelerAuswahl anzeigen.
          // Sonst Schueler-Detailansicht
          String schuelerGuid = null;

          if (_specificController.getSchueler()!= null) {
            schuelerGuid = _specificController.getSchueler().getGuid();
          }

          if (schuelerGuid == null) {
            Intent i = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_SCHUELER");
            startActivityForResult(i, 0);
          }
          else {
            long shcuelerId;
            if (_specificController.getSchueler()!= null) {
              shcuelerId = _specificController.getSchueler().getId();
            }
            else {
              shcuelerId = -1;
            }

            if (shcuelerId > -1) {
              openActivity(0,
                      "android.intent.action.fsmMobileOffice2.ACTION_SCHUELER_DETAILS", shcuelerId);
            }
          }
        }
      });

      // Anzeigeelemente bediebn
      CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsPruefungTheorie);
      // Unchecking uses INVISIBLE, so the spinner keeps its layout space. Because setChecked in
      // bindViews fires this listener when the state changes, binding also sets the spinner
      // visibility and echoes the flag back to the controller.
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          _specificController.setTheorie(b);

          Spinner spinner = (Spinner)findViewById(R.id.spinnerDetailsPruefungTheorie);
          spinner.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
      });

      checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsPruefungFahrenGrundaufgaben);
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          _specificController.setPraxis(b);

          Spinner spinner = (Spinner)findViewById(R.id.spinnerDetailsPruefungFahrenGrundaufgaben);
          spinner.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
      });

      checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsPruefungAbfahrtkontrolle);
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          _specificController.setAbfahrtkontrolle(b);

          Spinner spinner = (Spinner)findViewById(R.id.spinnerDetailsPruefungAbfahrtkontrolle);
          spinner.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
      });
    } catch (Exception ex) {
      // Any failure aborts the remaining wiring after the failing step. It is only logged, so
      // later widgets may stay without listeners.
      Log.e(TAG, Global.getExceptionString(this, ex));
    }
  }

  @Override
  protected void bindViews() {

    // The controller's begin calendar drives the date button, the time button and the cached
    // `_year`, `_month`, `_day` and `_timeStart`.
    _specificController.beginUpdate();
    Calendar c = _specificController.getBeginn();

    // Anzeige mit den richtigen Werten
    Button b = (Button) findViewById(R.id.buttonDetailsPruefungDatum);
    b.setText(Global.StandardDateFormat().format(c.getTime()));
    b = (Button) findViewById(R.id.buttonDetailsPruefungZeit);
    b.setText(Global.StandardTimeFormat().format(c.getTime()));
    b = (Button) findViewById(R.id.buttonDetailsPruefungSchueler);
    // Falls back to the "select student" label while no student name is set. The name text view
    // gets the raw value, which may be null.
    b.setText(_specificController.getSchuelerName() != null ? _specificController.getSchuelerName() : getString(R.string.select_schueler));
    TextView textView = (TextView) findViewById(R.id.textViewDetailsPruefungName);
    textView.setText(_specificController.getSchuelerName());

    // Anzeigeelemente bediebn
    CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsPruefungTheorie);
    checkBox.setChecked(_specificController.getTheorie());

    // Anzeigeelemente bediebn
    checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsPruefungFahrenGrundaufgaben);
    checkBox.setChecked(_specificController.getPraxis());

    // Anzeigeelemente bediebn
    checkBox = (CheckBox) findViewById(R.id.checkBoxDetailsPruefungAbfahrtkontrolle);
    checkBox.setChecked(_specificController.getAbfahrtkontrolle());

    // TUEVGebuehr, Preis
    EditText edit = (EditText) findViewById(R.id.editTextDetailsPruefungTUEVGebuehr);
    // Setting this text fires the fee watcher, which writes the formatted value back to the
    // controller inside this bind.
    edit.setText(Global.getDoubleString(_specificController.getTUEVGebuehr()));
    edit = (EditText) findViewById(R.id.editTextDetailsPruefungPreis);
    edit.setText(Global.getDoubleString(_specificController.getPreis()));

    AutoCompleteTextViewExtended autoCompleteTextView = (AutoCompleteTextViewExtended) findViewById(R.id.instantAutoCompleteDetailsPruefungPruefer);
    // Likewise fires the examiner watcher, which stores the string form back into the controller.
    autoCompleteTextView.setText(_specificController.getPruefer());

    // Calendar.MONTH is zero-based, so a begin date in March stores 2. The date listener passes
    // the same zero-based value to CalendarUtils.getNewCalendar.
    _year = c.get(Calendar.YEAR);
    _month = c.get(Calendar.MONTH);
    _day = c.get(Calendar.DAY_OF_MONTH);
    _timeStart = new Time(c);

    // Selects the spinner entry whose field, "Guid" or "Kennung", matches the controller's value.
    bindSpinner(R.id.spinnerDetailsPruefungKlasse, _specificController.getAusbildungsklasse(), "Guid");

    bindSpinner(R.id.spinnerDetailsPruefungTheorie, _specificController.getErgebnisTheorie(), "Kennung");

    bindSpinner(R.id.spinnerDetailsPruefungFahrenGrundaufgaben, _specificController.getErgebnisPraxis(), "Kennung");

    bindSpinner(R.id.spinnerDetailsPruefungAbfahrtkontrolle, _specificController.getErgebnisAbfahrtkontrolle(), "Kennung");


    _specificController.endUpdate();
  }

  /**
   * Id 0 opens the date picker and 1 the time picker. Any other id shows nothing.
   */
  protected void showDialogFragment(int id) {
    // Create an instance of the dialog fragment and show it
    FragmentManager fm = getSupportFragmentManager();
    DialogFragment dialog = null;

    switch (id) {
      case 0:
        dialog = new DatePickerDialogFragment();
        Calendar c = Calendar.getInstance();
        // The date dialog starts at the controller's stored date.
        c.setTime(_specificController.getDatum());
        ((DatePickerDialogFragment) dialog).setArguments(c, _dateSetListener);
        break;
      case 1:
        dialog = new TimePickerDialogFragment();
        c = Calendar.getInstance();
        // The time dialog uses today's calendar with only hour and minute taken from `_timeStart`.
        // It therefore needs bindViews or a restore to have set `_timeStart` first.
        c.set(Calendar.HOUR_OF_DAY, _timeStart.getHour());
        c.set(Calendar.MINUTE, _timeStart.getMinute());
        ((TimePickerDialogFragment) dialog).setArguments(c, _timeSetListenerStart);
        break;

    }

    if (dialog != null) {
      dialog.show(fm, "dialog");
    }
  }

  /**
   * Stores the picked date and writes it to the controller as a Date. The views are rebound here
   * only when the base-class flag `_restoredFromStateSaverModus` is set.
   */
  protected DatePickerDialog.OnDateSetListener _dateSetListener = new DatePickerDialog.OnDateSetListener() {
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
      _year = year;
      _month = month;
      _day = day;

      _specificController.setDatum(CalendarUtils.getNewCalendar(_year, _month, _day).getTime());

      if (_restoredFromStateSaverModus) {
        bindViews();
      }
    }
  };

  protected TimePickerDialog.OnTimeSetListener _timeSetListenerStart = new TimePickerDialog.OnTimeSetListener() {
    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
      // Replaces `_timeStart` and the controller's begin time. Rebinding follows the same flag as
      // the date listener.
      _timeStart = new Time(hour, minute);

      _specificController.setBeginn(_timeStart);

      if (_restoredFromStateSaverModus) {
        bindViews();
      }
    }
  };

  @Override
  protected void setVisibilities() {
    // The setting hides the label and the field with GONE, so no space is left, unlike the
    // INVISIBLE used for the result spinners.
    int visibility = SettingsGeneral.getInstance().tuevGebuehrErfassen() ? View.VISIBLE : View.GONE;
    TextView textView = (TextView) findViewById(R.id.textViewDetailsPruefungTUEVGebuehrLabel);
    EditText editText = (EditText) findViewById(R.id.editTextDetailsPruefungTUEVGebuehr);
    textView.setVisibility(visibility);
    editText.setVisibility(visibility);

    visibility = SettingsGeneral.getInstance().pruefungspreisErfassen() ? View.VISIBLE : View.GONE;
    textView = (TextView) findViewById(R.id.textViewDetailsPruefungPreisLabel);
    editText = (EditText) findViewById(R.id.editTextDetailsPruefungPreis);
    textView.setVisibility(visibility);
    editText.setVisibility(visibility);
  }

  // --------------------------------------------------------
  // onActivityResult()
  // --------------------------------------------------------
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Code 0 is the student selection. The returned "ItemId" goes to the controller unchecked,
    // falling back to -1 if absent. The class spinner is then rebuilt from the controller's list
    // after the student changes.
    switch (requestCode) {
      case 0:
        if (data != null) {
          long schuelerId = data.getLongExtra("ItemId", -1);
          _specificController.setSchueler(schuelerId);
          // Spinner fuer die Klasse initialisieren
          initSpinner(R.id.spinnerDetailsPruefungKlasse, _specificController.getAusbildungsklassenList(), "Abkuerzung", false);
        }
        break;
    }

  }

}
