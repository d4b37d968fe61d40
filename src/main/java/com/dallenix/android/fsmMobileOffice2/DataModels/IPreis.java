package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.IDataObject;

import java.util.Date;

/**
 * Interface für alle Objekte, die einen Preis darstellen.
 */
public interface IPreis extends IDataObject {
    /**
     * The date overloads pick the amount and tax rate valid on the given date.
     */
    double getBetrag();
    String getFidsteuersatz();
    String getFidsplitsteuersatz();
    double getSplitbetrag();
    String getBezeichnung();

    /**
     * Dies gibt an, ob es sich bei diesem Preis um den halben Grundbetrag handelt.
     */
    boolean getHalbe_grundgebuehr();

    /**
     * Welcher Betrag muss an den umsatzsteuersatz geknüpft werden
     */
    double getBetrag(Date datum);

    /**
     * Welche ID hat der Umsatzsteuersatz für das Datum?
     */
    String getFidsteuersatz(Date datum);

    /**
     * Welche ID hat der Umsatzsteuersatz für das Datum?
     */
    String getFidsplitsteuersatz(Date datum);

    /**
     * Fahrzeug dessen Klasse für diese Bedingung relevant ist
     */
    String getFidfahrzeug();
}
