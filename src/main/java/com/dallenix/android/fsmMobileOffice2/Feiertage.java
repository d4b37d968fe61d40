/*
 * Builds the list of German public holidays for a year and tells, for a date and an optional
 * region, which holiday falls on it. getFeiertage computes each year once through calculate and
 * keeps the result in a static map, so later lookups for that year share one instance. calculate
 * stores Easter Sunday in a static field first, and the movable feasts and Buß und Bettag are
 * derived from it. getFeiertagName scans the cached list in insertion order and returns the first
 * match.
 */
package com.dallenix.android.fsmMobileOffice2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public  class Feiertage {

    /**
     * Cache of computed years, keyed by the year as decimal text (2024 becomes "2024"). Entries
     * are added on first request and never removed.
     */
    private static final HashMap<String, Feiertage> _feiertageMap = new HashMap<String, Feiertage>();
    /**
     * Easter Sunday of the year most recently passed to calculate. getBussBettag reads this field
     * rather than its year argument, so it must be assigned before that call.
     */
    private static Calendar _easter;

    public enum Bundesland{

        Alle,
        BadenWuerttemberg,
        Bayern,
        Berlin,
        Brandenburg,
        Bremen,
        Hamburg,
        Hessen,
        MecklenburgVorpommern,
        Niedersachsen,
        NordrheinWestfalen,
        RheinlandPfalz,
        Saarland,
        Sachsen,
        SachsenAnhalt,
        SchleswigHolstein,
        Thueringen
    }

    /**
     * Holidays in insertion order. Instances are cached and this list is public, so any change a
     * caller makes to it is seen by every later lookup for that year.
     */
    public List<Feiertag> FeiertagsList = null;

    public Feiertage(){
        this.FeiertagsList = new ArrayList<Feiertag>();
    }

    /**
     * Movable feasts are day offsets from Easter Sunday: -2, +1, +39, +49, +50 and +60. If Easter
     * falls on April 20, +39 lands on May 29 and +60 on June 19.
     */
    private static Feiertage calculate(int year){

        Feiertage result = new Feiertage();
        _easter = CalendarUtils.getEaster(year);

        result.add("Ostersonntag", _easter, new Bundesland[] { Bundesland.Alle });
        result.add("Ostermontag", CalendarUtils.addDays(_easter, 1), new Bundesland[] { Bundesland.Alle });
        result.add("Karfreitag", CalendarUtils.addDays(_easter, -2), new Bundesland[]{ Bundesland.Alle });
        result.add("Pingstsonntag", CalendarUtils.addDays(_easter, 49), new Bundesland[] { Bundesland.Alle });
        result.add("Pfingstmontag", CalendarUtils.addDays(_easter, 50), new Bundesland[] { Bundesland.Alle });
        result.add("Christi Himmelfahrt", CalendarUtils.addDays(_easter, 39), new Bundesland[] { Bundesland.Alle });
        result.add("Fronleichnam", CalendarUtils.addDays(_easter, 60), new Bundesland[]{
                Bundesland.BadenWuerttemberg, Bundesland.Bayern, Bundesland.Hessen,
                Bundesland.NordrheinWestfalen, Bundesland.RheinlandPfalz, Bundesland.Saarland,
                Bundesland.Sachsen, Bundesland.Thueringen });
        result.add("Buß und Bettag", getBussBettag(year), new Bundesland[] { Bundesland.Sachsen });
        result.add("Neujahr", CalendarUtils.getNewCalendar(year, 0, 1), new Bundesland[] { Bundesland.Alle });
        result.add("Heilig 3 Könige", CalendarUtils.getNewCalendar(year, 0, 6), new Bundesland[]{
                Bundesland.BadenWuerttemberg, Bundesland.Bayern, Bundesland.SachsenAnhalt });
        result.add("Maifeiertag", CalendarUtils.getNewCalendar(year, 4, 1), new Bundesland[] { Bundesland.Alle });
        result.add("Maria Himmelfahrt", CalendarUtils.getNewCalendar(year, 7, 15), new Bundesland[] {
                Bundesland.Bayern, Bundesland.Saarland });
        result.add("Tag der deutschen Einheit", CalendarUtils.getNewCalendar(year, 9, 3), new Bundesland[] { Bundesland.Alle });
        result.add("Reformationstag", CalendarUtils.getNewCalendar(year, 9, 31), new Bundesland[] {
                Bundesland.Brandenburg,  Bundesland.MecklenburgVorpommern,  Bundesland.Sachsen,
                Bundesland.SachsenAnhalt,  Bundesland.Thueringen, Bundesland.Niedersachsen,
                Bundesland.SchleswigHolstein,  Bundesland.Bremen,  Bundesland.Hamburg });
        result.add("Allerheiligen", CalendarUtils.getNewCalendar(year, 10, 1), new Bundesland[] {
                Bundesland.BadenWuerttemberg, Bundesland.Bayern, Bundesland.NordrheinWestfalen,
                Bundesland.RheinlandPfalz, Bundesland.Saarland });
        result.add("Weltkindertag", CalendarUtils.getNewCalendar(year, 8, 20), new Bundesland[] { Bundesland.Thueringen });
        result.add("Internationaler Frauentag", CalendarUtils.getNewCalendar(year, 2, 8), new Bundesland[] {
                Bundesland.Berlin,  Bundesland.MecklenburgVorpommern });
        result.add("1. Weihnachtsfeiertag", CalendarUtils.getNewCalendar(year, 11, 25), new Bundesland[] { Bundesland.Alle });
        result.add("2. Weihnachtsfeiertag", CalendarUtils.getNewCalendar(year, 11, 26), new Bundesland[] { Bundesland.Alle });
        return result;
    }

    private void add(String name, Calendar date, Bundesland[] bundeslaender){
        Feiertag holiday = new Feiertag(name, date, bundeslaender);
        this.FeiertagsList.add(holiday);
    }

    public static Feiertage getFeiertage(int year){

        String key = Integer.toString(year);

        Feiertage result = _feiertageMap.get(key);
        if(result == null) {
            result = Feiertage.calculate(year);
            _feiertageMap.put(key, result);
        }
        return result;
    }

    public static String getFeiertagName(Calendar date){
        return getFeiertagName(date, Bundesland.Alle);
    }

    /**
     * Only the year of date selects the cached list, so this call also fills the cache. A holiday
     * on the same date matches if feiertag.Bundesweit is set, if the region asked for is Alle, or
     * if Global.arrayContains finds the region in its Bundeslaender. The first match wins, and the
     * empty string means no match.
     */
    public static String getFeiertagName(Calendar date, Bundesland bundesland){

        Feiertage f = getFeiertage(date.get(Calendar.YEAR));
        for(Feiertag feiertag : f.FeiertagsList){
            if(!CalendarUtils.isSameDate(date, feiertag.Datum))
                continue;

            if(feiertag.Bundesweit || bundesland == Bundesland.Alle ||
                    Global.arrayContains(feiertag.Bundeslaender, bundesland))
                return feiertag.Name;
        }
        return "";
    }

    /**
     * Adds the Easter day of month to 31 times its 1-based month, subtracts one and takes the
     * result modulo 7. That gives 0 to 6, so the date is November 16 to 22. Easter on April 20:
     * (20 - 1 + 4 * 31) % 7 = 143 % 7 = 3, which gives November 19.
     */
    private static Calendar getBussBettag(int year)
    {
        int wochentag = (( _easter.get(Calendar.DAY_OF_MONTH) - 1 + (_easter.get(Calendar.MONTH) + 1) * 31 ) % 7);
        return CalendarUtils.getNewCalendar(year, 10, 16 + wochentag);
    }
}
