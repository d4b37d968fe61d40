/*
 * Maps an exam record to the "pruefungen" table and ties each exam to a Leistung whose guid is
 * stored in Fidleistung. The constructor creates that Leistung, setGeplant keeps its type mark in
 * step with the planned flag, and isDirty includes the Leistung's unsaved changes.
 * toMobiDataString writes the Leistung's own string followed by the exam fields as one
 * pipe-separated line. The Zaehlbar checks test the stored result codes against
 * Pruefergebnis.Pruefung_Zaehlbar.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.PruefungFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.PruefungBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Locale;

@ORObject(tableName = "pruefungen", primaryKeyColumn = "_id")
public class Pruefung extends PruefungBase implements IMobiDataObject, ILeistung, ISyncableObject {

    /**
     * Filled by the mapper from the leistungen row whose guid equals Fidleistung; setLeistung is
     * the only shown place that keeps both in step.
     */
    @ORRelation(dataObjectClass = Leistung.class, primaryKeyTableName = "leistungen", primaryKeyColumnName = "guid", foreignKeyFieldName = "Fidleistung")
    private Leistung Leistung;

    @Override
    public IDataObjectFactory<Pruefung> getFactory() {
        return new PruefungFactory();
    }

    public Pruefung() {
        // setLeistung also copies the new Leistung's guid into Fidleistung, so a fresh exam is
        // linked before it is first saved.
        setLeistung(new Leistung("*", getGuid()));
        getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Leistungstyp.Pruefung));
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
    public void setGeplant(boolean Geplant) {
        // The old value is passed to notifyPropertyChanged before the field is overwritten; the
        // Leistung then switches between the GeplantePruefung and Pruefung type marks.
        this.notifyPropertyChanged("Geplant", Geplant, super.Geplant);
        super.Geplant = Geplant;

        if (Leistung != null) {
            Leistung.setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Geplant ? Leistungstyp.GeplantePruefung : Leistungstyp.Pruefung));
        }
    }

    @Override
    public Leistung getLeistung() {
        return this.Leistung;
    }

    public void setLeistung(Leistung leistung) {
        this.notifyPropertyChanged("Leistung", leistung, this.Leistung);
        this.Leistung = leistung;
        // Passing null clears the foreign key as well as the relation.
        this.setFidleistung(leistung != null ? leistung.getGuid() : null);
    }

    @Override
    public boolean isDirty() {
        boolean isDirty = super.isDirty();

        if (Leistung != null) {
            // A change made only on the Leistung still marks the exam dirty, so it is saved with
            // it.
            isDirty   |= Leistung.isDirty();
        }

        return isDirty;
    }

    @Override
    public boolean schuelerNeccessary() {
        return true;
    }

    @Override
    public String toMobiDataString() throws Exception {
        Fahrlehrer VE = this.getItemByGuid(Fahrlehrer.class, this.Fidfahrlehrer);

        // The first two values are joined with no separator: the Leistung string runs straight
        // into the teacher code padded to two characters; every later value ends with a pipe,
        // including the trailing "" and "False".
        String t = "%s%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|";

        // getLeistung must not be null here; missing result codes are written as a single space,
        // other missing text as an empty field.
        String result = String.format(Locale.GERMAN, t,
                this.getLeistung().toMobiDataString(),
                Global.rightPad((VE != null ? VE.getKennung() : ""), 2),
                this.getLeistung().getMinuten(),
                (this.getBeginn() != null ? this.getBeginn() : ""),
                Global.getBooleanString(this.getTheorie()),
                Global.getBooleanString(this.getPraxis()),
                Global.getBooleanString(this.getAbfahrtkontrolle()),
                Global.getCurrencyString(this.getTuev_gebuehr(), false),
                (this.getPruefer() != null ? this.getPruefer() : ""),
                (this.getErgebnis_theorie() != null ? this.getErgebnis_theorie() : " "),
                (this.getErgebnis_praxis() != null ? this.getErgebnis_praxis() : " "),
                (this.getErgebnis_abfahrtkontrolle() != null ? this.getErgebnis_abfahrtkontrolle() : " "),
                (this.getLetzte_pruefung() != null ? Global.MobiDataDateFormat().format(this.getLetzte_pruefung()) : ""),
                Global.getIntString(this.getLfdnr_theorie()),
                Global.getIntString(this.getLfdnr_praxis()),
                Global.getBooleanString(this.getErste_pruefung()),
                this.getVerstaendigt(),
                this.getPruefzeit(),
                this.getVortest(),
                "",
                "False");

        return result;
    }

    public boolean anyPraktischePruefungZaehlbar() {
        // True when either the practical result or the departure-check result is countable; e.g.
        // praxis "X" with no departure-check result gives true.
        boolean isZaehlbar = Pruefergebnis.Pruefung_Zaehlbar.contains((this.getErgebnis_praxis() != null
                ? this.getErgebnis_praxis()
                : " "));

        isZaehlbar |= Pruefergebnis.Pruefung_Zaehlbar.contains((this.getErgebnis_abfahrtkontrolle() != null
                ? this.getErgebnis_abfahrtkontrolle()
                : " "));

        return isZaehlbar;
    }

    public boolean praktischePruefungenKomplettZaehlbar() {
        // Requires both results to be countable; the same example, praxis "X" with a null
        // departure-check result, gives false.
        boolean isZaehlbar = Pruefergebnis.Pruefung_Zaehlbar.contains((this.getErgebnis_praxis() != null
                ? this.getErgebnis_praxis()
                : " "));

        isZaehlbar &= Pruefergebnis.Pruefung_Zaehlbar.contains((this.getErgebnis_abfahrtkontrolle() != null
                ? this.getErgebnis_abfahrtkontrolle()
                : " "));

        return isZaehlbar;
    }

    public boolean theoriepruefungZaehlbar() {
        return pruefungZaehlbar(this.getErgebnis_theorie());
    }

    public boolean praxisPruefungZaehlbar() {
        return pruefungZaehlbar(this.getErgebnis_praxis());
    }

    public boolean abfahrtkontrolleZaehlbar() {
        return  pruefungZaehlbar(this.getErgebnis_abfahrtkontrolle());
    }

    public static boolean pruefungZaehlbar(String Result) {
        // A null result becomes " ", which is none of the codes, so null gives false.
        return Pruefergebnis.Pruefung_Zaehlbar.contains(Result != null ? Result : " ");
    }
}
