/*
 * Toggles a FloatingActionFragment overlay from a floating action button. onClick looks the
 * fragment up by FloatingActionFragment.TAG: if it is absent, the fragment is added to
 * coordinatorLayout and the button shows the edit icon in the activated state; if it is present,
 * it is removed and the add icon returns. close performs only the removal. Because open or closed
 * is read from the fragment manager rather than a field, the toggle follows whatever fragment is
 * actually attached.
 */
package com.dallenix.android.fsmMobileOffice2.Listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dallenix.android.fsmMobileOffice2.Fragments.FloatingActionFragment;
import com.dallenix.android.fsmMobileOffice2.R;

public class FabOnClickListener implements View.OnClickListener {

    private final AppCompatActivity _context;
    /**
     * The instance added on each open; it is reused for every later open.
     */
    private final Fragment _floatingActionFragment;

    public FabOnClickListener(AppCompatActivity context) {
        _context = context;
        _floatingActionFragment = FloatingActionFragment.newInstance();
    }
    /**
     * A null fragment falls back to a new FloatingActionFragment, as in the one-argument
     * constructor.
     */
    public FabOnClickListener(AppCompatActivity context, Fragment fab){
        _context = context;
        if(fab != null){
        _floatingActionFragment = fab;
        }
        else {
            _floatingActionFragment = FloatingActionFragment.newInstance();
        }

    }

    @Override
    public void onClick(View view) {

        animateButton(view);
        // The tag lookup decides the direction of the toggle; the cast requires any fragment under
        // this tag to be a FloatingActionFragment.
        FloatingActionFragment fab = ((FloatingActionFragment) _context.getSupportFragmentManager().findFragmentByTag(FloatingActionFragment.TAG));
        if (fab == null)
        {
            FragmentTransaction transaction = _context.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);

            // Adding under FloatingActionFragment.TAG is what lets the next lookup in onClick or
            // close find it.
            transaction.add(R.id.coordinatorLayout, _floatingActionFragment, FloatingActionFragment.TAG).commit();
            ((FloatingActionButton)view).setImageResource(R.drawable.ic_edit);
            view.setActivated(true);
        }
        else {
            fab.isHidden();
            fab.isInLayout();
            FragmentTransaction transaction = _context.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
            transaction.remove(fab).commit();
            ((FloatingActionButton)view).setImageResource(R.drawable.fab_add);
            view.setActivated(false);
        }
    }

    /**
     * Unlike onClick, this never opens the overlay; the rotation plays even when nothing is
     * attached.
     */
    public void close(FloatingActionButton fab){

        animateButton(fab);
        FloatingActionFragment fragment = ((FloatingActionFragment) _context.getSupportFragmentManager().findFragmentByTag(FloatingActionFragment.TAG));
        if (fragment != null) {
            FragmentTransaction transaction = _context.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
            transaction.remove(fragment).commit();
            fab.setImageResource(R.drawable.fab_add);
            fab.setActivated(false);
        }
    }

    /**
     * Each call runs the rotate_around_center_point animation, which replaces any animation
     * already running on the view.
     */
    private void animateButton(View view){
        Animation rotateAnimation =
                AnimationUtils.loadAnimation(_context, R.anim.rotate_around_center_point);
        view.startAnimation(rotateAnimation);
    }
}
