/*
 * Routes a calendar appointment request to the activity for its appointment type and then gets out
 * of the way. The intent action sets the mode, and the extra "ItemId" gives the record id, with -1
 * meaning none. For a new appointment, or when no id was passed, a chooser dialog lists the
 * appointment types and forwards the caller's extras to the chosen "_NEW" action. For an edit, the
 * Termin is loaded from its repository and the matching "_EDIT" action is opened with the id. When
 * the child activity returns, its result is handed back to the caller and this activity finishes.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.ormapper.RepositoryFactory;

public class TerminDispatcherActivity extends CommonActivity
{
	protected final String TAG = this.getClass().getSimpleName();	
	
	// --- Initialisierung der Activity --------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Create is the default, so an action matching neither constant is treated as a new
		// appointment.
		DetailsController.EditMode mode = DetailsController.EditMode.Create;
		final String action = getIntent().getAction();

		if (action.equals("android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_EDIT"))
		{
			mode = DetailsController.EditMode.Edit;
		}
		else if (action.equals("android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_NEW"))
		{
			mode = DetailsController.EditMode.Create;
		}
		
		// Bestimme Parameter
		long id = -1L;
		
		// Without extras the id stays -1, which forces the chooser branch below even in Edit mode.
		if (getIntent().getExtras() != null)
			id = getIntent().getExtras().getLong("ItemId", -1L);
		
		// Neuer Termin: Terminart per Dialog auswaehlen lassen
		if ((mode == DetailsController.EditMode.Create) || (id == -1L))
		{
			// The original extras are captured as a final local so the anonymous click listener
			// can pass them unchanged to the type-specific activity.
			final Bundle otherDataOnStartup =  getIntent().getExtras();
			final CharSequence[] items = getResources().getTextArray(R.array.dialogmenu_terminkalender_items);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialogmenu_terminkalender_caption));
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
			    public void onClick(DialogInterface dialog, int item)
			    {
			        // Items are matched by their displayed text against string resources, so the
			        // array entries must equal these strings exactly. An item that matches none of
			        // them opens nothing.
			        if (items[item].equals(getString(R.string.dialogmenu_terminkalender_terminart_fahrstunde)))
			        	openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_FAHRSTUNDE_NEW", otherDataOnStartup);
			        else
			        if (items[item].equals(getString(R.string.dialogmenu_terminkalender_terminart_theoriestunde)))
			        	openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_THEORIESTUNDE_NEW", otherDataOnStartup);
			        else
			        if (items[item].equals(getString(R.string.dialogmenu_terminkalender_terminart_private_taetigkeit)))
			        	openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_PRIVAT_NEW", otherDataOnStartup);
			        else
				    if (items[item].equals(getString(R.string.dialogmenu_terminkalender_terminart_sonstige_taetigkeit)))
				        openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_SONSTIGES_NEW", otherDataOnStartup);
			    }
			});
			
			// Cancelling the chooser finishes this activity, so no empty dispatcher screen stays
			// open.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{	
				@Override
				public void onCancel(DialogInterface dialog)
				{
					TerminDispatcherActivity.this.finish();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			// --- Auswertung Termin --------------------------------------------------------------------------------------------
			if (mode == DetailsController.EditMode.Edit)
			{
				try
				{
					// The long id is narrowed to int for the repository lookup. A failed lookup or
					// a null result lands in the catch below.
					Termin termin = RepositoryFactory.createRepository(Termin.class).getItem((int)id);
					
					if (termin.getTerminart() == Termin.Terminart.Fahrstunde)
						openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_FAHRSTUNDE_EDIT", id);
					else
					if (termin.getTerminart() == Termin.Terminart.Theoriestunde)
						openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_THEORIESTUNDE_EDIT", id);
					else
					if (termin.getTerminart() == Termin.Terminart.Privat)
						openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_PRIVAT_EDIT", id);
					else
					if (termin.getTerminart() == Termin.Terminart.Sonstiges)
						openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_SONSTIGES_EDIT", id);
				}
				catch (Exception ex)
				{
					// Lookup or cast failures are logged, no edit activity is started and this activity finishes.
					Log.e(TAG, Global.getExceptionString(this, ex));
					finish();
				}
			}
			
		}
	}


	// --- Bearbeiten der Activity-eigenen Result-Nachricht ------------------------------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The child's result code and data, such as the "Refresh" extra set after a store, are
		// passed on to whoever started this activity.
		setResult(resultCode, data);		

		super.onActivityResult(requestCode, resultCode, data);
		
		finish(); // hören hier auf, da wir wieder ein Bild offen haben wollen
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
