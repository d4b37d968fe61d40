/*
 * Base fragment; subclasses must implement refresh() to reload their shown content.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import androidx.fragment.app.Fragment;

public abstract class StartFragment extends Fragment {

    public abstract void refresh();
}
