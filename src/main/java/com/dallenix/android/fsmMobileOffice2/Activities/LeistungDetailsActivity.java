package com.dallenix.android.fsmMobileOffice2.Activities;

/**
 * Base for the screens that record a Leistung (Fahrstunde, Theoriestunde, Gebühr, Zahlung,
 * Prüfung, Bemerkung, sonstige Tätigkeit): loading, the validate, warn, store chain on Back and
 * the result for the calling list come from DetailsActivity.
 */
public abstract class LeistungDetailsActivity extends DetailsActivity {

	public LeistungDetailsActivity(int layoutResourceId) {
		super(layoutResourceId);
	}

	/**
	 * The screens set their own views' visibility; they may call this last. Nothing is shown or
	 * hidden for all Leistungen alike.
	 */
	@Override
	protected void setVisibilities() {
	}
}
