/*
 * Shows appointments in a swipeable calendar with day, week and month modes. A three-page
 * ViewPager holds the live AgendaView in the center and neighbor views for the previous and next
 * period on the outer pages, drawn without appointments. Appointments come from a cursor queried
 * for the visible date range, optionally narrowed to one fidfahrlehrer or one fidfahrzeug, plus
 * the Serientermin list. refreshAgendaAfterViewItemChange re-queries and redraws after filter
 * changes, edits and agenda callbacks. SetAgendaView swaps which view instances are current, and
 * onPageScrollStateChanged steps all views one period and snaps back to the center page.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.dallenix.android.fsmMobileOffice2.Adapters.InfiniteLeistungenPagerAdapter;
import com.dallenix.android.fsmMobileOffice2.AgendaView;
import com.dallenix.android.fsmMobileOffice2.AgendaViewDay;
import com.dallenix.android.fsmMobileOffice2.AgendaViewHeaderWeek;
import com.dallenix.android.fsmMobileOffice2.AgendaViewMonth;
import com.dallenix.android.fsmMobileOffice2.AgendaViewWeek;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.FahrlehrerArbeitszeitenCalculator;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Controller.TerminActivityController;
import com.dallenix.android.fsmMobileOffice2.Controller.TerminFahrstundeActivityController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.Serientermin;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewTerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.Feiertage;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.SimpleCalendarFormat;
import com.dallenix.android.fsmMobileOffice2.Views.HandShowcaseDrawer;
import com.dallenix.android.fsmMobileOffice2.Views.SquareLayout;
import com.dallenix.android.fsmMobileOffice2.Views.ViewTodayItemHeader;
import com.dallenix.android.fsmMobileOffice2.Views.dayStyle;
import com.dallenix.android.ormapper.RepositoryFactory;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Acts as the AgendaView change listener, so the agenda views can trigger a full refresh. It also
 * acts as the ViewPager page listener, so a swipe to an outer page becomes a one-period step.
 */
public class TerminkalenderActivity extends CalendarActivity implements AgendaView.OnViewItemChangedListener, ViewPager.OnPageChangeListener
{
    /**
     * Built from the runtime class's simple name, so a subclass logs under its own name. A few log
     * calls below use a literal tag instead.
     */
    protected final String
            TAG = getClass().getSimpleName();

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both methods must use
     * the same key for each value.
     */
    private static final String
    SAVE_STATE_CURRENTDATE = "CurrentDate",
            SAVE_STATE_VIEWMODE     = "ViewMode",
            SAVE_STATE_FILTERFAHRLEHRER = "FilterFahrlehrer",
            SAVE_STATE_FILTERFAHRZEUG   = "FilterFahrzeug";

    /**
     * Pending work-time calculation. It is disposed before a new one starts and in onDestroy, so
     * an old result never writes into the labels.
     */
    private Disposable
            _arbeitszeitenDisposable;

    /**
     * Main views, one per mode. Exactly one of them is referenced by _currentAgendaView at a time
     * and attached to the center page.
     */
    private AgendaViewDay _agendaViewDay;
    private AgendaViewWeek _agendaViewWeek;
    private AgendaViewMonth _agendaViewMonth;
    /**
     * Week header on the center page. It is only visible in week mode, but it is dated and rebuilt
     * in every mode.
     */
    private AgendaViewHeaderWeek _agendaViewHeader;

    /**
     * _currentAgendaView is the center view. _agendaViewEmpty[0] is the previous-page view and [1]
     * is the next-page view; both point into the mode-specific arrays below and are reassigned on
     * each mode change.
     */
    private AgendaView _currentAgendaView,
            _agendaViewEmpty[] = new AgendaView[2];
    /**
     * A single shared instance. GetDateToday hands out this same object and UpdateTodayDate resets
     * it to the clock, so any caller that changes it affects every other reader.
     */
    private final Calendar _dateToday = CalendarUtils.getNewCalendar();

    /**
     * Static formatters with the German locale, shared by all instances. The short form gives full
     * dates and the day form gives the first day of a week label.
     */
    private final static SimpleCalendarFormat
            _dateFormatShort  = new SimpleCalendarFormat("dd.MM.yyyy", Locale.GERMAN),
            _dateFormatYear = new SimpleCalendarFormat("yyyy", Locale.GERMAN),
            _dateFormatDay  = new SimpleCalendarFormat("dd", Locale.GERMAN);

    /**
     * Adapter over the three fixed Page objects; the pages are reused and never recreated while
     * paging.
     */
    private InfiniteLeistungenPagerAdapter
            _pagerAdapter;

    /**
     * Initial mode comes from device settings when the activity object is constructed; saved state
     * or the user's choice replaces it later.
     */
    private int _currentViewMode = SettingsDevice.getInstance().getDefaultAgendaView();

    /**
     * Pixels taken off the screen width and height when sizing the week, month and header views.
     */
    private static final int MARGIN_WIDTH = 10;
    private static final int HEADER_HEIGHT = 30;

    /**
     * Filled by getSerientermine and passed only to the center view along with the cursor.
     */
    private List<Serientermin> _serientermine;

    /* Besides the current view only one view for the previous and one for the
     * next item is created.
     */
    private AgendaViewWeek[] _agendaViewWeekEmpty = new AgendaViewWeek[2];
    private AgendaViewDay[] _agendaViewDayEmpty = new AgendaViewDay[2];
    /**
     * The neighbor month views follow the same two-slot scheme as the week and day arrays.
     */
    private AgendaViewMonth[] _agendaViewMonthEmpty = new AgendaViewMonth[2];
    /**
     * Neighbor week headers, one per outer page. Unlike the data views they are not swapped by
     * mode; only their visibility changes.
     */
    private AgendaViewHeaderWeek[] _agendaViewHeaderEmpty = new AgendaViewHeaderWeek[2];

    /**
     * Containers on the center page. The views inside them are removed and re-added whenever the
     * mode changes.
     */
    private LinearLayout
            _llayAgendaData,
            _llayAgendaHeader;

    /**
     * Only created when the layout has a calendar placeholder; otherwise it stays null, and every
     * use checks for null.
     */
    private CalendarView _calendarView;
    /**
     * Appointment cursor for the visible range. It is closed in onPause and in refreshCursor, and
     * re-queried in onResume and in getCursor.
     */
    private Cursor _cursorTermine;

    /**
     * -1 means no stored date. onSaveInstanceState and onRestoreInstanceState set it, and onResume
     * prefers it over today.
     */
    private long _lastStartDateMillis = -1;
    /**
     * Guids of the active filter. At most one is non-null, because setting either one clears the
     * other first.
     */
    private String _selectedFahrlehrer = null,
            _selectedFahrzeug   = null;

    private SquareLayout _llayoutCalendarViewPlaceholder;
    /**
     * Set by the calendar widget's listener so that setViewStartDate does not push the picked date
     * back into the widget. It is cleared at the end of every setViewStartDate call.
     */
    private boolean _calendarViewTouched = false;

    /**
     * True from the end of onCreate until the end of the first onResume; passed to the center
     * view's RebuildViewAppointments there.
     */
    private boolean _created = false;

    /**
     * Last page reported by onPageSelected: 0 is previous, 1 is center, 2 is next.
     */
    private int
            _focusedPage = 0;

    /**
     * Three pages; index 1 is always the one the user sees once paging settles.
     */
    private final Page[] _pages = new Page[3];

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The steps below depend on each other's order: pages and adapter first, then the views,
        // then attaching the views' layouts to the pages.
        super.onCreate(savedInstanceState);

        new Runnable()
        {
            @Override
            public void run()
            {
            }
        };

        setContentView(R.layout.terminkalender);
        loadToolbar();

        // Every page inflates the same layout, so each one has its own llayAgendaData,
        // llayAgendaHeader, scroll view and progress bar, looked up by id below.
        _pages[0] = new Page(0, R.layout.viewpager_terminkalender);
        _pages[1] = new Page(1, R.layout.viewpager_terminkalender);
        _pages[2] = new Page(2, R.layout.viewpager_terminkalender);

        final ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(_pagerAdapter = new InfiniteLeistungenPagerAdapter(_pages));
        viewPager.setOnPageChangeListener(this);
        // Start on the center page so that either neighbor can be reached by a swipe.
        viewPager.setCurrentItem(1);

