/*
 * Pairs a start and an end Time to test overlap and to count the minutes between them.
 */
package com.dallenix.android.fsmMobileOffice2;

public class TimeSpan {
    Time _start;
    Time _end;

    public TimeSpan(Time start, Time end) throws Exception {
        _start = start;
        _end = end;
    }

    public Time getStart() {
        return _start;
    }

    public void setStart(Time start) {
        _start = start;
    }

    public Time getEnd() {
        return _end;
    }

    public void setEnd(Time end) {
        _end = end;
    }

    /**
     * Uses strict comparison, so spans that only touch, such as 09:00-10:00 and 10:00-11:00, do
     * not overlap.
     */
    public boolean overlaps(TimeSpan other) {
        return this.getEnd().compareTo(other.getStart()) > 0 &&
               this.getStart().compareTo(other.getEnd()) < 0;
    }

    /**
     * Steps one minute at a time from start toward end through addMinutes, so the result is
     * negative when start is later, e.g. 10:00 to 09:30 gives -30.
     */
    public int getMinutes() {
        Time current = new Time(_start.getHour(), _start.getMinute());
        Time target = new Time(_end.getHour(), _end.getMinute());

        int step = _start.compareTo(this.getEnd()) > 0 ? -1 : 1;
        int minutes = 0;

        // Minutenweise vom Start zum Ende zählen
        while (!current.equals(target)) {
            current = current.addMinutes(step);
            minutes += step;
        }
        return minutes;
    }
}
