package com.dallenix.android.fsmMobileOffice2.Activities;

/**
 * Base of the activities that show a list (CallableListActivity). The list itself is set up by
 * the subclasses; this class only places them in the app's activity hierarchy.
 */
public abstract class ListActivity extends CommonActivity {
}
