/*
 * Maps one row of the svi_schueler table, keyed by _id, onto a DataObject whose annotated fields
 * are bound to columns by the names and database types given in each ORColumn. Every setter
 * reports the change through notifyPropertyChanged with the new value and the still-unchanged old
 * value, and only then assigns the field. The four ausbildungsklasse fields act as slots numbered
 * 1 to 4, which the helper methods read through getAusbildungsklasse(int) and getKlassenIndex.
 * getPflichtstundenErfuellt chains these helpers: it turns a class name into a slot index, asks
 * AusbildungsstandLogic for the required counts through getPflichtstunden, loads the matching
 * Ausbildungsstand and compares the two. getPreisliste picks one of three price list columns by a
 * prefix of its argument and queries Preisliste by the key stored there.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.AusbildungsstandLogic;
import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.ViewSchuelerFactory;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Binds the class to the svi_schueler table and names _id as the primary key column, which the Id
 * field below maps.
 */
@ORObject( tableName = "svi_schueler", primaryKeyColumn = "_id")
public class ViewSchueler extends DataObject
{

    /**
     * Primary key column; as a primitive int it holds 0 until a value is set.
     */
    @ORColumn(columnName="_id", dataBaseType = DatabaseType.DB_Integer)
    private int Id;
    public int getId() { return Id; }
    /**
     * Every setter in this class follows the same order: notify first, passing the new value and
     * then this.X, and assign afterwards, so the listener still sees the old value in the field;
     * swapping the two lines would make old and new arrive equal.
     */
    public void setId(int value) {
        notifyPropertyChanged("Id", value, this.Id);
        Id = value;
    }

    /**
     * Guid is the key the helper methods pass as the fidschueler argument when they query
     * Ausbildungsstand and ViewLeistungPruefung, so those lookups find nothing useful while it is
     * null.
     */
    @ORColumn(columnName="guid", dataBaseType = DatabaseType.DB_Text)
    private String Guid;
    public String getGuid() { return Guid; }
    public void setGuid(String value) {
        notifyPropertyChanged("Guid", value, this.Guid);
        Guid = value;
    }

    /**
     * Builds a new ViewSchuelerFactory on each call rather than returning a shared instance.
     */
    public IDataObjectFactory<? extends IDataObject> getFactory() {
        return new ViewSchuelerFactory();
    }

    @ORColumn(columnName="fidschuelerstammdaten", dataBaseType = DatabaseType.DB_Text)
    private String Fidschuelerstammdaten;
    public String getFidschuelerstammdaten() { return Fidschuelerstammdaten; }
    public void setFidschuelerstammdaten(String value) {
        notifyPropertyChanged("Fidschuelerstammdaten", value, this.Fidschuelerstammdaten);
        Fidschuelerstammdaten = value;
    }

    @ORColumn(columnName="name", dataBaseType = DatabaseType.DB_Text)
    private String Name;
    public String getName() { return Name; }
    public void setName(String value) {
        notifyPropertyChanged("Name", value, this.Name);
        Name = value;
    }

    @ORColumn(columnName="vornamen", dataBaseType = DatabaseType.DB_Text)
    private String Vornamen;
    public String getVornamen() { return Vornamen; }
    public void setVornamen(String value) {
        notifyPropertyChanged("Vornamen", value, this.Vornamen);
        Vornamen = value;
    }

    @ORColumn(columnName="strasse", dataBaseType = DatabaseType.DB_Text)
    private String Strasse;
    public String getStrasse() { return Strasse; }
    public void setStrasse(String value) {
        notifyPropertyChanged("Strasse", value, this.Strasse);
        Strasse = value;
    }

    @ORColumn(columnName="wohnort", dataBaseType = DatabaseType.DB_Text)
    private String Wohnort;
    public String getWohnort() { return Wohnort; }
    public void setWohnort(String value) {
        notifyPropertyChanged("Wohnort", value, this.Wohnort);
        Wohnort = value;
    }

