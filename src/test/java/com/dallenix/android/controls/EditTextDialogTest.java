/*
 * Robolectric tests of the text input dialog. The first builds an EditTextDialog directly and
 * checks that message and hint show the given strings and that only the positive button hands the
 * typed text to the listener. The second shows the dialog through EditTextDialogFragment,
 * recreates the activity and checks that the rebuilt dialog still shows its message and reports to
 * the same listener.
 */
package com.dallenix.android.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dallenix.android.fsmMobileOffice2.Fragments.EditTextDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditTextDialogTest {

    @Test
    public void handsTheTypedTextToItsListenerOnOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> texts = new ArrayList<>();
        // Separate resources let the asserts below tell the parts apart: dialog_ok ends up as the
        // message, dialog_cancel as the hint.
        EditTextDialog dialog = new EditTextDialog(activity, 0, R.string.dialog_ok, R.string.dialog_ok,
                R.string.dialog_cancel, texts::add);
        dialog.show();

        TextView message = dialog.findViewById(R.id.textViewEditTextDialog);
        assertEquals(activity.getString(R.string.dialog_ok), message.getText().toString());
        EditText field = dialog.findViewById(R.id.editTextEditTextDialog);
        assertTrue(field.isShown());
        assertEquals(activity.getString(R.string.dialog_cancel), field.getHint().toString());

        field.setText("Parkplatz Nord");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog button clicks are delivered through a Handler message, so the main looper is
        // idled before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(texts.isEmpty());

        // Cancelling dismissed the dialog; it is shown again for the positive case, with the typed
        // text still in the field.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Parkplatz Nord"), texts);
    }

    @Test
    public void dialogFragmentKeepsItsTextsAndListenerWhenTheScreenTurns() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<String> texts = new ArrayList<>();
        EditTextDialogFragment fragment = new EditTextDialogFragment();
        fragment.setArguments(R.string.dialog_ok, R.string.dialog_ok, R.string.dialog_cancel, texts::add);
        fragment.show(controller.get().getSupportFragmentManager(), "text");
        ShadowLooper.idleMainLooper();

        // recreate destroys and rebuilds the activity as on a screen rotation; the fragment
        // manager restores the fragment, which must build its dialog again with the same texts and
        // listener.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        // The dialog is fetched anew, since the one shown before belonged to the destroyed
        // activity.
        EditTextDialog dialog = (EditTextDialog) ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("text")).getDialog();
        assertEquals(controller.get().getString(R.string.dialog_ok), ((TextView) dialog.findViewById(R.id.textViewEditTextDialog)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editTextEditTextDialog)).setText("Parkplatz Süd");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Parkplatz Süd"), texts);
    }
}
