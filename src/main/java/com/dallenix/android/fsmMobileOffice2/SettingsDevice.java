/*
 * Holds device-level settings from two stores: the INI file device.ini, loaded through the base
 * class into _values slots indexed by the vars ordinals, and the app's default SharedPreferences
 * for everything else. Callers reach it through the static getInstance, which creates and loads
 * the shared instance on first use and again whenever an earlier load left _values null. Security
 * rights come from a T/F flag string in the INI file whose character positions follow the
 * Sicherheit ordinals. Three of the four INI setters reload the file after writing. Several
 * switches are combined, for example cloud sync counts as active only when enabled and the
 * instructor code is not DEMO.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SettingsDevice extends SettingsIniFile {
	/**
	 * Shared instance handed out by getInstance; set to null by dispose so the next getInstance
	 * builds and loads a fresh one.
	 */
	private static SettingsDevice _instance = null;
	/**
	 * Only records that beginTransaction ran without a matching commit or rollback; nothing else
	 * in this class reads it except inTransaction.
	 */
	private boolean               _inTransaction; 

	/**
	 * Each ordinal is a slot in the base class's _values array, in the order cFl, cSicherheit,
	 * cTheorie, cPraxis; lastEnum is not a setting and only supplies the count, 4.
	 */
	public enum vars {
		cFl,
		cSicherheit,
		cTheorie,
		cPraxis,
		lastEnum
	}

	/**
	 * An ordinal is the index of that right's character in the flag string, so inserting or
	 * reordering entries shifts every later right onto a different character.
	 */
	public enum Sicherheit {
		SchuelerSaldoSichtbar,             // 0
		SchuelerBearbeiten,                // 1
		SchuelerLeistungenAnzeigen,        // 2
		Kontrolle,                         // 3
		KontrolleNurEigeneLeistungen,      // 4
		KontrolleMitZahlungen,             // 5
		KontrolleMitRechnungen,            // 6
		Fahrlehrer,                        // 7
		Fahrzeuge,                         // 8
		Pruefungsplaner,                   // 9
		Anrufen,                           // 10
		Terminplaner,                      // 11
		TerminplanFuerAlle,                // 12
		LeistungenLoeschen,                // 13
		LeistungenAendern,                 // 14
		Weiterbildungsteilnehmer,          // 15
		Kostentraeger,                     // 16
		LeistungenErfassen,                // 17
		TermineAendern,                    // 18
		TermineLoeschen,                   // 19
		TermineErfassen,                   // 20
		TermineAlsLeistungenVerbuchen,     // 21
		TermineFuerAlleFahrlehrerBearbeiten,// 22
		ZahlungenNichtErfassen             // 23
	}
	
	public static final String INI_FILE_NAME = "device.ini";

	public static final int SUCHOPTION_NACHNAME = 1;
    public static final int SUCHOPTION_VORUNDNACHNAME = 2;
    public static final int DEFAULT_TIMEPICKER_MINUTE_INTERVAL = 5;

	/**
	 * True when the instructor code is empty or DEMO, since getDefaultFahrlehrerKennung maps both
	 * cases to DEMO.
	 */
	public boolean isDemoMode() {
        String kennung = getDefaultFahrlehrerKennung();
		return kennung.equals("DEMO");
	}

	/**
	 * Tells the base class how many INI slots exist; nothing is read until init runs.
	 */
	public SettingsDevice() throws Exception {
		_values_count = vars.lastEnum.ordinal();
	}

	/**
	 * Exceptions from construction or loading are only logged, so _instance can end up set while
	 * its _values is still null.
	 */
	public static void initialize() {
		try {
			_instance = new SettingsDevice();
			_instance.init();
		} catch (Exception e) {
			Log.e("Settings", Global.getExceptionString(e));
		}
	}

	/**
	 * Re-reads the INI file into the existing instance, so initialize or getInstance must have run
	 * before.
	 */
	public static void reload() {
		try {
			_instance.init();
		} catch (Exception e) {
			Log.e("Settings", Global.getExceptionString(e));
		}
	}

	/**
	 * The null check on _values retries a load that failed before, so callers get a loaded
	 * instance whenever the file can be read.
	 */
	public static SettingsDevice getInstance() {
		if (_instance == null || _instance._values == null)
			initialize();
		return _instance;
	}

    public static void dispose() {
        _instance = null;
    }

	public String getSicherheitsSettings(){
		return getStringValue(SettingsDevice.vars.cSicherheit.ordinal(), "Daten", "Data");
	}
	
	/**
	 * Looks up one character of the flag string, e.g. Anrufen has ordinal 10 and is allowed only
	 * when the character at index 10 is "T"; any other character or a string of 10 characters or
	 * fewer gives false.
	 */
	public boolean allowed(Sicherheit sicherheit){
		String flags = getSicherheitsSettings();
		if (flags.length() <= sicherheit.ordinal()) return false;
		return "T".equals(flags.substring(sicherheit.ordinal(), sicherheit.ordinal() + 1));
	}

	public int getDefaultTheoriestundenDuration() {
		return getIntValue(SettingsDevice.vars.cTheorie.ordinal(), "Daten", "TH");
	}

	public int getDefaultFahrstundenDuration() {
		return getIntValue(SettingsDevice.vars.cPraxis.ordinal(), "Daten", "PR");
	}

	public String getDefaultFahrlehrerKennung() {
		// Two spaces are appended so substring(0, 2) below works for a one-character value, e.g.
		// "A" becomes "A ".
		String retVal = getStringValue(SettingsDevice.vars.cFl.ordinal(), "Daten", "Fl") + "  ";
        // An empty or missing value counts as the demo instructor.
        if ("".equals(retVal.trim()) || "DEMO".equals(retVal.trim())) return "DEMO";
        // Keeps exactly two characters, so a one-character code keeps a trailing space and a
        // longer value is cut, e.g. "ABC" becomes "AB".
        return retVal.substring(0, 2);
    }
	
	/**
	 * Returns null when the lookup throws.
	 */
	public Fahrlehrer getDefaultFahrlehrer() {
		try {
			// Searches for both the padded code and its trimmed form, so a record stored as "A"
			// matches the padded "A " returned by the getter.
			String[] args = {SettingsDevice.getInstance().getDefaultFahrlehrerKennung(),
                             SettingsDevice.getInstance().getDefaultFahrlehrerKennung().trim()};
			return Fahrlehrer.getItem(Fahrlehrer.class, "kennung = ? OR kennung = ?", args);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isCalendarSyncEnabled() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("sync_calendar", false);
	}

    public boolean isCacheEnabled() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getBoolean("cache", true);
    }

    public void setCacheEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("cache", enabled);
        editor.commit();
    }

	public boolean isSaldoVisibleAtUnterschriftenerfassung() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("saldo", true);
    }

	public boolean isPreisVisibleAtUnterschriftenerfassung(){
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("preis", true);
    }

	public boolean filterFahrzeuge(){
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("filterkfz", true);
	}

	public boolean isCarIdentificationVisible(){
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("kfzid", true);
	}
    
	/**
	 * Defaults to on for tablets and off otherwise until the user chooses.
	 */
	public boolean karteikarte2Aktiv(){
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("karteikarte2", Global.isTablet());
	}

    /**
     * Flags are stored per table, one key per table name.
     */
    public void setResetSyncMarkers(String aTable, boolean reset) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("reset_syncmarker_" + aTable, reset);
        editor.commit();
    }

    public boolean resetSyncMarkers(String aTable) {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getBoolean("reset_syncmarker_" + aTable, false);
    }

    /**
     * Maps the stored value to the enum by position: the index of the matching entry in the
     * bundeslaender_values array is used as the Bundesland ordinal, so both must list states in
     * the same order; no match gives Alle.
     */
    public Feiertage.Bundesland getBundeslandFilter(Context context){
		SharedPreferences prefs = getSharedPreferences();
		String s = prefs.getString("bundeslandfilter", "Alle");
		String[] choice = context.getResources().getStringArray(R.array.bundeslaender_values);
		for(int i=0; i< choice.length; i++){
			if(s.equals(choice[i]))
				return Feiertage.Bundesland.values()[i];
		}
		return Feiertage.Bundesland.Alle;
	}

	/**
	 * List preferences are stored as strings, so the value is parsed; text that is not a number
	 * falls back to the same default as a missing key.
	 */
	public int getSchriftgroesse(){
		SharedPreferences prefs = getSharedPreferences();
		try{
			return Integer.parseInt(prefs.getString("schriftgroesse", "0"));
		}
		catch(NumberFormatException e){
			return 0;
		}
	}

    public int getDefaultStartFragment(){
        SharedPreferences prefs = getSharedPreferences();
        try{
            return Integer.parseInt(prefs.getString("start_fragment", "-1"));
        }
        catch(NumberFormatException e){
            return -1;
        }
    }

    /**
     * Stored as a string so getDefaultStartFragment can parse it like the other list preferences.
     */
    public void setDefaultStartFragment(int fragment) {
        SharedPreferences prefs = getSharedPreferences();
        prefs.edit().putString("start_fragment", String.format("%d", fragment)).commit();
    }

	public float getStrichbreite(){
		SharedPreferences prefs = getSharedPreferences();
		try{
			return Float.parseFloat(prefs.getString("strichbreite", "8"));
		}
		catch(NumberFormatException e){
			return 8;
		}
	}


    public boolean showSundays(){
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getBoolean("show_sunday", false);
    }

    public boolean isContactsSyncEnabled(){
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getBoolean("sync_contacts", false);
    }

    /**
     * The preference holds seconds and the result is milliseconds, e.g. "30" gives 30000; missing
     * or non-numeric text gives 20 seconds, 20000.
     */
    public int getConnectionTimeout() {
        SharedPreferences prefs = getSharedPreferences();
        int regular_timeout = 20;
        try {
            regular_timeout = Integer.parseInt(prefs.getString("connection_timeout", "20"));
        } catch(NumberFormatException e){
            regular_timeout = 20;
        }
        return regular_timeout * 1000;
    }

    public int getTimeStepForCalendar(){
        SharedPreferences prefs = getSharedPreferences();
        try{
            return Integer.parseInt(prefs.getString("timedivider", "15"));
        }
        catch(NumberFormatException e){
            return 15;
        }
    }

	/**
	 * A missing key gives 2, while non-numeric text gives AgendaView.VIEW_DAY.
	 */
	public int getDefaultAgendaView(){
		SharedPreferences prefs = getSharedPreferences();
		try{
			return Integer.parseInt(prefs.getString("agendaview", "2"));
		} catch(NumberFormatException e) {
			return AgendaView.VIEW_DAY;
		}
	}

    public int getSuchoption(){
        SharedPreferences prefs = getSharedPreferences();
        try{
            return Integer.parseInt(prefs.getString("suchoption", "1"));
        }
        catch(NumberFormatException e){
            return SUCHOPTION_NACHNAME;
        }
    }

	public boolean diagrammkartenAktiv(){
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("diagrammkarten", true);
	}

	public boolean autoUpdate(){
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("auto_update", true);
	}

    public void setClientId(String clientId) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("clientId", clientId);
        editor.commit();
    }

	public void setCloudKundeId(String kundeId) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("cloudkundeId", kundeId);
		editor.commit();
	}

	public void setPassword(String password) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("password", password);
		editor.commit();
	}

	public String getPassword() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getString("password", null);
	}

	public void setUsername(String username) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("username", username);
		editor.commit();
	}

	public  String getUsername() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getString("username", null);
	}

	public String getCloudKundeId() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getString("cloudkundeId", null);
	}

    public int getLastHistoryId() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getInt("lasthistoryid", -1);
    }

    public void setLastHistoryId(int id) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("lasthistoryid", id);
        editor.commit();
    }

    /**
     * Blank ids and ids already in the set are ignored and nothing is written for them.
     */
    public void addToQueryIds(String kundeId) {
        // Copy, the set returned by SharedPreferences must not be modified
        Set<String> ids = new HashSet<String>(getSharedPreferences().getStringSet("toquery", new HashSet<String>()));
        if(!Global.isNullOrBlank(kundeId) && !ids.contains(kundeId)) {
            ids.add(kundeId);
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putStringSet("toquery", ids);
            editor.commit();
        }
    }

    /**
     * kundeId must not be null, since equals is called on it; when no entry matches, the stored
     * set is left as it is.
     */
    public void removeToQueryId(String kundeId) {
        Set<String> ids = new HashSet<String>(getSharedPreferences().getStringSet("toquery", new HashSet<String>()));
        String org = null;
        for (String id : ids) {
            if (!kundeId.equals(id)) continue;
            org = id;
        }
        if (org != null) {
            ids.remove(org);
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putStringSet("toquery", ids);
            editor.commit();
        }
    }

    /**
     * Returns the set held by SharedPreferences itself; callers that need to change it must copy
     * it first, as the other methods here do.
     */
    public Set<String> getToQueryIds() {
        return getSharedPreferences().getStringSet("toquery", new HashSet<String>());
    }

    /**
     * Writes an empty set under the key instead of removing the key.
     */
    public void clearToQuerySchueler() {
        Set<String> ids = new HashSet<String>(getSharedPreferences().getStringSet("toquery", new HashSet<String>()));
        ids.clear();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putStringSet("toquery", ids);
        editor.commit();
    }

	/**
	 * Stored as text in Global.StandardDateTimeFormat so the getter can parse it back; an
	 * unparsable stored value makes the getter log and return null.
	 */
	public void setLastPictureSyncDateTime(Date timestamp) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("lastPictureSyncDateTime", Global.StandardDateTimeFormat().format(timestamp));
		editor.commit();
	}

	public Date getLastPictureSyncDateTime() {
		SharedPreferences prefs = getSharedPreferences();
		String last = prefs.getString("lastPictureSyncDateTime", null);
        if (last == null) return null;
        try {
            return Global.StandardDateTimeFormat().parse(last);
        } catch (Exception e) {
            Log.e("SettingsDevice", Global.getExceptionString(e));
            return null;
        }
	}

	public void setLastElbeSyncDateTime(Date timestamp) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("lastElbeSyncDateTime", Global.StandardDateTimeFormat().format(timestamp));
		editor.commit();
	}

	public Date getLastElbeSyncDateTime() {
		SharedPreferences prefs = getSharedPreferences();
		String last = prefs.getString("lastElbeSyncDateTime", null);
        if (last == null) return null;
        try {
            return Global.StandardDateTimeFormat().parse(last);
        } catch (Exception e) {
            Log.e("SettingsDevice", Global.getExceptionString(e));
            return null;
        }
	}

    /**
     * Stored as a raw long; 0 is returned when no sync has been recorded.
     */
    public void setLastSynceTime(long timestamp) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong("lastSyncDateTime", timestamp);
        editor.commit();
    }

    public long getLastSyncTime() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getLong("lastSyncDateTime", 0);
    }

    public void setLastFlMaxSynceTime(long timestamp) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong("lastFlMaxSyncDateTime", timestamp);
        editor.commit();
    }

    public long getLastFlMaxSyncTime() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getLong("lastFlMaxSyncDateTime", 0);
    }

    public boolean isCloudSyncEnabled() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getBoolean("cloud_sync", true);
    }

    public void setCloudSyncEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("cloud_sync", enabled);
        editor.commit();
    }

    public String getCloudClientId() {
        SharedPreferences prefs = getSharedPreferences();
            return prefs.getString("clientId", null);
    }

    /**
     * Trimmed on read, so a value saved with spaces still compares cleanly; missing gives an empty
     * string.
     */
    public String getSyncServer() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getString("sync_server", "").trim();
    }

    public void setSyncServer(String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("sync_server", value);
        editor.commit();
    }

    /**
     * Base address of the cloud service (CloudHelper.SERVER), e.g. "https://host:port/path",
     * without a trailing "/". Blank until set.
     */
    public String getCloudServer() {
        String value = getSharedPreferences().getString("cloud_server", "").trim();
        // Only one trailing slash is removed, e.g. "x/y/" becomes "x/y".
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    /**
     * A fixed server address of the code (e.g. "https://updates.example/..."), its "https://host"
     * replaced by the setting named after the host ("updates.example" = "http://127.0.0.1:8080")
     * when one is set; else unchanged.
     */
    public String getServerUrl(String url) {
        String host = url.replaceFirst("^[a-z]+://([^/:?]+).*$", "$1");
        // The preference key is the host name itself, so each host can be overridden on its own.
        String server = getSharedPreferences().getString(host, "").trim();
        return server.isEmpty() ? url : server + url.substring(url.indexOf(host) + host.length());
    }

    /**
     * Stored as text and trimmed before parsing; missing or non-numeric text gives 19112.
     */
    public int getSyncServerPort() {
        SharedPreferences prefs = getSharedPreferences();
        try {
            return Integer.parseInt(prefs.getString("sync_port", "19112").trim());
        } catch(NumberFormatException e){
            return 19112;
        }
    }

    public boolean isAutoScanEnabled() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getBoolean("auto_scan", true);
    }

    /**
     * Both conditions are needed: cloud sync switched on and a real instructor code, so demo mode
     * never syncs.
     */
    public boolean isCloudSyncActive() {
        return isCloudSyncEnabled() && !"DEMO".equals(getDefaultFahrlehrerKennung());
    }

	/**
	 * The SMS service is used only when cloud sync is active, the device reports no telephony and
	 * SMS sending is on in the general settings.
	 */
	public boolean isCloudSMSServiceActive() {
		return getInstance().isCloudSyncActive() && !Global.getTelephonyAvailable(FsmAndroid.getContext()) && SettingsGeneral.getInstance().smsVersand();
	}

    public boolean isPassbildActive() {
        return isCloudSyncActive();
    }

	/**
	 * Buckets the stored width, e.g. 480 gives LARGE, 600 or more XLARGE, below 320 SMALL; with no
	 * stored width the default 320 gives NORMAL.
	 */
	public int getScreenSize() {
		SharedPreferences prefs = getSharedPreferences();

		float width = prefs.getFloat("screenWidth", 320);

        if (width >= 600)
            return Configuration.SCREENLAYOUT_SIZE_XLARGE;

        if (width >= 400)
            return Configuration.SCREENLAYOUT_SIZE_LARGE;

        if (width >= 320)
            return Configuration.SCREENLAYOUT_SIZE_NORMAL;

        return Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

    public float getDisplaySize() {
        SharedPreferences prefs = getSharedPreferences();
        // Rounds to two decimals, e.g. 5.4567 times 100 is 545.67, rounded to 546, divided by 100
        // gives 5.46.
        return Math.round(prefs.getFloat("displaySize", 0) * 100) / 100f;
    }

	public float getScreenDensity() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getFloat("screenDensity", DisplayMetrics.DENSITY_DEFAULT);
	}

	public float getScreenWidth() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getFloat("screenWidth", 320);
	}

	public float getFontScale() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getFloat("scaledDensity", 1);
	}

	/**
	 * One flag per package, keyed by the package name appended to "doNotInstall".
	 */
	public boolean doNotInstall(String packageName) {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("doNotInstall" + packageName, false);
	}

	public void setDoNotInstall(String packageName, boolean doNotInstall) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean("doNotInstall" + packageName, doNotInstall);
		editor.commit();
	}

	/**
	 * Reads and clears the flag in one call, so only the first call after installation or a data
	 * reset returns true.
	 */
	public boolean isFirstStart() {
		SharedPreferences prefs = getSharedPreferences();
		boolean result = prefs.getBoolean("first", true);
		if (result) {
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putBoolean("first", false);
			editor.commit();
		}
		return result;
	}

	/**
	 * Same read-and-clear rule as isFirstStart, but with its own key, so the two flags are
	 * independent.
	 */
	public boolean isFirstSync() {
		SharedPreferences prefs = getSharedPreferences();
		boolean result = prefs.getBoolean("first_start", true);
		if (result) {
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putBoolean("first_start", false);
			editor.commit();
		}
		return result;
	}

	public boolean isAnalyticsEnabled() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("analytics_enabled", true);
	}

	public void setAnalyticsEnabled(boolean enabled) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean("analytics_enabled", enabled);
		editor.commit();
	}

	public boolean isKeycloakAuthEnabled() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("keycloak_auth_enabled", false);
	}

	public void setKeycloakAuthEnabled(boolean enabled) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean("keycloak_auth_enabled", enabled);
		editor.commit();
	}

	public void setAuthToken(String token) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("authToken", token);
		editor.commit();
	}

	public String getAuthToken() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getString("authToken", null);
	}

	public void setAuthTokenExpiration(Date expiration) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("authTokenExpiration", Global.StandardDateTimeFormat().format(expiration));
		editor.commit();
	}

	public Date getAuthTokenExpiration() {
		SharedPreferences prefs = getSharedPreferences();
		String last = prefs.getString("authTokenExpiration", null);
        if (last == null) return null;
        try {
            return Global.StandardDateTimeFormat().parse(last);
        } catch (Exception e) {
            Log.e("SettingsDevice", Global.getExceptionString(e));
            return null;
        }
	}

	public int getInfoDialogLastSeenVersion() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getInt("info_dialog_version", 0);
	}

	public void setInfoDialogLastSeenVersion(int version) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt("info_dialog_version", version);
		editor.commit();
	}

	public boolean isInfoDialogDisabled() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean("info_dialog_disabled", false);
	}

	public void setInfoDialogDisabled(boolean disabled) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean("info_dialog_disabled", disabled);
		editor.commit();
	}

    /**
     * returns true if classic MaxStand is enabled AND cloudsync is not active
     */
	public boolean isClassicMaxStandEnabled() {
		return !isCloudSyncActive() && getSharedPreferences().getBoolean("classicMaxStand_enabled", false);
	}

    /**
     * returns true if download MaxStand is enabled AND cloudsync is not active
     */
    public boolean isDownloadMaxStandEnabled() {
        return !isCloudSyncActive() && getSharedPreferences().getBoolean("downloadMaxStand_enabled", false);
    }

	/**
	 * The charset depends on the cloud sync preference: UTF-8 when enabled, ISO-8859-1 otherwise,
	 * so switching the preference changes how the file is decoded on the next load.
	 */
	@Override
	protected void init() throws Exception { init(INI_FILE_NAME, isCloudSyncEnabled() ? "UTF-8" : "ISO-8859-1"); }
	@Override
	public String[] getValues() {
		if (_values == null)
			initialize();
		return _values;
	}

	/**
	 * Looked up lazily because the application context is only needed, and only asked for, on
	 * first use.
	 */
	private SharedPreferences _sharedPreferences = null;
	public SharedPreferences getSharedPreferences() {
		if (_sharedPreferences == null)
			_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FsmAndroid.getContext());
		return _sharedPreferences;
	}

	/**
	 * Reloads after writing so that the getters, which read the _values slots, see the new code.
	 */
	public void setFahrlehrer(String value) {
		try {
			setValue("Daten", "Fl", value);
            init();
		} catch (Exception e) {
			Log.e("SettingsDevice", Global.getExceptionString(e));
		}
	}
	
	public void setDefaultFahrstundenDuration(int value) {
		try {
			setValue("Daten", "PR", String.valueOf(value));
            init();
		} catch (Exception e) {
			Log.e("SettingsDevice", Global.getExceptionString(e));
		}
	}

	public void setDefaultTheoriestundenDuration(int value) {
		try {
			setValue("Daten", "TH", String.valueOf(value));
            init();
		} catch (Exception e) {
			Log.e("SettingsDevice", Global.getExceptionString(e));
		}
	}
	
	/**
	 * Unlike the other INI setters this one does not reload, so allowed keeps the old flags until
	 * the next init.
	 */
	public void setSicherheitString(long value) {
		try {
			setValue("Daten", "Data", long2SicherheitsString(value));
		} catch (Exception e) {
			Log.e("SettingsDevice", Global.getExceptionString(e));
		}
	}

	/**
	 * Bit n of the value sets character n, e.g. 5 (binary 101) gives "TFT" followed by 29 "F"; the
	 * result always has 32 characters.
	 */
	private static String long2SicherheitsString(long value) {
		String result = "";
		for (int bit = 0; bit < 32; bit++)
		 	result = result + (((value & (1 << bit)) != 0) ? "T" : "F");
		return result;
	}

	/**
	 * API level 23 and above grant dangerous permissions at runtime, which is when
	 * checkSelfPermission is needed.
	 */
	public static boolean permissionManagementActive() {
		return Build.VERSION.SDK_INT > 22;
	}

	/**
	 * Below API 23 permissions are granted at install, so true is returned without asking.
	 */
	public static boolean hasPermission(String permission) {
		if (!permissionManagementActive()) return true;
		return FsmAndroid.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void beginTransaction() {
		_inTransaction = true;
	}

	/**
	 * Saves the INI file held by the base class; a save failure is logged and the flag is still
	 * cleared.
	 */
	@Override
	public void commit() {
		_inTransaction = false;
		try {
			_cfgFile.Save();
		} catch (Exception e) {
			Log.e("SettingsDevice", Global.getExceptionString(e));
		}
	}

	/**
	 * Reloading from the file discards in-memory values that were changed but not saved.
	 */
	@Override
	public void rollback() {
		_inTransaction = false;
		try {
		    init();
		} catch (Exception e) {
			Log.e("SettingsDevice", Global.getExceptionString(e));
		}
	}

	@Override
	public boolean inTransaction() {
		return _inTransaction;
	}

    public boolean isUnterschriftenmappeActive() {
        return isCloudSyncActive() && SettingsGeneral.getInstance().isUnterschriftenmappeEnabled();
    }

    /**
     * Always the constant 5; there is no preference behind it.
     */
    public int getDefaultTimePickerMinuteInterval(){
        return DEFAULT_TIMEPICKER_MINUTE_INTERVAL;
    }

	public boolean isAutoBackupEnabled() {
		return false;
	}
}