    /**
     * Ausbildungsklasse1 to Ausbildungsklasse4 form the slots 1 to 4 that
     * getAusbildungsklasse(int), getKlassenIndex, getAusbildungsklassen and
     * getAusbildungsklassenList work on; the slot order decides which match wins when a class
     * appears in more than one.
     */
    @ORColumn(columnName="ausbildungsklasse1", dataBaseType = DatabaseType.DB_Text)
    private String Ausbildungsklasse1;
    public String getAusbildungsklasse1() { return Ausbildungsklasse1; }
    public void setAusbildungsklasse1(String value) {
        notifyPropertyChanged("Ausbildungsklasse1", value, this.Ausbildungsklasse1);
        Ausbildungsklasse1 = value;
    }

    @ORColumn(columnName="ausbildungsklasse2", dataBaseType = DatabaseType.DB_Text)
    private String Ausbildungsklasse2;
    public String getAusbildungsklasse2() { return Ausbildungsklasse2; }
    public void setAusbildungsklasse2(String value) {
        notifyPropertyChanged("Ausbildungsklasse2", value, this.Ausbildungsklasse2);
        Ausbildungsklasse2 = value;
    }

    @ORColumn(columnName="ausbildungsklasse3", dataBaseType = DatabaseType.DB_Text)
    private String Ausbildungsklasse3;
    public String getAusbildungsklasse3() { return Ausbildungsklasse3; }
    public void setAusbildungsklasse3(String value) {
        notifyPropertyChanged("Ausbildungsklasse3", value, this.Ausbildungsklasse3);
        Ausbildungsklasse3 = value;
    }

    @ORColumn(columnName="ausbildungsklasse4", dataBaseType = DatabaseType.DB_Text)
    private String Ausbildungsklasse4;
    public String getAusbildungsklasse4() { return Ausbildungsklasse4; }
    public void setAusbildungsklasse4(String value) {
        notifyPropertyChanged("Ausbildungsklasse4", value, this.Ausbildungsklasse4);
        Ausbildungsklasse4 = value;
    }

    @ORColumn(columnName="fidfiliale", dataBaseType = DatabaseType.DB_Text)
    private String Fidfiliale;
    public String getFidfiliale() { return Fidfiliale; }
    public void setFidfiliale(String value) {
        notifyPropertyChanged("Fidfiliale", value, this.Fidfiliale);
        Fidfiliale = value;
    }

    @ORColumn(columnName="karteinr", dataBaseType = DatabaseType.DB_Integer)
    private int Karteinr;
    public int getKarteinr() { return Karteinr; }
    public void setKarteinr(int value) {
        notifyPropertyChanged("Karteinr", value, this.Karteinr);
        Karteinr = value;
    }

    @ORColumn(columnName="telefonfirma", dataBaseType = DatabaseType.DB_Text)
    private String Telefonfirma;
    public String getTelefonfirma() { return Telefonfirma; }
    public void setTelefonfirma(String value) {
        notifyPropertyChanged("Telefonfirma", value, this.Telefonfirma);
        Telefonfirma = value;
    }

    @ORColumn(columnName="telefonmobil", dataBaseType = DatabaseType.DB_Text)
    private String Telefonmobil;
    public String getTelefonmobil() { return Telefonmobil; }
    public void setTelefonmobil(String value) {
        notifyPropertyChanged("Telefonmobil", value, this.Telefonmobil);
        Telefonmobil = value;
    }

    @ORColumn(columnName="telefonprivat", dataBaseType = DatabaseType.DB_Text)
    private String Telefonprivat;
    public String getTelefonprivat() { return Telefonprivat; }
    public void setTelefonprivat(String value) {
        notifyPropertyChanged("Telefonprivat", value, this.Telefonprivat);
        Telefonprivat = value;
    }

