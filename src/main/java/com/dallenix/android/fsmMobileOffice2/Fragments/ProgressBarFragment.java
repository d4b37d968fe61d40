/*
 * Shows the progress layout with a message text that the caller picks through the fragment
 * arguments.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dallenix.android.fsmMobileOffice2.R;

public class ProgressBarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold a string resource id under "messageId". Missing arguments fail
        // on null, and a missing key gives 0, which setText cannot resolve as a resource.
        int messageId = getArguments().getInt("messageId");
        View progView = inflater.inflate(R.layout.progress,
                container, false);
        TextView textView = progView.findViewById(R.id.textViewProgress);
        textView.setText(messageId);
        return progView;
    }
}
