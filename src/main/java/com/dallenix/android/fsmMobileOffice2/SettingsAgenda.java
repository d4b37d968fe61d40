/*
 * Serves agenda settings, namely a map location and category colours, from the values SettingsDB
 * loads into its shared map. getInstance creates one instance lazily, and constructing it triggers
 * the table read if none has happened yet. Coordinates are parsed from German-formatted text with
 * a fixed fallback. Colours are decoded from integers that pack three decimal components.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.graphics.Color;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SettingsAgenda extends SettingsDB {

    private static SettingsAgenda _instance;

    public static void initialize() {
        try {
            _instance = new SettingsAgenda();
        } catch (Exception ex) {
            Log.e("SettingsAgenda", Global.getExceptionString(ex));
        }
    }

    public static SettingsAgenda getInstance() {
        // Builds the instance on first use; after dispose the next call builds a new one, and
        // because _initialized was cleared, that construction rereads the setting table.
        if (_instance == null) {
            SettingsAgenda.initialize();
        }
        return _instance;
    }

    public static void dispose() {
        SettingsAgenda._instance = null;
        _initialized = false;
    }

    // Ersatzwerte (Regensburg), falls keine gültige Position hinterlegt ist
    private static final double LATITUDE_REGENSBURG = 49.0;
    private static final double LONGITUDE_REGENSBURG = 12.0;



    public double getLatitude() {
        try {
            DecimalFormat decimalFormatE = new DecimalFormat();
            decimalFormatE.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.GERMANY));

            // German symbols treat the comma as decimal separator, so "49,0157" gives 49.0157, and
            // the absolute value drops any sign, so "-12,5" gives 12.5; a missing value or
            // unparsable text throws and falls back below.
            return Math.abs(decimalFormatE.parse(getStringValue("Location", "CBG")).doubleValue());
        } catch (Exception ex ) {}

        return LATITUDE_REGENSBURG;
    }

    public double getLongitude() {
        try {
            DecimalFormat decimalFormatN = new DecimalFormat();
            decimalFormatN.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.GERMAN));

            return Math.abs(decimalFormatN.parse(getStringValue("Location", "CLG")).doubleValue());
        } catch (Exception ex) {}

        return LONGITUDE_REGENSBURG;
    }

    // Farben aus der DB

    public int getColorUF() {
        return getColorValue(getIntValue("Farbe", "UF"));
    }

    public int getColorUL() {
        return getColorValue(getIntValue("Farbe","UL"));
    }

    public int getColorAF() {
        return getColorValue(getIntValue("Farbe","AF"));
    }

    public int getColorNF() {
        return getColorValue(getIntValue("Farbe","NF"));
    }

    public int getColorSonst() {
        return getColorValue(getIntValue("Farbe","ST"));
    }

    public int getColorTH() {
        return getColorValue(getIntValue("Farbe","TH"));
    }

    public int getColorSF() {
        return getColorValue(getIntValue("Farbe","SF"));
    }

    public int getColorPriv() {
        return getColorValue(getIntValue("Farbe","PR"));
    }

    public int getColorValue(int value) {
        // The value packs red, green and blue as three decimal digits each, so 255128000 gives
        // rgb(255, 128, 0); a missing setting reads as 0 and gives black.
        return Color.rgb(value / 1000000, value / 1000 % 1000, value % 1000);
    }
}
