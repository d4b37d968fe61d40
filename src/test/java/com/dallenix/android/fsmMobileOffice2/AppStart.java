/*
 * Drives the app like a scripted user inside one Robolectric test. run prepares the device
 * (permissions, an id, preferences from -Dapp.settings), starts the launcher activity, then
 * performs each step and after each lets followStarts launch whatever activities the app
 * requested. _started is the activity stack in start order, _stopped marks the screens sent to the
 * background, and _asked keeps each activity's original intent so that a finished screen's result
 * can be delivered to the one below. The top live activity, or the front dialog, receives the
 * steps and is used for the final text dump and PNG.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here, as Android would: the launcher activity from
 * the manifest, with what a user grants on the device's own permission screens. Then it carries
 * out the steps in -Dapp.steps (separated by ";"): "click:TEXT" taps the view showing TEXT,
 * "drawer" opens the navigation drawer,
 * "menu:TITLE" picks an options-menu item, "type:TEXT" types into the focused or first empty text
 * field, "tap:X,Y[,MS]" touches the screen at pixel X,Y (held MS milliseconds: a long press),
 * "back" presses back. It follows every activity the app starts, prints the texts of the screen
 * (the front dialog, if any) and writes it as a PNG to -Dapp.png (target/app-screen.png).
 *
 * With -Dapp.log=true the app's log is printed too.
 *
 * mvn -B -o test -Dtest=AppStart -Dapp.steps="click:Ja"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppStart {
    /**
     * Controllers in start order; the newest live one is the front screen. Finished screens stay
     * in the list after being destroyed.
     */
    private final List<ActivityController<? extends Activity>> _started = new ArrayList<>();
    /**
     * Screens paused and stopped by start, so closeFinished resumes only those; the set keeps a
     * screen from being stopped twice.
     */
    private final java.util.Set<ActivityController<? extends Activity>> _stopped = new java.util.HashSet<>();
    /**
     * Per activity, the intent as the app sent it; receiveResult finds the request by this intent,
     * which is why the unresolved original is kept.
     */
    private final java.util.Map<Activity, Intent> _asked = new java.util.HashMap<>();

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        Application app = RuntimeEnvironment.getApplication();
        grantPermissions(app);
        // a device has its own id (Robolectric's has none)
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // device settings given before the start (e.g. cloud_server=http://127.0.0.1:8080)
        android.content.SharedPreferences.Editor settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Each "key=value" entry is stored as a string; entries without "=" are skipped, and only
        // the first "=" splits, so values may contain more of them.
        for (String setting : System.getProperty("app.settings", "").split(";")) {
            if (setting.contains("=")) {
                settings.putString(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
            }
        }
        // commit writes at once, so the app sees the settings when it starts.
        settings.commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The package manager finds the activity the manifest marks as MAIN and LAUNCHER; the
        // first match is used.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // The explicit component lets start load the activity class by name.
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        start(launch);
        String steps = System.getProperty("app.steps", "");
        // An empty -Dapp.steps yields one empty entry, which is skipped, so the run just shows the
        // first screen; a trailing ";" is skipped the same way.
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("== " + step.trim());
                perform(step.trim());
                // Screens that the step made the app start are launched before the next step.
                followStarts();
            }
        }
        View screen = frontView();
        System.out.println("== screen: " + top().getClass().getSimpleName() + (frontDialog() != null ? " + dialog" : ""));
        printTexts(screen, "");
        writePng(screen, System.getProperty("app.png", "target/app-screen.png"));
    }

    private static void grantPermissions(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // all-files access, which the user grants on the system's settings screen
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private void start(Intent intent) throws Exception {
        start(intent, intent);
    }

    /** asked: the intent as the app sent it (before its component was resolved). */
    @SuppressWarnings("unchecked")
    private void start(Intent intent, Intent asked) throws Exception {
        // Only explicit intents arrive here; followStarts resolves implicit ones first.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + type.getSimpleName() + (intent.getAction() != null ? " (" + intent.getAction() + ")" : ""));
        // the screen below goes to the background, as on the device
        for (ActivityController<? extends Activity> below : _started) {
            // _stopped.add is false for a screen already stopped, so each one is paused and
            // stopped once.
            if (!below.get().isFinishing() && !below.get().isDestroyed() && _stopped.add(below)) {
                below.pause().stop();
            }
        }
        // setup runs create, start, post-create, resume and visible, bringing the new screen to
        // the front.
        _started.add(Robolectric.buildActivity(type, intent).setup());
        // The new activity instance is the key the result lookup uses later.
        _asked.put(_started.get(_started.size() - 1).get(), asked);
        // Starts requested while the new screen was created or resumed are followed right away.
        followStarts();
    }

    /**
     * Screens that finished are closed; the one below gets their result (if it asked for one) and
     * comes back to the front.
     */
    private void closeFinished() {
        // Walks from the newest screen down and stops above index 0, so the first screen is never
        // closed here; each finishing screen not yet destroyed is destroyed.
        for (int i = _started.size() - 1; i > 0; i--) {
            Activity finished = _started.get(i).get();
            if (!finished.isFinishing() || finished.isDestroyed()) {
                continue;
            }
            _started.get(i).pause().stop().destroy();
            // The nearest live screen below the finished one gets the result.
            for (int j = i - 1; j >= 0; j--) {
                Activity below = _started.get(j).get();
                if (!below.isFinishing() && !below.isDestroyed()) {
                    try {
                        // The catch covers a screen below that did not start this intent for a
                        // result.
                        shadowOf(below).receiveResult(_asked.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    } catch (RuntimeException notAskedForResult) {
                        // started without a result
                    }
                    // Only a screen that start had stopped is restarted and resumed, as when
                    // returning to it on a device.
                    if (_stopped.remove(_started.get(j))) {
                        _started.get(j).restart().resume();
                    }
                    System.out.println("== back to " + below.getClass().getSimpleName());
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity top() {
        // Newest screen that is neither finishing nor destroyed; if there is none, the newest is
        // returned anyway.
        for (int i = _started.size() - 1; i >= 0; i--) {
            Activity activity = _started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return _started.get(_started.size() - 1).get();
    }

    /** Starts what the app asked for, resolving implicit intents through the manifest. */
    private void followStarts() throws Exception {
        // Idling first lets posted work run, which may finish screens or queue new starts.
        shadowOf(Looper.getMainLooper()).idle();
        closeFinished();
        // At most 20 starts per call, a bound for screens that keep starting others.
        for (int i = 0; i < 20; i++) {
            Intent next = null;
            // Each screen's queue is checked from the oldest screen on; the first queued intent
            // found is taken, then the application's own queue.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(_started)) {
                next = shadowOf(controller.get()).getNextStartedActivity();
                if (next != null) {
                    break;
                }
            }
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                return;
            }
            Intent asked = next;
            // Resolution works on a copy, so the original in _asked still matches the request.
            next = new Intent(asked);
            if (next.getComponent() == null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                // Intents that resolve to no activity of this app are only printed; the loop goes
                // on with the next queued intent.
                if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    System.out.println("== intent for another app: " + next);
                    continue;
                }
                next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            start(next, asked);
        }
    }

    private static Dialog frontDialog() {
        // Only the latest dialog is looked at, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View frontView() {
        Dialog dialog = frontDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void perform(String step) throws Exception {
        Activity activity = top();
        // Opening without animation leaves the drawer fully open at once.
        if (step.equals("drawer")) {
            androidx.drawerlayout.widget.DrawerLayout drawer = find(activity.getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class);
            if (drawer == null) {
                throw new IllegalStateException("no drawer on " + activity.getClass().getSimpleName());
            }
            drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
        } else if (step.equals("back")) {
            // the Back key, as the device sends it: down, then up
            Dialog dialog = frontDialog();
            for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(key);
                } else {
                    activity.dispatchKeyEvent(key);
                }
            }
        } else if (step.startsWith("menu:")) {
            String title = step.substring(5);
            // An AppCompat screen with a Toolbar keeps its items in the Toolbar's menu; otherwise
            // the options menu Robolectric recorded is searched by title.
            Menu menu = activity instanceof AppCompatActivity && findToolbar(activity.getWindow().getDecorView()) != null
                    ? findToolbar(activity.getWindow().getDecorView()).getMenu() : null;
            MenuItem found = null;
            if (menu != null) {
                for (int i = 0; i < menu.size() && found == null; i++) {
                    if (title.contentEquals(menu.getItem(i).getTitle())) {
                        found = menu.getItem(i);
                    }
                }
            }
            if (found != null) {
                // The item goes straight to onOptionsItemSelected, bypassing the menu's own
                // display.
                activity.onOptionsItemSelected(found);
            } else if (!shadowOf(activity).clickMenuItem(idOfMenuTitle(activity, title))) {
                throw new IllegalStateException("no menu item " + title);
            }
        } else if (step.startsWith("click:")) {
            View view = findByText(frontView(), step.substring(6));
            if (view == null) {
                throw new IllegalStateException("nothing shows " + step.substring(6));
            }
            // The matching view, often a label, may not be clickable itself; its nearest clickable
            // ancestor gets the click, stopping at a list so that rows are handled below.
            while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) {
                view = (View) view.getParent();
            }
            if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
                // a row of a list (e.g. a list dialog): the list reports the tap on that row
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } else if (step.startsWith("type:")) {
            View focused = frontView().findFocus();
            // A focused, empty EditText gets the text; otherwise the first shown empty field of
            // the front view. A field that already holds text is never chosen.
            TextView field = focused instanceof android.widget.EditText && ((TextView) focused).length() == 0 ? (TextView) focused : firstEmptyField(frontView());
            field.setText(step.substring(5));
        } else if (step.startsWith("tap:")) {
            // a finger at screen position X,Y (pixels of the PNG), held MS milliseconds if given (a long press)
            String[] at = step.substring(4).split(",");
            long down = android.os.SystemClock.uptimeMillis();
            View window = frontView();
            // X and Y are window pixels of the front view, the same frame the PNG shows.
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, Float.parseFloat(at[0]), Float.parseFloat(at[1]), 0));
            // The looper runs for the hold time between down and up, so a hold longer than the
            // long-press timeout becomes a long press; without MS it is a 50 ms tap.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(at.length > 2 ? Long.parseLong(at[2]) : 50));
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, Float.parseFloat(at[0]), Float.parseFloat(at[1]), 0));
        } else if (!step.equals("wait")) {
            throw new IllegalArgumentException("unknown step " + step);
        }
        // a user takes a moment before the next step: delayed work (e.g. after the drawer closes)
        // and background work (loading, connecting) get a second; the screen is drawn meanwhile,
        // which moves scrolling views on (e.g. the pager after a tab is tapped); the frame is as big
        // as the screen, since views outside it are skipped and would not move
        View decor = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            // Real sleeping gives background threads wall time, which idling the simulated clock
            // alone does not.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            decor.draw(frame);
        }
    }

    private static int idOfMenuTitle(Activity activity, String title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The recorded options menu may be null when none was created; then no item matches and 0
        // is returned.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i).getItemId();
            }
        }
        return 0;
    }

    private static Toolbar findToolbar(View view) {
        return find(view, Toolbar.class);
    }

    /**
     * Depth-first search, root included, returning the first view of the type in child order.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findByText(View view, String text) {
        // A view that is not VISIBLE is skipped with all its children, so only visible text can be
        // found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // TextViews match on their text only; other views, such as image buttons, on their content
        // description.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || !(view instanceof TextView) && view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView firstEmptyField(View view) {
        // isShown also rules out fields inside a hidden parent.
        if (view instanceof android.widget.EditText && view.isShown() && ((TextView) view).length() == 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstEmptyField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints shown TextViews in tree order with their text, or with their hint when empty; every
     * level gets the same indent.
     */
    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " (hint): " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void writePng(View view, String path) throws Exception {
        // At least 1x1, since createBitmap rejects a zero size, as for a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + path);
    }
}
