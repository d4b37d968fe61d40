/*
 * Builds a month grid of 42 day cells, fills them with appointments and draws each cell itself.
 * Rebuild creates the weekday name row and six rows of seven MonthDayCell views sized from the
 * space given to the constructor. RebuildViewAppointments then walks those cells in order from the
 * grid start, one day per cell, setting each cell's date, flags and appointment list before
 * invalidating it so onDraw paints it. Rebuild has to run first, because the refill only touches
 * cells that Rebuild created.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Activities.CalendarActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.Serientermin;
import com.dallenix.android.fsmMobileOffice2.Views.dayStyle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month agenda: a row of weekday names and six rows of seven day cells from the Monday on or
 * before the first of the month. Each cell shows the day number and as many appointments (start
 * time and text on their colour) as fit. A tap on a cell shows that day in the day view. The
 * start date is the first of the shown month.
 */
public class AgendaViewMonth extends AgendaView {

	/**
	 * Six rows always cover a month. For example, 31 days starting on a Sunday use one day of the
	 * first week, four full weeks and two more days, which is six rows.
	 */
	private static final int ROWS = 6;
	private static final int COLUMNS = 7;

	private final int viewSpaceWidth;
	private final int viewSpaceHeight;
	private final List<MonthDayCell> vecDayCells = new ArrayList<>();

	public AgendaViewMonth(CalendarActivity _main, int _viewSpaceWidth, int _viewSpaceHeight) {
		super(_main);
		viewSpaceWidth = _viewSpaceWidth;
		viewSpaceHeight = _viewSpaceHeight;
	}

	@Override
	public int GetViewIndex() {
		return VIEW_MONTH;
	}

	@Override
	protected void AlignViewStartDate() {
		calViewStartDate.set(Calendar.DAY_OF_MONTH, 1);
	}

	@Override
	protected void MoveViewStartDate(int direction) {
		calViewStartDate.add(Calendar.MONTH, direction);
	}

	/**
	 * The Monday on or before the first of the month: the first cell of the grid.
	 */
	private Calendar GetGridStartDate() {
		Calendar gridStart = CalendarUtils.getFirstDayOfWeek(GetCurrentSelectedMonthAsCalendar());
		setStartOfDay(gridStart);
		return gridStart;
	}