    @ORColumn(columnName="bf17", dataBaseType = DatabaseType.DB_Bool)
    private boolean Bf17;
    public boolean getBf17() { return Bf17; }
    public void setBf17(boolean value) {
        notifyPropertyChanged("Bf17", value, this.Bf17);
        Bf17 = value;
    }

    @ORColumn(columnName="geburtsdatum", dataBaseType = DatabaseType.DB_DateTime)
    private java.util.Date Geburtsdatum;
    public java.util.Date getGeburtsdatum() { return Geburtsdatum; }
    public void setGeburtsdatum(java.util.Date value) {
        notifyPropertyChanged("Geburtsdatum", value, this.Geburtsdatum);
        Geburtsdatum = value;
    }

    @ORColumn(columnName="last_change", dataBaseType = DatabaseType.DB_DateTime)
    private java.util.Date Last_change;
    public java.util.Date getLast_change() { return Last_change; }
    public void setLast_change(java.util.Date value) {
        notifyPropertyChanged("Last_change", value, this.Last_change);
        Last_change = value;
    }

    @ORColumn(columnName="fidfahrlehrer1", dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrlehrer1;
    public String getFidfahrlehrer1() { return Fidfahrlehrer1; }
    public void setFidfahrlehrer1(String value) {
        notifyPropertyChanged("Fidfahrlehrer1", value, this.Fidfahrlehrer1);
        Fidfahrlehrer1 = value;
    }

    @ORColumn(columnName="fidfahrlehrer2", dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrlehrer2;
    public String getFidfahrlehrer2() { return Fidfahrlehrer2; }
    public void setFidfahrlehrer2(String value) {
        notifyPropertyChanged("Fidfahrlehrer2", value, this.Fidfahrlehrer2);
        Fidfahrlehrer2 = value;
    }

    /**
     * Zuzahlen and Gezahlt are stored as doubles and combined only in getOffen.
     */
    @ORColumn(columnName="zuzahlen", dataBaseType = DatabaseType.DB_Float)
    private double Zuzahlen;
    public double getZuzahlen() { return Zuzahlen; }
    public void setZuzahlen(double value) {
        notifyPropertyChanged("Zuzahlen", value, this.Zuzahlen);
        Zuzahlen = value;
    }

    @ORColumn(columnName="gezahlt", dataBaseType = DatabaseType.DB_Float)
    private double Gezahlt;
    public double getGezahlt() { return Gezahlt; }
    public void setGezahlt(double value) {
        notifyPropertyChanged("Gezahlt", value, this.Gezahlt);
        Gezahlt = value;
    }

    @ORColumn(columnName="bankname", dataBaseType = DatabaseType.DB_Text)
    private String Bankname;
    public String getBankname() { return Bankname; }
    public void setBankname(String value) {
        notifyPropertyChanged("Bankname", value, this.Bankname);
        Bankname = value;
    }

    /**
     * The property name reported here is Ruecklaufdatum while the column is ruecklauf_datum, so
     * listeners see field names, not column names.
     */
    @ORColumn(columnName="ruecklauf_datum", dataBaseType = DatabaseType.DB_DateTime)
    private java.util.Date Ruecklaufdatum;
    public java.util.Date getRuecklaufdatum() { return Ruecklaufdatum; }
    public void setRuecklaufdatum(java.util.Date value) {
        notifyPropertyChanged("Ruecklaufdatum", value, this.Ruecklaufdatum);
        Ruecklaufdatum = value;
    }

    @ORColumn(columnName="ruecklaufnummer", dataBaseType = DatabaseType.DB_Text)
    private String Ruecklaufnummer;
    public String getRuecklaufnummer() { return Ruecklaufnummer; }
    public void setRuecklaufnummer(String value) {
        notifyPropertyChanged("Ruecklaufnummer", value, this.Ruecklaufnummer);
        Ruecklaufnummer = value;
    }

    @ORColumn(columnName="email", dataBaseType = DatabaseType.DB_Text)
    private String Email;
    public String getEmail() { return Email; }
    public void setEmail(String value) {
        notifyPropertyChanged("Email", value, this.Email);
        Email = value;
    }

    @ORColumn(columnName="zusatzfeld1", dataBaseType = DatabaseType.DB_Text)
    private String Zusatzfeld1;
    public String getZusatzfeld1() { return Zusatzfeld1; }
    public void setZusatzfeld1(String value) {
        notifyPropertyChanged("Zusatzfeld1", value, this.Zusatzfeld1);
        Zusatzfeld1 = value;
    }

    @ORColumn(columnName="zusatzfeld2", dataBaseType = DatabaseType.DB_Text)
    private String Zusatzfeld2;
    public String getZusatzfeld2() { return Zusatzfeld2; }
    public void setZusatzfeld2(String value) {
        notifyPropertyChanged("Zusatzfeld2", value, this.Zusatzfeld2);
        Zusatzfeld2 = value;
    }

    @ORColumn(columnName="zusatzfeld3", dataBaseType = DatabaseType.DB_Text)
    private String Zusatzfeld3;
    public String getZusatzfeld3() { return Zusatzfeld3; }
    public void setZusatzfeld3(String value) {
        notifyPropertyChanged("Zusatzfeld3", value, this.Zusatzfeld3);
        Zusatzfeld3 = value;
    }

    @ORColumn(columnName="anmeldedatum", dataBaseType = DatabaseType.DB_DateTime)
    private java.util.Date Anmeldedatum;
    public java.util.Date getAnmeldedatum() { return Anmeldedatum; }
    public void setAnmeldedatum(java.util.Date value) {
        notifyPropertyChanged("Anmeldedatum", value, this.Anmeldedatum);
        Anmeldedatum = value;
    }

    @ORColumn(columnName="behoerde", dataBaseType = DatabaseType.DB_Text)
    private String Behoerde;
    public String getBehoerde() { return Behoerde; }
    public void setBehoerde(String value) {
        notifyPropertyChanged("Behoerde", value, this.Behoerde);
        Behoerde = value;
    }

    @ORColumn(columnName="kostentraeger", dataBaseType = DatabaseType.DB_Integer)
    private int Kostentraeger;
    public int getKostentraeger() { return Kostentraeger; }
    public void setKostentraeger(int value) {
        notifyPropertyChanged("Kostentraeger", value, this.Kostentraeger);
        Kostentraeger = value;
    }

    /**
     * Passed unchanged to AusbildungsstandLogic.getPflichtstunden together with the four slots.
     */
    @ORColumn(columnName="vorhandene_klassen", dataBaseType = DatabaseType.DB_Text)
    private String Vorhandeneklassen;
    public String getVorhandeneklassen() { return Vorhandeneklassen; }
    public void setVorhandeneklassen(String value) {
        notifyPropertyChanged("Vorhandeneklassen", value, this.Vorhandeneklassen);
        Vorhandeneklassen = value;
    }

    /**
     * Preisliste1, Preisliste2 and Preisliste3 hold the kennung values that getPreisliste looks
     * up, chosen by the P1, P2 or P3 prefix of its argument.
     */
    @ORColumn(columnName="preisliste1", dataBaseType = DatabaseType.DB_Text)
    private String Preisliste1;
    public String getPreisliste1() { return Preisliste1; }
    public void setPreisliste1(String value) {
        notifyPropertyChanged("Preisliste1", value, this.Preisliste1);
        Preisliste1 = value;
    }

    @ORColumn(columnName="individuelle_preise1", dataBaseType = DatabaseType.DB_Bool)
    private boolean Individuelle_preise1;
    public boolean getIndividuelle_preise1() { return Individuelle_preise1; }
    public void setIndividuelle_preise1(boolean value) {
        notifyPropertyChanged("Individuelle_preise1", value, this.Individuelle_preise1);
        Individuelle_preise1 = value;
    }

    @ORColumn(columnName="preisliste2", dataBaseType = DatabaseType.DB_Text)
    private String Preisliste2;
    public String getPreisliste2() { return Preisliste2; }
    public void setPreisliste2(String value) {
        notifyPropertyChanged("Preisliste2", value, this.Preisliste2);
        Preisliste2 = value;
    }

    @ORColumn(columnName="individuelle_preise2", dataBaseType = DatabaseType.DB_Bool)
    private boolean Individuelle_preise2;
    public boolean getIndividuelle_preise2() { return Individuelle_preise2; }
    public void setIndividuelle_preise2(boolean value) {
        notifyPropertyChanged("Individuelle_preise2", value, this.Individuelle_preise2);
        Individuelle_preise2 = value;
    }

    @ORColumn(columnName="liste2_gueltig_ab", dataBaseType = DatabaseType.DB_DateTime)
    private java.util.Date Liste2_gueltig_ab;
    public java.util.Date getListe2_gueltig_ab() { return Liste2_gueltig_ab; }
    public void setListe2_gueltig_ab(java.util.Date value) {
        notifyPropertyChanged("Liste2_gueltig_ab", value, this.Liste2_gueltig_ab);
        Liste2_gueltig_ab = value;
    }

    @ORColumn(columnName="preisliste3", dataBaseType = DatabaseType.DB_Text)
    private String Preisliste3;
    public String getPreisliste3() { return Preisliste3; }
    public void setPreisliste3(String value) {
        notifyPropertyChanged("Preisliste3", value, this.Preisliste3);
        Preisliste3 = value;
    }
    @ORColumn(columnName="individuelle_preise3", dataBaseType = DatabaseType.DB_Bool)
    private boolean Individuelle_preise3;
    public boolean getIndividuelle_preise3() { return Individuelle_preise3; }
    public void setIndividuelle_preise3(boolean value) {
        notifyPropertyChanged("Individuelle_preise3", value, this.Individuelle_preise3);
        Individuelle_preise3 = value;
    }

    @ORColumn(columnName="liste3_gueltig_ab", dataBaseType = DatabaseType.DB_DateTime)
    private java.util.Date Liste3_gueltig_ab;
    public java.util.Date getListe3_gueltig_ab() { return Liste3_gueltig_ab; }
    public void setListe3_gueltig_ab(java.util.Date value) {
        notifyPropertyChanged("Liste3_gueltig_ab", value, this.Liste3_gueltig_ab);
        Liste3_gueltig_ab = value;
    }

    /**
     * Passed as-is, possibly null, into the required-hours calculation in getPflichtstunden.
     */
    @ORColumn(columnName="ausstellungsdatum", dataBaseType = DatabaseType.DB_DateTime)
    private java.util.Date Ausstellungsdatum;
    public java.util.Date getAusstellungsdatum() { return Ausstellungsdatum; }
    public void setAusstellungsdatum(java.util.Date value) {
        notifyPropertyChanged("Ausstellungsdatum", value, this.Ausstellungsdatum);
        Ausstellungsdatum = value;
    }

    /**
     * Only the exact, case-sensitive value "T" makes isWeiterbildungsteilnehmer return true.
     */
    @ORColumn(columnName="atype", dataBaseType = DatabaseType.DB_Text)
    private String Atype;
    public String getAtype() { return Atype; }
    public void setAtype(String value) {
        notifyPropertyChanged("Atype", value, this.Atype);
        Atype = value;
    }

    @ORColumn(columnName="pflichttheorie", dataBaseType = DatabaseType.DB_Integer)
    private int Pflichttheorie;
    public int getPflichttheorie() { return Pflichttheorie; }
    public void setPflichttheorie(int value) {
        notifyPropertyChanged("Pflichttheorie", value, this.Pflichttheorie);
        Pflichttheorie = value;
    }

    @ORColumn(columnName="theoriestunden", dataBaseType = DatabaseType.DB_Float)
    private double Theoriestunden;
    public double getTheoriestunden() { return Theoriestunden; }
    public void setTheoriestunden(double value) {
        notifyPropertyChanged("Theoriestunden", value, this.Theoriestunden);
        Theoriestunden = value;
    }

    @ORColumn(columnName="geburtsort", dataBaseType = DatabaseType.DB_Text)
    private String Geburtsort;
    public String getGeburtsort() { return Geburtsort; }
    public void setGeburtsort(String value) {
        notifyPropertyChanged("Geburtsort", value, this.Geburtsort);
        Geburtsort = value;
    }

    @ORColumn(columnName="passbild", dataBaseType = DatabaseType.DB_Bool)
    private boolean Passbild;
    public boolean getPassbild() { return Passbild; }
    public void setPassbild(boolean value) {
        notifyPropertyChanged("Passbild", value, this.Passbild);
        Passbild = value;
    }

    @ORColumn(columnName="listen_flag", dataBaseType = DatabaseType.DB_Bool)
    private boolean Listen_Flag;
    public boolean getListen_Flag() { return Listen_Flag; }
    public void setListen_Flag(boolean value) {
        notifyPropertyChanged("Listen_Flag", value, this.Listen_Flag);
        Listen_Flag = value;
    }

    @ORColumn(columnName="impfstatus", dataBaseType = DatabaseType.DB_Integer)
    private int Impfstatus;
    public int getImpfstatus() { return Impfstatus; }
    public void setImpfstatus(int value) {
        notifyPropertyChanged("Impfstatus", value, this.Impfstatus);
        Impfstatus = value;
    }

    @ORColumn(columnName="impfstatus_gueltig_bis", dataBaseType = DatabaseType.DB_DateTime)
    private java.util.Date Impfstatus_gueltig_bis;
    public java.util.Date getImpfstatus_gueltig_bis() { return Impfstatus_gueltig_bis; }
    public void setImpfstatus_gueltig_bis(java.util.Date value) {
        notifyPropertyChanged("Impfstatus_gueltig_bis", value, this.Impfstatus_gueltig_bis);
        Impfstatus_gueltig_bis = value;
    }

    /**
     * Always returns four entries in slot order, null or blank ones included, so array index 0
     * holds slot 1; callers must shift by one to match getAusbildungsklasse(int).
     */
    public String[] getAusbildungsklassen() {
        return new String[]{getAusbildungsklasse1(), getAusbildungsklasse2(), getAusbildungsklasse3(), getAusbildungsklasse4()};
    }

    /**
     * Keeps slot order and drops every slot Global.isNullOrBlank rejects, so the list holds 0 to 4
     * entries and no longer lines up with slot numbers; slots B, null, A, null give [B, A].
     * Duplicate values are kept.
     */
    public List<String> getAusbildungsklassenList() {
        List<String> list = new ArrayList<>();
        if (!Global.isNullOrBlank(getAusbildungsklasse1()))
            list.add(getAusbildungsklasse1());
        if (!Global.isNullOrBlank(getAusbildungsklasse2()))
            list.add(getAusbildungsklasse2());
        if (!Global.isNullOrBlank(getAusbildungsklasse3()))
            list.add(getAusbildungsklasse3());
        if (!Global.isNullOrBlank(getAusbildungsklasse4()))
            list.add(getAusbildungsklasse4());
        return list;
    }

    /**
     * Remaining amount as owed minus paid: 1200.0 owed and 800.0 paid gives 400.0, and an
     * overpayment gives a negative result. Plain double subtraction, so cents can carry rounding
     * noise.
     */
    public double getOffen() {
        return getZuzahlen() - getGezahlt();
    }

    /**
     * Java string concatenation prints a null part as the text null, so a row without Name shows
     * as "null, " followed by Vornamen.
     */
    public String toString() {
        return getName() + ", " + getVornamen();
    }

    /**
     * Slots are numbered from 1; index 0, the -1 that getKlassenIndex returns for no match, or any
     * value above 4 fall through to null instead of throwing.
     */
    public String getAusbildungsklasse(int index) {
        switch (index) {
            case 1: return getAusbildungsklasse1();
            case 2: return getAusbildungsklasse2();
            case 3: return getAusbildungsklasse3();
            case 4: return getAusbildungsklasse4();
        }
        return null;
    }

    /**
     * Loads the Fahrzeug whose key is klassenkennung and returns the first slot, checked 1 to 4,
     * whose value is in that vehicle's ausbildungsklassen; if none matches, the method returns
     * null.
     */
    public String getAusbildungsklasse(String klassenkennung) {
        // Any exception in the lookup is swallowed and turned into null; this includes a
        // NullPointerException if getItem yields null for an unknown key, so callers cannot tell a
        // failed lookup from no matching slot.
        try {
            Fahrzeug fzg = RepositoryFactory.createRepository(Fahrzeug.class).getItem(klassenkennung);
            if (fzg.getAusbildungsklassen().contains(getAusbildungsklasse1()))
                return getAusbildungsklasse1();
            else if (fzg.getAusbildungsklassen().contains(getAusbildungsklasse2()))
                return getAusbildungsklasse2();
            else if (fzg.getAusbildungsklassen().contains(getAusbildungsklasse3()))
                return getAusbildungsklasse3();
            else if (fzg.getAusbildungsklassen().contains(getAusbildungsklasse4()))
                return getAusbildungsklasse4();
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * The prefix of klassenkennung chooses the price list column: "P2x" reads Preisliste2; any
     * other prefix leaves kennung null. A null klassenkennung throws NullPointerException from
     * startsWith.
     */
    public Preisliste getPreisliste(String klassenkennung) throws Exception {
        String kennung = null;
        // P3 is tested before P2 and P1; as the three prefixes cannot overlap, the order only
        // matters if one is changed to a shorter or shared prefix.
        if (klassenkennung.startsWith("P3"))
            kennung = getPreisliste3();
        else if (klassenkennung.startsWith("P2"))
            kennung = getPreisliste2();
        else if (klassenkennung.startsWith("P1"))
            kennung = getPreisliste1();
        // Without a kennung no query runs and null is returned; otherwise the first Preisliste
        // whose kennung column equals the stored value comes back.
        if (kennung != null)
            return Preisliste.getItem(Preisliste.class, "kennung = ?", new String[]{kennung});
        return null;
    }

    /**
     * Appends 17 only when klassenkennung is exactly B or BE and bf17 is true: ("BE", true) gives
     * BE17, ("A", true) and ("B", false) come back unchanged. A null klassenkennung is safe here
     * because equals is called on the literals, and it is returned as null.
     */
    public static String formatBf17(String klassenkennung, boolean bf17) {
        if (("B".equals(klassenkennung) || "BE".equals(klassenkennung)) && bf17)
            klassenkennung = String.format(Locale.GERMAN, "%s17", klassenkennung);
        return klassenkennung;
    }

    /**
     * Gathers what AusbildungsstandLogic needs for one slot: the four slot values, a reference
     * date, Vorhandeneklassen, Ausstellungsdatum and the Hintergrund of the stored
     * Ausbildungsstand. idxKlasse is the 1-based slot number, as used by
     * getAusbildungsklasse(int).
     */
    public AusbildungsstandLogic.Pflichtstunden getPflichtstunden(int idxKlasse) throws Exception {
        AusbildungsstandLogic logic = new AusbildungsstandLogic();
        String[] klassen = new String[] {
                getAusbildungsklasse1(),
                getAusbildungsklasse2(),
                getAusbildungsklasse3(),
                getAusbildungsklasse4()};
        // Picks the newest ViewLeistungPruefung for this Guid and the class in slot idxKlasse,
        // ordered by datum descending so the first row is the latest.
        ViewLeistungPruefung ulpzweimo = ViewLeistungPruefung.getItem(
                ViewLeistungPruefung.class, "fidschueler = ? AND klasse = ?",
                new String[]{ getGuid(), getAusbildungsklasse(idxKlasse)}, "datum desc");
        // If no Ausbildungsstand row exists and this yields null, the getHintergrund call below
        // throws NullPointerException, so callers must handle exceptions.
        Ausbildungsstand ausbildungsstand = getAusbildungsstand(idxKlasse);
        // When no ViewLeistungPruefung was found, the current time stands in for its date, so the
        // result then depends on when the method runs.
        return logic.getPflichtstunden(getGuid(), idxKlasse, klassen,
                (ulpzweimo != null) ? ulpzweimo.getDatum() : new Date(System.currentTimeMillis()),
                getVorhandeneklassen(), getAusstellungsdatum(), ausbildungsstand.getHintergrund(), "");
    }

    /**
     * Maps a class name back to its slot number, checking slots 1 to 4 in order, so a class stored
     * twice resolves to the lower slot: with B in slots 1 and 3, B gives 1. Null or blank input,
     * or no match, gives -1.
     */
    private int getKlassenIndex(String fuehrerscheinklasse) {
        if (Global.isNullOrBlank(fuehrerscheinklasse))
            return -1;
        if (fuehrerscheinklasse.equals(getAusbildungsklasse1()))
            return 1;
        else if (fuehrerscheinklasse.equals(getAusbildungsklasse2()))
            return 2;
        else if (fuehrerscheinklasse.equals(getAusbildungsklasse3()))
            return 3;
        else if (fuehrerscheinklasse.equals(getAusbildungsklasse4()))
            return 4;
        return -1;
    }

    /**
     * Loads the Ausbildungsstand row for this Guid and the class in the given slot; for an
     * out-of-range index the class argument is null, and what the query then returns is up to
     * Ausbildungsstand.getItem.
     */
    public Ausbildungsstand getAusbildungsstand(int idxKlasse) throws Exception {
        String klasse = getAusbildungsklasse(idxKlasse);
        String[] args = new String[] { getGuid(), klasse};
        return Ausbildungsstand.getItem(Ausbildungsstand.class,
                "fidschueler = ? AND klasse = ?", args);
    }

    /**
     * Resolves the class to its slot twice, once for the required counts and once for the achieved
     * counts; getPflichtstunden also loads the same Ausbildungsstand internally, so that row is
     * read twice per call.
     */
    public boolean getPflichtstundenErfuellt(String fuehrerscheinklasse) throws Exception {
        AusbildungsstandLogic.Pflichtstunden ps = getPflichtstunden(getKlassenIndex(fuehrerscheinklasse));
        Ausbildungsstand stand = getAusbildungsstand(getKlassenIndex(fuehrerscheinklasse));
        // Each of Autobahnfahrten, Nachtfahrten and Ueberlandfahrten must reach at least the
        // required count, while Uebungsfahrten is checked only when some are required. Required 4,
        // 3, 5, 0 against achieved 4, 3, 6, 0 gives true; achieved Nachtfahrten 2 gives false.
        return (
                (stand.getAutobahnfahrten() >= ps.getAutobahnfahrten()) &&
                (stand.getNachtfahrten() >= ps.getNachtfahrten()) &&
                (stand.getUeberlandfahrten() >= ps.getUeberlandfahrten()) &&
                ((ps.getUebungsfahrten() == 0) ||
                        (stand.getUebungsfahrten() >= ps.getUebungsfahrten())));
    }


    /**
     * Compares against the literal, so a null Atype yields false instead of throwing.
     */
    public boolean isWeiterbildungsteilnehmer() {
        return "T".equals(getAtype());
    }
}
