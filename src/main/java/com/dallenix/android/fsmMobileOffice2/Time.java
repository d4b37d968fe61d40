/*
 * Holds an hour and minute of day, parsed from and formatted as HH:mm and ordered by hour, then
 * minute. It is passed between Android components as a Parcel of two ints. Arithmetic goes through
 * Calendar, which folds results back into a single day.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Locale;

public class Time implements Comparable<Time>, Parcelable {
    private int _minute;
    private int _hour;

    /**
     * Expects hour and minute separated by a colon, e.g. "7:05" gives 07:05. Text after a second
     * colon is ignored, and a missing part or a non-number throws.
     */
    public static Time parse(String timeString) throws Exception {
        String[] parts = timeString.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        return new Time(hour, minutes);
    }

    public Time(int hour, int minutes) {
        _hour = hour;
        _minute = minutes;
    }

    /**
     * Any parse failure yields 00:00 instead of an exception, e.g. for "7", which has no minute
     * part.
     */
    public Time(String timeString) {
        try {
            Time time = parse(timeString);
            _hour = time.getHour();
            _minute = time.getMinute();
        } catch (Exception e) {
            _hour = 0;
            _minute = 0;
        }
    }

    public Time(Calendar calendar) {
        Time t = getTime(calendar);
        _hour = t.getHour();
        _minute = t.getMinute();
    }

    public Time(Parcel in) {
        readFromParcel(in);
    }

    public int getMinute() {
        return _minute;
    }

    public int getHour() {
        return _hour;
    }

    public static Time getTime(Calendar calendar) {
        return new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Returns a new Time and leaves this one unchanged. Only hour and minute are read back, so the
     * result wraps at midnight, e.g. 23:50 plus 20 gives 00:10; negative values count backwards.
     */
    public Time addMinutes(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, _hour);
        calendar.set(Calendar.MINUTE, _minute);
        calendar.add(Calendar.MINUTE, minutes);
        return Time.getTime(calendar);
    }

    @Override
    public String toString() {
        return String.format(Locale.GERMAN, "%02d:%02d", _hour, _minute);
    }

    @Override
    public int compareTo(Time other) {
        if (this.getHour() < other.getHour()) {
            return -1;
        } else if (this.getHour() > other.getHour()) {
            return 1;
        } else {
            if (this.getMinute() < other.getMinute()) {
                return -1;
            } else if (this.getMinute() > other.getMinute()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        return this.compareTo((Time)other) == 0;
    }

    /**
     * Consistent with equals, since equal times share hour and minute; 10:05 hashes to 315.
     */
    @Override
    public int hashCode() {
        return 31 * this.getHour() + this.getMinute();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return new Time(this.getHour(), this.getMinute());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hour is written before minute, and readFromParcel must read them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_hour);
        dest.writeInt(_minute);
    }

    private void readFromParcel(Parcel in) {
        _hour = in.readInt();
        _minute = in.readInt();
    }

    public static final Parcelable.Creator<Time> CREATOR
            = new Parcelable.Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            if (in != null) {
                return new Time(in);
            }
            return null;
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };
}
