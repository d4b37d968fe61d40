/*
 * Supplies a Cursor over one student's Leistungen entries, choosing the SchuelerDetailsController
 * query that matches the view mode. The mode is fixed when the loader is constructed, so showing a
 * different category needs a loader created with that mode. A mode that matches no case yields a
 * null cursor.
 */
package com.dallenix.android.fsmMobileOffice2.Loaders;

import android.content.Context;
import android.database.Cursor;

import com.dallenix.android.fsmMobileOffice2.Controller.SchuelerDetailsController;
import com.dallenix.android.fsmMobileOffice2.Fragments.SchuelerDetailsFragment;
import com.dallenix.android.fsmMobileOffice2.SimpleCursorLoader;

public class SchuelerLeistungenCursorLoader extends SimpleCursorLoader {
    private final SchuelerDetailsController _schuelerDetailsController;
    /**
     * The constructor always overwrites this initial value. A null viewMode would make the switch
     * in loadInBackground throw a NullPointerException.
     */
    private SchuelerDetailsFragment.ViewModeLeistung _currentViewMode = SchuelerDetailsFragment.ViewModeLeistung.AlleLeistungen;

    public SchuelerLeistungenCursorLoader(Context context, SchuelerDetailsController schuelerDetailsController, SchuelerDetailsFragment.ViewModeLeistung viewMode) {
        super(context);
        
        _schuelerDetailsController = schuelerDetailsController;
        _currentViewMode = viewMode;
    }

    @Override
    public Cursor loadInBackground() {

        Cursor mCursor;

        // Each case delegates directly to the controller; this loader adds no filtering or sorting
        // of its own.
        switch(_currentViewMode) {
            case AlleLeistungen:
                mCursor = _schuelerDetailsController.getLeistungenListCursor();
                break;
            case Fahrstunden:
                mCursor = _schuelerDetailsController.getLeistungenFahrstundenListCursor();
                break;
            case Theoriestunden:
                mCursor = _schuelerDetailsController.getLeistungenTheoriestundenListCursor();
                break;
            case Pruefungen:
                mCursor = _schuelerDetailsController.getLeistungenPruefungenListCursor();
                break;
            case Zahlungen:
                mCursor = _schuelerDetailsController.getLeistungenZahlungenListCursor();
                break;
            case Gebuehren:
                mCursor = _schuelerDetailsController.getLeistungenGebuehrenListCursor();
                break;
            case Bemerkungen:
                mCursor = _schuelerDetailsController.getLeistungenBemerkungenListCursor();
                break;
            default:
            	// Any mode not listed above produces null, which the consumer receives as the
            	// loaded cursor.
            	mCursor = null;
                break;
        }

        return mCursor;
    }

}
