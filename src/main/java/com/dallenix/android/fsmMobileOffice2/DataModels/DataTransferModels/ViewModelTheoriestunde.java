/*
 * Plain data holder with string ids, a kapitel text and three dates: datum, von and bis.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels;

import java.util.Date;

public class ViewModelTheoriestunde {
    public String id;
    public String fidKlasse;
    public String fidFahrlehrer;
    public String kapitel;
    public Date datum;
    public Date von;
    public Date bis;
}
