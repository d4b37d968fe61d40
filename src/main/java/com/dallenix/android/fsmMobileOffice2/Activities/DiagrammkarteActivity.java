/*
 * Diagram card screen for the record named by the "fidSchueler" intent extra. A spinner picks a
 * class, a second spinner picks a training level of that class, and a DiagrammkartenView placed in
 * the layout shows the chosen pair. After a recreation the view and both selections come back from
 * StateSaver and the bundle. Back always stores through the view in StoreDiagrammkarteTask and
 * then closes, bypassing the base class's dirty check and prompt.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dallenix.android.fsmMobileOffice2.Controller.DiagrammkartenController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.StateSaver;
import com.dallenix.android.fsmMobileOffice2.Views.DiagrammkartenView;

/**
 * Activity für die Diagrammkarte.
 *
 */
public class DiagrammkarteActivity extends DetailsActivity
{
	/**
	 * Same object as the base _controller, kept with its concrete type.
	 */
	private DiagrammkartenController _diagrammkartenController;
	private DiagrammkartenView       _diagrammkartenView;

	/**
	 * Both selections are 1-based: spinner position 0 maps to 1.
	 */
	private int _currentDiagrammkartenklasse         = 1;
	private int _currentDiagrammkartenausbildungsstufe = 1;

	// region Konstruktor
	public DiagrammkarteActivity()
	{
		super(R.layout.details_diagrammkarte);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The base onCreate skipped the load on this path, so the GUI is built here around the
		// restored controller.
		if(_restoredFromStateSaver)
		{
			_diagrammkartenController = (DiagrammkartenController) _controller;
			_diagrammkartenView = (DiagrammkartenView) StateSaver.pop("diagrammkartenView");
			// The bundle is non-null here, because _restoredFromStateSaver is set only on the
			// bundle restore path.
			_currentDiagrammkartenklasse = savedInstanceState.getInt("currentDiagrammkartenklasse");
			_currentDiagrammkartenausbildungsstufe = savedInstanceState.getInt("currentDiagrammkartenausbildungsstufe");
			initGUI();
		}
	}

	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("currentDiagrammkartenausbildungsstufe",_currentDiagrammkartenausbildungsstufe);
		outState.putInt("currentDiagrammkartenklasse",_currentDiagrammkartenklasse);
		// The view object is kept in StateSaver across recreation, like the controller.
		StateSaver.push("diagrammkartenView",_diagrammkartenView);

		super.onSaveInstanceState(outState);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Leaving by back ends any restore, so the saved view is dropped. The store always
			// runs, with no prompt.
			StateSaver.pop("diagrammkartenView");
			new StoreDiagrammkarteTask().executeParallel();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	// endregion

	// region DetailsActivity Members
	@Override
	protected IDetailsController createController()
	{
		String _fidSchueler = getIntent().getStringExtra("fidSchueler");
		if (_fidSchueler == null) return null;
		else _diagrammkartenController = new DiagrammkartenController(_fidSchueler);
		return _diagrammkartenController;
	}


	@Override
	protected void initViews()
	{
		// Each initViews call builds a new view from the controller and adds it to the layout.
		_diagrammkartenView = new DiagrammkartenView(this, _diagrammkartenController);
		LinearLayout layout = findViewById(R.id.llayDiagrammkarte);
		layout.addView(_diagrammkartenView.getView());

		_itemSelectedListener = new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (parent.getId() == R.id.spinnerDiagrammkarteKlasse)
				{
					// The position becomes a 1-based class, for example the third entry gives
					// class 3. The level resets to 1, and the level spinner is refilled for that
					// class, showing "Bezeichnung" sorted by "Ausbildungsstufe".
					_currentDiagrammkartenklasse = position + 1;
					_currentDiagrammkartenausbildungsstufe = 1;

					initSpinner(R.id.spinnerDiagrammkarteAusbildungsstufe,
								_diagrammkartenController.getAusbildungsstufen(_currentDiagrammkartenklasse),
								"Bezeichnung", "Ausbildungsstufe", false);
				}

				else if (parent.getId() == R.id.spinnerDiagrammkarteAusbildungsstufe)
				{
					// For example, the first entry gives level 1, and the view switches to that
					// class and level pair.
					_currentDiagrammkartenausbildungsstufe = position + 1;
					_diagrammkartenView.setAusbildungsstufe(_currentDiagrammkartenklasse,
															_currentDiagrammkartenausbildungsstufe);

				}
			}


			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		};

		// The listener has to be assigned before this call, because initSpinner attaches
		// _itemSelectedListener right here.
		initSpinner(R.id.spinnerDiagrammkarteKlasse, _diagrammkartenController.getKlassen());
	}


	@Override
	protected void bindViews()
	{
	}


	@Override
	protected void setVisibilities()
	{

	}

	// endregion

	// region StoreDiagrammkarteTask
	class StoreDiagrammkarteTask extends ExtendedAsyncTask<Void, Void, Void>
	{
		private Exception _storeException;
		@Override
		protected void onPreExecute()
		{
			// Reuses the base class's dialog, which onCreate created.
			_progressDialog.setMessage(getString(R.string.progress_data_storing));
			_progressDialog.show();

			super.onPreExecute();
		}


		@Override
		protected Void doInBackground(Void... voids)
		{
			try
			{
				// A failed store is logged and shown; the screen is closed anyway.
				_diagrammkartenView.store();
			}
			catch (Exception ex)
			{
				Log.e(TAG, Global.getExceptionString(ex));
				_storeException = ex;
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void aVoid)
		{
			_progressDialog.dismiss();

			if (_storeException != null)
			{
				Toast.makeText(DiagrammkarteActivity.this, _storeException.toString(), Toast.LENGTH_LONG).show();
			}

			// Closes whether or not the store succeeded.
			finish();
		}
	}
	// endregion
}