        // initAgendaViews creates all view instances and picks the ones for the current mode. It
        // must run before any GetParentLayout call below and before updateCurrentViewItemDate,
        // which reads _currentAgendaView.
        initAgendaViews();
        updateCurrentViewItemDate();

        _llayAgendaData = _pages[1].view.findViewById(R.id.llayAgendaData);
        _llayAgendaData.addView(_currentAgendaView.GetParentLayout());

        // The outer pages get the neighbor views chosen by initAgendaViews, so a swipe reveals the
        // previous or next period.
        LinearLayout llayAgendaDataEmpty1 = _pages[0].view.findViewById(R.id.llayAgendaData);
        llayAgendaDataEmpty1.addView(_agendaViewEmpty[0].GetParentLayout());

        LinearLayout llayAgendaDataEmpty2 = _pages[2].view.findViewById(R.id.llayAgendaData);
        llayAgendaDataEmpty2.addView(_agendaViewEmpty[1].GetParentLayout());

        ScrollView scrollViewAgendaViewEmpty1 = _pages[0].view.findViewById(R.id.scrollViewTerminkalender);
        ScrollView scrollViewAgendaViewEmpty2 = _pages[2].view.findViewById(R.id.scrollViewTerminkalender);
        ScrollView scrollViewAgendaView       = _pages[1].view.findViewById(R.id.scrollViewTerminkalender);

        // Only the center scroll view drives scrolling. The neighbors copy its position, so the
        // revealed page shows the same region.
        addScrollChangedListener(scrollViewAgendaViewEmpty1, scrollViewAgendaViewEmpty2, scrollViewAgendaView);

        _llayAgendaHeader = _pages[1].view.findViewById(R.id.llayAgendaHeader);
        _llayAgendaHeader.addView(_agendaViewHeader.GetParentLayout());
        // The header row is shown only in week mode, and the same rule is applied to all three
        // pages.
        _llayAgendaHeader.setVisibility(_currentViewMode == AgendaView.VIEW_WEEK ? View.VISIBLE : View.GONE);

        LinearLayout llayAgendaHeaderEmpty1 =_pages[0].view.findViewById(R.id.llayAgendaHeader);
        llayAgendaHeaderEmpty1.setVisibility(_currentViewMode == AgendaView.VIEW_WEEK ? View.VISIBLE : View.GONE);
        llayAgendaHeaderEmpty1.addView(_agendaViewHeaderEmpty[0].GetParentLayout());

        LinearLayout llayAgendaHeaderEmpty2 = _pages[2].view.findViewById(R.id.llayAgendaHeader);
        llayAgendaHeaderEmpty2.setVisibility(_currentViewMode == AgendaView.VIEW_WEEK ? View.VISIBLE : View.GONE);
        llayAgendaHeaderEmpty2.addView(_agendaViewHeaderEmpty[1].GetParentLayout());

        // Progress bars are shown on the outer pages only; the neighbor views there never receive
        // appointments.
        _pages[0].view.findViewById(R.id.progressBarTerminkalender).setVisibility(View.VISIBLE);
        _pages[2].view.findViewById(R.id.progressBarTerminkalender).setVisibility(View.VISIBLE);

        // The placeholder exists only in layouts that offer a date picker, hence the null check.
        _llayoutCalendarViewPlaceholder = findViewById(R.id.llayoutCalendarViewPlaceholder);
        if (_llayoutCalendarViewPlaceholder != null)
        {
            _calendarView = new CalendarView(this);
            _calendarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Monday as the first weekday matches GetNext, GetPrev and GetDateToday.
            _calendarView.setFirstDayOfWeek(Calendar.MONDAY);
            _calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
            {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
                {
                    // Marks the change as coming from the widget so setViewStartDate does not
                    // write the date back into it.
                    _calendarViewTouched = true;

                    // The widget's month is zero-based, the same convention Calendar.set expects,
                    // so it is passed unchanged.
                    Calendar _newCalDate = CalendarUtils.getNewCalendar();
                    _newCalDate.set(year, month, dayOfMonth);
                    setViewStartDate(_newCalDate);
                }
            });

            _llayoutCalendarViewPlaceholder.addView(_calendarView);

