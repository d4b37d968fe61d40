/*
 * Edits one SonstigeTaetigkeit record, loads it for the edit screen and checks and saves it.
 * initData fills the picker lists and picks a mode. Edit mode keeps the stored record plus a clone
 * of it as the old state. Create mode starts from a copy or an empty record. Both are handed to
 * the base init. The setters write into the record's Leistung and Fahrlehrerleistung and signal
 * doOnDataChanged, and the time setters derive bis from von plus the stored minutes. validate
 * checks time order, overlaps with the same Fahrlehrer's other Leistungen and working-hour limits.
 * store and the static delete keep saldo, MobiData, sync log and an optional linked Termin in step
 * within one transaction.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.content.Context;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.FahrlehrerArbeitszeitenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.SonstigeTaetigkeit;
import com.dallenix.android.fsmMobileOffice2.DataModels.Taetigkeit;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLehrerLeistung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;
import com.dallenix.android.fsmMobileOffice2.TimeSpan;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SonstigeTaetigkeitDetailsController extends LeistungDetailsController {

    /**
     * The working record. Getters and setters use it without a null check, so initData must have
     * set it before any of them is called.
     */
    private SonstigeTaetigkeit _sonstigeTaetigkeit;
    /**
     * Clone of the record as it was loaded in Edit mode, and null in Create mode. store uses it to
     * reverse the former saldo, to test whether a new Guid is needed and as the old state for the
     * sync log.
     */
    private SonstigeTaetigkeit _oldSonstigeTaetigkeit;

    /**
     * Picker lists, null until the first initData. On each initData they are passed back into
     * loadObjectList together with their current value.
     */
    private List<Taetigkeit> _taetigkeiten = null;
    private List<Fahrzeug> _fahrzeuge = null;
    private List<Fahrlehrer> _fahrlehrer = null;
    private List<Filiale> _filialen = null;

    /**
     * Set only by setDataFromTermin. When it is non-null, store books this Termin and copies the
     * entry's text, times, date and Fahrlehrer into it.
     */
    private Termin _termin;

    @Override
    public boolean isDirty()
    {
        // Reports false while no record is loaded.
        return _sonstigeTaetigkeit != null && _sonstigeTaetigkeit.isDirty();
    }

    @Override
    public void initData(String guid)
    {
        try
        {
            SonstigeTaetigkeit sonstigeTaetigkeit = SonstigeTaetigkeit.getItemByGuid(SonstigeTaetigkeit.class, guid);
            // A guid with no match gives id -1 and a null item, so this falls into Create mode
            // with an empty record and default values.
            initData(sonstigeTaetigkeit == null? -1 : sonstigeTaetigkeit.getId(), sonstigeTaetigkeit);
        }
        catch (Exception ex)
        {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    @Override
    public void initData(int id)
    {
        initData(id, null);
    }

    public void initData(int id, SonstigeTaetigkeit currentItem)
    {
        // Reset on every load; it becomes true only in the branch that creates an empty record.
        _useDefaultValues = false;
        _taetigkeiten = loadObjectList(_taetigkeiten, Taetigkeit.class);
        _fahrzeuge = loadObjectList(_fahrzeuge, Fahrzeug.class);
        _fahrlehrer = loadObjectList(_fahrlehrer, Fahrlehrer.class);
        _filialen = loadObjectList(_filialen, Filiale.class);

        try
        {
            if(id != -1)
            {
                if (currentItem != null)
                    _sonstigeTaetigkeit = currentItem;
                else
                    _sonstigeTaetigkeit = RepositoryFactory.<SonstigeTaetigkeit>createRepository(SonstigeTaetigkeit.class).getItem(id);

                // The old state is a separate clone, so edits to the working record leave it as it
                // was loaded.
                _oldSonstigeTaetigkeit = (SonstigeTaetigkeit)_sonstigeTaetigkeit.clone(true);
                _editMode = EditMode.Edit;
            }
            else
            {
                if (currentItem != null)
                    _sonstigeTaetigkeit = (SonstigeTaetigkeit)currentItem.clone();
                else
                {
                    _sonstigeTaetigkeit = new SonstigeTaetigkeit();
                    _useDefaultValues = true;
                }

                _oldSonstigeTaetigkeit = null;
                _editMode = EditMode.Create;
            }

            init(_sonstigeTaetigkeit, _oldSonstigeTaetigkeit);
        }
        catch (Exception ex)
        {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    /**
     * Starts a follow-up entry. The current end time is captured first, the record is reloaded in
     * Create mode as a copy, and the new start is set to the old end. Example: 10:00–10:45 with 45
     * minutes gives a new entry 10:45–11:30, because setTimeVon adds the copied Dauer.
     */
    @Override
    public void reinit() {
        _useDefaultValues = false;
        Time time = new Time(getDateBis());
        super.reinit();

        initData(-1, _sonstigeTaetigkeit);
        setTimeVon(time);
    }

    @Override
    public String validate()
    {
        // A message from super is kept, otherwise a start after the end gives the time error. The
        // Fahrlehrer checks run only when nothing failed so far.
        String message = super.validate();

        // Both times use the same Leistung date, so only clock times are compared. A span such as
        // 22:00–06:00 fails here, while equal times pass because after() is strict.
        if (message == null && getDateVon().after(getDateBis()))
            message = Global.getString(R.string.validation_error_time);

        if (message == null)
            message = validateFahrlehrerAvailable();

        return message;
    }

    @Override
    public void store() throws Exception
    {
        // Everything below shares one TransactionSet. On an exception it is rolled back and
        // logged, and store() rethrows the exception.
        super.store();

        IRepository<SonstigeTaetigkeit> repository = RepositoryFactory.createRepository(SonstigeTaetigkeit.class);
        IRepository<Termin> terminRepository = RepositoryFactory.createRepository(Termin.class);
        TransactionSet transactionSet = new TransactionSet();

        try
        {
            transactionSet.addAndStartTransaction(repository);
            transactionSet.addAndStartTransaction(terminRepository);

            // A zero fsmid means none is assigned yet, and a new one is drawn from MobiData before
            // any entry refers to it.
            if(_sonstigeTaetigkeit.getLeistung().getFsmid() == 0)
                _sonstigeTaetigkeit.getLeistung().setFsmid(MobiData.getNewFsmId());

            if(_oldSonstigeTaetigkeit != null)
            {
                // The old state is passed through the calculator with factor -1 and the new state
                // with factor 1, so an edit reverses the former contribution before adding the
                // current one. Create mode only adds.
                LeistungenSaldenCalculator calc = new LeistungenSaldenCalculator(transactionSet, -1);
                _oldSonstigeTaetigkeit.accept(calc);
            }

            LeistungenSaldenCalculator calc = new LeistungenSaldenCalculator(transactionSet, 1);
            _sonstigeTaetigkeit.accept(calc);

            // Only in Edit mode, where the old state exists; the && keeps the old Leistung from
            // being read when it is null. A required new Leistung gives the record a new Guid
            // before it is stored.
            if(_editMode == EditMode.Edit && _sonstigeTaetigkeit.getLeistung().newLeistungRequired(_oldSonstigeTaetigkeit.getLeistung()))
                _sonstigeTaetigkeit.renewGuid();

            repository.store(_sonstigeTaetigkeit);
            // The MobiData entry is typed by the Leistung's Erfassungsartkennzeichen, and the sync
            // log gets "add" in Create mode and "upd" in Edit mode.
            MobiData.addEntry(transactionSet, _sonstigeTaetigkeit.getLeistung().getErfassungsartkennzeichen(), _sonstigeTaetigkeit);
            CloudSyncManager.addSyncLogEntry(transactionSet, _sonstigeTaetigkeit, _oldSonstigeTaetigkeit, _editMode == EditMode.Create ? "add" : "upd");

            if (_termin != null)
            {
                // The snapshot is taken before the setters below run, so the sync log can compare
                // the Termin's old and new state.
                Termin oldTermin = (Termin)_termin.clone(true);
                _termin.setGebucht(true);
                _termin.setBemerkung(_sonstigeTaetigkeit.getLeistung().getBeschreibung());
                _termin.setVon(_sonstigeTaetigkeit.getFahrlehrerleistung().getVon());
                _termin.setBis(_sonstigeTaetigkeit.getFahrlehrerleistung().getBis());
                _termin.setMin(_sonstigeTaetigkeit.getLeistung().getMinuten());
                _termin.setDatum(_sonstigeTaetigkeit.getLeistung().getDatum());
                _termin.setFahrlehrer(_sonstigeTaetigkeit.getFahrlehrerleistung().getFahrlehrer());

                // The "NT" entry carries the Termin's own MobiData string and fsmid.
                MobiData.addEntry(transactionSet, "NT", _termin.toMobiDataString(_termin), _termin.getFsmid());
                CloudSyncManager.addSyncLogEntry(transactionSet, _termin, oldTermin, "upd");
                terminRepository.store(_termin);

                // java.util.Date counts years from 1900
                if (_termin.getDatum().before(new Date(2015 - 1900, 1, 2)))
                    Log.e("SonstigeDetails", String.format("Termin Date anomaly: Termin date %s Leistung date %s Termin id %s",
                            Global.getDateString(_termin.getDatum()),
                            Global.getDateString(_sonstigeTaetigkeit.getLeistung().getDatum()),
                            _termin.getGuid()));
            }

            // One commit covers the record, the saldo changes, MobiData, the sync log and the
            // Termin, since both repositories joined this transaction set.
            transactionSet.commit();
        }
        catch (Exception e)
        {
            Log.e(TAG, Global.getExceptionString(e));
            transactionSet.rollback();
            throw e;
        }
    }

    /**
     * Deletes by id outside any controller instance. Any failure, including a rolled-back
     * transaction, is only logged here and not passed to the caller.
     */
    public static void deleteSonstigeTaetigkeit(Context context, int sonstigetaetigkeitId)
    {
        try
        {
            IRepository<SonstigeTaetigkeit> repository = RepositoryFactory.createRepository(SonstigeTaetigkeit.class);
            SonstigeTaetigkeit item = repository.getItem(sonstigetaetigkeitId);
            TransactionSet transactionSet = new TransactionSet();

            try
            {
                transactionSet.addAndStartTransaction(repository);

                // The saldo contribution is reversed with factor -1 before the row is removed.
                LeistungenSaldenCalculator calc = new LeistungenSaldenCalculator(transactionSet, -1);
                item.accept(calc);
                repository.delete(item.getId());

                // With an assigned fsmid, a "GL" entry is written: the record's MobiData string
                // followed by four False flags. Without one, the item's MobiData entries are
                // deleted instead.
                if (item.getLeistung().getFsmid() > 0)
                    MobiData.addEntry(transactionSet, "GL", String.format(Locale.GERMAN, "%sFalse|False|False|False|", item.toMobiDataString()), item.getLeistung().getFsmid());
                else
                    MobiData.deleteEntries(transactionSet, item);

                // The "del" entry has no old-state argument, unlike the add and update entries in
                // store.
                CloudSyncManager.addSyncLogEntry(transactionSet, item, "del");

                transactionSet.commit();
            }
            catch (Exception e)
            {
                transactionSet.rollback();
                throw e;
            }
        }
        catch (Exception e)
        {
            Log.e("SonstigeTaetigkeitContr", Global.getExceptionString(context, e));
        }
    }

    //region Getter
    public Calendar getDateVon() {
        // The date comes from the Leistung, or the current date if none is set. Hour and minute
        // are parsed from the von string, and a -1 from CalendarUtils becomes 0. Seconds and
        // milliseconds are left as setTime or getInstance gave them.
        Calendar cal = Calendar.getInstance();
        if(_sonstigeTaetigkeit.getLeistung().getDatum() != null)
            cal.setTime(_sonstigeTaetigkeit.getLeistung().getDatum());

        int hour = CalendarUtils.getHour(_sonstigeTaetigkeit.getFahrlehrerleistung().getVon());
        int minute = CalendarUtils.getMinute(_sonstigeTaetigkeit.getFahrlehrerleistung().getVon());

        cal.set(Calendar.HOUR_OF_DAY, hour > -1 ? hour : 0);
        cal.set(Calendar.MINUTE, minute > -1 ? minute : 0);

        return cal;
    }

    /**
     * Same as getDateVon, but reads the bis string.
     */
    public Calendar getDateBis() {
        Calendar cal = Calendar.getInstance();
        if(_sonstigeTaetigkeit.getLeistung().getDatum() != null)
            cal.setTime(_sonstigeTaetigkeit.getLeistung().getDatum());

        int hour = CalendarUtils.getHour(_sonstigeTaetigkeit.getFahrlehrerleistung().getBis());
        int minute = CalendarUtils.getMinute(_sonstigeTaetigkeit.getFahrlehrerleistung().getBis());

        cal.set(Calendar.HOUR_OF_DAY, hour > -1 ? hour : 0);
        cal.set(Calendar.MINUTE, minute > -1 ? minute : 0);

        return cal;
    }

    public int getDuration()
    {
        // The millisecond difference is divided down to whole minutes. Example: 10:15 to 11:00
        // gives 2,700,000 ms, then 45. It is negative when bis is earlier on the clock than von.
        return (int)((getDateBis().getTimeInMillis() - getDateVon().getTimeInMillis()) /1000/60);
    }

    public String getBemerkung() {
        return _sonstigeTaetigkeit.getLeistung().getBeschreibung();
    }

    public String getFidFahrzeug(){
        return _sonstigeTaetigkeit.getFidfahrzeug();
    }

    public String getFidfiliale(){
        return _sonstigeTaetigkeit.getLeistung().getFidfiliale();
    }

    public int getKilometer() {
        return _sonstigeTaetigkeit.getKilometer();
    }

    public boolean isBezahlt(){
        return _sonstigeTaetigkeit.getBezahlt();
    }

    public boolean isPraktischeTaetigkeit(){
        return _sonstigeTaetigkeit.getPraktischetaetigkeit();
    }

    public String getFidFahrlehrer(){
        return _sonstigeTaetigkeit.getFahrlehrerleistung().getFidfahrlehrer();
    }

    public List<Fahrlehrer> getFahrlehrerList() {
        return _fahrlehrer;
    }
    public List<Fahrzeug> getFahrzeugeList() {
        return _fahrzeuge;
    }

    /**
     * Returns the stored Minuten value, not the span computed by getDuration; setDauer and
     * setTimeVon keep the two in step.
     */
    public int getDauer() { return _sonstigeTaetigkeit.getLeistung().getMinuten(); }
    //endregion

    //region Setter
    public void setTimeVon(Time time)
    {
        _sonstigeTaetigkeit.getFahrlehrerleistung().setVon(time.toString());
        // The end always follows the start by the stored Dauer. Example: von 09:50 with Dauer 30
        // sets bis to 10:20.
        setTimeBis(time.addMinutes(getDauer()));
        doOnDataChanged();
    }

    /**
     * Private and without doOnDataChanged; each caller sends the notification itself.
     */
    private void setTimeBis(Time time)
    {
        _sonstigeTaetigkeit.getFahrlehrerleistung().setBis(time.toString());
    }


    public void setDauer(int duration)
    {
        _sonstigeTaetigkeit.getLeistung().setMinuten(duration);
        Calendar tempDate = Calendar.getInstance();
        // The new bis is the current von (on the Leistung date) plus the duration. Because the
        // minutes are stored first, the stored Dauer and the derived bis agree.
        tempDate.setTime(getDateVon().getTime());
        tempDate.add(Calendar.MINUTE, duration);
        setTimeBis(new Time(tempDate));
        doOnDataChanged();
    }

    public void setKilometer(String km){
        Integer kmInt = 0;
        // The text is read as a decimal number, so "010" gives 10.
        // Unparseable text gives 0.
        try { kmInt = Integer.parseInt(km); }
        catch (NumberFormatException e) { }

        _sonstigeTaetigkeit.setKilometer(kmInt);
        doOnDataChanged();
    }

    public void setBemerkung( String bemerkung ) {
        _sonstigeTaetigkeit.getLeistung().setBeschreibung(bemerkung);
        doOnDataChanged();
    }

    /**
     * A null Taetigkeit leaves the text unchanged; otherwise its name becomes the Beschreibung.
     */
    public void setBemerkung( Taetigkeit taetigkeit ) {
        if (taetigkeit != null)
            setBemerkung(taetigkeit.getName());
    }

    public void setBezahlt( boolean bezahlt) {
        _sonstigeTaetigkeit.setBezahlt(bezahlt);
        doOnDataChanged();
    }

    public void setPraktischeTaetigkeit(boolean praktischetaetigkeit) {
        _sonstigeTaetigkeit.setPraktischetaetigkeit(praktischetaetigkeit);
        doOnDataChanged();
    }

    public void setFahrlehrer( Fahrlehrer lehrer ) {
        _sonstigeTaetigkeit.getFahrlehrerleistung().setFahrlehrer(lehrer);
        doOnDataChanged();
    }

    public void setFiliale(Filiale f){
        _sonstigeTaetigkeit.getLeistung().setFiliale(f);
        doOnDataChanged();
    }

    public void setFahrzeug(Fahrzeug fahrzeug){
        _sonstigeTaetigkeit.setFahrzeug(fahrzeug);
        doOnDataChanged();
    }

    //endregion

    public List<Taetigkeit> getTaetigkeitenList() {
        return _taetigkeiten;
    }
    public List<Filiale> getFilialenList() {
        return _filialen;
    }

    public void setDataFromTermin(int terminId){
        // beginUpdate is balanced by endUpdate on every path: the -1 early return, normal
        // completion, and after a caught exception.
        beginUpdate();
        if (terminId == -1) {
            endUpdate();
            return;
        }

        try {
            // Kept in _termin so that the later store updates this Termin.
            _termin = Termin.getItem(Termin.class, terminId);
            setDatum(_termin.getDatum());
            setFahrlehrer(_termin.getFahrlehrer());
            setBemerkung(_termin.getTexte());
            // setTimeVon derives bis from the old Dauer, the next line overwrites it with the
            // Termin's bis, and setDauer last derives bis again from von plus the Termin's span.
            // This leaves Minuten equal to that span.
            setTimeVon(new Time(_termin.getVon()));
            setTimeBis(new Time(_termin.getBis()));

            Time from = new Time(_termin.getVon());
            Time to = new Time(_termin.getBis());
            int durationTermin = new TimeSpan(from, to).getMinutes();
            setDauer(durationTermin < 0 ? durationTermin + 24 * 60 : durationTermin);
																		/* this is necessary when the termin does in example spread over midnight:
																			from=22:00
																			to  =06:00
																		For this case  to-from = -16:00h so we must add 24h to get 08:00h */
        }
        catch (Exception ex)
        {
            Log.e(TAG, Global.getExceptionString(ex));
        }

        endUpdate();
    }

    @Override
    protected void setDefaultValues()
    {
        // Used for empty new records. Each default is applied through the normal setters between
        // beginUpdate and endUpdate, and any exception is logged and ends the defaults early.
        beginUpdate();

        try
        {
            String defaultFiliale = SettingsGeneral.getInstance().getDefaultFiliale();
            if (!Global.isNullOrBlank(defaultFiliale))
            {
                // The default Filiale is looked up by its kennung, and it is skipped when the
                // setting is blank or nothing matches.
                Filiale filiale = Filiale.getItem(Filiale.class, "kennung = ?", new String[] { defaultFiliale });
                if (filiale != null)
                    setFiliale(filiale);
            }

            Fahrlehrer fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
            if (fahrlehrer != null)
                setFahrlehrer(fahrlehrer);

            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentYear = calendar.get(Calendar.YEAR);

            int duration = SettingsDevice.getInstance().getDefaultFahrstundenDuration();
            // The start is the current clock time rounded in 15-minute steps by
            // CalendarUtils.roundMinute. setTimeVon runs before setDauer, so the final bis comes
            // from the configured default duration.
            Time time = CalendarUtils.roundMinute(new Time(currentHour, currentMinute), 15);
            setTimeVon(time);
            setDauer(duration);
            // Today's date is built from year, month and day only. Times are kept as separate
            // strings, so setting the date last does not move them.
            setDatum(CalendarUtils.getNewCalendar(currentYear, currentMonth, currentDay).getTime());
            // New entries start as paid.
            setBezahlt(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG, Global.getExceptionString(ex));
        }

        endUpdate();
    }

    private String validateFahrlehrerAvailable()
    {
        String message = null;

        try
        {
            // Loads this Fahrlehrer's Leistungen for the same date; overlaps are tested against
            // the Fahrlehrerleistung time span.
            List<ViewLehrerLeistung> lehrerLeistungen = getLehrerLeistungenForLehrer(_sonstigeTaetigkeit.getFahrlehrerleistung().getFidfahrlehrer(), _sonstigeTaetigkeit.getLeistung().getDatum());
            boolean neueLeistungIstPraktischeTaetigkeit = _sonstigeTaetigkeit.getPraktischetaetigkeit();

            // check for overlapping fahrlehrer einteilungen
            for(ViewLehrerLeistung lehrerLeistung :  lehrerLeistungen)
            {
                // geplante Leistungen außer "SF", die eigene Leistung und nicht überlappende Leistungen ignorieren
                if((lehrerLeistung.getGeplant() && !lehrerLeistung.getLeistungstypkennzeichen().equals("SF")) || _sonstigeTaetigkeit.getLeistung().getGuid().equals(lehrerLeistung.getGuid())
                        || !lehrerLeistung.getTimeSpan().overlaps(_sonstigeTaetigkeit.getFahrlehrerleistung().getTimeSpan()))
                    continue;

                // only the first overlapping entry decides
                if(SettingsGeneral.getInstance().fahrlehrerEinteilungUeberwachen() && !"F".equals(lehrerLeistung.getDruckauftagesnachweis()))
                    message = Global.getString(R.string.validation_error_fahrlehrer);
                break;
            }

            //Check working hours
            if(message == null && (SettingsGeneral.getInstance().gesamtArbeitszeitUeberwachen() || SettingsGeneral.getInstance().praktischeArbeitszeitUeberwachen()))
            {
                return validateFahrlehrerArbeitszeiten(neueLeistungIstPraktischeTaetigkeit);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, Global.getExceptionString(ex));
            // Any exception turns into the validation_exception message, so validation fails
            // rather than passes.
            return Global.getString(R.string.validation_exception);
        }

        return message;
    }

    private String validateFahrlehrerArbeitszeiten(boolean neueLeistungIstPraktischeTaetigkeit) throws  Exception
    {
        // The calculator sums the Fahrlehrer's minutes for the entry's date, given this entry's
        // guid. A practical entry is checked only against the practical limit, and any other entry
        // only against the total limit. Example: 420 practical minutes plus 90 new against a limit
        // of 480 gives 510, above 480, so the message shows {Minuten} as 420.
        FahrlehrerArbeitszeitenCalculator calculator = new FahrlehrerArbeitszeitenCalculator(_sonstigeTaetigkeit.getLeistung().getDatum(), _sonstigeTaetigkeit.getFahrlehrerleistung().getFidfahrlehrer());
        calculator.calculateByLeistungen(_sonstigeTaetigkeit.getLeistung().getGuid());

        int minutenPraktisch = calculator.getMinutenPraktischeTaetigkeiten();
        int minutenGesamt = calculator.getMinutenGesamt();

        if(neueLeistungIstPraktischeTaetigkeit)
        {
            if (SettingsGeneral.getInstance().praktischeArbeitszeitUeberwachen() && minutenPraktisch +_sonstigeTaetigkeit.getLeistung().getMinuten() > SettingsGeneral.getInstance().getPraktischeArbeitszeitMinuten())
                return Global.getString(R.string.validation_error_arbeitszeit_fahrstunden).replace("{Minuten}", Global.getIntString(minutenPraktisch));
        }
        else
        {
            // Only the total limit applies here, and only when gesamtArbeitszeitUeberwachen is on.
            if(SettingsGeneral.getInstance().gesamtArbeitszeitUeberwachen() && minutenGesamt + _sonstigeTaetigkeit.getLeistung().getMinuten() > SettingsGeneral.getInstance().getGesamtArbeitszeitMinuten())
                return Global.getString(R.string.validation_error_arbeitszeit).replace("{Minuten}", Global.getIntString(minutenGesamt));
        }

        return null;
    }
}
