/*
 * Base controller for editing one appointment (`Termin`) held in `_termin`, with static helpers
 * that load an appointment by id and answer rights questions for the calendar. The instance
 * setters change `_termin` and call `doOnDataChanged`; `setTimeVon` and `setDauer` also recompute
 * the end time from start plus duration. `validate` checks edit rights and a one-year date limit,
 * then only warns when the instructor already has an overlapping appointment that day. `delete`
 * and `changeAnfragestatus` save changes through repositories, `MobiData` entries and cloud sync
 * log entries. Instance methods use `_termin` without null checks, so a subclass has to set it
 * first.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.content.Context;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewTerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class TerminActivityController extends DetailsController {

    /**
     * Appointment being edited; every instance getter and setter below reads or writes it
     * directly.
     */
    protected Termin _termin;

    /**
     * Instructor list, null until `initData` has run; it is handed to `loadObjectList` as the
     * current value.
     */
    protected List<Fahrlehrer> _fahrlehrer = null;

    /**
     * Ignores `navPosition` and only loads the instructor list.
     */
    @Override
    public void initData(int navPosition) {
        // lade Fahrlehrer
        _fahrlehrer = loadObjectList(_fahrlehrer, Fahrlehrer.class);

    }

    /**
     * Soft delete: the row stays and is flagged with deleted flag, date, time and the device's
     * default instructor code. Any exception, including a null row from `getItem`, is logged and
     * rolled back, so callers never see a failure.
     */
    public static void delete(Context context, int id) {
        // markiere Termin als gelöscht

        TransactionSet transactions = new TransactionSet();
        try {

            // Setze Termin auf gelöscht

            IRepository<Termin> terminRepo = RepositoryFactory.createRepository(Termin.class);
            Termin terminToDelete = terminRepo.getItem(id);

            // The transaction starts on the repository before the row is changed, so `store` and
            // the follow-up entries commit or roll back together.
            transactions.addAndStartTransaction(terminRepo);
            terminToDelete.setGeloescht(true);
            terminToDelete.setGeloescht_datum(new Date());
            terminToDelete.setGeloescht_zeit(new Time(Calendar.getInstance()).toString());
            terminToDelete.setGeloescht_user(SettingsDevice.getInstance().getDefaultFahrlehrerKennung());
            terminRepo.store(terminToDelete);

            // A positive `fsmid` gets a "GT" `MobiData` entry with that id; zero or negative ids
            // instead have their `MobiData` entries removed.
            if (terminToDelete.getFsmid() > 0) {
                MobiData.addEntry(transactions, "GT", "", terminToDelete.getFsmid());
            } else {
                MobiData.deleteEntries(transactions, terminToDelete.getFsmid());
            }

            // The "del" sync entry joins the same transaction, so it exists only if the commit
            // succeeds.
            CloudSyncManager.addSyncLogEntry(transactions, terminToDelete, "del");

            transactions.commit();
        } catch (Exception e) {
            Log.e("TerminkalenderActivity", Global.getExceptionString(e));
            transactions.rollback();
        }
    }

    @Override
    public String validate() {
        // Holds the first error found; later checks run only while it is still null, so at most
        // one message is returned.
        String result = null;

        // Freigabe für Terminbearbeitung abgefragt?
        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineFuerAlleFahrlehrerBearbeiten)) {
            // Termin gehört dem Fahrlehrer?
            if (!_termin.isOwnTermin()) {
                result = Global.getString(R.string.validation_error_termin_rechte);
            }
        }

        // prüfe Leistungsdatum
        Calendar axpDate = Calendar.getInstance();
        // Limit is now minus one year, time of day included. A `datum` 366 days back fails, one
        // 300 days back passes.
        axpDate.add(Calendar.YEAR, -1);
        if (result == null && _termin.getDatum().before(axpDate.getTime()))
            result = Global.getString(R.string.validation_error_leistungsdatum_too_far_in_past);

        // Fahrlehrer eingeteilt?
        if (result == null && !isFahrlehrerAvailable()) {
            // Overlap is only a warning and leaves `result` null, so validation still succeeds.
            doOnValidationWarning(Global.getString(R.string.warning_fahrlehrer_eingeteilt));
        }

        return result;
    }

    /**
     * Setzt die Texte der UI-Elemente
     */
    protected abstract void setText();

    public List<Fahrlehrer> getFahrlehrerList() {
        return _fahrlehrer;
    }

    public String getFidFahrlehrer() {
        return _termin.getFidfahrlehrer();
    }

    /**
     * Builds the start as the date of `datum` (today when `datum` is null) with the hour and
     * minute parsed from `von`. Seconds come from `datum` or from now. Example: `datum` at
     * midnight and `von` "08:30" give 08:30 on that day.
     */
    public Calendar getDateVon() {
        // Termin.DateVon nur für Zeitpunkt benutzen, Datum vom Termin.Datum uebernehmen

        int hour, minute;

        Calendar result = Calendar.getInstance();
        if (_termin.getDatum() != null)
            result.setTime(_termin.getDatum());

        hour = CalendarUtils.getHour(_termin.getVon());
        minute = CalendarUtils.getMinute(_termin.getVon());

        // Negative values from `CalendarUtils` mean the time could not be read and fall back to 0,
        // so an unreadable `von` yields midnight.
        hour = (hour > -1) ? hour : 0;
        minute = (minute > -1) ? minute : 0;

        result.set(Calendar.HOUR_OF_DAY, hour);
        result.set(Calendar.MINUTE, minute);

        return result;
    }

    /**
     * Same as `getDateVon` but with `bis`. The date is always the one from `datum`, even when
     * `bis` is earlier than `von`.
     */
    public Calendar getDateBis() {
        // Termin.DateBis nur für Zeitpunkt benutzen, Datum vom Termin.Datum uebernehmen

        int hour, minute;

        Calendar result = Calendar.getInstance();
        if (_termin.getDatum() != null)
            result.setTime(_termin.getDatum());

        hour = CalendarUtils.getHour(_termin.getBis());
        minute = CalendarUtils.getMinute(_termin.getBis());

        hour = (hour > -1) ? hour : 0;
        minute = (minute > -1) ? minute : 0;

        result.set(Calendar.HOUR_OF_DAY, hour);
        result.set(Calendar.MINUTE, minute);

        return result;
    }

    /**
     * Duration in minutes as stored in the appointment's `min` field.
     */
    public int getDauer() {
        return _termin.getMin();
    }

    public static boolean isFahrstunde(Context context, int id) {
        // Also false when `getTerminart` returns null for a missing row or an error.
        return (getTerminart(context, id) == Termin.Terminart.Fahrstunde);
    }

    /**
     * Returns null for a missing id or when loading throws.
     */
    public static Termin.Terminart getTerminart(Context context, int id) {
        try {

            Termin termin = Termin.getItem(Termin.class, id);
            if (termin == null)
                return null;

            return termin.getTerminart();

        } catch (Exception e) {
            Log.e("TerminkalenderActivity", Global.getExceptionString(context, e));
        }

        return null;
    }

    /**
     * True only for an unbooked appointment of type `Sonstiges` or `Fahrstunde` that the device
     * may edit, either through the all-instructors right or because it is the user's own. Errors
     * give false.
     */
    public static boolean isBuchbar(Context context, int id) {
        boolean result = false;

        try {

            IRepository<Termin> terminRepo = RepositoryFactory.createRepository(Termin.class);
            Termin termin = terminRepo.getItem(id);
            if (termin == null)
                return false;

            if (termin.getTerminart() == Termin.Terminart.Sonstiges || termin.getTerminart() == Termin.Terminart.Fahrstunde) {
                // TODO echten Status Bucht/offen verwenden?
                if (!termin.getGebucht()) {
                    result = true;

                    if (SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineFuerAlleFahrlehrerBearbeiten) || termin.isOwnTermin()) {
                        // ok
                    } else {
                        // not allowed, result = false
                        result = false;
                    }
                }
            }

        } catch (Exception e) {
            Log.e("TerminkalenderActivity", Global.getExceptionString(context, e));
        }

        return result;
    }

    /**
     * Normally needs the delete right plus either the all-instructors right or ownership.
     */
    public static boolean isTerminDeletable(Context context, int id) {
        boolean result = false;

        try {

            Termin termin = Termin.getItem(Termin.class, id);
            if (termin == null)
                return false;

            if (SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineLoeschen)) {
                if (SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineFuerAlleFahrlehrerBearbeiten) || termin.isOwnTermin())
                    result = true;
            }

            // `Privat` appointments are deletable whatever the rights, because this runs after the
            // rights check and overrides it.
            if (termin.getTerminart() == Termin.Terminart.Privat)
                result = true;

        } catch (Exception e) {
            Log.e("TerminkalenderActivity", Global.getExceptionString(context, e));
        }

        return result;
    }

    public static boolean isTerminEditable(Context context, int id) {
        boolean result = false;

        try {

            Termin termin = Termin.getItem(Termin.class, id);
            if (termin == null)
                return false;

            // Editable with the all-instructors right or when the appointment is the user's own;
            // missing rows and errors give false.
            if (SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineFuerAlleFahrlehrerBearbeiten) || termin.isOwnTermin())
                result = true;

        } catch (Exception e) {
            Log.e("TerminkalenderActivity", Global.getExceptionString(context, e));
        }

        return result;
    }

    public void setDatum(Date datum) {
        _termin.setDatum(datum);
        // The date alone is stored; `von` and `bis` keep their clock times.
        doOnDataChanged();
    }

    public void setTimeVon(Time von) {
        _termin.setVon(von.toString());

        // Keeps the duration fixed and moves the end. Example: `von` 08:00 with a 45-minute
        // duration gives `bis` 08:45.
        Time bis = von.addMinutes(getDauer());
        setTimeBis(bis);

        // One notification covers both start and end, since `setTimeBis` does not notify.
        doOnDataChanged();
    }

    /**
     * Private and silent; callers call `doOnDataChanged` themselves.
     */
    private void setTimeBis(Time bis) {
        _termin.setBis(bis.toString());
    }

    public void setDauer(int minuten) {
        // Keeps the start fixed and moves the end.
        _termin.setMin(minuten);

        Calendar bis = Calendar.getInstance();
        // Starts from `getDateVon`, so the end is computed from `datum` plus `von`. Example: `von`
        // 08:30 plus 45 minutes gives `bis` 09:15.
        bis.setTime(getDateVon().getTime());
        bis.add(Calendar.MINUTE, minuten);

        setTimeBis(new Time(bis));
        doOnDataChanged();
    }

    public void setFahrlehrer(Fahrlehrer fahrlehrer) {
        _termin.setFahrlehrer(fahrlehrer);
        doOnDataChanged();
    }

    public boolean getGebucht() {
        // TODO über echten Status Bucht/inaktiv regeln?
        return "ST".equals(_termin.getKennzeichen()) || "FT".equals(_termin.getKennzeichen()) || "SF".equals(_termin.getKennzeichen());
    }

    /**
     * Sets the flag and the matching `kennzeichen`, without calling `doOnDataChanged`.
     */
    public void setGebucht(boolean value) {
        _termin.setGebucht(value);

        if (value) {
            // setze Kennzeichen für gebuchte Termine
            switch (_termin.getTerminart()) {

                case Fahrstunde:
                    _termin.setKennzeichen("ST");
                    break;
                case Theoriestunde:
                    _termin.setKennzeichen("FT");
                    break;
                case Sonstiges:
                    _termin.setKennzeichen("SF");
                    break;
                default:
                    _termin.setKennzeichen("PP");
                    break;
            }

        } else {
            // setze Kennzeichen für ungebuchte Termine
            switch (_termin.getTerminart()) {

                case Fahrstunde:
                    _termin.setKennzeichen("PS");
                    break;
                case Theoriestunde:
                    _termin.setKennzeichen("PT");
                    break;
                case Sonstiges:
                    _termin.setKennzeichen("PX");
                    break;
                default:
                    _termin.setKennzeichen("PP");
                    break;
            }
        }
    }

    protected List<Termin> getTermineForFahrlehrer(String fahrlehrerId, Calendar current) {
        List<Termin> result = null;

        try {

            // Only the calendar date of `current` is used; its time of day is dropped by the
            // format.
            String date = Global.StandardDbDateFormat().format(current.getTime());
            IRepository<Termin> repository = RepositoryFactory.createRepository(Termin.class);
            // The date is matched as a prefix, so stored values with a time part after the date
            // still match. Rows with geloescht NULL are kept, as in the Fahrzeug query. Returns
            // null if the query throws.
            result = repository.getItems("fidfahrlehrer = ? AND datum like ? AND (geloescht IS NULL OR geloescht <> 1)", new String[]{fahrlehrerId, date + "%"}, null);

        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }

        return result;
    }

    /**
     * Same day query on the `ViewTerminFahrstunde` view, matching the vehicle in either vehicle
     * column, which is why the id is bound twice.
     */
    protected List<ViewTerminFahrstunde> getTermineForFahrzeug(String fahrzeugId, Calendar current) {
        List<ViewTerminFahrstunde> result = null;

        try {

            String date = Global.StandardDbDateFormat().format(current.getTime());
            IRepository<ViewTerminFahrstunde> repository = RepositoryFactory.createRepository(ViewTerminFahrstunde.class);
            result = repository.getItems("(fidfahrzeug = ? OR fidfahrzeug2 = ?) AND datum like ? AND (geloescht IS NULL OR geloescht <> 1)", new String[]{fahrzeugId, fahrzeugId, date + "%"}, null);

        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }

        return result;
    }

    /**
     * Diese Methode prüft, ob der zugeordnete Fahrlehrer nicht schon für einen anderen Termin
     * eingeteilt wurde.
     *
     * @return true Fahrlehrer ist sicher für diesen Termin verfügbar, false für diesen Termin
     * eigentlich nicht
     */
    protected boolean isFahrlehrerAvailable() {
        return isFahrlehrerAvailable(null);
    }

    /**
     * Diese Methode prüft, ob der zugeordnete Fahrlehrer nicht schon für einen anderen Termin
     * eingeteilt wurde. Optional kann die verwendete Fahrstundenart mit allen eingeteilten
     * Fahrstundenart abgeglichen werden, falls Gruppenunterricht erlaubt ist.
     *
     * @param fahrstundenart Verwendete Fahrstundenart
     * @return true Fahrlehrer ist sicher für diesen Termin verfügbar, false für diesen Termin
     * eigentlich nicht
     */
    protected boolean isFahrlehrerAvailable(Fahrstundenart fahrstundenart) {
        // Prüfung abgeschaltet?
        if (!SettingsGeneral.getInstance().fahrlehrerEinteilungUeberwachen())
            return true;

        // lade Termine für diesen Fahrlehrer, Tag
        List<Termin> termineForFahrlehrer = getTermineForFahrlehrer(_termin.getFidfahrlehrer(), getDateVon());

        // TODO Alle Kriterien beachten (mehr als zwei Schueler am gleichem Ort,...)?
        // TODO Will man sogar eine Warnung bei unterschiedlichen Fahrstundenarten?

        for (Termin fahrlehrerTermin : termineForFahrlehrer) {
            // nicht sich selbst vergleichen
            if (!fahrlehrerTermin.equals(_termin)) {
                // Only appointments whose time span overlaps this one can conflict; the rest are
                // skipped.
                if (fahrlehrerTermin.getTimeSpan().overlaps(_termin.getTimeSpan())) {
                    // Zeitraum wird überlappt --> Fahrlehrer besetzt?

                    try {

                        // Any overlapping appointment that is not a driving lesson makes the
                        // instructor unavailable.
                        if (fahrlehrerTermin.getTerminart() == Termin.Terminart.Fahrstunde) {

                            // prüfe bei Gruppenunterricht, wenn Fahrstundenart mit übergeben wurde

                            if (fahrstundenart != null) {
                                // Loads the other lesson's details by its guid, then that lesson's
                                // `Fahrstundenart`.
                                TerminFahrstunde values = RepositoryFactory.createRepository(TerminFahrstunde.class).getItem(fahrlehrerTermin.getGuid());
                                Fahrstundenart fsFahrlehrer = RepositoryFactory.createRepository(Fahrstundenart.class).getItem(values.getFidfahrstundenart());

                                // Overlap is tolerated when both use the same lesson kind and it
                                // allows group lessons, or when the other lesson's
                                // `Druckauftagesnachweis` is "F". Otherwise it is tolerated only
                                // if this lesson's own value is "F".
                                if ((fsFahrlehrer.equals(fahrstundenart) && fahrstundenart.getGruppenunterrichtmoeglich()) || fsFahrlehrer.getDruckauftagesnachweis().equals("F")) {
                                    // Fahrstundenart gleich und Gruppenunterricht erlaubt oder anderer Fahrlehrer schon in Funktion
                                } else {
                                    // wenn wir in Funktion sind und freie Fahrstunde ist noch okay
                                    if (fahrstundenart.getDruckauftagesnachweis().equals("F")) {

                                    } else {
                                        return false;
                                    }
                                }
                            } else {
                                // Without a lesson kind to compare, any overlapping driving lesson
                                // makes the instructor unavailable.
                                return false;
                            }

                        } else
                            return false;

                    } catch (Exception e) {
                        // An exception here, such as a missing detail row, is logged and the loop
                        // goes on, so that appointment counts as no conflict.
                        Log.e(TAG, Global.getExceptionString(e));
                    }

                }
            }
        }

        // Reached only when no overlapping appointment ruled the instructor out.
        return true;
    }

    /**
     * Hole die Vorbelegungs-Werte aus den Benutzereinstellungen und setzt Controller-Daten
     */
    protected void setDefaultValues() {
        // Brackets the setter call. `endUpdate` runs even after a caught exception, because the
        // catch block does not rethrow.
        beginUpdate();

        try {

            // Setze Standard-Fahrlehrer aus den Geräteeinstellungen
            Fahrlehrer fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
            if (fahrlehrer != null) {
                setFahrlehrer(fahrlehrer);
            }

        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }

        endUpdate();
    }

    public static boolean isTerminRequest(Context context, int id) {
        boolean result = false;

        try {

            IRepository<Termin> terminRepo = RepositoryFactory.createRepository(Termin.class);
            Termin termin = terminRepo.getItem(id);
            if (termin == null)
                return false;

            if (termin.getTerminart() == Termin.Terminart.Fahrstunde) {

                // `&&` binds tighter than `||`. So this is true for (request flag and status 0) or
                // status 2, and status 2 counts even without the request flag.
                if (termin.getTerminanfrage() && termin.getAnfragestatus() == 0 || termin.getAnfragestatus() == 2) {
                    result = true;

                    // A pending request is reported only when the device may act on it, through
                    // the all-instructors right or ownership.
                    if (SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineFuerAlleFahrlehrerBearbeiten) || termin.isOwnTermin()) {
                        // ok
                    } else {
                        // not allowed, result = false
                        result = false;
                    }
                }
            }

        } catch (Exception e) {
            Log.e("TerminkalenderActivity", Global.getExceptionString(context, e));
        }

        return result;
    }

    /**
     * Ändert den Anfragestatus des Termins.
     * Terminanfrage mit Status 0: annehmen -> Status 4, sonst wird der Termin als gelöscht markiert.
     * Status 2: annehmen -> Termin wird als gelöscht markiert, sonst Status 4.
     *
     * @param context
     * @param id
     * @param annehmen
     */
    public static void changeAnfragestatus(Context context, int id, boolean annehmen) {

        try {

            IRepository<Termin> terminRepo = RepositoryFactory.createRepository(Termin.class);
            Termin termin = terminRepo.getItem(id);
            // A copy of the state before any change, passed to the sync log so it can record old
            // and new values.
            Termin termin_old = termin != null ? (Termin) termin.clone(true) : null;
            if (termin != null) {
                // -1 means leave the status unchanged; only values of 0 or more are written.
                int anfragestatus = -1;
                boolean loeschen = false;

                // Open request with status 0: accepting sets status 4, rejecting deletes the
                // appointment.
                if (termin.getTerminanfrage() && termin.getAnfragestatus() == 0) {
                    if (annehmen) {
                        anfragestatus = 4;
                    } else {
                        loeschen = true;
                    }
                }

                // Status 2 reverses the outcome: accepting deletes, rejecting sets status 4.
                if (termin.getAnfragestatus() == 2) {
                    if (annehmen) {
                        anfragestatus = -1;
                        loeschen = true;
                    } else {
                        anfragestatus = 4;
                    }
                }

                // Skips the store and sync entry when the status would not change.
                if (anfragestatus >= 0 && anfragestatus != termin.getAnfragestatus()) {
                    // Anfragestatus setzen
                    termin.setAnfragestatus(anfragestatus);
                    terminRepo.store(termin);
                    // Stored and logged with a null transaction set, outside any `TransactionSet`.
                    CloudSyncManager.addSyncLogEntry(null, termin, termin_old, "upd");
                }

                // Deletion runs last, as a separate soft delete with its own transaction.
                if (loeschen) {
                    // Termin löschen
                    TerminActivityController.delete(context, id);
                }
            }
        } catch (Exception e) {
            Log.e("TerminkalenderActivity", Global.getExceptionString(context, e));
        }
    }
}
