/*
 * Base for screens that show one data item: a subclass supplies the controller, and the fragment
 * loads the item by guid, or by id when no guid is set, on an io thread, then builds the GUI on
 * the main thread once both the load and onViewCreated have happened. On recreation the controller
 * is taken back from StateSaver under the key "controller" rather than from the Bundle, and only
 * without one does onCreate call loadItem again. ItemHandler callbacks surround the load; helper
 * methods fill and select spinners and auto-complete fields.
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

import androidx.fragment.app.Fragment;

import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.StateSaver;
import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.IDataObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public abstract class DetailsFragment extends Fragment implements IDetailsFragment, DetailsController.OnDataChangedListener, DetailsController.OnValidationWarningListener {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Instantiates the given subclass reflectively through its no-argument constructor, so each
     * subclass needs one; any exception is passed on to the caller.
     */
    public static DetailsFragment newInstance(final CommonActivity parent, Class<? extends DetailsFragment> detailsFragment, int layoutResourceId, int itemId, String itemGuid, ItemHandler handler) throws Exception{
        DetailsFragment fragment = detailsFragment.newInstance();
        fragment.setArguments(parent, layoutResourceId, itemId, itemGuid, handler);
        return fragment;
    }

    /**
     * These values live only in fields; after recreation onCreate rebuilds them from the keys
     * written in onSaveInstanceState and takes the activity itself as parent and ItemHandler.
     */
    public void setArguments(final CommonActivity parent, int layoutResourceId, int itemId, String itemGuid, ItemHandler handler){
        _parentActivity = parent;
        _itemGuid = itemGuid;
        _itemId = itemId;
        _layoutResourceId = layoutResourceId;
        _itemHandler = handler;
    }

    public String getItemGuid(){ return _itemGuid; }
    public int getItemId(){ return _itemId; }
    protected CommonActivity _parentActivity;
    protected String _itemGuid;
    protected int _itemId;
    protected int _layoutResourceId;

    protected IDetailsController _controller;
    protected ItemHandler _itemHandler;

    /**
     * Starts true and is set false only by LoadDataTask's constructors; both loading paths set it
     * back to true in a finally block, on success or failure.
     */
    protected boolean _loadingComplete = true;
    /**
     * True from a StateSaver restore in onCreate until onResume; meanwhile loadItem returns at
     * once so the restored controller is not replaced.
     */
    protected boolean _restoredFromStateSaver = false;
    protected boolean _restoredFromStateSaverModus = false;
    protected List<String> _warnings = new ArrayList<>();
    protected AdapterView.OnItemClickListener _itemClickListener;
    protected AdapterView.OnItemSelectedListener _itemSelectedListener;
    protected View _detailsFrame;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a Bundle written by onSaveInstanceState below carries restore=true; a first
        // creation keeps what setArguments supplied.
        if(savedInstanceState == null || !savedInstanceState.getBoolean("restore")) return;

        Log.d(TAG, "Restoring...");

        _parentActivity = (CommonActivity)getActivity();
        _itemHandler = (ItemHandler)getActivity();
        _itemId = savedInstanceState.getInt("itemId", -1);
        _itemGuid = savedInstanceState.getString("itemGuid");
        _layoutResourceId = savedInstanceState.getInt("layoutId", -1);

        Log.d(TAG, String.format(Locale.GERMAN, "ItmeId: %d ItemGuid: %s", _itemId, _itemGuid));

        // Taking over the saved controller keeps its loaded data and avoids a reload; without one,
        // the item is loaded again from the restored guid or id.
        if(StateSaver.contains("controller")){
            _restoredFromStateSaver = true;
            _restoredFromStateSaverModus = true;
            _controller = (IDetailsController) StateSaver.pop("controller");
        }else
            loadItem();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A view is made only when there is a container and an item to show, meaning an id other
        // than -1 or a non-null guid; otherwise the fragment has no UI. removeAllViews clears
        // whatever an earlier fragment left in the same container.
        if(container != null && (_itemId != -1 || _itemGuid != null)) {
            container.removeAllViews();
            return inflater.inflate(_layoutResourceId, container, false);
        }else
            return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        _restoredFromStateSaver = false;
    }

    @Override
    public void onDestroy() {
        if(_loadDisposable != null)
            _loadDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ReplaySubject keeps this true, so a loadItem subscription made before or after this
        // point still receives it and can pair it with the load result.
        _viewCreatedSubject.onNext(true);
        synchronized (_viewCreatedLock) {
            _viewCreated = true;
        }
        // Falls back to the activity's root content view when the layout has no details pane.
        _detailsFrame = getActivity().findViewById(com.dallenix.android.fsmMobileOffice2.R.id.details);
        if(_detailsFrame == null)
            _detailsFrame = getActivity().findViewById(android.R.id.content);
    }

    /**
     * Static, so one monitor guards _viewCreated for all DetailsFragment instances; LoadDataTask
     * reads the flag from its background thread.
     */
    private static final Object _viewCreatedLock = new Object();
    protected boolean _viewCreated = false;
    protected ReplaySubject<Boolean> _viewCreatedSubject = ReplaySubject.create();
    private Disposable _loadDisposable;

    private boolean isViewCreated(){
        synchronized (_viewCreatedLock) {
            return _viewCreated;
        }
    }


    /**
     * Creates a fresh controller, tells the ItemHandler that loading starts, and runs initData on
     * an io thread. Errors from initData are only logged and the callable still returns true, so
     * the GUI is built even after a failed load. Because zip pairs the first load result with the
     * first view-created value, initGUI runs once, on the main thread, after whichever of the two
     * arrives last.
     */
    public void loadItem(){

        if(_restoredFromStateSaver) return;


        _controller = createController();

        // Called without a null check, so setArguments or onCreate must have set _itemHandler.
        _itemHandler.beforeItemLoading();

        Observable<Boolean> o = Observable.fromCallable(
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        try {
                            _controller.setOnDataChangedListener(DetailsFragment.this);
                            _controller.setOnValidationWarningListener(DetailsFragment.this);
                            if (_itemGuid != null) {
                                _controller.initData(_itemGuid);
                            } else {
                                _controller.initData(_itemId);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, Global.getExceptionString(e));
                        } finally {
                            _loadingComplete = true;

                        }
                        return true;
                    }
                });

        // Build the GUI only once the data is loaded and the view has been created
        _loadDisposable = Observable.zip(o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), _viewCreatedSubject, new BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                return aBoolean && aBoolean2;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(_itemHandler != null)
                    _itemHandler.onItemLoaded();
                initGUI();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("DetailsFragment", Global.getExceptionString(throwable));
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt("itemId", _itemId);
        outState.putString("itemGuid", _itemGuid);
        outState.putInt("layoutId", _layoutResourceId);
        StateSaver.push("controller", _controller);
        outState.putBoolean("restore", true);
        Log.d(TAG, "Saved instance state...");
        super.onSaveInstanceState(outState);
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                StateSaver.pop("controller");
                break;
        }
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onValidationWarning(final String warning) {
        // Each warning text is kept once, in order of first arrival.
        if(!_warnings.contains(warning))
            _warnings.add(warning);
    }

    @Override
    public void onStoreSuccessful(){

    }

    /**
     * initViews installs the adapters before bindViews runs, which bindSpinner needs because it
     * reads the spinner's current adapter; setVisibilities comes last.
     */
    protected void initGUI(){
        initialize();
        initViews();
        bindViews();
        setVisibilities();
    }

    protected void initialize(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    protected abstract IDetailsController createController();

    protected abstract void initViews();

    protected abstract void setVisibilities();

    public abstract void bindViews();

    /**
     * Passes dataType and addEmptyItem to a DataObjectAdapter, sorts it by fieldName and installs
     * the shared _itemSelectedListener. Returns early if there is no such spinner or items is
     * null; getView must already exist.
     */
    protected <T extends IDataObject> void initSpinner(int resourceId, List<T> items, String dataType, String fieldName, boolean addEmptyItem) {
        Spinner spinner = (Spinner)getView().findViewById(resourceId);
        if(spinner == null || items == null) return;
        DataObjectAdapter<T> adapter = new DataObjectAdapter<T>(_parentActivity, android.R.layout.simple_spinner_item, items, dataType, addEmptyItem);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.sort(DataObject.getComparator(fieldName));
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(_itemSelectedListener);
    }

    protected <T extends IDataObject> void initSpinner(int resourceId, List<T> items, String fieldName, boolean addEmptyItem) {
        initSpinner(resourceId, items, fieldName, fieldName, addEmptyItem);

    }

    protected void initSpinner(int resourceId, List<String> items) {
        Spinner spinner = (Spinner)getView().findViewById(resourceId);
        if(spinner == null || items == null) return;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(_parentActivity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(_itemSelectedListener);
    }

    protected <T extends IDataObject> void initAutoCompleteTextView(int resourceId, List<T> items, String displayFieldName, TextWatcher textChangeListener){
        initAutoCompleteTextView(resourceId, items, displayFieldName, textChangeListener, _itemClickListener);
    }

    /**
     * Unlike initSpinner, a null items list is handed on to the adapter; the list is sorted by
     * displayFieldName and has no empty entry.
     */
    protected <T extends IDataObject> void initAutoCompleteTextView(int resourceId, List<T> items, String displayFieldName, TextWatcher textChangeListener, AdapterView.OnItemClickListener itemClickListener){
        AutoCompleteTextViewExtended autoCompleteTextView = (AutoCompleteTextViewExtended)getView().findViewById(resourceId);
        if(autoCompleteTextView == null) return;
        DataObjectAdapter<T> adapter = new DataObjectAdapter<T>(_parentActivity, android.R.layout.simple_dropdown_item_1line, items, displayFieldName, false);
        adapter.sort(DataObject.getComparator(displayFieldName));
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.addTextChangedListener(textChangeListener);
        autoCompleteTextView.setOnItemClickListener(itemClickListener);
    }

    /**
     * The selection listener is detached while the selection is set and then restored, so binding
     * from code does not fire it as a user choice would. When no entry matches
     * fieldName=fieldValue the selection stays as it was. The adapter must be a DataObjectAdapter,
     * as the generic initSpinner installs.
     */
    protected void bindSpinner(int resourceId, String fieldName, String fieldValue) {
        Spinner spinner = (Spinner)getView().findViewById(resourceId);
        if(spinner == null) return;
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);

        DataObjectAdapter<?> adapter = (DataObjectAdapter<?>)spinner.getAdapter();
        int currentSelected = adapter.getPosition(fieldName, fieldValue);

        if(currentSelected != -1)
            spinner.setSelection(currentSelected, true);

        spinner.setOnItemSelectedListener(listener);

    }

    protected void bindSpinner(int resourceId, String value){
        Spinner spinner = (Spinner)getView().findViewById(resourceId);
        if(spinner == null) return;
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);

        ArrayAdapter<String> adapter = (ArrayAdapter<String>)spinner.getAdapter();
        int currentSelected = adapter.getPosition(value);

        if(currentSelected != -1)
            spinner.setSelection(currentSelected, true);

        spinner.setOnItemSelectedListener(listener);
    }



    /**
     * Loads another item into the existing controller synchronously on the calling thread and
     * refills the views, skipping initialize and setVisibilities.
     */
    protected void reinit(int itemId){
        _itemId = itemId;
        _controller.initData(itemId);
        initViews();
        bindViews();
    }

    protected void reinit(){
        _controller.reinit();
        initViews();
        bindViews();
    }


    /**
     * AsyncTask route to the same result as loadItem: it loads in doInBackground, polls
     * isViewCreated until onViewCreated has run, and builds the GUI in onPostExecute. A failed
     * initData sets _loadFailed, which skips onItemLoaded and initGUI.
     */
    class LoadDataTask extends ExtendedAsyncTask<Void, Void, Void> {
        int _itemId = -1;
        String _itemGuid = null;
        boolean _loadFailed = false;

        public LoadDataTask(int itemId) {
            _itemId = itemId;
            _loadingComplete = false;
        }

        public LoadDataTask(String itemGuid) {
            _itemGuid = itemGuid;
            _loadingComplete = false;
        }

        @Override
        protected void onPreExecute() {
            _controller = createController();
            _itemHandler.beforeItemLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                _controller.setOnDataChangedListener(DetailsFragment.this);
                _controller.setOnValidationWarningListener(DetailsFragment.this);
                if (_itemGuid != null) {
                    _controller.initData(_itemGuid);
                }else {
                    _controller.initData(_itemId);
                }

                // Example: if initData ends 50 ms after the start and the view appears at 500 ms,
                // checks run at 50, 250, 450 and 650 ms, so the loop sleeps three times.
                while(!isViewCreated()){
                    Thread.sleep(200);
                }

            } catch (Exception e) {
                _loadFailed = true;
                Log.e(TAG, Global.getExceptionString(e));
            }finally {
                _loadingComplete = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(!_loadFailed) {
                if(_itemHandler != null)
                    _itemHandler.onItemLoaded();
                initGUI();
            }

            super.onPostExecute(aVoid);
        }
    }

    protected interface IDeleteMethod{
        String delete(int id);
    }


    /**
     * The host activity must implement this, since onCreate casts getActivity to it;
     * beforeItemLoading and onItemLoaded bracket each load.
     */
    public interface ItemHandler{
        void beforeItemLoading();
        void beforeDeleting();
        void onItemLoaded();
        void onItemDeleted();
    }


}