            // The picker is visible only in day mode; SetAgendaView re-applies this rule on each
            // mode change.
            if (_currentViewMode == AgendaView.VIEW_DAY)
                _llayoutCalendarViewPlaceholder.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.buttonTerminkalenderPrev).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only moves the pager; the actual one-period step happens in
                // onPageScrollStateChanged once the pager settles.
                viewPager.setCurrentItem(0);
            }
        });

        findViewById(R.id.buttonTerminkalenderNext).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same as the previous button but toward page 2, which steps forward one period.
                viewPager.setCurrentItem(2);
            }
        });

        final Button buttonCurrentViewItemDate = findViewById(R.id.buttonTerminkalenderCurrentViewItemDate);
        buttonCurrentViewItemDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Decrements the mode while it is above VIEW_MONTH and wraps to VIEW_DAY
                // otherwise. With the menu's literals (day 2, week 1, month 0) this cycles day,
                // week, month, day.
                if (_currentViewMode > AgendaView.VIEW_MONTH){
                    _currentViewMode = _currentViewMode - 1;
                }
                else{
                    _currentViewMode = AgendaView.VIEW_DAY;
                }

                // Entering day mode jumps to today; week and month keep the current view's start
                // date.
                SetAgendaView(_currentViewMode, _currentViewMode == AgendaView.VIEW_DAY ? CalendarUtils.getNewCalendar() : _currentAgendaView.GetViewStartDate());
            }
        });

        // One-time tutorial overlay pointing at the center scroll view. ShowcaseView's
        // singleShot(2L) records that id as shown so the overlay does not repeat, and
        // blockAllTouches stops taps from reaching the calendar while it is open.
        new ShowcaseView.Builder(this)
                .setStyle(R.style.CustomShowcaseTheme)
                .setShowcaseDrawer(new HandShowcaseDrawer(getResources(), getTheme()))
                .setTarget(new ViewTarget(scrollViewAgendaView))
                .setContentTitle(R.string.showcase_calendar_slider_title)
                .setContentText(R.string.showcase_calendar_slider_text)
                .singleShot(2L)
                .blockAllTouches()
                .build()
                .show();

        setSafeAreaMargins();

        // Tells the next onResume that it follows directly after creation.
        _created = true;
    }

    /**
     * Mirrors the center page's scroll position onto both neighbor scroll views. Only one
     * direction is wired: the neighbors never drive the center.
     */
    private void addScrollChangedListener(final ScrollView svAgendaViewEmpty1, final ScrollView svAgendaViewEmpty2, final ScrollView scrollViewAgendaView) {
        // View.setOnScrollChangeListener exists from API 23 on and delivers the new position
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollViewAgendaView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    svAgendaViewEmpty1.scrollTo(scrollX, scrollY);
                    svAgendaViewEmpty2.scrollTo(scrollX, scrollY);
                }
            });
        } else {
               // Before API 23, waits for the first global layout, unregisters itself so this runs
               // once, then attaches a tree-wide scroll listener that reads the center view's
               // current scroll values.
               scrollViewAgendaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollViewAgendaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    scrollViewAgendaView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            svAgendaViewEmpty1.scrollTo(scrollViewAgendaView.getScrollX(), scrollViewAgendaView.getScrollY());
                            svAgendaViewEmpty2.scrollTo(scrollViewAgendaView.getScrollX(), scrollViewAgendaView.getScrollY());
                        }
                    });
                }
            });
        }
    }

    /**
     * Re-queries data, decides which date to show, and redraws every view. Only the center view
     * gets the cursor and Serientermin list.
     */
    @Override
    protected void onResume() {
        // Runs before the date is chosen, so the query range is the one the center view held
        // before this call.
        getCursor();
        getSerientermine();

        Calendar _dateToUse;
        // The saved date wins over today; today is freshly read from the clock via
        // LatestDateToday.
        if (_lastStartDateMillis != -1)
            _dateToUse = CalendarUtils.getCalendar(_lastStartDateMillis);
        else
            _dateToUse = LatestDateToday();

        // A "Datum" extra in the launching intent overrides both the saved date and today.
        if (getIntent().hasExtra("Datum"))
            _dateToUse = CalendarUtils.getCalendar(getIntent().getLongExtra("Datum", -1));

        // Removed after use, so a later resume does not jump back to that date.
        if (getIntent().hasExtra("Datum"))
            getIntent().removeExtra("Datum");

        _currentAgendaView.Rebuild();
        _agendaViewEmpty[0].Rebuild();
        _agendaViewEmpty[1].Rebuild();

        setViewStartDate(_dateToUse);
        // The center view is filled from the cursor; the neighbors below get null data and show
        // only their grid.
        _currentAgendaView.RebuildViewAppointments(_dateToUse, _cursorTermine, _serientermine, _created);

        _agendaViewEmpty[0].Rebuild();
        _agendaViewEmpty[0].RebuildViewAppointments(_dateToUse, null, null, false);
        _agendaViewEmpty[1].Rebuild();
        _agendaViewEmpty[1].RebuildViewAppointments(_dateToUse, null, null, false);

        _agendaViewHeader.Rebuild();
        _agendaViewHeader.RebuildViewAppointments(_dateToUse);
        _agendaViewHeaderEmpty[0].Rebuild();
        _agendaViewHeaderEmpty[0].RebuildViewAppointments(_dateToUse);
        _agendaViewHeaderEmpty[1].Rebuild();
        _agendaViewHeaderEmpty[1].RebuildViewAppointments(_dateToUse);

        String defaultFahrlehrerKennung = SettingsDevice.getInstance().getDefaultFahrlehrerKennung();
        // The default Fahrlehrer filter applies only when no filter is active, such as one
        // restored in onRestoreInstanceState. This call also triggers a full refresh.
        if (defaultFahrlehrerKennung != null && _selectedFahrlehrer == null && _selectedFahrzeug == null)
            setFahrlehrerFilterByKennung(defaultFahrlehrerKennung);

        // From here on, RebuildViewAppointments calls no longer count as the first one after
        // creation.
        _created = false;

        super.onResume();
    }

    /**
     * Null-safe wrapper, because a neighbor slot may still be empty.
     */
    private void setViewStartDate(AgendaView agendaViewDay, Calendar changeCalendar)
    {
        if (agendaViewDay != null)
            agendaViewDay.SetViewStartDate(changeCalendar);
    }

    /**
     * Dates the center view and sets the neighbors one step either side. For example, in week mode
     * the previous page gets the start minus one week and the next page gets the start plus one
     * week.
     */
    private void setViewStartDate(Calendar changeCalendar)
    {
        setViewStartDate(_currentAgendaView, changeCalendar);
        setViewStartDate(_agendaViewEmpty[0], GetPrev(changeCalendar));
        setViewStartDate(_agendaViewEmpty[1], GetNext(changeCalendar));

        // Headers are dated in every mode, so they are correct as soon as week mode is turned on.
        if (_agendaViewHeader != null) {
            _agendaViewHeader.SetViewStartDate(changeCalendar);
            _agendaViewHeaderEmpty[0].SetViewStartDate(GetPrev(changeCalendar));
            _agendaViewHeaderEmpty[1].SetViewStartDate(GetNext(changeCalendar));
        }

        // Syncs the picker to the new date unless the change came from the picker itself.
        if (_calendarView != null && !_calendarViewTouched)
            _calendarView.setDate(changeCalendar.getTimeInMillis());

        _calendarViewTouched = false;
    }

    /**
     * Opens _cursorTermine for the center view's range and the active filter, newest first by
     * datum. Any failure is logged and the previous cursor reference stays in place.
     */
    private void getCursor()
    {
        String selection = null;
        String[] selectionArgs = null;

        Calendar _calStartDate = null, _calEndDate = null;

        try
        {
            // Day range: from the start date to 24 hours later.
            if (_currentViewMode == AgendaView.VIEW_DAY)
            {
                _calStartDate = _currentAgendaView.GetViewStartDate();
                _calEndDate = (Calendar) _calStartDate.clone();
                _calEndDate.add(Calendar.HOUR_OF_DAY, 24);
            }
            else if (_currentViewMode == AgendaView.VIEW_WEEK)
            {
                _calStartDate = _currentAgendaView.GetViewStartDate();
                _calEndDate = (Calendar) _calStartDate.clone();
                _calEndDate.add(Calendar.DAY_OF_YEAR, 7);
            }
            else if (_currentViewMode == AgendaView.VIEW_MONTH)
            {
                // Month view uses its selected month rather than its start date, because the month
                // grid can start in the previous month.
                _calStartDate = _currentAgendaView.GetCurrentSelectedMonthAsCalendar();
                _calEndDate = (Calendar)_calStartDate.clone();
                _calEndDate.add(Calendar.MONTH, 1);
            }

            // If the mode matches none of the three, selection stays null and the query has no
            // range or filter.
            if (_calStartDate != null && _calEndDate != null)
            {
                // Both bounds are inclusive and compared as strings in the database date format. A
                // week starting on a Monday therefore covers that Monday through the next Monday.
                selection = "(geloescht IS NULL OR geloescht = 0) AND datum >= ? AND datum <= ?";
                selectionArgs = new String[]{
                        Global.StandardDbDateFormat().format(_calStartDate.getTime()),
                        Global.StandardDbDateFormat().format(_calEndDate.getTime())};

                // The Fahrlehrer filter takes precedence. Only one filter can be set anyway,
                // because setting one clears the other.
                if (_selectedFahrlehrer != null)
                {
                    selection += " AND fidfahrlehrer = ?";
                    selectionArgs = new String[]{
                            Global.StandardDbDateFormat().format(_calStartDate.getTime()),
                            Global.StandardDbDateFormat().format(_calEndDate.getTime()),
                            _selectedFahrlehrer};
                }
                else if (_selectedFahrzeug != null)
                {
                    // A vehicle matches either vehicle column, so the same guid is bound twice.
                    selection += " AND (fidfahrzeug = ? OR fidfahrzeug2 = ?)";
                    selectionArgs = new String[]{
                            Global.StandardDbDateFormat().format(_calStartDate.getTime()),
                            Global.StandardDbDateFormat().format(_calEndDate.getTime()),
                            _selectedFahrzeug,
                            _selectedFahrzeug};
                }
            }

            // A vehicle-only filter reads from ViewTerminFahrstunde, which has the fidfahrzeug
            // columns. Every other case reads Termin.
            if (_selectedFahrlehrer == null && _selectedFahrzeug != null)
            {
                _cursorTermine = RepositoryFactory.createRepository(ViewTerminFahrstunde.class).getCursor(selection, selectionArgs, "datum desc");
            }
            else
            {
                _cursorTermine = RepositoryFactory.createRepository(Termin.class).getCursor(selection, selectionArgs, "datum desc");
            }
        }
        catch (Exception error)
        {
            Log.e(TAG, Global.getExceptionString(this, error));
        }
    }

    /**
     * Closes the old cursor before replacing it, then reloads the Serientermin list as well.
     */
    private void refreshCursor()
    {
        if (_cursorTermine != null)
            _cursorTermine.close();

        getCursor();
        getSerientermine();
    }

    private void getSerientermine()
    {
        // Set to an empty list first, so a failed load leaves an empty list rather than the
        // previous one.
        _serientermine = new ArrayList<>();
        try
        {
            // Null selection and arguments load every Serientermin row.
            _serientermine = Serientermin.getList(Serientermin.class, null, null, "");
        }
        catch (Exception error)
        {
            Log.e(TAG, Global.getExceptionString(error));
        }
    }

    /**
     * Android calls this after onCreate and before onResume. Filters restored here therefore keep
     * onResume from applying the default Fahrlehrer filter.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        int viewMode = savedInstanceState.getInt(SAVE_STATE_VIEWMODE, -1);

        _lastStartDateMillis = savedInstanceState.getLong(SAVE_STATE_CURRENTDATE, -1);

        _selectedFahrlehrer = savedInstanceState.getString(SAVE_STATE_FILTERFAHRLEHRER);
        _selectedFahrzeug   = savedInstanceState.getString(SAVE_STATE_FILTERFAHRZEUG);

        // The view is only switched when both mode and date were saved. Otherwise the
        // constructor's default mode and today are used.
        if (viewMode != -1 && _lastStartDateMillis != -1)
        {
            SetAgendaView(viewMode, CalendarUtils.getCalendar(_lastStartDateMillis));
            // Refreshes _dateToday, which the header rebuilds read.
            UpdateTodayDate();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Stores mode, the date being shown, and any active filter so onRestoreInstanceState can
     * rebuild the same screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        _lastStartDateMillis = -1;
        outState.putInt(SAVE_STATE_VIEWMODE, _currentViewMode);

        // Month mode stores the selected month, matching the range getCursor uses for month view;
        // other modes store the view's start date.
        if (_currentViewMode == AgendaView.VIEW_MONTH)
            _lastStartDateMillis = _currentAgendaView.GetCurrentSelectedMonthAsCalendar().getTimeInMillis();
        else
            _lastStartDateMillis = _currentAgendaView.GetViewStartDate().getTimeInMillis();

        outState.putLong(SAVE_STATE_CURRENTDATE, _lastStartDateMillis);

        // Filters are written only when set. Bundle.getString returns null for a missing key, so
        // an unset filter restores as null.
        if (_selectedFahrlehrer != null)
            outState.putString(SAVE_STATE_FILTERFAHRLEHRER, _selectedFahrlehrer);

        if (_selectedFahrzeug   != null)
            outState.putString(SAVE_STATE_FILTERFAHRZEUG, _selectedFahrzeug);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause()
    {
        // Released while paused; onResume always opens a fresh cursor.
        if (_cursorTermine != null)
            _cursorTermine.close();

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Stops a running work-time calculation so its main-thread callback does not touch a
        // destroyed activity's views.
        if (_arbeitszeitenDisposable != null)
            _arbeitszeitenDisposable.dispose();

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.terminkalender_optionsmenu, menu);

        // Without the TerminplanFuerAlle right, the Fahrlehrer filter item is removed entirely.
        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TerminplanFuerAlle))
        {
            menu.removeItem(R.id.menuitem_terminkalender_filterfahrlehrer);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // The literals 2, 1 and 0 select day, week and month mode, each keeping the current start
        // date.
        if (itemId == R.id.menuitem_terminkalender_day)
            SetAgendaView(2, _currentAgendaView.GetViewStartDate());
        else if (itemId == R.id.menuitem_terminkalender_week)
            SetAgendaView(1, _currentAgendaView.GetViewStartDate());
        else if (itemId == R.id.menuitem_terminkalender_month)
            SetAgendaView(0, _currentAgendaView.GetViewStartDate());
        else if (itemId == R.id.menuitem_terminkalender_filterfahrlehrer)
        {
            // Request code 1; onActivityResult maps it to setFahrlehrerFilter.
            Intent selectFahrlehrerIntent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_LEHRER");
            startActivityForResult(selectFahrlehrerIntent, 1);
        }
        else if (itemId == R.id.menuitem_terminkalender_filterfahrzeug)
        {
            Intent selectFahrzeugIntent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_FAHRZEUG_SELECT");
            // Without TerminplanFuerAlle the picker is told to restrict the choice. Request code 3
            // maps to setFahrzeugFilter.
            selectFahrzeugIntent.putExtra("restrictFahrzeugwahl", !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TerminplanFuerAlle));
            startActivityForResult(selectFahrzeugIntent, 3);
        }
        else if (itemId == R.id.menuitem_terminkalender_filterloeschen)
        {
            resetFilter();
        }

        // Returns true for every item, including unmatched ones.
        return true;
    }

    /**
     * Rebuilds all views, re-queries data, and refreshes labels and visibilities. Used after
     * filter changes, edits, deletions and AgendaView callbacks.
     */
    private void refreshAgendaAfterViewItemChange()
    {
        _currentAgendaView.Rebuild();
        _agendaViewHeader.Rebuild();
        // Tells the center view whether the vehicle filter is active, so it can show the
        // ViewTerminFahrstunde rows.
        _currentAgendaView.FahrzeugFilter = _selectedFahrzeug != null;
        _agendaViewEmpty[0].Rebuild();
        _agendaViewEmpty[1].Rebuild();
        _agendaViewHeaderEmpty[0].Rebuild();
        _agendaViewHeaderEmpty[1].Rebuild();

        TextView textViewTerminkalenderFeiertag = findViewById(R.id.textViewTerminkalenderFeiertag);
        // Hidden outside day mode. In day mode the holiday lookup below decides visibility.
        textViewTerminkalenderFeiertag.setVisibility(_currentViewMode == AgendaView.VIEW_DAY ? View.VISIBLE : View.GONE);

        updateCurrentViewItemDate();

        // The re-query comes after the rebuild so the range reflects the center view's current
        // start date.
        refreshCursor();
        _currentAgendaView.RebuildViewAppointments(GetDateToday(), _cursorTermine, _serientermine, false);

        _agendaViewHeader.RebuildViewAppointments(GetDateToday());
        _agendaViewHeaderEmpty[0].RebuildViewAppointments(GetDateToday());
        _agendaViewHeaderEmpty[1].RebuildViewAppointments(GetDateToday());

        // Neighbors again get no data and show only their grid.
        _agendaViewEmpty[0].RebuildViewAppointments(GetDateToday(), null, null, false);
        _agendaViewEmpty[1].RebuildViewAppointments(GetDateToday(), null, null, false);

        // Work times and the holiday name apply to a single day, so they are only computed in day
        // mode.
        if (_currentViewMode == AgendaView.VIEW_DAY){
            updateArbeitszeiten();
            String feiertagName = Feiertage.getFeiertagName(_currentAgendaView.GetViewStartDate(), SettingsDevice.getInstance().getBundeslandFilter(this));
            // Shown only when a holiday name exists for that date and the Bundesland filter from
            // settings.
            textViewTerminkalenderFeiertag.setVisibility(Global.isNullOrBlank(feiertagName) ? View.GONE : View.VISIBLE);
            textViewTerminkalenderFeiertag.setText(feiertagName);
        }

        // Runs last so the work-time table and vehicle label match the final mode and filters.
        setVisibilities();
    }

    /**
     * Writes the period label on the middle toolbar button. An unmatched mode leaves an empty
     * label.
     */
    private void updateCurrentViewItemDate()
    {
        String currentViewItemDate = "";

        if (_currentViewMode == AgendaView.VIEW_WEEK)
        {
            //7 days with sunday, 6 without
            final int countDaysInWeek = SettingsDevice.getInstance().showSundays() ? 7 : 6;
            // Example: a week starting on the 10th with Sundays hidden gives countDaysInWeek 6.
            // The end date is the 15th, so the label reads "10-" plus the 15th in dd.MM.yyyy, then
            // ", KW" and the week number. Only the end date carries month and year, even when the
            // week crosses a month.
            currentViewItemDate = String.format(Locale.GERMAN, "%s-%s, KW%d",
                    _dateFormatDay.format(_currentAgendaView.GetViewStartDate().getTime()),
                    _dateFormatShort.format(CalendarUtils.addDays(_currentAgendaView.GetViewStartDate(), countDaysInWeek - 1)),
                    CalendarUtils.getCalendarWeek(_currentAgendaView.GetViewStartDate()));
        }
        else if (_currentViewMode == AgendaView.VIEW_DAY)
        {
            // DAY_OF_WEEK uses Calendar's numbering, which dayStyle turns into a name.
            int weekDay = _currentAgendaView.GetViewStartDate().get(Calendar.DAY_OF_WEEK);
            String weekDayName = dayStyle.getWeekDayName(weekDay);
            currentViewItemDate = String.format(Locale.GERMAN, "%s, %s", weekDayName,
                    _dateFormatShort.format(_currentAgendaView.GetViewStartDate().getTime()));
        }
        else if (_currentViewMode == AgendaView.VIEW_MONTH)
        {
            // Label is the month name, a comma and the year of the month view's selected month.
            int currentMonth = _currentAgendaView.GetCurrentSelectedMonth();
            String monthName = dayStyle.getMonthName(currentMonth);
            currentViewItemDate = String.format(Locale.GERMAN, "%s, %d",
                    monthName,
                    _currentAgendaView.GetCurrentSelectedYear());
        }

        Button buttonCurrentViewItemDate = findViewById(R.id.buttonTerminkalenderCurrentViewItemDate);
        buttonCurrentViewItemDate.setText(currentViewItemDate);
    }

    /**
     * Returns a new Calendar one period later for the current mode: one day by default, one week
     * in week mode, one month in month mode.
     */
    public Calendar GetNext(Calendar calendar)
    {
        // The day step is computed first and replaced for week and month mode.
        Calendar nextItem = CalendarUtils.addDays(calendar, 1);

        if (_currentViewMode == AgendaView.VIEW_WEEK)
            nextItem = CalendarUtils.addWeeks(calendar, 1);
        else if (_currentViewMode == AgendaView.VIEW_MONTH)
            nextItem = CalendarUtils.addMonths(calendar, 1);

        // Keeps the Monday week start on the derived value so week calculations agree with the
        // widget and headers.
        nextItem.setFirstDayOfWeek(Calendar.MONDAY);

        return nextItem;
    }

    /**
     * The backward counterpart of GetNext, with the same steps in the other direction.
     */
    public Calendar GetPrev(Calendar calendar)
    {
        Calendar prevItem = CalendarUtils.addDays(calendar, -1);

        if (_currentViewMode == AgendaView.VIEW_WEEK)
            prevItem = CalendarUtils.addWeeks(calendar, -1);
        else if (_currentViewMode == AgendaView.VIEW_MONTH)
            prevItem = CalendarUtils.addMonths(calendar, -1);

        prevItem.setFirstDayOfWeek(Calendar.MONDAY);

        return prevItem;
    }

    /**
     * Returns the shared _dateToday without reading the clock; call LatestDateToday or
     * UpdateTodayDate first if it must be current.
     */
    @Override
    public Calendar GetDateToday()
    {
        _dateToday.setFirstDayOfWeek(Calendar.MONDAY);

        return _dateToday;
    }

    /**
     * Refreshes from the clock, then returns the shared instance.
     */
    public Calendar LatestDateToday()
    {
        UpdateTodayDate();
        return GetDateToday();
    }

    /**
     * Sets today's date
     */
    synchronized public void UpdateTodayDate()
    {
        // Setting the millis keeps the same object, so every earlier holder of the reference sees
        // the new time.
        _dateToday.setTimeInMillis(System.currentTimeMillis());
        _dateToday.setFirstDayOfWeek(Calendar.MONDAY);
    }

    /**
     * Switches mode and shows viewItemDate. It points _currentAgendaView and the neighbor slots at
     * that mode's instances, redraws them, and re-parents their layouts into the three pages.
     */
    @Override
    synchronized public void SetAgendaView(final int viewMode, Calendar viewItemDate)
    {
        _currentViewMode = viewMode;

        // The picker is hidden first and shown again only in day mode.
        if (_llayoutCalendarViewPlaceholder != null)
            _llayoutCalendarViewPlaceholder.setVisibility(View.GONE);

        if (_currentViewMode == AgendaView.VIEW_DAY)
        {
            _currentAgendaView = _agendaViewDay;
            _agendaViewEmpty[0] = _agendaViewDayEmpty[0];
            _agendaViewEmpty[1] = _agendaViewDayEmpty[1];

            if (_llayoutCalendarViewPlaceholder != null)
                _llayoutCalendarViewPlaceholder.setVisibility(View.VISIBLE);
        }
        else if (_currentViewMode == AgendaView.VIEW_WEEK)
        {
            _currentAgendaView = _agendaViewWeek;
            _agendaViewEmpty[0] = _agendaViewWeekEmpty[0];
            _agendaViewEmpty[1] = _agendaViewWeekEmpty[1];
        }
        else if (_currentViewMode == AgendaView.VIEW_MONTH)
        {
            _currentAgendaView = _agendaViewMonth;
            _agendaViewEmpty[0] = _agendaViewMonthEmpty[0];
            _agendaViewEmpty[1] = _agendaViewMonthEmpty[1];
        }

        _currentAgendaView.Rebuild();
        _agendaViewEmpty[0].Rebuild();
        _agendaViewEmpty[1].Rebuild();

        if (_currentAgendaView != null){
            setViewStartDate(viewItemDate);
        }
        // Fills the center view from whatever _cursorTermine currently holds; it is not re-queried
        // here.
        _currentAgendaView.RebuildViewAppointments(viewItemDate, _cursorTermine, _serientermine, true);

        _agendaViewEmpty[0].RebuildViewAppointments(viewItemDate, null, null, false);
        _agendaViewEmpty[1].RebuildViewAppointments(viewItemDate, null, null, false);

        // Day views are rebuilt in every mode.
        _agendaViewDay.Rebuild();
        _agendaViewDayEmpty[0].Rebuild();
        _agendaViewDayEmpty[1].Rebuild();

        // Dates all views and headers again after the rebuilds above.
        setViewStartDate(viewItemDate);

        _agendaViewHeader.RebuildViewAppointments(GetDateToday());
        _agendaViewHeaderEmpty[0].RebuildViewAppointments(GetDateToday());
        _agendaViewHeaderEmpty[1].RebuildViewAppointments(GetDateToday());
        // The header row is visible only in week mode, on all three pages.
        _llayAgendaHeader.setVisibility(_currentViewMode == AgendaView.VIEW_WEEK ? View.VISIBLE : View.GONE);
        ((LinearLayout)_pages[0].view.findViewById(R.id.llayAgendaHeader)).setVisibility(_currentViewMode == AgendaView.VIEW_WEEK ? View.VISIBLE : View.GONE);
        ((LinearLayout)_pages[2].view.findViewById(R.id.llayAgendaHeader)).setVisibility(_currentViewMode == AgendaView.VIEW_WEEK ? View.VISIBLE : View.GONE);

        updateCurrentViewItemDate();
        // Views are detached before being re-added, because an Android View can have only one
        // parent and adding it elsewhere while attached throws.
        visibleLayoutContentRemove();
        visibleLayoutContentAdd();
    }

    /**
     * The work-time table needs day mode and a Fahrlehrer filter. The vehicle filter label needs a
     * vehicle filter without a Fahrlehrer filter.
     */
    private void setVisibilities(){
        boolean showTableRowArbeitszeit = _currentViewMode == AgendaView.VIEW_DAY && _selectedFahrlehrer != null;

        ((TableLayout)findViewById(R.id.tlayArbeitszeit)).setVisibility(showTableRowArbeitszeit ? View.VISIBLE : View.GONE);

        boolean showTableRowFahrzeugFilter = _selectedFahrlehrer == null && _selectedFahrzeug != null;

        ((TextView)findViewById(R.id.textViewTerminkalenderFahrzeugFilter)).setVisibility(showTableRowFahrzeugFilter ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates one main and two neighbor views per mode plus three headers, sized from the screen.
     * It then selects the instances for _currentViewMode.
     */
    private void initAgendaViews()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        _agendaViewDay = new AgendaViewDay(this);
        // Example: on a 1080 by 1920 pixel display, week and month views are 1070 by 1890 pixels.
        _agendaViewWeek = new AgendaViewWeek(this, metrics.widthPixels - MARGIN_WIDTH, metrics.heightPixels - HEADER_HEIGHT);
        _agendaViewMonth = new AgendaViewMonth(this, metrics.widthPixels - MARGIN_WIDTH, metrics.heightPixels - HEADER_HEIGHT);

        _agendaViewDayEmpty[0] = new AgendaViewDay(this);
        _agendaViewWeekEmpty[0] = new AgendaViewWeek(this, metrics.widthPixels - MARGIN_WIDTH, metrics.heightPixels - HEADER_HEIGHT);
        _agendaViewMonthEmpty[0] = new AgendaViewMonth(this, metrics.widthPixels - MARGIN_WIDTH, metrics.heightPixels - HEADER_HEIGHT);

        _agendaViewDayEmpty[1] = new AgendaViewDay(this);
        _agendaViewWeekEmpty[1] = new AgendaViewWeek(this, metrics.widthPixels - MARGIN_WIDTH, metrics.heightPixels - HEADER_HEIGHT);
        _agendaViewMonthEmpty[1] = new AgendaViewMonth(this, metrics.widthPixels - MARGIN_WIDTH, metrics.heightPixels - HEADER_HEIGHT);

        // Only the main views report changes; neighbor views have no listener.
        _agendaViewDay.SetViewItemChangedListener(this);
        _agendaViewWeek.SetViewItemChangedListener(this);
        _agendaViewMonth.SetViewItemChangedListener(this);

        // Headers take the reduced width but wrap their content vertically.
        _agendaViewHeader = new AgendaViewHeaderWeek(this, metrics.widthPixels - MARGIN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
        _agendaViewHeaderEmpty[0] = new AgendaViewHeaderWeek(this, metrics.widthPixels - MARGIN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
        _agendaViewHeaderEmpty[1] = new AgendaViewHeaderWeek(this, metrics.widthPixels - MARGIN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
        _agendaViewHeader.SetViewItemChangedListener(this);

        // One click handler shared by the three main views; neighbor views get none, so they never
        // open appointments.
        AgendaView.OnViewItemClick viewItemClick = new AgendaView.OnViewItemClick()
        {
            @Override
            public void OnClick(View v, Bundle extras)
            {
                long itemId = extras.getLong("ItemId");
                // Ids of zero or less skip the editable check. The editable check is applied only
                // to positive ids.
                if (itemId <= 0 || TerminFahrstundeActivityController.isTerminEditable(TerminkalenderActivity.this, (int)itemId))
                {
                    String type = extras.getString("type");
                    // Only items of the Appointments type open anything.
                    if (type.equals(ViewTodayItemHeader.ViewType.Appointments.toString()))
                    {
                        // When the tap carries a time, it is passed to the new-appointment form;
                        // otherwise -1 marks it as absent.
                        if (extras.containsKey("HourOfDay"))
                            openActAppointment(itemId, extras.getInt("HourOfDay"), extras.getInt("Minutes"));
                        else
                            openActAppointment(itemId, -1, -1);
                    }
                }
            }

            @Override
            public void OnLongClick(final View v, final Bundle extras)
            {
                // Long click shows a dialog of actions filtered by getContextMenuItems for this
                // appointment.
                final long itemId = extras.getLong("ItemId");
                AlertDialog.Builder builder = new AlertDialog.Builder(TerminkalenderActivity.this);
                final CharSequence[] items = getContextMenuItems(TerminkalenderActivity.this, (int) itemId);
                builder.setItems(items, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item)
                    {
                        // The chosen entry is matched by its displayed text against string
                        // resources, so the array entries must equal those strings exactly.
                        if (items[item].equals(getText(R.string.contextmenu_open)))
                        {
                            OnClick(v, extras);
                        }
                        else if (items[item].equals(getText(R.string.contextmenu_delete)))
                        {
                            deleteAppointment(itemId);
                        }
                        else if (items[item].equals(getText(R.string.contextmenu_buchen)))
                        {
                            Bundle eventDetails = new Bundle();
                            eventDetails.putInt("TerminId", (int) itemId);

                            // Posting opens a different screen per Terminart; any other kind does
                            // nothing.
                            if (TerminActivityController.getTerminart(TerminkalenderActivity.this, (int) itemId) == Termin.Terminart.Fahrstunde)
                                openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMIN_FAHRSTUNDE_BUCHEN", eventDetails);
                            else if (TerminActivityController.getTerminart(TerminkalenderActivity.this, (int) itemId) == Termin.Terminart.Sonstiges)
                                openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMIN_SONSTIGES_BUCHEN", eventDetails);
                        }
                        else if (items[item].equals(getText(R.string.contextmenu_annehmen)))
                        {
                            // Accepting or declining a request changes stored data, so the agenda
                            // is rebuilt right after.
                            TerminActivityController.changeAnfragestatus(TerminkalenderActivity.this, (int) itemId, true);
                            refreshAgendaAfterViewItemChange();
                        }
                        else if (items[item].equals(getText(R.string.contextmenu_ablehnen)))
                        {
                            TerminActivityController.changeAnfragestatus(TerminkalenderActivity.this, (int) itemId, false);
                            refreshAgendaAfterViewItemChange();
                        }
                        else if (items[item].equals(getText(R.string.contextmenu_send_sms)))
                        {
                            TerminFahrstundeActivityController.sendAsSMS(TerminkalenderActivity.this, (int) itemId);
                        }
                        else if (items[item].equals(getText(R.string.contextmenu_share)))
                        {
                            TerminFahrstundeActivityController.share(TerminkalenderActivity.this, (int) itemId);
                        }
                        else if (items[item].equals(getText(R.string.contextmenu_send_mail)))
                        {
                            TerminFahrstundeActivityController.sendAsMail(TerminkalenderActivity.this, (int) itemId);
                        }
                        else if (items[item].equals(getText(R.string.contextmenu_open_schueler)))
                        {
                            int fahrschuelerId = TerminFahrstundeActivityController.getFahrschuelerId(TerminkalenderActivity.this, (int) itemId);
                            // -1 means no Fahrschueler is linked, and nothing opens.
                            if (fahrschuelerId != -1)
                                openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_SCHUELER_DETAILS", fahrschuelerId);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
        // Click handling is attached only to the main views.
        _agendaViewDay.SetItemClick(viewItemClick);
        _agendaViewMonth.SetItemClick(viewItemClick);
        _agendaViewWeek.SetItemClick(viewItemClick);

        // Same instance selection as SetAgendaView, without redrawing, because nothing is attached
        // yet during onCreate.
        if (_currentViewMode == AgendaView.VIEW_DAY)
        {
            _currentAgendaView = _agendaViewDay;
            _agendaViewEmpty[0] = _agendaViewDayEmpty[0];
            _agendaViewEmpty[1] = _agendaViewDayEmpty[1];
        }
        else if (_currentViewMode == AgendaView.VIEW_WEEK)
        {
            _currentAgendaView = _agendaViewWeek;
            _agendaViewEmpty[0] = _agendaViewWeekEmpty[0];
            _agendaViewEmpty[1] = _agendaViewWeekEmpty[1];
        }
        else if (_currentViewMode == AgendaView.VIEW_MONTH)
        {
            _currentAgendaView = _agendaViewMonth;
            _agendaViewEmpty[0] = _agendaViewMonthEmpty[0];
            _agendaViewEmpty[1] = _agendaViewMonthEmpty[1];
        }
    }

    /**
     * Static so any Context can build the long-click menu for an appointment id. It keeps the
     * resource array's order, drops actions not allowed for this appointment or user, and keeps
     * any entry it does not recognize.
     */
    public static CharSequence[] getContextMenuItems(Context context, int itemId)
    {
        CharSequence[] items = context.getResources().getTextArray(R.array.contextmenu_terminkalender_items);
        List<CharSequence> result = new ArrayList<>();
        for (CharSequence item : items)
        {
            // Matching is by text, as in the long-click handler.
            if (context.getString(R.string.contextmenu_open).contentEquals(item))
            {
                if (TerminFahrstundeActivityController.isTerminEditable(context, itemId))
                    result.add(item);
            }
            else if (context.getString(R.string.contextmenu_buchen).contentEquals(item))
            {
                // Posting needs both a bookable appointment and the TermineAlsLeistungenVerbuchen
                // right.
                if (TerminActivityController.isBuchbar(context, itemId)
                        && SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineAlsLeistungenVerbuchen))
                    result.add(item);
            }
            else if (context.getString(R.string.contextmenu_annehmen).contentEquals(item))
            {
                // Accept and decline appear only when the confirmation type is "LEHRER", ignoring
                // case, and the appointment is a request.
                if ("LEHRER".equalsIgnoreCase(SettingsGeneral.getInstance().getTerminRequestConfirmationType()))
                    if (TerminActivityController.isTerminRequest(context, itemId))
                        result.add(item);
            }
            else if (context.getString(R.string.contextmenu_ablehnen).contentEquals(item))
            {
                if ("LEHRER".equalsIgnoreCase(SettingsGeneral.getInstance().getTerminRequestConfirmationType()))
                    if (TerminActivityController.isTerminRequest(context, itemId))
                        result.add(item);
            }
            else if (context.getString(R.string.contextmenu_share).contentEquals(item))
            {
                // Share, SMS, mail and open-student entries are limited to appointments that are a
                // Fahrstunde.
                boolean isFahrstunde = TerminActivityController.isFahrstunde(context, itemId);
                if (isFahrstunde)
                    result.add(item);
            }
            else if (context.getString(R.string.contextmenu_send_sms).contentEquals(item))
            {
                boolean isFahrstunde = TerminActivityController.isFahrstunde(context, itemId);
                if (isFahrstunde)
                    result.add(item);
            }
            else if (context.getString(R.string.contextmenu_send_mail).contentEquals(item))
            {
                boolean isFahrstunde = TerminActivityController.isFahrstunde(context, itemId);
                if (isFahrstunde)
                    result.add(item);
            }
            else if (context.getString(R.string.contextmenu_open_schueler).contentEquals(item))
            {
                boolean isFahrstunde = TerminActivityController.isFahrstunde(context, itemId);
                if (isFahrstunde)
                    result.add(item);
            }
            else if (context.getString(R.string.contextmenu_delete).contentEquals(item))
            {
                // Delete appears only when the controller allows deleting this appointment.
                boolean isAllowed = TerminActivityController.isTerminDeletable(context, itemId);
                if (isAllowed)
                    result.add(item);
            }
            else
                result.add(item);
        }

        // A CharSequence array sized to the kept entries, ready for AlertDialog.Builder.setItems.
        return result.toArray(new CharSequence[result.size()]);
    }

    /**
     * Asks for confirmation before deleting. Yes deletes through the controller and rebuilds the
     * agenda; No only closes the dialog.
     */
    private void deleteAppointment(final long itemId)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(TerminkalenderActivity.this);
        // Not cancelable, so back or outside taps cannot dismiss it; one of the two buttons must
        // be pressed.
        builder.setMessage(getText(R.string.details_question_delete))
                .setCancelable(false)
                .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        TerminActivityController.delete(TerminkalenderActivity.this, (int) itemId);
                        refreshAgendaAfterViewItemChange();
                    }
                })
                .setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the form for a new appointment when itemId is -1, or the edit form for any other id.
     * Each path first checks its own right and returns silently without it.
     */
    public void openActAppointment(long itemId, final int hourOfDay, final int minutes)
    {
        Bundle eventDetails = new Bundle();

        if (itemId == -1)
        {
            if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineErfassen))
                return;

            // The new form gets the view index and start date of the current view, so it knows the
            // context it was opened from.
            eventDetails.putInt("CurrentAgendaView", _currentAgendaView.GetViewIndex());
            eventDetails.putLong("AgendaViewStartDate", _currentAgendaView.GetViewStartDate().getTimeInMillis());

            int day = _currentAgendaView.GetViewStartDate().get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based and is passed as is.
            int month = _currentAgendaView.GetViewStartDate().get(Calendar.MONTH);
            int year = _currentAgendaView.GetViewStartDate().get(Calendar.YEAR);

            eventDetails.putInt("Day", day);
            eventDetails.putInt("Month", month);
            eventDetails.putInt("Year", year);

            // -1 means no time was tapped, and the key is left out entirely.
            if (hourOfDay != -1)
                eventDetails.putInt("HourOfDay", hourOfDay);

            if (minutes != -1)
                eventDetails.putInt("Minutes", minutes);

            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_NEW", eventDetails);
        }
        else
        {
            if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineAendern))
                return;

            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_EDIT", itemId);
        }
    }

    /**
     * Empties the data and header containers on all three pages so the views can be re-parented.
     */
    private void visibleLayoutContentRemove()
    {
        _llayAgendaData.removeAllViews();
        _llayAgendaHeader.removeAllViews();

        ((LinearLayout)_pages[0].view.findViewById(R.id.llayAgendaData)).removeAllViews();
        ((LinearLayout)_pages[2].view.findViewById(R.id.llayAgendaData)).removeAllViews();
        ((LinearLayout)_pages[0].view.findViewById(R.id.llayAgendaHeader)).removeAllViews();
        ((LinearLayout)_pages[2].view.findViewById(R.id.llayAgendaHeader)).removeAllViews();
    }

    /**
     * Attaches the current mode's views; must follow visibleLayoutContentRemove.
     */
    private void visibleLayoutContentAdd()
    {
        _llayAgendaData.addView(_currentAgendaView.GetParentLayout());
        _llayAgendaHeader.addView(_agendaViewHeader.GetParentLayout());

        ((LinearLayout)_pages[0].view.findViewById(R.id.llayAgendaData)).addView(_agendaViewEmpty[0].GetParentLayout());
        ((LinearLayout)_pages[2].view.findViewById(R.id.llayAgendaData)).addView(_agendaViewEmpty[1].GetParentLayout());
        ((LinearLayout)_pages[0].view.findViewById(R.id.llayAgendaHeader)).addView(_agendaViewHeaderEmpty[0].GetParentLayout());
        ((LinearLayout)_pages[2].view.findViewById(R.id.llayAgendaHeader)).addView(_agendaViewHeaderEmpty[1].GetParentLayout());
    }

    /**
     * Clears the vehicle filter, then applies the device's default Fahrlehrer. If that lookup
     * finds no match, the Fahrlehrer filter is left as it was.
     */
    private void resetFilter()
    {
        setFahrzeugFilter(null);
        setFahrlehrerFilterByKennung(SettingsDevice.getInstance().getDefaultFahrlehrerKennung());
    }

    /**
     * Looks up the Fahrlehrer by kennung and applies its guid as the filter. Nothing changes when
     * no match is found.
     */
    private void setFahrlehrerFilterByKennung(String kennung)
    {

        Fahrlehrer selectedFahrlehrer = null;

        try
        {
            // Matches the stored value both as given and trimmed. A null kennung throws inside the
            // try, is logged, and leaves the filter unchanged.
            selectedFahrlehrer = Fahrlehrer.getItem(Fahrlehrer.class, "kennung = ? OR kennung = ?", new String[]{kennung, kennung.trim()});
        }
        catch (Exception error)
        {
            Log.e(TAG, Global.getExceptionString(this, error));
        }

        if (selectedFahrlehrer != null) {
            String guid = selectedFahrlehrer.getGuid();
            setFahrlehrerFilter(guid);
        }
    }

    /**
     * Sets the Fahrlehrer filter to guid, or clears it when guid is null, then refreshes.
     */
    private void setFahrlehrerFilter(String guid)
    {
        if (guid != null)
        {
            try
            {
                // Clears the vehicle filter first. That call takes its null branch, so it does not
                // call back here; it does refresh once on its own.
                setFahrzeugFilter(null);

                Fahrlehrer selectedFahrlehrer = RepositoryFactory.createRepository(Fahrlehrer.class).getItem(guid);

                TextView textViewTerminkalenderArbeitszeitLabel = findViewById(R.id.textViewTerminkalenderArbeitszeitLabel);
                String filterString = String.format(Locale.GERMAN,
                        "%s", selectedFahrlehrer != null ? selectedFahrlehrer.getListItemName() : "");
                textViewTerminkalenderArbeitszeitLabel.setText(filterString);
            }
            catch (Exception error)
            {
                Log.e(TAG, Global.getExceptionString(this, error));
            }
        }

        // Assigned even when the lookup above failed, so the query still filters by this guid.
        _selectedFahrlehrer = guid;
        refreshAgendaAfterViewItemChange();
    }

    /**
     * Mirror of setFahrlehrerFilter for vehicles. Setting a guid first clears the Fahrlehrer
     * filter; null only clears the vehicle filter.
     */
    private void setFahrzeugFilter(String guid)
    {
        if (guid != null)
        {
            try
            {
                // The null call skips its lookup branch, so the two setters never recurse into
                // each other more than once.
                setFahrlehrerFilter(null);

                Fahrzeug selectedFahrzeug = Fahrzeug.getItemByGuid(Fahrzeug.class, guid);
                TextView textViewTerminkalenderFahrzeugFilter = findViewById(R.id.textViewTerminkalenderFahrzeugFilter);
                String filterString = String.format(Locale.GERMAN,
                        "%s", selectedFahrzeug != null ? selectedFahrzeug.getListItemName() : "");
                textViewTerminkalenderFahrzeugFilter.setText(filterString);
            }
            catch (Exception error)
            {
                Log.e(TAG, Global.getExceptionString(this, error));
            }
        }

        _selectedFahrzeug = guid;
        refreshAgendaAfterViewItemChange();
    }

    /**
     * Called by the agenda views when their content changes; rebuilds everything.
     */
    @Override
    public void OnViewItemChanged()
    {
        refreshAgendaAfterViewItemChange();
    }

    /**
     * Request codes 1 and 3 come from the filter menu items. The result code is not checked: any
     * non-null data is used, and a missing ItemGuid passes null, which clears that filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1:
                if (data != null)
                    setFahrlehrerFilter(data.getStringExtra("ItemGuid"));
                break;
            case 3:
                if (data != null)
                    setFahrzeugFilter(data.getStringExtra("ItemGuid"));
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Computes the selected Fahrlehrer's work minutes for the shown day on an IO thread and writes
     * them to two labels on the main thread. Nothing happens without a Fahrlehrer filter.
     */
    private void updateArbeitszeiten()
    {
        if (_selectedFahrlehrer != null)
        {
            // Cancels the previous calculation so a slower old result cannot overwrite the new
            // one.
            if (_arbeitszeitenDisposable != null)
            {
                _arbeitszeitenDisposable.dispose();
                Log.d("TerminkalenderActivity", "Disposing Calculator");
            }

            ((TextView)findViewById(R.id.textViewTerminkalenderArbeitszeitPraktisch)).setText(String.format(Locale.GERMAN, "%s: %s  ", getString(R.string.praktische_taetigkeiten), getString(R.string.lade)));
            ((TextView)findViewById(R.id.textViewTerminkalenderArbeitszeitGesamt)).setText(String.format(Locale.GERMAN, "%s: %s", getString(R.string.gesamt), getString(R.string.lade)));

            // Built on the main thread from the current start date and guid, so later changes to
            // those fields do not affect this run.
            final FahrlehrerArbeitszeitenCalculator fahrlehrerArbeitszeitenCalculator
                    = new FahrlehrerArbeitszeitenCalculator(_currentAgendaView.GetViewStartDate().getTime(), _selectedFahrlehrer);

            _arbeitszeitenDisposable = Single.fromCallable(new Callable<Boolean>()
            {

                @Override
                public Boolean call() throws Exception
                {
                    try
                    {
                        fahrlehrerArbeitszeitenCalculator.calculateByTermine();
                    }
                    catch (Exception error)
                    {
                        Log.e(TAG, Global.getExceptionString(error));
                        // A failed calculation returns false, and onSuccess then leaves the
                        // loading text in place.
                        return false;
                    }

                    return true;
                }
            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableSingleObserver<Boolean>()
                            {
                                @Override
                                public void onSuccess(Boolean result)
                                {
                                    // A false result leaves both labels showing the loading text.
                                    if (!result)
                                        return;
                                    //Praktische Fahrzeiten
                                    TextView textViewTerminkalenderArbeitszeitPraktisch = findViewById(R.id.textViewTerminkalenderArbeitszeitPraktisch);
                                    textViewTerminkalenderArbeitszeitPraktisch.setText(String.format(Locale.GERMAN, "%s: %d (min)  ", getString(R.string.praktische_taetigkeiten), fahrlehrerArbeitszeitenCalculator.getMinutenPraktischeTaetigkeiten()));

                                    // Yellow only when a limit is configured above zero and
                                    // exceeded. For example, a limit of 480 with 500 computed
                                    // minutes gives yellow; a limit of 0 always gives white.
                                    int textColor = SettingsGeneral.getInstance().getPraktischeArbeitszeitMinuten() > 0
                                            && (fahrlehrerArbeitszeitenCalculator.getMinutenPraktischeTaetigkeiten() > SettingsGeneral.getInstance().getPraktischeArbeitszeitMinuten())
                                            ? Color.YELLOW
                                            : getResources().getColor(android.R.color.white);
                                    textViewTerminkalenderArbeitszeitPraktisch.setTextColor(textColor);

                                    //Gesamt
                                    TextView textViewTerminkalenderArbeitszeitGesamt = findViewById(R.id.textViewTerminkalenderArbeitszeitGesamt);
                                    textViewTerminkalenderArbeitszeitGesamt.setText(String.format(Locale.GERMAN, "%s: %d (min)", getString(R.string.gesamt), fahrlehrerArbeitszeitenCalculator.getMinutenGesamt()));

                                    textColor = SettingsGeneral.getInstance().getGesamtArbeitszeitMinuten() > 0
                                            && (fahrlehrerArbeitszeitenCalculator.getMinutenGesamt() > SettingsGeneral.getInstance().getGesamtArbeitszeitMinuten())
                                            ? Color.YELLOW
                                            : getResources().getColor(android.R.color.white);
                                    textViewTerminkalenderArbeitszeitGesamt.setTextColor(textColor);
                                }

                                @Override
                                public void onError(Throwable error)
                                {
                                    // Errors outside the callable's own try are only logged; the
                                    // labels keep the loading text.
                                    Log.e("TerminkalenderActivity", Global.getExceptionString(error));
                                }
                            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * Only records the page; stepping waits until the scroll is idle.
     */
    @Override
    public void onPageSelected(int position)
    {
        _focusedPage = position;
    }

    /**
     * When the pager settles on an outer page, steps every view one period in that direction. It
     * then snaps back to the center page without animation and redraws the neighbors for their new
     * periods.
     */
    @Override
    public void onPageScrollStateChanged(int state)
    {
        try
        {
            ViewPager viewPager = findViewById(R.id.viewPager);

            // Reacting only to the idle state keeps one swipe from stepping more than once.
            if (state == ViewPager.SCROLL_STATE_IDLE)
            {
                int direction = 0;
                // Page 0 means backward and page 2 means forward; staying on page 1 leaves
                // direction 0, and only the redraw below runs.
                if (_focusedPage == 0){
                    direction = -1;
                }
                else if (_focusedPage == 2){
                    direction = 1;
                }

                if (direction == 1) {
                        _currentAgendaView.SetNextViewItem();
                        _agendaViewEmpty[0].SetNextViewItem();
                        _agendaViewEmpty[1].SetNextViewItem();

                        // Headers step only in week mode; SetAgendaView re-dates them on the next
                        // mode change.
                        if (_currentViewMode == AgendaView.VIEW_WEEK) {
                            _agendaViewHeader.SetNextViewItem();
                            _agendaViewHeaderEmpty[0].SetNextViewItem();
                            _agendaViewHeaderEmpty[1].SetNextViewItem();
                    }
                } else if (direction == -1) {
                    _currentAgendaView.SetPrevViewItem();
                    _agendaViewEmpty[0].SetPrevViewItem();
                    _agendaViewEmpty[1].SetPrevViewItem();

                    if (_currentViewMode == AgendaView.VIEW_WEEK) {
                        _agendaViewHeader.SetPrevViewItem();
                        _agendaViewHeaderEmpty[0].SetPrevViewItem();
                        _agendaViewHeaderEmpty[1].SetPrevViewItem();
                    }
                }

                //Reset view to center page
                viewPager.setCurrentItem(1, false);
                // After the snap back, the neighbors hold the new previous and next periods and
                // are redrawn without data.
                _agendaViewEmpty[0].Rebuild();
                _agendaViewEmpty[1].Rebuild();

                _agendaViewEmpty[0].RebuildViewAppointments(GetDateToday(), null, null, false);
                _agendaViewEmpty[1].RebuildViewAppointments(GetDateToday(), null, null, false);

                _agendaViewHeaderEmpty[0].Rebuild();
                _agendaViewHeaderEmpty[1].Rebuild();

                _agendaViewHeaderEmpty[0].RebuildViewAppointments(GetDateToday());
                _agendaViewHeaderEmpty[1].RebuildViewAppointments(GetDateToday());

                // In day mode the picker follows the stepped day.
                if (_currentViewMode == AgendaView.VIEW_DAY && _calendarView != null)
                    _calendarView.setDate(_currentAgendaView.GetViewStartDate().getTimeInMillis());
            }
        }
        catch (Exception error)
        {
            // Failures while paging are logged at debug level and do not stop the activity.
            Log.d(TAG, Global.getExceptionString(error));
        }
    }
}
