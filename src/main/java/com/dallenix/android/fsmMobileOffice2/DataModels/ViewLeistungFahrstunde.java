package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * Datenklasse für die Fahrstundenleistung View.
 */
@ORObject(tableName = "svi_leistungen_fahrstunden", primaryKeyColumn = "_id")
public class ViewLeistungFahrstunde  extends DataObject {
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    private int Id;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    private String Guid;
    /**
     * Datum is the only DB_DateTime column. Von and Bis further down are Text, so they are
     * returned exactly as stored and are not checked against Datum.
     */
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    private Date Datum;
    @ORColumn(columnName = "minuten", dataBaseType = DatabaseType.DB_Integer)
    private int Minuten;
    @ORColumn(columnName = "fidfiliale", dataBaseType = DatabaseType.DB_Text)
    private String Fidfiliale;
    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
    private String Fidschueler;
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    private double Betrag;
    /**
     * Fidsteuer refers to the tax rate by Guid, while Steuer holds the rate itself as text.
     * Setting one does not change the other.
     */
    @ORColumn(columnName = "fidsteuer", dataBaseType = DatabaseType.DB_Text)
    private String Fidsteuer;
    @ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrlehrer;
    @ORColumn(columnName = "beschreibung", dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung;
    /**
     * Stored as Text although the example "13" is numeric, so comparisons are string comparisons
     * and "13" and "013" are different values.
     */
    @ORColumn(columnName = "leistungstypkennzeichen", dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen;
    @ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
    private String Fidausbildungsklasse;
    /**
     * Fahrlehrer is the display name next to the Guid in Fidfahrlehrer. This class keeps no link
     * between the two, so changing one leaves the other as it was. The same holds for Klasse and
     * Fidausbildungsklasse, and for Name/Vornamen and Fidschueler.
     */
    @ORColumn(columnName = "fahrlehrer", dataBaseType = DatabaseType.DB_Text)
    private String Fahrlehrer;
    @ORColumn(columnName = "klasse", dataBaseType = DatabaseType.DB_Text)
    private String Klasse;
    @ORColumn(columnName = "von", dataBaseType = DatabaseType.DB_Text)
    private String Von;
    @ORColumn(columnName = "bis", dataBaseType = DatabaseType.DB_Text)
    private String Bis;
    @ORColumn(columnName = "kilometer", dataBaseType = DatabaseType.DB_Integer)
    private int Kilometer;
    /**
     * Geplant, Bezahlt and Unterschrieben are DB_Bool columns held as primitive boolean. An
     * unloaded object reads false for all three.
     */
    @ORColumn(columnName = "geplant", dataBaseType = DatabaseType.DB_Bool)
    private boolean Geplant;
    @ORColumn(columnName = "bezahlt", dataBaseType = DatabaseType.DB_Bool)
    private boolean Bezahlt;
    @ORColumn(columnName = "schecknr", dataBaseType = DatabaseType.DB_Text)
    private String Schecknr;
    @ORColumn(columnName = "bemerkung", dataBaseType = DatabaseType.DB_Text)
    private String Bemerkung;
    @ORColumn(columnName = "unterschrieben", dataBaseType = DatabaseType.DB_Bool)
    private boolean Unterschrieben;
    @ORColumn(columnName = "inhalte", dataBaseType = DatabaseType.DB_Text)
    private String Inhalte;
    /**
     * Fahrzeug1, Fahrzeug2 and Fidfahrzeug are three independent vehicle Guid columns. No setter
     * fills one from another.
     */
    @ORColumn(columnName = "fahrzeug1", dataBaseType = DatabaseType.DB_Text)
    private String Fahrzeug1;
    @ORColumn(columnName = "fahrzeug2", dataBaseType = DatabaseType.DB_Text)
    private String Fahrzeug2;
    @ORColumn(columnName = "fahrstundenart", dataBaseType = DatabaseType.DB_Text)
    private String Fahrstundenart;
    /**
     * Per the getter comment both "0,19" and "19" occur. Code parsing Steuer must accept a comma
     * as decimal separator and must tell a fraction from a whole percentage. The Gebuehr view
     * holds the rate as the int Steuersatz instead.
     */
    @ORColumn(columnName = "steuer", dataBaseType = DatabaseType.DB_Text)
    private String Steuer;
    @ORColumn(columnName = "fahrstundenartkennung", dataBaseType = DatabaseType.DB_Text)
    private String Fahrstundenartkennung;
    /**
     * Idfahrstunde is a separate int key, distinct from Id, which is the _id of this view row.
     */
    @ORColumn(columnName = "idfahrstunde", dataBaseType = DatabaseType.DB_Integer)
    private int Idfahrstunde;
    /**
     * Rechnungsnummer and Zahlungsid are primitive int, so "no invoice" or "no payment" cannot be
     * null here. A fresh object reads 0 for both.
     */
    @ORColumn(columnName = "rechnungsnummer", dataBaseType = DatabaseType.DB_Integer)
    private int Rechnungsnummer;
    @ORColumn(columnName = "zahlungsid", dataBaseType = DatabaseType.DB_Integer)
    private int Zahlungsid;
    @ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
    private String Name;
    @ORColumn(columnName = "vornamen", dataBaseType = DatabaseType.DB_Text)
    private String Vornamen;
    @ORColumn(columnName = "fidfahrzeug", dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrzeug;

    /**
     * Eindeutiger Zahlencode, dient als PrimaryKey in der DB
     */
    @Override
    public int getId() { return Id; }
    @Override
    public void setId(int value) {
        // The call gets the property name, the new value and the current field value, in that
        // order. It must stay before the assignment; afterwards this.Id would already equal value
        // and the old value would be lost. The setter does not compare the values, so every call
        // notifies, even with an unchanged value. All setters below follow this order.
        this.notifyPropertyChanged("Id", value, this.Id);
        this.Id = value;
    }

    /**
     * Eindeutiger Code welcher z.B.für Synchronisationen über Benutzer- und Geräte-Identifikationswechsel eingesetzt wird um eindeutig Datensätze zu identifizieren
     */
    @Override
    public String getGuid() { return Guid; }
    @Override
    public void setGuid(String value) {
        this.notifyPropertyChanged("Guid", value, this.Guid);
        this.Guid = value;
    }

    /**
     * Enthält das/die Datum/Uhrzeit der Leistung
     */
    public Date getDatum() { return Datum; }
    /**
     * The Date object is kept by reference, not copied. Changing it afterwards alters Datum
     * without a notification, and getDatum hands out the same object.
     */
    public void setDatum(Date value) {
        this.notifyPropertyChanged("Datum", value, this.Datum);
        this.Datum = value;
    }

    /**
     * Enthält die Dauer der Fahrstunde in Minuten
     */
    public int getMinuten() { return Minuten; }
    public void setMinuten(int value) {
        this.notifyPropertyChanged("Minuten", value, this.Minuten);
        this.Minuten = value;
    }

    /**
     * Enthält die Guid der Filiale, in welche die Leistung angelegt wurde
     */
    public String getFidfiliale() { return Fidfiliale; }
    public void setFidfiliale(String value) {
        this.notifyPropertyChanged("Fidfiliale", value, this.Fidfiliale);
        this.Fidfiliale = value;
    }

    /**
     * Enthält die Guid des Fahrschülers für welchen die Leistung angelegt wurde
     */
    public String getFidschueler() { return Fidschueler; }
    public void setFidschueler(String value) {
        this.notifyPropertyChanged("Fidschueler", value, this.Fidschueler);
        this.Fidschueler = value;
    }

    /**
     * Enthält den Rechnungsbetrag
     */
    public double getBetrag() { return Betrag; }
    public void setBetrag(double value) {
        this.notifyPropertyChanged("Betrag", value, this.Betrag);
        this.Betrag = value;
    }

    /**
     * Enthält den ausgewählten Steuersatz der Leistung als Guid
     */
    public String getFidsteuer() { return Fidsteuer; }
    public void setFidsteuer(String value) {
        this.notifyPropertyChanged("Fidsteuer", value, this.Fidsteuer);
        this.Fidsteuer = value;
    }

    /**
     * Enthält den Fahrlehrer, welcher bei der Leistung eingetragen ist als Guid
     */
    public String getFidfahrlehrer() { return Fidfahrlehrer; }
    public void setFidfahrlehrer(String value) {
        this.notifyPropertyChanged("Fidfahrlehrer", value, this.Fidfahrlehrer);
        this.Fidfahrlehrer = value;
    }

    /**
     * Enthält eine Beschreibung der Leistung
     */
    public String getBeschreibung() { return Beschreibung; }
    public void setBeschreibung(String value) {
        this.notifyPropertyChanged("Beschreibung", value, this.Beschreibung);
        this.Beschreibung = value;
    }

    /**
     * Enthält das eindeutige Kennzeichen des Leistungstyps, z.B "13"
     */
    public String getLeistungstypkennzeichen() { return Leistungstypkennzeichen; }
    public void setLeistungstypkennzeichen(String value) {
        this.notifyPropertyChanged("Leistungstypkennzeichen", value, this.Leistungstypkennzeichen);
        this.Leistungstypkennzeichen = value;
    }

    /**
     * Enthält die Guid der Ausbildungsklasse für welche die Leistung ist
     */
    public String getFidausbildungsklasse() { return Fidausbildungsklasse; }
    public void setFidausbildungsklasse(String value) {
        this.notifyPropertyChanged("Fidausbildungsklasse", value, this.Fidausbildungsklasse);
        this.Fidausbildungsklasse = value;
    }

    /**
     * Enthält Namen des eingetragenen Fahrlehrers
     */
    public String getFahrlehrer() { return Fahrlehrer; }
    public void setFahrlehrer(String value) {
        this.notifyPropertyChanged("Fahrlehrer", value, this.Fahrlehrer);
        this.Fahrlehrer = value;
    }

    /**
     * Enthält Kuerzel von der Ausbildungsklasse für welche die Leistung ist
     */
    public String getKlasse() { return Klasse; }
    public void setKlasse(String value) {
        this.notifyPropertyChanged("Klasse", value, this.Klasse);
        this.Klasse = value;
    }

    /**
     * Enthält die Zeit, wann die Leistung gegeben wurde
     */
    public String getVon() { return Von; }
    public void setVon(String value) {
        this.notifyPropertyChanged("Von", value, this.Von);
        this.Von = value;
    }

    /**
     * Enthält die Zeit, wann die Leistung endete
     */
    public String getBis() { return Bis; }
    public void setBis(String value) {
        this.notifyPropertyChanged("Bis", value, this.Bis);
        this.Bis = value;
    }

    /**
     * Enthält die Anazhl an zurückgelegten Kilometern
     */
    public int getKilometer() { return Kilometer; }
    public void setKilometer(int value) {
        this.notifyPropertyChanged("Kilometer", value, this.Kilometer);
        this.Kilometer = value;
    }

    /**
     * Enthält eine Information, ob die Leistung geplant ist
     */
    public boolean getGeplant() { return Geplant; }
    public void setGeplant(boolean value) {
        this.notifyPropertyChanged("Geplant", value, this.Geplant);
        this.Geplant = value;
    }

    /**
     * Enthält eine Information, ob die Leistung bezahlt wurde
     */
    public boolean getBezahlt() { return Bezahlt; }
    public void setBezahlt(boolean value) {
        this.notifyPropertyChanged("Bezahlt", value, this.Bezahlt);
        this.Bezahlt = value;
    }

    /**
     * Enthält die EC/Scheckkarten Nummer der ggf. Bezahlung
     */
    public String getSchecknr() { return Schecknr; }
    public void setSchecknr(String value) {
        this.notifyPropertyChanged("Schecknr", value, this.Schecknr);
        this.Schecknr = value;
    }

    /**
     * Enthält eine Bemerkung zur Bezahlung
     */
    public String getBemerkung() { return Bemerkung; }
    public void setBemerkung(String value) {
        this.notifyPropertyChanged("Bemerkung", value, this.Bemerkung);
        this.Bemerkung = value;
    }

    /**
     * Enthält eine Information, ob die Leistung unterschrieben wurde
     */
    public boolean getUnterschrieben() { return Unterschrieben; }
    public void setUnterschrieben(boolean value) {
        this.notifyPropertyChanged("Unterschrieben", value, this.Unterschrieben);
        this.Unterschrieben = value;
    }

    /**
     * Enthält die Inhalte der Leistung, z.B. "Ausfahrt Landstraße"
     */
    public String getInhalte() { return Inhalte; }
    public void setInhalte(String value) {
        this.notifyPropertyChanged("Inhalte", value, this.Inhalte);
        this.Inhalte = value;
    }

    /**
     * Enthält die Guid des ersten Fahrzeugs
     */
    public String getFahrzeug1() { return Fahrzeug1; }
    public void setFahrzeug1(String value) {
        this.notifyPropertyChanged("Fahrzeug1", value, this.Fahrzeug1);
        this.Fahrzeug1 = value;
    }

    /**
     * Enthält die Guid des zweiten Fahrzeugs
     */
    public String getFahrzeug2() { return Fahrzeug2; }
    public void setFahrzeug2(String value) {
        this.notifyPropertyChanged("Fahrzeug2", value, this.Fahrzeug2);
        this.Fahrzeug2 = value;
    }

    /**
     * Enthält die Fahrstundenart als Text, z.B. "Überland"
     */
    public String getFahrstundenart() { return Fahrstundenart; }
    public void setFahrstundenart(String value) {
        this.notifyPropertyChanged("Fahrstundenart", value, this.Fahrstundenart);
        this.Fahrstundenart = value;
    }

    /**
     * Enthält den Steuersatz in Prozent. Z.B. "0,19" oder "19"
     */
    public String getSteuer() { return Steuer; }
    public void setSteuer(String value) {
        this.notifyPropertyChanged("Steuer", value, this.Steuer);
        this.Steuer = value;
    }

    /**
     * Enthält das eindeutige Kennzeichen der Fahrstundenart in formatierter Größe, z.B. "U10"
     */
    public String getFahrstundenartkennung() { return Fahrstundenartkennung; }
    public void setFahrstundenartkennung(String value) {
        this.notifyPropertyChanged("Fahrstundenartkennung", value, this.Fahrstundenartkennung);
        this.Fahrstundenartkennung = value;
    }

    /**
     * Enthält den Primarykey der Fahrstunde
     */
    public int getIdfahrstunde() { return Idfahrstunde; }
    public void setIdfahrstunde(int value) {
        this.notifyPropertyChanged("Idfahrstunde", value, this.Idfahrstunde);
        this.Idfahrstunde = value;
    }

    /**
     * Enthält die letzte gewählte Rechnungsnummer
     */
    public int getRechnungsnummer() { return Rechnungsnummer; }
    public void setRechnungsnummer(int value) {
        this.notifyPropertyChanged("Rechnungsnummer", value, this.Rechnungsnummer);
        this.Rechnungsnummer = value;
    }

    /**
     * Enthält eine ggf. vorhandene Bezahlung
     */
    public int getZahlungsid() { return Zahlungsid; }
    public void setZahlungsid(int value) {
        this.notifyPropertyChanged("Zahlungsid", value, this.Zahlungsid);
        this.Zahlungsid = value;
    }

    /**
     * Enthält den Namen des Fahrschülers
     */
    public String getName() { return Name; }
    public void setName(String value) {
        this.notifyPropertyChanged("Name", value, this.Name);
        this.Name = value;
    }

    /**
     * Enthält die Vornamen des Fahrschülers
     */
    public String getVornamen() { return Vornamen; }
    public void setVornamen(String value) {
        this.notifyPropertyChanged("Vornamen", value, this.Vornamen);
        this.Vornamen = value;
    }

    /**
     * Enthält die Guid des Fahrzeugs mit welchem die Leistung durchgeführt wurde.
     */
    public String getFidfahrzeug() { return Fidfahrzeug; }
    public void setFidfahrzeug(String value) {
        this.notifyPropertyChanged("Fidfahrzeug", value, this.Fidfahrzeug);
        this.Fidfahrzeug = value;
    }

}
