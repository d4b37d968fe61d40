/*
 * Shows the exam dates (Prueftermine) for one year filter. The list comes as a Cursor from a
 * PruefungsplanerDetailsController and is shown through a PruefterminCursorAdapter. Changing the
 * year spinner updates the controller's filter. Tapping a row opens the participants screen for
 * that row id. The activity owns the current cursor: it closes it before each rebind and in
 * onDestroy.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Adapters.PruefterminCursorAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.PruefungsplanerDetailsController;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;

public class PruefungsplanerActivity extends DetailsActivity {
  private PruefungsplanerDetailsController _specificController;
  /**
   * This is the cursor behind the list adapter. It is replaced on each bindViews call.
   */
  private Cursor _prueftermineCursor;

  public PruefungsplanerActivity() {
    super(R.layout.pruefungsplaner);
  }

  @Override
  protected IDetailsController createController() {
    return _specificController = new PruefungsplanerDetailsController();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On restore, the base class's controller is reused and the GUI is rebuilt around it.
    if (_restoredFromStateSaver) {
      _specificController = (PruefungsplanerDetailsController) _controller;
      initGUI();
    }
  }

  // --------------------------------------------------------
  // onActivityResult()
  // --------------------------------------------------------
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Rebinds after any returned activity, whatever the request or result code, so that changes
    // made there show in the list.
    bindViews();
  }

  @Override
  protected void setVisibilities() {
  }

  @Override
  protected void initViews() {
    LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);

    LinearLayout layout = (LinearLayout)findViewById(R.id.llayPrueftermineHeader);

    // The header layout depends on the points setting. With the points system on, the column label
    // reads "PUNKTE" for the code "H", compared without case, and "MINUTEN" for anything else.
    if (SettingsGeneral.getInstance().tuevPunktesystemAktiv()) {
      inflater.inflate(R.layout.header_prueftermine1, layout);
      TextView textView = (TextView) findViewById(R.id.textViewHeaderPunkte);
      if (textView != null) {
        textView.setText("H".equalsIgnoreCase(SettingsGeneral.getInstance().getTUEVPunkteKennung()) ? "PUNKTE" : "MINUTEN");
      }
    } else {
      inflater.inflate(R.layout.header_prueftermine2, layout);
    }

    _itemSelectedListener = new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Filter
        if (adapterView.getId() == R.id.spinnerPruefungsplanerYear) {
          // Passes the spinner position, not a year value, to the filter.
          _specificController.setYearFilter(i);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    };

    initSpinner(R.id.spinnerPruefungsplanerYear, _specificController.getPrueftermineYearsList());

    ListView listView = (ListView) findViewById(R.id.listViewPrueftermine);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Sends the clicked row's id l with request code 0. Returning triggers the rebind in
        // onActivityResult.
        openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_PRUEFUNGSTEILNEHMER", l);
      }
    });
  }


  @Override
  protected void bindViews() {

    // Ansicht neu binden
    if (_prueftermineCursor != null) {
      if (!_prueftermineCursor.isClosed()) {
        _prueftermineCursor.close();
      }
    }

    _prueftermineCursor = _specificController.getPrueftermineListCursor();

    // die Eintraege
    PruefterminCursorAdapter gridAdapter = new PruefterminCursorAdapter(this, _prueftermineCursor);
    ListView listView = (ListView) findViewById(R.id.listViewPrueftermine);
    listView.setEmptyView(findViewById(R.id.textViewPruefungsplanerListEmpty));
    listView.setAdapter(gridAdapter);
  }


  @Override
  protected void onDestroy() {

    // und wieder den Cursor
    if (!(_prueftermineCursor == null)) {
      if (!_prueftermineCursor.isClosed()) {
        _prueftermineCursor.close();
      }
    }

    super.onDestroy();
  }
}
