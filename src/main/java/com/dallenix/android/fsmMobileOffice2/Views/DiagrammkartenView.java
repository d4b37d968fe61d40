/*
 * Shows a rating card: a list of training contents with their ratings, where tapping an entry that
 * is not a heading opens a dialog to choose a rating level. setAusbildungsstufe passes the level
 * and class to the DiagrammkartenController, then a LoadDiagrammkarteTask runs the controller's
 * init on a background thread and either binds the list or clears it on the UI thread. A rating
 * picked in the dialog goes to the controller and the list is rebound at once; store persists
 * through the controller. All data lives in the controller; this class keeps only views and the
 * _initialized flag.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Adapters.DiagrammkarteListAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.DiagrammkartenController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsinhalt;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertungsstufe;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

public class DiagrammkartenView implements AdapterView.OnItemClickListener {
    private final View _viewDiagrammkarte;
    private final DiagrammkartenController _controller;
    private final LinearLayout _llayWaitAnimation;
    private final Context _context;
    private boolean _initialized = false;

    // ----- Implementation -----
    public DiagrammkartenView(Context context, DiagrammkartenController controller) {
        _context = context;
        _controller = controller;
        // get main inflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate proficiency card
        _viewDiagrammkarte = inflater.inflate(R.layout.diagrammkarte, null);
        // Looked up once here; toggleWaitAnimation uses it without a null check, so the layout
        // must contain it.
        _llayWaitAnimation = (LinearLayout) _viewDiagrammkarte.findViewById(R.id.llayWaitAnimationDiagrammkarte);

        ListView listViewDiagrammkarte = (ListView) _viewDiagrammkarte.findViewById(R.id.listViewDiagrammkarte);
        TextView textViewEmpty = (TextView) _viewDiagrammkarte.findViewById(R.id.textViewDiagrammkarteEmpty);
        // The list shows this text by itself when its adapter has no items.
        listViewDiagrammkarte.setEmptyView(textViewEmpty);
        listViewDiagrammkarte.setOnItemClickListener(this);
    }

    public View getView() {
        return this._viewDiagrammkarte;
    }

    /**
     * Only the first call asks the controller to load ratings; later calls keep the ones already
     * in memory. The flag is set as soon as the task starts and cleared again if that load fails.
     */
    public void setAusbildungsstufe(int ausbildungsstufe, int ausbildungsklasse) {
        _controller.setAusbildungsstufe(ausbildungsstufe, ausbildungsklasse);

        TextView textViewEmpty = (TextView) _viewDiagrammkarte.findViewById(R.id.textViewDiagrammkarteEmpty);
        // Hidden while a load is running.
        textViewEmpty.setVisibility(View.GONE);

        toggleWaitAnimation(true);
        // True only before the first successful start, so ratings are loaded from the source once
        // and later calls reuse those in memory.
        LoadDiagrammkarteTask task = new LoadDiagrammkarteTask(!_initialized);
        task.executeParallel();
        // Set right after starting, so a second call made while the first load is still running
        // also skips loading ratings.
        _initialized = true;
    }

    private void bindView() {
        ListView listViewDiagrammkarte = (ListView) _viewDiagrammkarte.findViewById(R.id.listViewDiagrammkarte);
        DiagrammkarteListAdapter a = (DiagrammkarteListAdapter) listViewDiagrammkarte.getAdapter();
        // After the first bind the existing adapter gets new data instead of being replaced.
        if (a != null) {
            a.setData(_controller.getAusbildungsinhalte(), _controller.getBewertungenMap());
        } else {
            DiagrammkarteListAdapter adapter =
                    new DiagrammkarteListAdapter(_context, _controller.getAusbildungsinhalte(), _controller.getBewertungenMap());
            listViewDiagrammkarte.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> diagrammkarteAdapter, View view, int position, long id) {
        final ArrayAdapter<Bewertungsstufe> adapter =
                new ArrayAdapter<>(_context, android.R.layout.select_dialog_item, _controller.getBewertungsstufen());

        final Ausbildungsinhalt ausbildungsinhalt = (Ausbildungsinhalt) diagrammkarteAdapter.getAdapter().getItem(position);
        // Headings cannot be rated; taps on them are ignored.
        if (ausbildungsinhalt.getUeberschrift())
            return;

        new AlertDialog.Builder(_context)
                .setTitle(Global.getString(R.string.bewertung))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bewertungsstufe bewertung = adapter.getItem(which);
                        _controller.setBewertung(bewertung, ausbildungsinhalt);
                        // Rebinding shows the new rating in the list at once.
                        bindView();
                    }
                }).create().show();
    }

    private void toggleWaitAnimation(boolean show) {
        _llayWaitAnimation.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void store() throws Exception {
        _controller.store();
    }

    public boolean hasData() {
        // True if the controller reports data for any of the first arguments 1 to 4, each with 1
        // as the second argument.
        return _controller.hasData(1, 1)
                || _controller.hasData(2, 1)
                || _controller.hasData(3, 1)
                || _controller.hasData(4, 1);
    }

    /**
     * Does nothing.
     */
    public void onClose(){
    }

    /**
     * Unlike the progress view, there is no check for a newer task: each finishing task hides the
     * indicator and binds or clears the list.
     */
    class LoadDiagrammkarteTask extends ExtendedAsyncTask<Void, Void, Void> {
        private final boolean _loadBewertungen;
        private boolean _failed = false;

        public LoadDiagrammkarteTask(boolean loadBewertungen) {
            _loadBewertungen = loadBewertungen;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                _controller.init(_loadBewertungen);
            } catch (Exception e) {
                Log.e("DiagrammkartenView", Global.getExceptionString(e));
                _failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            toggleWaitAnimation(false);
            if (_failed) {
                // Only the first-load task resets the flag, so the next setAusbildungsstufe tries
                // loading ratings again.
                if (_loadBewertungen)
                    _initialized = false;
                ((ListView) _viewDiagrammkarte.findViewById(R.id.listViewDiagrammkarte)).setAdapter(null);
            } else {
                bindView();
            }
            super.onPostExecute(result);
        }
    }
}
