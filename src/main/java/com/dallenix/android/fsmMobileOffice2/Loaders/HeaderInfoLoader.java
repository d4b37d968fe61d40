/*
 * Counts the students to show in a header and the sync records still waiting, on a worker thread,
 * and returns both counts in a HeaderInfo. The constructor marks the content as changed, so the
 * first onStartLoading forces a load. Later starts reload only after onContentChanged is called
 * again. The student filter admits atype S, T, NULL or empty. It is narrowed further when the
 * default instructor has listenstopp set. If the instructor lookup fails, the error is logged and
 * the wider filter is kept; if either count query fails, the loader delivers null.
 */
package com.dallenix.android.fsmMobileOffice2.Loaders;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.util.List;

public class HeaderInfoLoader extends AsyncTaskLoader<HeaderInfoLoader.HeaderInfo> {
	private static final String TAG = HeaderInfoLoader.class.getSimpleName();
	
	@SuppressWarnings("unused")
	public class HeaderInfo {
		public int waitingUpdatesCount;
		public int schuelerCount;
		
		public HeaderInfo(int schuelerCount, int waitingUpdatesCount) {
			this.waitingUpdatesCount = waitingUpdatesCount;
			this.schuelerCount = schuelerCount;
		}
	}
	
	public HeaderInfoLoader(Context context) {
		super(context);

        // Without this flag the first onStartLoading would find takeContentChanged() false and
        // never start a load.
        onContentChanged();
	}

    /**
     * Handles a request to start the Loader.
     */
    @Override protected void onStartLoading() {
        if (takeContentChanged()) {
	        // When the observer detects a change, it should call onContentChanged()
	        // on the Loader, which will cause the next call to takeContentChanged()
	        // to return true. If this is ever the case, we force a new load.
            forceLoad();
        }
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /* Runs on a worker thread */
    @Override public HeaderInfo loadInBackground() {
        HeaderInfo loadergebnis = null;

        try {
        	// Rows with a NULL or empty atype are counted together with the S and T rows.
        	StringBuilder filter = new StringBuilder("(atype = 'S' or atype = 'T' or atype is NULL or atype = '')");
        	int fahrschuelerCount = 0;

            try {
            	SettingsDevice settings = SettingsDevice.getInstance();
            	
            	String fahrlehrerKennung = settings.getDefaultFahrlehrerKennung();

                if (fahrlehrerKennung != null) {
                	Fahrlehrer fahrlehrer;
            		// Both the stored kennung and its trimmed form are bound, so a setting with
            		// surrounding spaces still matches a stored value without them.
            		String[] selectionArgs = {
            				fahrlehrerKennung,
							fahrlehrerKennung.trim()
            		};
            		
                	fahrlehrer = Fahrlehrer.getItem(Fahrlehrer.class, "kennung = ? OR kennung = ?", selectionArgs);
                	if(fahrlehrer != null) {
                		if(fahrlehrer.getListenstopp()) {
                			// With listenstopp set, only students whose listen_flag is 0 or NULL
                			// are counted.
                			filter.append(" AND (listen_flag = 0 OR listen_flag IS NULL)");
                		}
                	} 
                }
            } catch(Exception ex) {
            	// A failed instructor lookup does not abort the load; counting continues with the
            	// filter built so far.
            	Log.e(TAG, Global.getExceptionString(ex));
            }

	        List<ViewSchueler> schuelerList = ViewSchueler.getList(ViewSchueler.class, filter.toString(), new String[0], "");
	        if(schuelerList != null)
	        	fahrschuelerCount = schuelerList.size();
	
	        int updateCount = 0;
	        String[] whereArgs = { "SUCCESS" }; 
	
	        // Every SyncObject whose state is not SUCCESS counts as a waiting update.
	        List<SyncObject> syncObjectList = SyncObject.getList(SyncObject.class, "state <> ?", whereArgs, "_id");
	        if(syncObjectList != null)
	        	updateCount = syncObjectList.size();
	        
	        // The constructor takes the student count first and the update count second, which is
	        // the reverse of the field order.
	        loadergebnis = new HeaderInfo(fahrschuelerCount, updateCount);
        } catch(Exception ex) {
        	// Any failure here leaves loadergebnis null, so consumers must handle a null
        	// HeaderInfo.
        	Log.e(TAG, "Could not get SchuelerAnzahl or open SyncObjectList");
        }

        return loadergebnis;
    }
}
