/*
 * Tablet variant that, after the parent's onCreate has run, creates a
 * SchuelerDetailsTabletFragmentOld for the same item with the details_schueler_tablet layout,
 * loads it and stores it in _detailsFragment. From then on, the parent's menu, result and key
 * forwarding targets that fragment. onButtonNavClick has the public View-taking signature used by
 * layout onClick attributes and hands the click to that fragment.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dallenix.android.fsmMobileOffice2.Fragments.DetailsFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.SchuelerDetailsTabletFragmentOld;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

public class SchuelerDetailsActivityTablet extends SchuelerDetailsActivity
{
	private final String TAG = this.getClass().getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// The same ItemId and ItemGuid extras as the parent are read again, with -1 when
			// ItemId is missing.
			int itemId = (int)getIntent().getLongExtra("ItemId", -1);
			String itemGuid = getIntent().getStringExtra("ItemGuid");
			int layout = R.layout.details_schueler_tablet;

			_detailsFragment = DetailsFragment.newInstance(this, SchuelerDetailsTabletFragmentOld.class, layout, itemId, itemGuid, this);
			_detailsFragment.loadItem();
		}
		catch (Exception ex)
		{
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	public void onButtonNavClick(View view)
	{
		// The cast expects _detailsFragment to hold the fragment created in onCreate above.
		if (_detailsFragment != null)
		{
			((SchuelerDetailsTabletFragmentOld)_detailsFragment).onButtonNavClick(view);
		}
	}
}
