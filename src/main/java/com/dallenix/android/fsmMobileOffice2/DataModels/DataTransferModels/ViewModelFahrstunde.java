/*
 * Plain data holder with five string ids, the dates datum and von, a nullable Float minuten and
 * the text fahrlehrer.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels;

import java.util.Date;

public class ViewModelFahrstunde {
    public String id;
    public String fidklasse;
    public String fidFahrzeug;
    public String fidFahrlehrer;
    public String fidFahrstundenart;
    public Date datum;
    public Date von;
    public Float minuten;
    public String fahrlehrer;
}
