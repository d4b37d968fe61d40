/*
 * Maps an invoice to the "rechnungen" table, links it to a Leistung through Fidleistung, and reads
 * or writes its six numbered part amounts and open amounts by index. Unlike Pruefung,
 * setFidleistung here also writes the key into the Leistung's guid, so changing either side keeps
 * the link consistent.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.RechnungFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.RechnungBase;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

@ORObject(tableName = "rechnungen", primaryKeyColumn = "_id")
public class Rechnung extends RechnungBase implements ILeistung {

    @ORRelation(dataObjectClass = Leistung.class, primaryKeyTableName = "leistungen", primaryKeyColumnName = "guid", foreignKeyFieldName = "Fidleistung")
    private Leistung Leistung;

    @Override
    public IDataObjectFactory<Rechnung> getFactory() {
        return new RechnungFactory();
    }

    public Rechnung() {
        // A new invoice gets its own Leistung, built from "*" and this object's guid, and marked
        // with the Rechnung type.
        setLeistung(new Leistung("*", getGuid()));
        getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Leistungstyp.Rechnung));
    }

    @Override
    public IDataObject getChild() {
        return Leistung;
    }

    @Override
    public void setChild(IDataObject object) {
        this.setLeistung((Leistung) object);
    }

    @Override
    public void setFidleistung(String Fidleistung) {
        this.notifyPropertyChanged("Fidleistung", Fidleistung, super.Fidleistung);
        // The field is set before the Leistung is touched; a null key sets the Leistung's guid to
        // null too.
        super.Fidleistung = Fidleistung;

        if(getLeistung() != null) {
            getLeistung().setGuid(Fidleistung);
        }
    }

    @Override
    public Leistung getLeistung() {
        return Leistung;
    }

    public void setLeistung(Leistung leistung) {
        this.notifyPropertyChanged("Leistung", leistung, this.Leistung);
        // The field is assigned before setFidleistung runs, so the guid written back to the
        // Leistung is its own.
        this.Leistung = leistung;
        this.setFidleistung(leistung != null ? leistung.getGuid() : null);
    }

    public double getTeilbetrag(int Teilbetrag) {
        // Only indices 1 to 6 are mapped; any other, including 0, returns 0, which looks the same
        // as a zero amount.
        switch (Teilbetrag) {
            case 1:
                return this.getTeilbetrag1();

            case 2:
                return this.getTeilbetrag2();

            case 3:
                return this.getTeilbetrag3();

            case 4:
                return this.getTeilbetrag4();

            case 5:
                return this.getTeilbetrag5();

            case 6:
                return this.getTeilbetrag6();

            default:
                return 0;
        }
    }

    public double getOffener_Betrag(int Teilbetrag) {
        switch (Teilbetrag) {
            case 1:
                return this.getOffener_betrag1();

            case 2:
                return this.getOffener_betrag2();

            case 3:
                return this.getOffener_betrag3();

            case 4:
                return this.getOffener_betrag4();

            case 5:
                return this.getOffener_betrag5();

            case 6:
                return this.getOffener_betrag6();

            default:
                return 0;
        }
    }

    public void setOffener_Betrag(int Teilbetrag, double offener_Betrag) {
        // An index outside 1 to 6 changes nothing and reports nothing.
        switch (Teilbetrag){
            case 1:
                this.setOffener_betrag1(offener_Betrag);
                break;

            case 2:
                this.setOffener_betrag2(offener_Betrag);
                break;

            case 3:
                this.setOffener_betrag3(offener_Betrag);
                break;

            case 4:
                this.setOffener_betrag4(offener_Betrag);
                break;

            case 5:
                this.setOffener_betrag5(offener_Betrag);
                break;

            case 6:
                this.setOffener_betrag6(offener_Betrag);

            default:
                break;
        }
    }

    @Override
    public boolean schuelerNeccessary() {
        // Invoices, unlike exams, report false here.
        return false;
    }
}
