/*
 * Maps one row of the zahlung table, linked to a Leistung child through Fidleistung, and keeps the
 * two guids equal. The constructor creates that child, so every new Zahlung starts with one. Part
 * amounts are read and written by index. The cash book is cached, loaded by guid when needed, or
 * picked from settings and numbers. toMobiDataString appends the payment's fields to the child's
 * own line, and isDirty also counts unsaved changes in the child.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.text.TextUtils;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.ZahlungFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.ZahlungBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Locale;

@ORObject(tableName = "zahlung", primaryKeyColumn = "_id")
public class Zahlung extends ZahlungBase implements IMobiDataObject, ILeistung, ISyncableObject {

    @ORRelation(dataObjectClass = Leistung.class, primaryKeyTableName = "leistungen", primaryKeyColumnName = "guid", foreignKeyFieldName = "Fidleistung")
    private Leistung leistung;

    public Zahlung() {
        // setLeistung copies the new child's guid into Fidleistung.
        this.setLeistung(new Leistung("*", this.getGuid()));
        this.getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Leistungstyp.Zahlung));
    }

    @Override
    public IDataObjectFactory<Zahlung> getFactory() {
        return new ZahlungFactory();
    }

    @Override
    public String getKonto() {
        String ret = Konto;
        // Cuts the text to at most 54 characters and then trims it. For example, a 60-character
        // value keeps characters 0 to 53. A null value stays null.
        if (ret != null)
            ret = ret.substring(0, Math.min(54, ret.length())).trim();
        return ret != null ? ret.trim() : null;
    }


    @Override
    public void setChild(IDataObject value) {
        this.setLeistung((Leistung) value);

    }

    @Override
    public IDataObject getChild() {
        return this.leistung;
    }

    @Override
    public void setFidleistung(String fidleistung) {
        // The change event gets the new and old values before the field is overwritten. The
        // child's guid then follows so both sides of the relation match.
        this.notifyPropertyChanged("Fidleistung", fidleistung, this.Fidleistung);
        this.Fidleistung = fidleistung;
        if (this.getLeistung() != null)
            this.getLeistung().setGuid(fidleistung);
    }

    @Override
    public Leistung getLeistung() {
        return this.leistung;
    }

    public void setLeistung(Leistung leistung) {
        this.notifyPropertyChanged("Leistung", leistung, this.leistung);
        this.leistung = leistung;
        // A null child clears Fidleistung. setFidleistung writes the same guid back into the child
        // but does not call setLeistung, so no loop starts.
        if (leistung != null) {
            this.setFidleistung(leistung.getGuid());
        } else {
            this.setFidleistung(null);
        }
    }

    public double getTeilbetrag(int index) {
        double ret = 0;
        // Indexes 1 to 6 read the matching field; any other index, such as 0 or 7, gives 0 instead
        // of an error.
        switch (index) {
            case 1:
                ret = this.getTeilbetrag1();
                break;
            case 2:
                ret = this.getTeilbetrag2();
                break;
            case 3:
                ret = this.getTeilbetrag3();
                break;
            case 4:
                ret = this.getTeilbetrag4();
                break;
            case 5:
                ret = this.getTeilbetrag5();
                break;
            case 6:
                ret = this.getTeilbetrag6();
                break;
            default:
                ret = 0;
        }
        return ret;
    }

    public void setTeilbetrag(double teilbetrag, int index) {
        setTeilbetrag(teilbetrag, Global.getIntString(index));
    }

    public void setTeilbetrag(double teilbetrag, String type) {
        // Only the texts "1" to "6" set a field; any other value, including null, is ignored with
        // no error.
        if ("5".equals(type))
            setTeilbetrag5(teilbetrag);
        else if ("2".equals(type))
            setTeilbetrag2(teilbetrag);
        else if ("3".equals(type))
            setTeilbetrag3(teilbetrag);
        else if ("4".equals(type))
            setTeilbetrag4(teilbetrag);
        else if ("1".equals(type))
            setTeilbetrag1((teilbetrag));
        else if ("6".equals(type))
            setTeilbetrag6((teilbetrag));
    }

    public void setKassenbuch(Kassenbuch value) {
        _kassenbuch = value;
        // Keeps the cached object and its guid together; passing null clears both.
        setFidkassenbuch(value != null ? value.getGuid() : null);
    }

    public Kassenbuch getKassenbuch() {
        return _kassenbuch;
    }

    @Override
    public String toMobiDataString() throws Exception {
        // Caches the cash book loaded from the guid so the identifier column below can be filled.
        if (_kassenbuch == null && !TextUtils.isEmpty(Fidkassenbuch)) {
            _kassenbuch = getItemByGuid(Kassenbuch.class, Fidkassenbuch);
        }


        Fahrlehrer currentFahrlehrer = getItemByGuid(Fahrlehrer.class, Fidfahrlehrer);
        // Twelve values follow; the first joins the child's text directly and each of the others
        // ends with a pipe. Two spaces are written when there is no cash book or its identifier is
        // blank.
        return String.format(Locale.GERMAN, "%s%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|",
                getLeistung().toMobiDataString(),
                Global.rightPad(currentFahrlehrer != null ? currentFahrlehrer.getKennung() : "", 2),
                getLeistung().getMinuten(),
                Global.getCurrencyString(getTeilbetrag1(), false),
                Global.getCurrencyString(getTeilbetrag2(), false),
                Global.getCurrencyString(getTeilbetrag3(), false),
                Global.getCurrencyString(getTeilbetrag4(), false),
                Global.getCurrencyString(getTeilbetrag5(), false),
                Global.getCurrencyString(getTeilbetrag6(), false),
                _kassenbuch != null && !_kassenbuch.getIdentifier().trim().isEmpty() ? Global.rightPad(_kassenbuch.getIdentifierMobidata(), 5) : "  ",
                getBemerkung() != null ? getBemerkung() : "",
                Global.getBooleanString(this.getSteuerfrei_verbuchen())
        );
    }

    private Kassenbuch _kassenbuch;

    @Override
    public boolean isDirty() {
        // The non-short-circuit | evaluates both sides, and a dirty child makes the payment dirty.
        return super.isDirty() | (this.getLeistung() != null && this.getLeistung().isDirty());
    }

    /**
     * Tries these sources in order. First, when fahrlehrer cash books are on, the default
     * instructor's own book, with the kennung taken as stored or trimmed. Next, the given guid;
     * then the trimmed number as nummer; then its first word as kennung and then as nummer. For
     * example, "12 Kasse" tries nummer "12 Kasse", kennung "12" and nummer "12". If nothing
     * matches, the current cash book stays as it is.
     */
    public void setDefaultKassenbuch(String fidKassenbuch, String _nummerKassenbuch) throws Exception {
        Kassenbuch dKasse = null;
        if (SettingsGeneral.getInstance().fahrlehrerKassen()) {
            String fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrerKennung();
            dKasse = getItem(Kassenbuch.class, "fahrlehrer = ? OR fahrlehrer = ?", new String[]{fahrlehrer, fahrlehrer.trim()});
        }

        if (dKasse == null) {
            if (!Global.isNullOrBlank(fidKassenbuch))
                dKasse = getItemByGuid(Kassenbuch.class, fidKassenbuch);

            if (dKasse == null) {
                if (Global.isNullOrBlank(_nummerKassenbuch))
                    return;

                String nummer = _nummerKassenbuch.trim();
                dKasse = getItem(Kassenbuch.class, "nummer = ?", new String[]{nummer});
                if (dKasse == null) {
                    String[] split = nummer.split(" ");
                    if (split.length > 0) {
                        String kennung = split[0];
                        dKasse = getItem(Kassenbuch.class, "kennung = ?", new String[]{kennung});
                        if (dKasse == null) {
                            dKasse = getItem(Kassenbuch.class, "nummer = ?", new String[]{kennung});
                        }
                    }
                }
            }
        }

        if (dKasse != null) {
            this.setKassenbuch(dKasse);
        }
    }

    public boolean isTSEBuchung() {
        // Uses the cached cash book first, then loads one by guid, then looks one up by getKonto
        // as nummer. Lookup errors are logged and count as no TSE. A book loaded here is not
        // cached.
        Kassenbuch kb = getKassenbuch();

        if (kb == null && !Global.isNullOrBlank(getFidkassenbuch())) {
            try {
                kb = getItemByGuid(Kassenbuch.class, getFidkassenbuch());
            } catch (Exception e) {
                Log.e("Zahlung", Global.getExceptionString(e));
            }
        } else if (kb == null) {
            try {
                String nummer = getKonto();
                kb = getItem(Kassenbuch.class, "nummer = ?", new String[]{nummer});
            } catch (Exception e) {
                Log.e("Zahlung", Global.getExceptionString(e));
            }
        }

        return kb != null && kb.getTSE();
    }

    @Override
    public boolean schuelerNeccessary() {
        return true;
    }
}
