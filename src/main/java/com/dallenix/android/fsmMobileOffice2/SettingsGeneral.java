/*
 * Singleton view of the general program settings: each accessor reads one section/key pair through
 * the inherited SettingsDB getters and turns it into a flag, number, text or date. Module switches
 * are on only when the stored text equals a fixed code word. A few defaults are fixed constants.
 * Several default tax-rate codes depend on whether the current or given date falls inside the
 * window bounded by Global.MwSt2020Start and Global.MwSt2020End. Callers go through getInstance,
 * and dispose drops the instance so the next call builds a fresh one.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.annotation.SuppressLint;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingsGeneral extends SettingsDB
{
    @SuppressLint("StaticFieldLeak")
    private static SettingsGeneral _instance;
    /**
     * Fixed value returned by getWartezeitPruefungen; it is not read from the settings.
     */
    private final int _wartezeitPruefungen = 14;
    private final int _defaultSonstigesDuration = 60;
    /**
     * Default tax-rate codes and lesson type are constant strings, not stored settings.
     */
    private final String _defaultSteuersatzFahrstunden = "5";
    private final String _defaultSteuersatzPruefungen = "5";
    private final String _defaultSteuersatzZahlungen = "5";
    private final String _defaultSplitsteuersatz = "2";
    private final String _defaultSteuersatzTUEVGebuehr = "3";
    private final String _defaultFahrstundenart = "UF";

    public static void initialize()
    {
        try
        {
            // If the constructor throws, the exception is only logged and _instance keeps its old
            // value, so getInstance called on a null instance can still return null.
            _instance = new SettingsGeneral();
        }
        catch (Exception e)
        {
            Log.e("SettingsGeneral", Global.getExceptionString(e));
        }
    }

    public static SettingsGeneral getInstance()
    {
        if (_instance == null) initialize();
        return _instance;
    }

    public static void dispose()
    {
        _instance = null;
        // Also resets the inherited _initialized flag, together with the instance.
        _initialized = false;
    }

    public SettingsGeneral()
    {
    }

    public boolean gesamtArbeitszeitUeberwachen()
    {
        // Monitoring needs both the switch and a positive minute limit; a limit of 0 or less
        // disables it even when the switch is set.
        return getBoolValue("LEISTUNG", "gesamtZeit") && getGesamtArbeitszeitMinuten() > 0;
    }

    public int getGesamtArbeitszeitMinuten()
    {
        return getIntValue("LEISTUNG", "gesamtMin");
    }

    public boolean praktischeArbeitszeitUeberwachen()
    {
        return getBoolValue("LEISTUNG", "praxisZeit") && getPraktischeArbeitszeitMinuten() > 0;
    }

    public int getPraktischeArbeitszeitMinuten()
    {
        return getIntValue("LEISTUNG", "praxisMin");
    }

    public boolean fahrlehrerEinteilungUeberwachen()
    {
        return getBoolValue("LEISTUNG", "doppelteFL");
    }

    public boolean fahrzeugEinteilungUeberwachen()
    {
        return getBoolValue("LEISTUNG", "doppelteKFZ");
    }

    public boolean isBKFActive()
    {
        // Module checks use equals on the stored text, so they are case-sensitive and a null value
        // yields false.
        return "BKF".equals(getStringValue("ZUSATZMODULE", "BKF"));
    }

    public boolean schecksAktiv()
    {
        return "AUS".equals(getStringValue("ZUSATZMODULE", "SCHECKS"));
    }

    public boolean bemerkungenBeiFahrstundenErfassen()
    {
        return getBoolValue("LEISTUNG", "stBemerkung");
    }

    public boolean begleitfahrzeugErfassen()
    {
        return getBoolValue("LEISTUNG", "stBegleitKFZ");
    }

    public boolean kmErfassen()
    {
        return getBoolValue("LEISTUNG", "stKM");
    }

    public boolean planungsfeldErfassen()
    {
        return getBoolValue("LEISTUNG", "stPlanung");
    }

    public boolean zahlungErfassen()
    {
        return getBoolValue("LEISTUNG", "stZahlung");
    }

    public boolean inhaltErfassen()
    {
        return getBoolValue("LEISTUNG", "Inhalt");
    }

    public boolean sonderfahrtenZusammenfassen()
    {
        return getBoolValue("LEISTUNG", "SFZUSAMMENFASSEN");
    }

    public boolean abweichendeZahlungErfassen()
    {
        return getBoolValue("LEISTUNG", "stfZahlung");
    }

    public boolean zahlungenMitStundenVerlinken()
    {
        return getBoolValue("LEISTUNG", "ZGLINK");
    }

    public String getZahlungskonto()
    {
        return getStringValue("LEISTUNG", "stKonto");
    }

    public String getZahlungskontoWeb()
    {
        return getStringValue("LEISTUNG", "STKONTOWEB");
    }

    public boolean getCCEKomplett()
    {
        // Reads the same key as cceKomplett.
        return getBoolValue("SONSTIGES", "CCEVOLL");
    }

    public boolean pruefungsfahrtBerechnen()
    {
        return getBoolValue("LEISTUNG", "stPFalsFS");
    }

    public boolean pruefungsfahrtAlsFahrscheck()
    {
        return getBoolValue("LEISTUNG", "PFALSSCHECK");
    }

    public boolean isBuchhaltungAktiv()
    {
        return "AMSEL".equals(getStringValue("ZUSATZMODULE", "BUCHHALTUNG"));
    }

    public boolean fahrlehrerKassen()
    {
        return getBoolValue("Buchhaltung", "fahrlehrerKassen");
    }

    public boolean kontoZwang()
    {
        return getBoolValue("LEISTUNG", "ZGKONTOZWANG");
    }

    public boolean vorabInsSoll()
    {
        return getBoolValue("SONSTIGES", "VorabSoll");
    }

    public boolean isDatapartAktiv()
    {
        return "OLEG".equals(getStringValue("ZUSATZMODULE", "DP"));
    }

    public boolean isUnterschriftenmappeEnabled()
    {
        return getBoolValue("ZUSATZMODULE", "UNTERSCHRIFTENMAPPE");
    }

    public boolean isFL4CalendarActive()
    {
        return getBoolValue("FSMINFO", "REITER_TERMINE");
    }

    public boolean pruefergebnisErfassen()
    {
        return getBoolValue("LEISTUNG", "stPrfErgebnis");
    }

    public Date getDatapartStart()
    {
        try
        {
            String dpStart = getStringValue("SONSTIGES", "dpStart");
            // Any exception, including a missing or unparseable value, is caught below and turns
            // into null, so callers must handle a null date.
            return Global.StandardDateFormat().parse(dpStart);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public boolean datapartFlexibleUebergabe()
    {
        return "JOSHUA".equals(getStringValue("ZUSATZMODULE", "DPFLEX"));
    }

    public boolean bemerkungenBeiZahlungenErfassen()
    {
        return getBoolValue("LEISTUNG", "zgBemerkung");
    }

    private String getBeschriftungZusatzfeld(String s)
    {
        // Only null falls back to the generic label; an empty or blank label is returned
        // unchanged.
        if (s == null) return "Zusatzinfo";
        else return s;
    }

    public String getBeschriftungZusatzfeld1()
    {
        return getBeschriftungZusatzfeld(getStringValue("SCHUELER", "zTitel1"));
    }

    public String getBeschriftungZusatzfeld2()
    {
        return getBeschriftungZusatzfeld(getStringValue("SCHUELER", "zTitel2"));
    }

    public String getBeschriftungZusatzfeld3()
    {
        return getBeschriftungZusatzfeld(getStringValue("SCHUELER", "zTitel3"));
    }

    public String getDefaultKontoZahlungen()
    {
        return getStringValue("VORGABEN", "ZGKONTO");
    }

    public String getDefaultKontoZahlungenWeb()
    {
        return getStringValue("VORGABEN", "ZGKONTOWEB");
    }

    public String getDefaultSteuersatzZahlungen()
    {
        Date now = Calendar.getInstance().getTime();
        // Both bounds are exclusive: only a time strictly after the start and strictly before the
        // end returns "1"; otherwise "5".
        if (now.after(Global.MwSt2020Start()) && now.before(Global.MwSt2020End())) return "1";
        return "5";
    }

    public String getDefaultSplitsteuersatz()
    {
        Date now = Calendar.getInstance().getTime();
        // Same date window as the payment rate, but it yields "6" inside the window and the "2"
        // default outside it.
        if (now.after(Global.MwSt2020Start()) && now.before(Global.MwSt2020End())) return "6";
        return _defaultSplitsteuersatz;
    }

    public String getDefaultSplitsteuersatz(Date date)
    {
        // Without a date there is no window check, and the default "2" is returned.
        if (date == null) return _defaultSplitsteuersatz;
        if (date.after(Global.MwSt2020Start()) && date.before(Global.MwSt2020End())) return "6";
        return _defaultSplitsteuersatz;
    }

    public String getDefaultSteuersatzFahrstunden()
    {
        Date now = Calendar.getInstance().getTime();
        if (now.after(Global.MwSt2020Start()) && now.before(Global.MwSt2020End())) return "1";
        return _defaultSteuersatzFahrstunden;
    }

    public String getDefaultSteuersatzFahrstunden(Date date)
    {
        // A null date skips the window check and gives the default "5".
        if (date != null && date.after(Global.MwSt2020Start()) && date.before(Global.MwSt2020End())) return "1";
        return _defaultSteuersatzFahrstunden;
    }

    public String getDefaultSteuersatzPruefungen()
    {
        return _defaultSteuersatzPruefungen;
    }

    public boolean isSteuersatzAuswaehlenVisible()
    {
        return getBoolValue("LEISTUNG", "ZGSTEUERAUSWAHL");
    }

    public boolean isKassenbuchAktiv()
    {
        return "AMSTERDAM".equals(getStringValue("ZUSATZMODULE", "KASSENBUCH"));
    }

    public boolean buchhaltungsKorrekturen()
    {
        return getBoolValue("Buchhaltung", "Korrekturen");
    }

    public String getDefaultFahrstundenart()
    {
        return _defaultFahrstundenart;
    }

    public String getDefaultUnterrichtsbeginn()
    {
        return getStringValue("VORGABEN", "thUhrzeit");
    }

    public String getDefaultFiliale()
    {
        return getStringValue("VORGABEN", "sFiliale");
    }

    /**
     * Reads the same VORGABEN/sFiliale key as getDefaultFiliale.
     */
    public String getFiliale()
    {
        return getStringValue("VORGABEN", "sFiliale");
    }

    public String getDefaultPruefungsbeginn()
    {
        return getStringValue("VORGABEN", "pfUhrzeit");
    }

    public boolean tuevGebuehrErfassen()
    {
        return getBoolValue("LEISTUNG", "pfGebuehren");
    }

    public boolean mindestalterUeberwachen()
    {
        return getBoolValue("LEISTUNG", "mindestAlter");
    }

    public boolean cceKomplett()
    {
        return getBoolValue("SONSTIGES", "CCEVOLL");
    }

    public boolean bankeinzug()
    {
        return "ANTON".equals(getStringValue("ZUSATZMODULE", "BANKEINZUG"));
    }

    public boolean tuevFuerPraxisBeiTheorieBerechnen()
    {
        return getBoolValue("SONSTIGES", "TuevGebBeiPraxis");
    }

    public String getDefaultSteuersatzTUEVGebuehr()
    {
        return _defaultSteuersatzTUEVGebuehr;
    }

    public boolean pruefungspreisErfassen()
    {
        return getBoolValue("LEISTUNG", "pfAskDM");
    }

    public boolean onlineServiceFahrenLernenAktiv()
    {
        return getBoolValue("OnlineServices", "FahrenLernen");
    }

    public boolean onlineServicesAktiv()
    {
        return getBoolValue("OnlineServices", "eService");
    }

    public boolean tuevPunktesystemAktiv()
    {
        return getBoolValue("PLANUNG", "pfPunkte");
    }

    public String getTUEVPunkteKennung()
    {
        return getStringValue("PLANUNG", "TUV");
    }

    public boolean mwst2020PreisKorrigieren()
    {
        // Case-insensitive match on "D"; a null value gives false.
        return "D".equalsIgnoreCase(getStringValue("MWST2020", "DRAUFRECHNEN"));
    }

    public int spinwertMinuten()
    {
        int ret = getIntValue("VORGABEN", "stSpinMin");
        // A result of 0 falls back to 15 minutes.
        if (ret != 0) return ret;
        else return 15;
    }

    public String getLeistungsfilter()
    {
        String filterList = getStringValue("LEISTUNG", "GesamtFilter");
        if (filterList == null) return null;
        // Entries are separated by the degree sign. A value made only of separators splits into an
        // empty array and returns null.
        String[] parts = filterList.split("\u00B0");
        if (parts.length < 1) return null;
        // 'FT' always leads the list. For example, "A°B" becomes "('FT','A','B',)", and the
        // replace below removes the trailing comma to give "('FT','A','B')".
        String leistungsartfilter = "('FT',";
        for (String part : parts)
        {
            leistungsartfilter += String.format(Locale.GERMAN, "'%s',", part);
        }
        leistungsartfilter += ")";
        leistungsartfilter = leistungsartfilter.replace(",)", ")");
        return leistungsartfilter;
    }

    public boolean karteinummerAnzeigen()
    {
        return getBoolValue("SONSTIGES", "KNRMASKE");
    }

    public int getKnrlen()
    {
        return getIntValue("SONSTIGES", "KNRLEN");
    }

    public boolean showHauptarbeitszeit()
    {
        try
        {
            // A missing value makes trim throw; the exception is swallowed and false is returned.
            return "H".equals(getStringValue("Hervorhebung", "Art").trim());
        }
        catch (Exception ignored)
        {
        }
        return false;
    }

    public Time getHauptzeitVon()
    {
        return new Time(getStringValue("Hauptzeit", "Von"));
    }

    public Time getHauptzeitBis()
    {
        return new Time(getStringValue("Hauptzeit", "Bis"));
    }

    public boolean anpassungBetzAktiv()
    {
        return getBoolValue("ANPASSUNG", "BETZ");
    }

    public boolean debikontenAktiv()
    {
        return getBoolValue("BUCHHALTUNG", "DEBIKONTEN");
    }

    public int getDebitorenKonto()
    {
        return getIntValue("BUCHHALTUNG", "Debitoren");
    }

    public int getGegenkonto(int zugehoerigesGegenkonto)
    {
        // The key is built by appending the number, so 3 reads BUCHHALTUNG/Konto3.
        return getIntValue("BUCHHALTUNG", "Konto" + zugehoerigesGegenkonto);
    }

    public boolean sollVersteuerung()
    {
        return getBoolValue("BUCHHALTUNG", "sollVersteuerung");
    }

    public boolean buchhaltungSteuer()
    {
        return getBoolValue("BUCHHALTUNG", "STEUER");
    }

    public int datapartKto()
    {
        return getIntValue("BUCHHALTUNG", "DATAPARTKTO");
    }

    public boolean smsVersand()
    {
        return getBoolValue("ONLINESERVICES", "SMS");
    }

    public String getCustomerId()
    {
        return getStringValue("ONLINESERVICES", "KNR");
    }

    public boolean isMehrfirmenfaehigkeitAktiv()
    {
        return "ANTAGON".equals(getStringValue("ZUSATZMODULE", "FIRMEN"));
    }

    public String getPlanungTuev()
    {
        return getStringValue("PLANUNG", "TUV");
    }

    public boolean isTerminplanerAktiv()
    {
        return "AUSTRALIA".equalsIgnoreCase(getStringValue("ZUSATZMODULE", "STUNDENPLANER"));
    }

    public String getTerminRequestConfirmationType()
    {
        return getStringValue("FSMINFO", "BESTAETIGUNG");
    }

    public int getDefaultSonstigesDuration()
    {
        return _defaultSonstigesDuration;
    }

    public boolean getSonderfahrtBloeckePruefen()
    {
        return getBoolValue("LEISTUNG", "sfMin");
    }

    public boolean automatischeFLZuordnung()
    {
        return getBoolValue("LEISTUNG", "FLAUTOMATISCHZUORDNEN");
    }

    public boolean uebernahmeBuchungsaenderung()
    {
        return getBoolValue("SONSTIGES", "UEBERNAHME_BUCHUNGSAENDERUNG");
    }

    public String getOnlineServicesUsername()
    {
        return getStringValue("ONLINESERVICES", "EMAIL");
    }

    public String getOnlineServicesPhraseDecoded()
    {
        try
        {
            String p1 = getStringValue("ONLINESERVICES", "PHRASE");
            String p2 = getStringValue("ONLINESERVICES", "PHRASE2");
            // Both parts are needed; if either is null or blank, there is nothing to combine.
            if (Global.isNullOrBlank(p1) || Global.isNullOrBlank(p2)) return null;
            // Each byte comes from a three-digit decimal group, so the output length is the length
            // of p1 divided by 3.
            byte[] array = new byte[p1.length() / 3];
            // Each pass takes the leading three-digit group of both strings, XORs the two numbers
            // into one byte, and drops those characters. For example, groups "012" and "005" give
            // 12 ^ 5 = 9. The loop ends when p1 is used up.
            for (int i = 0; p1.length() > 0; ++i)
            {
                int x = Integer.parseInt(p1.substring(0, 3));
                int y = Integer.parseInt(p2.substring(0, 3));
                array[i] = (byte) (x ^ y);
                p1 = p1.substring(3);
                p2 = p2.substring(3);
            }
            // The combined bytes are read as UTF-8 text.
            return new String(array, StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            // A length that is not a multiple of 3, a p2 shorter than p1, or non-digit text
            // throws; the exception is logged and null is returned.
            Log.e("Start", Global.getExceptionString(ex));
            return null;
        }
    }

    /**
     * @param checkElbePerSchueler Ob die ELBE Checkbox des aktuellen Schuelers bei True angezeigt wird.
     */
    public boolean isElbeEnabled(boolean checkElbePerSchueler)
    {
        // The global ELBE switch overrides everything: when it is off, the student setting is
        // ignored.
        if (!getBoolValue("ONLINESERVICES", "ELBE")) return false;
        String elbeValue = getStringValue("SCHUELER", "ELBE");
        // "ALLE" enables it for every student no matter what the caller passes; "EINZELN" defers
        // to the caller's per-student flag.
        if ("ALLE".equalsIgnoreCase(elbeValue)) return true;
        if ("EINZELN".equalsIgnoreCase(elbeValue)) return checkElbePerSchueler;
        // Any other value, including null, disables it.
        return false;
    }

    public boolean isDigitalerAusbildungsnachweisEnabled()
    {
        return getBoolValue("AUTOMATISIERUNG", "NACHWEIS");
    }

    public boolean isMonatsabschlussEnabled()
    {
        return getBoolValue("BUCHHALTUNG", "INITIALISIERT");
    }

    public int getWartezeitPruefungen()
    {
        return _wartezeitPruefungen;
    }
}