	@Override
	public void Rebuild() {
		llayParent.removeAllViews();
		vecDayCells.clear();

		// Integer division drops any remainder. For example, 1080 / 7 = 154, so 2 px stay empty at
		// the right.
		int cellWidth = viewSpaceWidth / COLUMNS;
		// The grid fills about the screen less the bars above it.
		int cellHeight = Math.max(viewSpaceHeight * 2 / 3 / ROWS, (int) (56 * main.getResources().getDisplayMetrics().density));

		LinearLayout llayNames = new LinearLayout(main);
		llayNames.setOrientation(LinearLayout.HORIZONTAL);
		for (int column = 0; column < COLUMNS; column++) {
			TextView name = new TextView(main);
			// Monday first: DAY_OF_WEEK 2..7, then Sunday (1).
			String dayName = dayStyle.getWeekDayName(column == 6 ? Calendar.SUNDAY : Calendar.MONDAY + column);
			name.setText(dayName.substring(0, 2));
			name.setGravity(Gravity.CENTER);
			name.setTextColor(0xffffffff);
			// Columns 5 and 6 are Saturday and Sunday, so they get the weekend frame colour.
			name.setBackgroundColor(dayStyle.getColorFrame(column >= 5, false, false));
			name.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			llayNames.addView(name);
		}
		llayParent.addView(llayNames);

		for (int row = 0; row < ROWS; row++) {
			LinearLayout llayRow = new LinearLayout(main);
			llayRow.setOrientation(LinearLayout.HORIZONTAL);
			for (int column = 0; column < COLUMNS; column++) {
				final MonthDayCell cell = new MonthDayCell(main);
				cell.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight));
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar calDay = Calendar.getInstance();
						// The time is copied into a new Calendar because the cell's own date is
						// overwritten by the next refill.
						calDay.setTimeInMillis(cell.date.getTimeInMillis());
						main.SetAgendaView(VIEW_DAY, calDay);
					}
				});
				vecDayCells.add(cell);
				llayRow.addView(cell);
			}
			llayParent.addView(llayRow);
		}
	}

	@Override
	public void RebuildViewAppointments(Calendar dateToday, Cursor cursor, List<Serientermin> serientermine, boolean created) {
		Calendar gridStart = GetGridStartDate();
		// With neither a cursor nor series, the list stays empty. The cells still get dates and
		// day flags so the empty grid is drawn correctly.
		List<AppointmentItem> items = (cursor == null && serientermine == null)
				? new ArrayList<AppointmentItem>()
				: ReadAppointments(cursor, serientermine, gridStart, ROWS * COLUMNS);

		Calendar today = dateToday != null ? dateToday : CalendarUtils.getNewCalendar();
		String bundesland = null;
		Calendar day = (Calendar) gridStart.clone();

		for (MonthDayCell cell : vecDayCells) {
			cell.date.setTimeInMillis(day.getTimeInMillis());
			// Comparing only the month is enough, because the 42 days never leave the shown month
			// and its two neighbours.
			cell.bOtherMonth = day.get(Calendar.MONTH) != calViewStartDate.get(Calendar.MONTH);
			cell.bToday = CalendarUtils.isSameDate(day, today);
			int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
			cell.bWeekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
			// A cell counts as a holiday when a holiday name exists for that day under the
			// device's state filter.
			cell.bFeiertag = !Global.isNullOrBlank(Feiertage.getFeiertagName(day, SettingsDevice.getInstance().getBundeslandFilter(main)));

			cell.appointments.clear();
			// Each cell scans the whole list. The list is already sorted by day and start time, so
			// each cell's appointments end up in time order.
			for (AppointmentItem item : items) {
				if (CalendarUtils.isSameDate(item.day, day))
					cell.appointments.add(item);
			}
			cell.invalidate();

			// Cells were added row by row, so stepping one day per cell places Monday in the first
			// column.
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	/**
	 * One day of the grid.
	 */
	private static class MonthDayCell extends View {
		final Calendar date = Calendar.getInstance();
		final List<AppointmentItem> appointments = new ArrayList<>();
		boolean bOtherMonth, bToday, bWeekend, bFeiertag;

		private final Paint mpt = new Paint();
		private final RectF rect = new RectF();
		private final float fTextSize;

		MonthDayCell(Context context) {
			super(context);
			// The text size is the device's font setting plus 10, scaled to the display, so the
			// day number and the appointments grow together.
			fTextSize = (10 + SettingsDevice.getInstance().getSchriftgroesse()) * context.getResources().getDisplayMetrics().scaledDensity;
			setClickable(true);
			setFocusable(true);
		}

		@Override
		protected void drawableStateChanged() {
			super.drawableStateChanged();
			// Pressing changes the frame and background colours in onDraw, so the cell must be
			// redrawn on each state change.
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			mpt.setAntiAlias(true);

			mpt.setColor(dayStyle.getColorFrame(bWeekend, isPressed(), bFeiertag));
			rect.set(0, 0, getWidth(), getHeight());
			canvas.drawRect(rect, mpt);

			mpt.setColor(bOtherMonth ? 0xffc9ced4 : dayStyle.getColorBkg(bWeekend, isPressed(), bToday));
			rect.inset(1, 1);
			canvas.drawRect(rect, mpt);

			mpt.setTextSize(fTextSize);
			mpt.setFakeBoldText(true);
			mpt.setColor(dayStyle.getColorText(bWeekend, bToday));
			float lineHeight = -mpt.ascent() + mpt.descent();
			float y = 2 - mpt.ascent();
			canvas.drawText(Integer.toString(date.get(Calendar.DAY_OF_MONTH)), 4, y, mpt);

			mpt.setFakeBoldText(false);
			canvas.save();
			// Clipping to the inset rectangle keeps appointment bars and text inside the 1 px
			// frame.
			canvas.clipRect(rect);
			for (int idx = 0; idx < appointments.size(); idx++) {
				AppointmentItem item = appointments.get(idx);
				// Rows start just below the day number, each one line plus 1 px apart. For
				// example, with ascent -24 and descent 6, y = 26, so the rows begin at 33, 64, 95
				// and so on.
				float top = y + mpt.descent() + 1 + idx * (lineHeight + 1);
				// The count is drawn on the day-number line, right aligned to the width of "+00".
				// It counts the appointment that does not fit and every one after it.
				if (top + lineHeight > getHeight()) {
					// No room for more: "+n" tells how many are not shown.
					mpt.setColor(0xff202020);
					canvas.drawText(String.format(Locale.GERMAN, "+%d", appointments.size() - idx), getWidth() - mpt.measureText("+00") - 2, y, mpt);
					break;
				}
				mpt.setColor(item.color);
				canvas.drawRect(2, top, getWidth() - 2, top + lineHeight, mpt);
				mpt.setColor(0xff000000);
				canvas.drawText(String.format(Locale.GERMAN, "%d:%02d %s", item.hourStart, item.minuteStart, item.text), 4, top - mpt.ascent(), mpt);
			}
			canvas.restore();
		}
	}
}
