/*
 * Base fragment for a details screen that loads one item, by GUID or numeric id, through a
 * controller the subclass creates, and then fills the inflated layout. The caller sets the layout,
 * id, GUID and ItemHandler through newInstance or setArguments. loadItem starts a LoadDataTask,
 * which builds the controller on the UI thread and calls initData in the background. The task then
 * waits until onViewCreated has run or no view will be created, and calls initGUI, which runs
 * initialize, initViews, bindViews and setVisibilities in that order. On recreation the controller
 * is parked in StateSaver under "controller" and taken back in onCreate instead of reloading.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.StateSaver;
import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.IDataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class DetailsFragmentOld extends Fragment implements IDetailsFragment, DetailsController.OnDataChangedListener, DetailsController.OnValidationWarningListener {
    /**
     * Uses the runtime class, so log lines carry the name of the concrete subclass.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * loadItem prefers a non-blank GUID and falls back to _itemId only when it is not -1; onCreate
     * also restores -1 when the saved bundle has no id.
     */
    protected String _itemGuid;
    protected int _itemId;
    protected int _layoutResourceId;

    protected interface IDeleteMethod {
        String delete(int id);
    }

    protected IDetailsController _controller;
    protected View _detailsFrame;
    protected AdapterView.OnItemClickListener _itemClickListener;
    protected AdapterView.OnItemSelectedListener _itemSelectedListener;

    /**
     * Cleared when a LoadDataTask is constructed and set again in its doInBackground finally
     * block, so it is false only while a load is running.
     */
    protected boolean _loadingComplete = true;
    /**
     * Set in onCreate when the controller comes back from StateSaver and cleared in onResume, so
     * loadItem does nothing in between; the Modus flag is never cleared by this class.
     */
    protected boolean _restoredFromStateSaver = false;
    protected boolean _restoredFromStateSaverModus = false;
    protected CommonActivity _parentActivity;
    protected List<String> _warnings = new ArrayList<>();

    /**
     * Static, so all instances of every subclass share this one monitor.
     */
    private final static Object _viewCreatedLock = new Object();
    /**
     * Volatile because LoadDataTask's background thread polls this flag and _viewAbandoned while
     * the UI thread sets them.
     */
    protected volatile boolean _viewCreated = false;
    private volatile boolean _viewAbandoned = false;

    /**
     * Class.newInstance needs a public no-argument constructor and throws if the class cannot be
     * instantiated. The arguments go into fields, not a Bundle, so only onSaveInstanceState and
     * onCreate carry them across recreation.
     */
    public static DetailsFragmentOld newInstance(CommonActivity parentActivity, Class<? extends DetailsFragmentOld> detailFragmentOldClass, int layoutId, int itemId, String itemGuid, ItemHandler itemHandler) throws Exception {
        DetailsFragmentOld fragment = detailFragmentOldClass.newInstance();
        fragment.setArguments(parentActivity, layoutId, itemId, itemGuid, itemHandler);
        return fragment;
    }

    /**
     * An overload alongside Fragment's Bundle-based setArguments; it only stores the values and
     * starts no loading.
     */
    public void setArguments(CommonActivity parentActivity, int layoutId, int itemId, String itemGuid, ItemHandler itemHandler) {
        _parentActivity = parentActivity;
        _itemGuid = itemGuid;
        _itemId = itemId;
        _layoutResourceId = layoutId;
        _itemHandler = itemHandler;
    }

    public String getItemGuid() {
        return _itemGuid;
    }

    public int getItemId() {
        return _itemId;
    }

    protected ItemHandler _itemHandler;

    /**
     * beforeItemLoading runs on the UI thread before the background load, and onItemLoaded runs
     * only after a successful load, just before initGUI.
     */
    public interface ItemHandler {
        void beforeItemLoading();

        void onItemLoaded();

        void beforeDeleting();

        void onItemDeleted();
    }

    /**
     * Needed both by newInstance and by the framework when it recreates the fragment.
     */
    public DetailsFragmentOld() {
    }

    protected abstract void initViews();

    public abstract void bindViews();

    protected abstract void setVisibilities();

    /**
     * Runs first in initGUI, before any view is initialized or bound; it is empty by default.
     */
    protected void initialize() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The "restore" flag exists only in bundles written by onSaveInstanceState, so a fresh
        // fragment skips this block. The host activity must be both a CommonActivity and an
        // ItemHandler, or these casts throw.
        if (state != null && state.getBoolean("restore")) {
            Log.d(TAG, "Restoring...");
            _parentActivity = (CommonActivity) getActivity();
            _itemHandler = (ItemHandler) getActivity();
            _itemId = state.getInt("itemId", -1);
            _itemGuid = state.getString("itemGuid");
            _layoutResourceId = state.getInt("layoutId", -1);
            Log.d(TAG, String.format(Locale.GERMAN, "ItmeId: %d ItemGuid: %s", _itemId, _itemGuid));

            // Reusing the parked controller avoids a reload; the flag then keeps loadItem from
            // replacing it until onResume. Otherwise the item is loaded again from the restored id
            // or GUID.
            if (StateSaver.contains("controller")) {
                _restoredFromStateSaver = true;
                _restoredFromStateSaverModus = true;
                _controller = (IDetailsController) StateSaver.pop("controller");
            } else {
                loadItem();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, calls to loadItem start a real load again.
        _restoredFromStateSaver = false;
    }

    @Override
    public void onDestroy() {
        // Set before super so that a LoadDataTask still polling for the view stops waiting.
        _viewAbandoned = true;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both flags are reset so a load started now waits for this new view, not a previous one.
        synchronized (_viewCreatedLock) {
            _viewCreated = false;
            _viewAbandoned = false;
        }
        // Inflates only when there is a container and an item identity. Otherwise the view is null
        // and the fragment is marked abandoned, so a waiting LoadDataTask ends its poll.
        if (container != null && (_itemId != -1 || _itemGuid != null)) {
            container.removeAllViews();
            return inflater.inflate(_layoutResourceId, container, false);
        } else {
            _viewAbandoned = true;
            return null;
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setting this releases the background wait in LoadDataTask.
        synchronized (_viewCreatedLock) {
            _viewCreated = true;
        }
        super.onViewCreated(view, savedInstanceState);
        //falls back to the activity content view when there is no details container
        if((_detailsFrame = getActivity().findViewById(R.id.details)) == null) {
            _detailsFrame = getActivity().findViewById(android.R.id.content);
        }
    }

    /**
     * Example: with _itemGuid null and _itemId 12, a LoadDataTask(12) is started. With no
     * identity, or right after a restore from StateSaver, nothing is loaded.
     */
    public void loadItem() {
        String guid = _itemGuid;
        int itemId = _itemId;
        if (!_restoredFromStateSaver) {
            if (!Global.isNullOrBlank(guid)) {
                new LoadDataTask(guid).executeParallel();
            } else if (_itemId != -1) {
                new LoadDataTask(itemId).executeParallel();
            }
        }
    }

    abstract protected IDetailsController createController();

    /**
     * Its _itemGuid and _itemId shadow the fragment's fields and hold only the key this task
     * loads; _loadingComplete and _controller refer to the outer fragment.
     */
    class LoadDataTask extends ExtendedAsyncTask<Void, Void, Void> {
        String _itemGuid = null;
        int _itemId = -1;
        boolean _failed = false;

        /**
         * Marks the fragment as loading as soon as the task exists, before it is executed.
         */
        public LoadDataTask(String itemGuid) {
            _itemGuid = itemGuid;
            _loadingComplete = false;
        }

        public LoadDataTask(int itemId) {
            _itemId = itemId;
            _loadingComplete = false;
        }


        @Override
        protected void onPreExecute() {
            // A new controller is created for each load and replaces any previous one, before the
            // background thread uses it.
            _controller = createController();
            _itemHandler.beforeItemLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Listeners are registered before initData, so changes or warnings the controller
                // reports while it initializes reach this fragment.
                _controller.setOnDataChangedListener(DetailsFragmentOld.this);
                _controller.setOnValidationWarningListener(DetailsFragmentOld.this);

                // Only the String constructor sets the GUID; the int constructor leaves it null,
                // which selects the id path.
                if (_itemGuid != null) {
                    _controller.initData(_itemGuid);
                } else {
                    _controller.initData(_itemId);
                }

                // Polls every 200 ms until onViewCreated runs or no view will be created, so
                // initGUI in onPostExecute finds inflated views.
                while (!_viewCreated && !_viewAbandoned) {
                    Thread.sleep(200);
                }
            } catch (Exception ex) {
                _failed = true;
                Log.e(TAG, Global.getExceptionString(ex));
            } finally {
                // Set even after a failure. onPostExecute then skips onItemLoaded and
                // initGUI.
                _loadingComplete = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips the GUI when loading failed, or when the fragment has been detached or has
            // lost its view while the load was running.
            if (!_failed && DetailsFragmentOld.this.isAdded() && DetailsFragmentOld.this.getView() != null) {
                if (_itemHandler != null)
                    _itemHandler.onItemLoaded();
                initGUI();
            }

            super.onPostExecute(result);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle state) {
        // Identity and layout go into the Bundle, while the controller object goes to StateSaver;
        // onCreate reads both back under the same keys.
        state.putInt("itemId", _itemId);
        state.putString("itemGuid", _itemGuid);
        state.putInt("layoutId", _layoutResourceId);
        StateSaver.push("controller", _controller);
        state.putBoolean("restore", true);
        Log.d(TAG, "Saved instance state...");
        super.onSaveInstanceState(state);
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back discards the parked controller so that a later onCreate does not pick up a
                // stale one.
                StateSaver.pop("controller");
                break;
            }
        }
    }

    @Override
    public void onValidationWarning(String warning) {
        // Duplicates are dropped and the order of arrival is kept; this class only adds to the
        // list.
        if (!_warnings.contains(warning))
            _warnings.add(warning);
    }

    /**
     * bindViews relies on the views that initViews has prepared, and setVisibilities runs last, on
     * bound data.
     */
    protected void initGUI() {
        initialize();
        initViews();
        bindViews();
        setVisibilities();
    }

    protected <T extends IDataObject> void initSpinner(int spinnerId, List<T> dataSource, String displayMember, String sortingMember, boolean showEmptyItem) {
        // Needs the fragment view, so it is valid only once the view exists; a missing spinner or
        // null data leaves the spinner unchanged.
        Spinner spinner = (Spinner) getView().findViewById(spinnerId);
        if (spinner == null || dataSource == null) return;

        DataObjectAdapter adapterSpinner = new DataObjectAdapter(_parentActivity, android.R.layout.simple_spinner_item, dataSource, displayMember, showEmptyItem);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Rows are sorted by sortingMember, which can differ from the member that is displayed.
        adapterSpinner.sort(DataObject.getComparator(sortingMember));
        spinner.setAdapter(adapterSpinner);
        spinner.setOnItemSelectedListener(_itemSelectedListener);
    }

    protected <T extends IDataObject> void initSpinner(int spinnerId, List<T> dataSource, String dataMember, boolean showEmptyItem) {
        // The same member is used for display and for sorting.
        initSpinner(spinnerId, dataSource, dataMember, dataMember, showEmptyItem);
    }

    protected void initSpinner(int spinnerId, List<String> dataSource) {
        Spinner spinner = (Spinner) getView().findViewById(spinnerId);
        if (spinner == null || dataSource == null) return;

        // Strings are shown in the order given, without sorting.
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(_parentActivity, android.R.layout.simple_spinner_item, dataSource);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterSpinner);
        spinner.setOnItemSelectedListener(_itemSelectedListener);
    }

    protected <T extends IDataObject> void initAutoCompleteTextView(int resourceId, List<T> dataSource, String dataMember, TextWatcher textWatcher) {
        // Uses the fragment-wide _itemClickListener as the click handler.
        initAutoCompleteTextView(resourceId, dataSource, dataMember, textWatcher, _itemClickListener);
    }

    protected <T extends IDataObject> void initAutoCompleteTextView(int resourceId, List<T> dataSource, String dataMember, TextWatcher textWatcher, AdapterView.OnItemClickListener onItemClickListener) {
        AutoCompleteTextViewExtended autoCompleteTextView = (AutoCompleteTextViewExtended) getView().findViewById(resourceId);
        if (autoCompleteTextView == null) return;
        DataObjectAdapter adaperAutoComplete = new DataObjectAdapter(_parentActivity, android.R.layout.simple_dropdown_item_1line, dataSource, dataMember, false);
        // Suggestions are sorted by the member they display.
        adaperAutoComplete.sort(DataObject.getComparator(dataMember));
        autoCompleteTextView.setAdapter(adaperAutoComplete);
        autoCompleteTextView.addTextChangedListener(textWatcher);
        autoCompleteTextView.setOnItemClickListener(onItemClickListener);
    }

    protected void bindSpinner(int resourceId, String value, String memberName) {
        Spinner spinner = (Spinner) getView().findViewById(resourceId);
        if (spinner == null) return;
        // The listener is detached while the selection is set here and then put back, so this
        // selection is not reported to it in the meantime. A value with no match leaves the
        // current selection.
        AdapterView.OnItemSelectedListener l = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        // The spinner must hold a DataObjectAdapter, as the IDataObject initSpinner overloads
        // install.
        int pos = ((DataObjectAdapter) spinner.getAdapter()).getPosition(value, memberName);
        if (pos != -1)
            spinner.setSelection(pos, true);
        spinner.setOnItemSelectedListener(l);
    }

    protected void bindSpinner(int resourceId, String value) {
        Spinner spinner = (Spinner) getView().findViewById(resourceId);
        if (spinner == null) return;
        AdapterView.OnItemSelectedListener l = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        // The spinner must hold an ArrayAdapter, as the String-list initSpinner installs.
        int pos = ((ArrayAdapter) spinner.getAdapter()).getPosition(value);
        if (pos != -1)
            spinner.setSelection(pos, true);
        spinner.setOnItemSelectedListener(l);
    }

    /**
     * Runs synchronously on the caller's thread, unlike loadItem, and skips initialize and
     * setVisibilities.
     */
    protected void reinit(int itemId) {
        _itemId = itemId;
        _controller.initData(itemId);
        initViews();
        bindViews();
    }

    protected void reinit() {
        // Lets the existing controller re-initialize itself, then refreshes views and bindings
        // without creating a new controller.
        _controller.reinit();
        initViews();
        bindViews();
    }

    /**
     * Empty default for the IDetailsFragment callback.
     */
    @Override
    public void onStoreSuccessful() {

    }
}
