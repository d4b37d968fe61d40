/*
 * Maps result rows of the "pruefergebnisse" table and defines the one-character result codes that
 * other models compare against. Pruefung_Zaehlbar joins the booked, OK and not-OK codes into one
 * string, so callers test a code with String.contains. getByteValue turns the first character of a
 * code into its decimal Latin-1 byte value as text.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.PruefergebnisFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.PruefergebnisBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

import java.nio.charset.StandardCharsets;

@ORObject(tableName = "pruefergebnisse", primaryKeyColumn = "_id")
public class Pruefergebnis extends PruefergebnisBase {
    public static final String Pruefung_OK = "\u00B9";
    public static final String Pruefung_NotOK = "\u00DD";
    public static final String Pruefung_Gebucht = "X";
    public static final String Pruefung_NichtGebucht = "-";
    /**
     * Membership is tested with contains, so a null result that callers replace with a single
     * space never counts.
     */
    public static final String Pruefung_Zaehlbar = Pruefung_Gebucht + Pruefung_OK + Pruefung_NotOK;

    @Override
    public IDataObjectFactory<Pruefergebnis> getFactory() {
        return new PruefergebnisFactory();
    }

    public static String getByteValue(String value){
        int byteValue = 0;

        try{
            if(!Global.isNullOrBlank(value)){
                // Only the first byte is read; a character outside ISO-8859-1 is encoded as '?',
                // and & 0xff lifts the signed byte into 0..255, e.g. "X" gives 88.
                byteValue = (int) value.getBytes(StandardCharsets.ISO_8859_1)[0] & 0xff;
            }
        }catch(Exception e){
            Log.e("PruefungConverter", Global.getExceptionString(e));
        }

        // Blank input, a failed conversion and a zero byte all return null; otherwise the number
        // goes through Global.getIntString.
        return byteValue != 0 ? Global.getIntString(byteValue) : null;
    }
}
