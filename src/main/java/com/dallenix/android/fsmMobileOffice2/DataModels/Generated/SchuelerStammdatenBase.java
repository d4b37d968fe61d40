/*
 * Maps one row of the schuelerstammdaten table, keyed by the _id column, onto a plain Java object.
 * ORColumn annotations pair each protected field with a column name and a DatabaseType. Each field
 * has a getter that returns it as stored, and a setter that first passes the property name, the
 * new value and the current value to notifyPropertyChanged from DataObject, and only then assigns
 * the field. Id, Guid and Last_change override accessors declared in DataObject, so calls made
 * through a DataObject reference reach these fields. No method here reads another field, and no
 * value is checked, converted or derived.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The mapper finds the table and key only through this annotation. primaryKeyColumn must name the
 * same column that the Id field's ORColumn declares, so changing either one alone breaks the
 * pairing.
 */
@ORObject(tableName="schuelerstammdaten",primaryKeyColumn="_id")
public class SchuelerStammdatenBase extends DataObject 
{
	/**
	 * The key is a primitive int, so it can never be null. An object built with the no-argument
	 * constructor reports 0 until setId is called.
	 */
	@ORColumn(columnName = "_id",dataBaseType = DatabaseType.DB_Integer)
	protected int Id;

	/**
	 * This overrides DataObject's accessor, so generic code that holds only a DataObject reads the
	 * key through this method.
	 */
	@Override
	public int getId() {
		return Id;
	}

	@Override
	public void setId(int id) {

		// The notification runs before the assignment so that this.Id still holds the previous
		// value when it is passed as the third argument. For example, setId(7) on an object
		// holding 3 passes ("Id", 7, 3). Swapping the two lines would pass ("Id", 7, 7).
		notifyPropertyChanged("Id", id, this.Id);

		this.Id = id;
	}

	/**
	 * Guid is stored as text and stays null until it is set. The setter accepts any string,
	 * including null or an empty string, without checking its format.
	 */
	@ORColumn(columnName = "guid",dataBaseType = DatabaseType.DB_Text)
	protected String Guid;

	@Override
	public String getGuid() {
		return Guid;
	}

	/**
	 * Like setId, this overrides a DataObject method, so a Guid assigned through the base type
	 * still goes through the notification below.
	 */
	@Override
	public void setGuid(String guid) {

		notifyPropertyChanged("Guid", guid, this.Guid);

		this.Guid = guid;
	}

	/**
	 * Free text with no check against any list of allowed values. Whatever the caller passes is
	 * stored and written to the column as given.
	 */
	@ORColumn(columnName = "erteilungsart",dataBaseType = DatabaseType.DB_Text)
	protected String Erteilungsart;

	public String getErteilungsart() {
		return Erteilungsart;
	}

	public void setErteilungsart(String erteilungsart) {

		notifyPropertyChanged("Erteilungsart", erteilungsart, this.Erteilungsart);

		this.Erteilungsart = erteilungsart;
	}

	/**
	 * Date fields use DB_DateTime. How a Date is turned into a column value and back is left
	 * entirely to the mapper, because this class only holds the object reference.
	 */
	@ORColumn(columnName = "anmeldedatum",dataBaseType = DatabaseType.DB_DateTime)
	protected Date Anmeldedatum;

	public Date getAnmeldedatum() {
		return Anmeldedatum;
	}

	/**
	 * null is accepted and stored, so a date can be cleared. The notification then receives null
	 * as the new value and the old Date as the previous one.
	 */
	public void setAnmeldedatum(Date anmeldedatum) {

		notifyPropertyChanged("Anmeldedatum", anmeldedatum, this.Anmeldedatum);

		this.Anmeldedatum = anmeldedatum;
	}

	/**
	 * The Java field is named KursName, but the column is kurs. The mapper follows columnName, so
	 * renaming the field leaves the stored column unchanged.
	 */
	@ORColumn(columnName = "kurs",dataBaseType = DatabaseType.DB_Text)
	protected String KursName;

	public String getKursName() {
		return KursName;
	}

	public void setKursName(String kursName) {

		// The property name passed here is "Kurs", not the field name KursName. Anything that
		// matches notifications by name must look for "Kurs" to see changes to this field.
		notifyPropertyChanged("Kurs", kursName, this.KursName);

		this.KursName = kursName;
	}

	@ORColumn(columnName = "anrede",dataBaseType = DatabaseType.DB_Text)
	protected String Anrede;

	public String getAnrede() {
		return Anrede;
	}

	public void setAnrede(String anrede) {

		notifyPropertyChanged("Anrede", anrede, this.Anrede);

		this.Anrede = anrede;
	}

	@ORColumn(columnName = "weiterevornamen",dataBaseType = DatabaseType.DB_Text)
	protected String Weiterevornamen;

	public String getWeiterevornamen() {
		return Weiterevornamen;
	}

	public void setWeiterevornamen(String weiterevornamen) {

		notifyPropertyChanged("Weiterevornamen", weiterevornamen, this.Weiterevornamen);

		this.Weiterevornamen = weiterevornamen;
	}

	/**
	 * Stored as plain text. The setter does not check that the value is a well-formed address.
	 */
	@ORColumn(columnName = "email",dataBaseType = DatabaseType.DB_Text)
	protected String Email;

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {

		notifyPropertyChanged("Email", email, this.Email);

		this.Email = email;
	}

	/**
	 * Text column. A separate integer column, fidstaat, is declared further down, and setting one
	 * of the two never changes the other.
	 */
	@ORColumn(columnName = "staatsangehoerigkeit",dataBaseType = DatabaseType.DB_Text)
	protected String Staatsangehoerigkeit;

	public String getStaatsangehoerigkeit() {
		return Staatsangehoerigkeit;
	}

	public void setStaatsangehoerigkeit(String staatsangehoerigkeit) {

		notifyPropertyChanged("Staatsangehoerigkeit", staatsangehoerigkeit, this.Staatsangehoerigkeit);

		this.Staatsangehoerigkeit = staatsangehoerigkeit;
	}

	@ORColumn(columnName = "behoerde",dataBaseType = DatabaseType.DB_Text)
	protected String Behoerde;

	public String getBehoerde() {
		return Behoerde;
	}

	public void setBehoerde(String behoerde) {

		notifyPropertyChanged("Behoerde", behoerde, this.Behoerde);

		this.Behoerde = behoerde;
	}

	@ORColumn(columnName = "sprache",dataBaseType = DatabaseType.DB_Text)
	protected String Sprache;

	public String getSprache() {
		return Sprache;
	}

	public void setSprache(String sprache) {

		notifyPropertyChanged("Sprache", sprache, this.Sprache);

		this.Sprache = sprache;
	}

	@ORColumn(columnName = "geburtsort",dataBaseType = DatabaseType.DB_Text)
	protected String Geburtsort;

	public String getGeburtsort() {
		return Geburtsort;
	}

	public void setGeburtsort(String geburtsort) {

		notifyPropertyChanged("Geburtsort", geburtsort, this.Geburtsort);

		this.Geburtsort = geburtsort;
	}

	@ORColumn(columnName = "geburtsname",dataBaseType = DatabaseType.DB_Text)
	protected String Geburtsname;

	public String getGeburtsname() {
		return Geburtsname;
	}

	public void setGeburtsname(String geburtsname) {

		notifyPropertyChanged("Geburtsname", geburtsname, this.Geburtsname);

		this.Geburtsname = geburtsname;
	}

	/**
	 * The three Zusatzfeld columns are independent text fields that follow the same pattern. Each
	 * setter touches only its own field, so filling one leaves the others null.
	 */
	@ORColumn(columnName = "zusatzfeld1",dataBaseType = DatabaseType.DB_Text)
	protected String Zusatzfeld1;

	public String getZusatzfeld1() {
		return Zusatzfeld1;
	}

	public void setZusatzfeld1(String zusatzfeld1) {

		notifyPropertyChanged("Zusatzfeld1", zusatzfeld1, this.Zusatzfeld1);

		this.Zusatzfeld1 = zusatzfeld1;
	}

	@ORColumn(columnName = "zusatzfeld2",dataBaseType = DatabaseType.DB_Text)
	protected String Zusatzfeld2;

	public String getZusatzfeld2() {
		return Zusatzfeld2;
	}

	public void setZusatzfeld2(String zusatzfeld2) {

		notifyPropertyChanged("Zusatzfeld2", zusatzfeld2, this.Zusatzfeld2);

		this.Zusatzfeld2 = zusatzfeld2;
	}

	@ORColumn(columnName = "zusatzfeld3",dataBaseType = DatabaseType.DB_Text)
	protected String Zusatzfeld3;

	public String getZusatzfeld3() {
		return Zusatzfeld3;
	}

	public void setZusatzfeld3(String zusatzfeld3) {

		notifyPropertyChanged("Zusatzfeld3", zusatzfeld3, this.Zusatzfeld3);

		this.Zusatzfeld3 = zusatzfeld3;
	}

	/**
	 * Text, not a number, so any leading zeros or letters in the value are kept exactly as passed.
	 */
	@ORColumn(columnName = "ruecklaufnummer",dataBaseType = DatabaseType.DB_Text)
	protected String Ruecklaufnummer;

	public String getRuecklaufnummer() {
		return Ruecklaufnummer;
	}

	public void setRuecklaufnummer(String ruecklaufnummer) {

		notifyPropertyChanged("Ruecklaufnummer", ruecklaufnummer, this.Ruecklaufnummer);

		this.Ruecklaufnummer = ruecklaufnummer;
	}

	@ORColumn(columnName = "vorhandeneklassen",dataBaseType = DatabaseType.DB_Text)
	protected String Vorhandeneklassen;

	public String getVorhandeneklassen() {
		return Vorhandeneklassen;
	}

	public void setVorhandeneklassen(String vorhandeneklassen) {

		notifyPropertyChanged("Vorhandeneklassen", vorhandeneklassen, this.Vorhandeneklassen);

		this.Vorhandeneklassen = vorhandeneklassen;
	}

	/**
	 * A DB_DateTime column like the other dates. It is held as a java.util.Date reference and no
	 * time-of-day part is stripped here.
	 */
	@ORColumn(columnName = "ausstellungsdatum",dataBaseType = DatabaseType.DB_DateTime)
	protected Date Ausstellungsdatum;

	public Date getAusstellungsdatum() {
		return Ausstellungsdatum;
	}

	public void setAusstellungsdatum(Date ausstellungsdatum) {

		notifyPropertyChanged("Ausstellungsdatum", ausstellungsdatum, this.Ausstellungsdatum);

		this.Ausstellungsdatum = ausstellungsdatum;
	}

	@ORColumn(columnName = "ausstellungsbehoerde",dataBaseType = DatabaseType.DB_Text)
	protected String Ausstellungsbehoerde;

	public String getAusstellungsbehoerde() {
		return Ausstellungsbehoerde;
	}

	public void setAusstellungsbehoerde(String ausstellungsbehoerde) {

		notifyPropertyChanged("Ausstellungsbehoerde", ausstellungsbehoerde, this.Ausstellungsbehoerde);

		this.Ausstellungsbehoerde = ausstellungsbehoerde;
	}

	/**
	 * Probezeit is a Date, not a count of days or months. It holds a single point in time chosen
	 * by the caller.
	 */
	@ORColumn(columnName = "probezeit",dataBaseType = DatabaseType.DB_DateTime)
	protected  Date Probezeit;

	public Date getProbezeit() {
		return Probezeit;
	}

	public void setProbezeit(Date probezeit) {

		notifyPropertyChanged("Probezeit", probezeit, this.Probezeit);

		this.Probezeit = probezeit;
	}

	/**
	 * The bank columns Bankname, Kontoinhaber, Blz and Kontonummer are all text. Digits are stored
	 * as given, so leading zeros survive.
	 */
	@ORColumn(columnName = "bankname",dataBaseType = DatabaseType.DB_Text)
	protected String Bankname;

	public String getBankname() {
		return Bankname;
	}

	public void setBankname(String bankname) {

		notifyPropertyChanged("Bankname", bankname, this.Bankname);

		this.Bankname = bankname;
	}

	@ORColumn(columnName = "kontoinhaber",dataBaseType = DatabaseType.DB_Text)
	protected String Kontoinhaber;

	public String getKontoinhaber() {
		return Kontoinhaber;
	}

	public void setKontoinhaber(String kontoinhaber) {

		notifyPropertyChanged("Kontoinhaber", kontoinhaber, this.Kontoinhaber);

		this.Kontoinhaber = kontoinhaber;
	}

	@ORColumn(columnName = "blz",dataBaseType = DatabaseType.DB_Text)
	protected String Blz;

	public String getBlz() {
		return Blz;
	}

	public void setBlz(String blz) {

		notifyPropertyChanged("Blz", blz, this.Blz);

		this.Blz = blz;
	}

	/**
	 * The four Rechnungsanschrift columns (name, firma, strasse, ort) are separate text fields.
	 * Nothing here requires them to be filled together.
	 */
	@ORColumn(columnName = "rechnungsanschrift_name",dataBaseType = DatabaseType.DB_Text)
	protected String Rechnungsanschrift_name;

	public String getRechnungsanschrift_name() {
		return Rechnungsanschrift_name;
	}

	public void setRechnungsanschrift_name(String rechnungsanschrift_name) {

		notifyPropertyChanged("Rechnungsanschrift_name", rechnungsanschrift_name, this.Rechnungsanschrift_name);

		this.Rechnungsanschrift_name = rechnungsanschrift_name;
	}

	@ORColumn(columnName = "rechnungsanschrift_firma",dataBaseType = DatabaseType.DB_Text)
	protected String Rechnungsanschrift_firma;

	public String getRechnungsanschrift_firma() {
		return Rechnungsanschrift_firma;
	}

	public void setRechnungsanschrift_firma(String rechnungsanschrift_firma) {

		notifyPropertyChanged("Rechnungsanschrift_firma", rechnungsanschrift_firma, this.Rechnungsanschrift_firma);

		this.Rechnungsanschrift_firma = rechnungsanschrift_firma;
	}

	@ORColumn(columnName = "rechnungsanschrift_strasse",dataBaseType = DatabaseType.DB_Text)
    protected String Rechnungsanschrift_strasse;

	public String getRechnungsanschrift_strasse() {
		return Rechnungsanschrift_strasse;
	}

	public void setRechnungsanschrift_strasse(String rechnungsanschrift_strasse) {

		notifyPropertyChanged("Rechnungsanschrift_strasse", rechnungsanschrift_strasse, this.Rechnungsanschrift_strasse);

		this.Rechnungsanschrift_strasse = rechnungsanschrift_strasse;
	}

	@ORColumn(columnName = "rechnungsanschrift_ort",dataBaseType = DatabaseType.DB_Text)
	protected String Rechnungsanschrift_ort;

	public String getRechnungsanschrift_ort() {
		return Rechnungsanschrift_ort;
	}

	public void setRechnungsanschrift_ort(String rechnungsanschrift_ort) {

		notifyPropertyChanged("Rechnungsanschrift_ort", rechnungsanschrift_ort, this.Rechnungsanschrift_ort);

		this.Rechnungsanschrift_ort = rechnungsanschrift_ort;
	}

	/**
	 * Kostentraeger is a DB_Integer stored in a primitive int, unlike the Kostentraeger_zu_zahlen
	 * and Kostentraeger_berechnet amounts further down, which are doubles. A missing value reads
	 * as 0, not null.
	 */
	@ORColumn(columnName = "kostentraeger",dataBaseType = DatabaseType.DB_Integer)
	protected int Kostentraeger;

	public int getKostentraeger() {
		return Kostentraeger;
	}

	public void setKostentraeger(int kostentraeger) {

		// For primitive fields the old value passed to the notification is the current int,
		// starting at 0. For example, a first setKostentraeger(5) passes ("Kostentraeger", 5, 0).
		notifyPropertyChanged("Kostentraeger", kostentraeger, this.Kostentraeger);

		this.Kostentraeger = kostentraeger;
	}

	/**
	 * This is the first of three price-list groups, each made of a text list name and an
	 * Individuelle_preise flag. Only lists 2 and 3 also have a gueltig_ab date column.
	 */
	@ORColumn(columnName="preisliste1", dataBaseType=DatabaseType.DB_Text)
	protected String Preisliste1;

	public String getPreisliste1() {
		return Preisliste1;
	}

	/**
	 * This follows the same rule as every setter in the class: notify with the value still held,
	 * then assign. Unlike the earlier setters, it assigns without the this. prefix.
	 */
	public void setPreisliste1(String value)
	{
		notifyPropertyChanged("Preisliste1", value, this.Preisliste1);
		Preisliste1 = value;
	}

	/**
	 * DB_Bool maps to a primitive boolean, so the flag is false until set and can never be null.
	 */
	@ORColumn(columnName="individuelle_preise1", dataBaseType=DatabaseType.DB_Bool)
	protected boolean Individuelle_preise1;

	/**
	 * Boolean getters here use the get prefix, not is. Code that looks properties up by JavaBeans
	 * naming must expect getIndividuelle_preise1.
	 */
	public boolean getIndividuelle_preise1()
	{
		return this.Individuelle_preise1;
	}

	public void setIndividuelle_preise1(boolean value)
	{
		notifyPropertyChanged("Individuelle_preise1", value, this.Individuelle_preise1);
		Individuelle_preise1 = value;
	}

	@ORColumn(columnName="preisliste2", dataBaseType=DatabaseType.DB_Text)
	protected String Preisliste2;

	public String getPreisliste2() {
		return Preisliste2;
	}

	public void setPreisliste2(String value)
	{
		notifyPropertyChanged("Preisliste2", value, this.Preisliste2);
		Preisliste2 = value;
	}

	@ORColumn(columnName="individuelle_preise2", dataBaseType=DatabaseType.DB_Bool)
	protected boolean Individuelle_preise2;

	public boolean getIndividuelle_preise2()
	{
		return this.Individuelle_preise2;
	}

	public void setIndividuelle_preise2(boolean value)
	{
		notifyPropertyChanged("Individuelle_preise2", value, this.Individuelle_preise2);
		Individuelle_preise2 = value;
	}

	/**
	 * This is the date attached to price list 2. It is set independently of Preisliste2, so either
	 * can be present without the other.
	 */
	@ORColumn(columnName = "liste2_gueltig_ab",dataBaseType = DatabaseType.DB_DateTime)
	protected Date Liste2_gueltig_ab;

	public Date getListe2_gueltig_ab() {
		return Liste2_gueltig_ab;
	}

	public void setListe2_gueltig_ab(Date liste2GueltigAb) {

		notifyPropertyChanged("Liste2_gueltig_ab", liste2GueltigAb, this.Liste2_gueltig_ab);

		this.Liste2_gueltig_ab = liste2GueltigAb;
	}

	/**
	 * Price list 3 follows the same text-plus-flag-plus-date pattern. Its flag and date are
	 * declared further down, after the two Fidfahrlehrer fields.
	 */
	@ORColumn(columnName="preisliste3", dataBaseType=DatabaseType.DB_Text)
	protected String Preisliste3;

	public String getPreisliste3() {
		return Preisliste3;
	}

	public void setPreisliste3(String value)
	{
		notifyPropertyChanged("Preisliste3", value, this.Preisliste3);
		Preisliste3 = value;
	}

	/**
	 * Stored as text even though the name starts with fid. Fidstaat, by contrast, is an int
	 * column.
	 */
	@ORColumn(columnName = "fidfahrlehrer1",dataBaseType = DatabaseType.DB_Text)
	protected String Fidfahrlehrer1;

	public String getFidfahrlehrer1() {
		return Fidfahrlehrer1;
	}

	public void setFidfahrlehrer1(String fidfahrlehrer1) {

		notifyPropertyChanged("Fidfahrlehrer1", fidfahrlehrer1, this.Fidfahrlehrer1);

		this.Fidfahrlehrer1 = fidfahrlehrer1;
	}

	@ORColumn(columnName = "fidfahrlehrer2",dataBaseType = DatabaseType.DB_Text)
	protected String Fidfahrlehrer2;

	public String getFidfahrlehrer2() {
		return Fidfahrlehrer2;
	}

	public void setFidfahrlehrer2(String fidfahrlehrer2) {

		notifyPropertyChanged("Fidfahrlehrer2", fidfahrlehrer2, this.Fidfahrlehrer2);

		this.Fidfahrlehrer2 = fidfahrlehrer2;
	}

	@ORColumn(columnName="individuelle_preise3", dataBaseType=DatabaseType.DB_Bool)
	protected boolean Individuelle_preise3;

	public boolean getIndividuelle_preise3()
	{
		return this.Individuelle_preise3;
	}

	public void setIndividuelle_preise3(boolean value)
	{
		notifyPropertyChanged("Individuelle_preise3", value, this.Individuelle_preise3);
		Individuelle_preise3 = value;
	}

	/**
	 * This is the date attached to price list 3. Like Liste2_gueltig_ab, it is null until set.
	 */
	@ORColumn(columnName = "liste3_gueltig_ab",dataBaseType = DatabaseType.DB_DateTime)
	protected Date Liste3_gueltig_ab;

	public Date getListe3_gueltig_ab() {
		return Liste3_gueltig_ab;
	}

	public void setListe3_gueltig_ab(Date liste3GueltigAb) {

		notifyPropertyChanged("Liste3_gueltig_ab", liste3GueltigAb, this.Liste3_gueltig_ab);

		this.Liste3_gueltig_ab = liste3GueltigAb;
	}


	/**
	 * DB_Float columns are held as primitive doubles, so amounts carry binary floating-point
	 * rounding. For example, 0.1 + 0.2 added elsewhere gives 0.30000000000000004, not 0.3.
	 */
	@ORColumn(columnName="zuzahlen", dataBaseType=DatabaseType.DB_Float)
	protected double Zuzahlen;

	public double getZuzahlen() {
		return Zuzahlen;
	}

	public void setZuzahlen(double value)
	{
		// The notification gets the new double first and the stored double second. The setter
		// notifies even when the two are equal, because it compares nothing itself.
		notifyPropertyChanged("Zuzahlen", value, this.Zuzahlen);
		Zuzahlen = value;
	}

	@ORColumn(columnName="gezahlt", dataBaseType=DatabaseType.DB_Float)
	protected double Gezahlt;

	public double getGezahlt() {
		return Gezahlt;
	}

	public void setGezahlt(double value)
	{
		notifyPropertyChanged("Gezahlt", value, this.Gezahlt);
		Gezahlt = value;
	}

	/**
	 * Berechnet is stored on its own and is not computed here from Zuzahlen, Gezahlt or the
	 * Teilbetrag fields. Callers must keep it consistent with them.
	 */
	@ORColumn(columnName="berechnet", dataBaseType=DatabaseType.DB_Float)
	protected double Berechnet;

	public double getBerechnet() {
		return Berechnet;
	}

	public void setBerechnet(double value)
	{
		notifyPropertyChanged("Berechnet", value, this.Berechnet);
		Berechnet = value;
	}

	/**
	 * Theoriestunden is a double, so fractional hours are possible. Pflichttheorie just below is
	 * an int and holds only whole numbers.
	 */
	@ORColumn(columnName="theoriestunden", dataBaseType=DatabaseType.DB_Float)
	protected double Theoriestunden;

	public double getTheoriestunden() {
		return Theoriestunden;
	}

	public void setTheoriestunden(double value)
	{
		notifyPropertyChanged("Theoriestunden", value, this.Theoriestunden);
		Theoriestunden = value;
	}

	/**
	 * This is an int column, so a value set from a fractional figure must be rounded or truncated
	 * by the caller before it gets here.
	 */
	@ORColumn(columnName="pflichttheorie", dataBaseType=DatabaseType.DB_Integer)
	protected int Pflichttheorie;

	public int getPflichttheorie() {
		return Pflichttheorie;
	}

	public void setPflichttheorie(int value)
	{
		notifyPropertyChanged("Pflichttheorie", value, this.Pflichttheorie);
		Pflichttheorie = value;
	}

	@ORColumn(columnName="ausbildungskartei", dataBaseType=DatabaseType.DB_Text)
	protected String Ausbildungskartei;

	public String getAusbildungskartei() {
		return Ausbildungskartei;
	}

	public void setAusbildungskartei(String value)
	{
		notifyPropertyChanged("Ausbildungskartei", value, this.Ausbildungskartei);
		Ausbildungskartei = value;
	}

	/**
	 * Schalterstunden is a fractional double, like Theoriestunden, and starts at 0.0.
	 */
	@ORColumn(columnName="schalterstunden", dataBaseType=DatabaseType.DB_Float)
	protected double Schalterstunden;

	public double getSchalterstunden() {
		return Schalterstunden;
	}

	public void setSchalterstunden(double value)
	{
		notifyPropertyChanged("Schalterstunden", value, this.Schalterstunden);
		Schalterstunden = value;
	}

	/**
	 * Like every DB_Bool field here, this is a primitive false until set. A stored row therefore
	 * cannot record this value as unknown.
	 */
	@ORColumn(columnName="sehhilfe", dataBaseType=DatabaseType.DB_Bool)
	protected boolean Sehhilfe;

	public boolean getSehhilfe()
	{
		return this.Sehhilfe;
	}

	public void setSehhilfe(boolean value)
	{
		notifyPropertyChanged("Sehhilfe", value, this.Sehhilfe);
		Sehhilfe = value;
	}

	/**
	 * Flmaxid is an integer column with default 0. This class does not tie it to any other field.
	 */
	@ORColumn(columnName="flmaxid", dataBaseType=DatabaseType.DB_Integer)
	protected int Flmaxid;

	/**
	 * This is written on one line but behaves like every other getter: it returns the field
	 * unchanged.
	 */
	public int getFlmaxid() {return Flmaxid;}

	public void setFlmaxid(int value) {
		notifyPropertyChanged("Flmaxid", value, this.Flmaxid);
		Flmaxid = value;
	}

	@ORColumn(columnName = "ausweisnummer",dataBaseType = DatabaseType.DB_Text)
	protected String Ausweisnummer;

	public String getAusweisnummer() {
		return Ausweisnummer;
	}

	public void setAusweisnummer(String ausweisnummer) {

		notifyPropertyChanged("Ausweisnummer", ausweisnummer, this.Ausweisnummer);

		this.Ausweisnummer = ausweisnummer;
	}

	@ORColumn(columnName = "familienstand",dataBaseType = DatabaseType.DB_Text)
	protected String Familienstand;

	public String getFamilienstand() {
		return Familienstand;
	}

	public void setFamilienstand(String familienstand) {

		notifyPropertyChanged("Familienstand", familienstand, this.Familienstand);
		this.Familienstand = familienstand;
	}

	/**
	 * Ruecklauf_datum and Ruecklaufnummer are separate columns, one a date and one text. Setting
	 * one does not set the other.
	 */
	@ORColumn(columnName = "ruecklauf_datum",dataBaseType = DatabaseType.DB_DateTime)
	protected Date Ruecklauf_datum;

	public Date getRuecklauf_datum() {
		return Ruecklauf_datum;
	}

	public void setRuecklauf_datum(Date ruecklauf_datum) {

		notifyPropertyChanged("Ruecklauf_datum", ruecklauf_datum, this.Ruecklauf_datum);

		this.Ruecklauf_datum = ruecklauf_datum;
	}

	/**
	 * Text column. Its setter follows the same notify-then-assign order as the rest of the class.
	 */
	@ORColumn(columnName="kontonummer", dataBaseType=DatabaseType.DB_Text)
	protected String Kontonummer;

	public String getKontonummer() {
		return Kontonummer;
	}

	public void setKontonummer(String kontonummer)
	{
		notifyPropertyChanged("Kontonummer", kontonummer, this.Kontonummer);

		this.Kontonummer = kontonummer;
	}

	/**
	 * Datum_letzter_kontoeintrag and Datum_letzte_leistung are plain stored dates. This class does
	 * not update them when amounts change, so callers must set them.
	 */
	@ORColumn(columnName = "datum_letzter_kontoeintrag",dataBaseType = DatabaseType.DB_DateTime)
	protected Date Datum_letzter_kontoeintrag;

	public Date getDatum_letzter_kontoeintrag() {
		return Datum_letzter_kontoeintrag;
	}

	public void setDatum_letzter_kontoeintrag(Date datum_letzter_kontoeintrag) {

		notifyPropertyChanged("Datum_letzter_kontoeintrag", datum_letzter_kontoeintrag, this.Datum_letzter_kontoeintrag);

		this.Datum_letzter_kontoeintrag = datum_letzter_kontoeintrag;
	}

	@ORColumn(columnName = "datum_letzte_leistung",dataBaseType = DatabaseType.DB_DateTime)
	protected Date Datum_letzte_leistung;

	public Date getDatum_letzte_leistung() {
		return Datum_letzte_leistung;
	}

	public void setDatum_letzte_leistung(Date datum_letzte_leistung) {

		notifyPropertyChanged("Datum_letzte_leistung", datum_letzte_leistung, this.Datum_letzte_leistung);

		this.Datum_letzte_leistung = datum_letzte_leistung;
	}

	/**
	 * This is a primitive flag that defaults to false, which means a new object is not marked as
	 * Selbstzahler until setSelbstzahler(true) is called.
	 */
	@ORColumn(columnName="selbstzahler", dataBaseType=DatabaseType.DB_Bool)
	protected boolean Selbstzahler;

	public boolean getSelbstzahler() {return this.Selbstzahler;}

	public void setSelbstzahler(boolean selbstzahler) {

		notifyPropertyChanged("Selbstzahler", selbstzahler, this.Selbstzahler);

		this.Selbstzahler = selbstzahler;
	}

	/**
	 * Teilbetrag1 to Teilbetrag6 are six independent double columns. No total of them is held or
	 * checked here, and each setter changes only its own amount.
	 */
	@ORColumn(columnName="teilbetrag1", dataBaseType=DatabaseType.DB_Float)
	protected double Teilbetrag1;

	public double getTeilbetrag1() {
		return Teilbetrag1;
	}

	public void setTeilbetrag1(double teilbetrag1)
	{
		notifyPropertyChanged("Teilbetrag1", teilbetrag1, this.Teilbetrag1);
		this.Teilbetrag1 = teilbetrag1;
	}

	@ORColumn(columnName="teilbetrag2", dataBaseType=DatabaseType.DB_Float)
	protected double Teilbetrag2;

	public double getTeilbetrag2() {
		return Teilbetrag2;
	}

	public void setTeilbetrag2(double teilbetrag2)
	{
		notifyPropertyChanged("Teilbetrag2", teilbetrag2, this.Teilbetrag2);
		this.Teilbetrag2 = teilbetrag2;
	}

	@ORColumn(columnName="teilbetrag3", dataBaseType=DatabaseType.DB_Float)
	protected double Teilbetrag3;

	public double getTeilbetrag3() {
		return Teilbetrag3;
	}

	public void setTeilbetrag3(double teilbetrag3)
	{
		notifyPropertyChanged("Teilbetrag3", teilbetrag3, this.Teilbetrag3);
		this.Teilbetrag3 = teilbetrag3;
	}

	@ORColumn(columnName="teilbetrag4", dataBaseType=DatabaseType.DB_Float)
	protected double Teilbetrag4;

	public double getTeilbetrag4() {
		return Teilbetrag4;
	}

	public void setTeilbetrag4(double teilbetrag4)
	{
		notifyPropertyChanged("Teilbetrag4", teilbetrag4, this.Teilbetrag4);
		this.Teilbetrag4 = teilbetrag4;
	}

	@ORColumn(columnName="teilbetrag5", dataBaseType=DatabaseType.DB_Float)
	protected double Teilbetrag5;

	public double getTeilbetrag5() {
		return Teilbetrag5;
	}

	public void setTeilbetrag5(double teilbetrag5)
	{
		notifyPropertyChanged("Teilbetrag5", teilbetrag5, this.Teilbetrag5);
		this.Teilbetrag5 = teilbetrag5;
	}

	@ORColumn(columnName="teilbetrag6", dataBaseType=DatabaseType.DB_Float)
	protected double Teilbetrag6;

	public double getTeilbetrag6() {
		return Teilbetrag6;
	}

	public void setTeilbetrag6(double teilbetrag6)
	{
		notifyPropertyChanged("Teilbetrag6", teilbetrag6, this.Teilbetrag6);
		this.Teilbetrag6 = teilbetrag6;
	}

	/**
	 * This amount is separate from Zuzahlen and from the int Kostentraeger column, and it is not
	 * derived from either here.
	 */
	@ORColumn(columnName="kostentraeger_zu_zahlen", dataBaseType=DatabaseType.DB_Float)
	protected double Kostentraeger_zu_zahlen;

	public double getKostentraeger_zu_zahlen() {
		return Kostentraeger_zu_zahlen;
	}

	public void setKostentraeger_zu_zahlen(double kostentraeger_zu_zahlen)
	{
		notifyPropertyChanged("Kostentraeger_zu_zahlen", kostentraeger_zu_zahlen, this.Kostentraeger_zu_zahlen);
		this.Kostentraeger_zu_zahlen = kostentraeger_zu_zahlen;
	}

	@ORColumn(columnName="kostentraeger_berechnet", dataBaseType=DatabaseType.DB_Float)
	protected double Kostentraeger_berechnet;

	public double getKostentraeger_berechnet() {
		return Kostentraeger_berechnet;
	}

	public void setKostentraeger_berechnet(double kostentraeger_berechnet)
	{
		notifyPropertyChanged("Kostentraeger_berechnet", kostentraeger_berechnet, this.Kostentraeger_berechnet);
		this.Kostentraeger_berechnet = kostentraeger_berechnet;
	}

	/**
	 * Datum_letzte_fahrstunde and Fid_letzter_fahrlehrer are set by separate calls. Nothing in
	 * this class keeps the two in step.
	 */
	@ORColumn(columnName = "datum_letzte_fahrstunde",dataBaseType = DatabaseType.DB_DateTime)
	protected Date Datum_letzte_fahrstunde;

	public Date getDatum_letzte_fahrstunde() {
		return Datum_letzte_fahrstunde;
	}

	public void setDatum_letzte_fahrstunde(Date datum_letzte_fahrstunde) {

		notifyPropertyChanged("Datum_letzte_fahrstunde", datum_letzte_fahrstunde, this.Datum_letzte_fahrstunde);

		this.Datum_letzte_fahrstunde = datum_letzte_fahrstunde;
	}

	@ORColumn(columnName = "fid_letzter_fahrlehrer",dataBaseType = DatabaseType.DB_Text)
	protected String Fid_letzter_fahrlehrer;

	public String getFid_letzter_fahrlehrer() {
		return Fid_letzter_fahrlehrer;
	}

	public void setFid_letzter_fahrlehrer(String fid_letzter_fahrlehrer) {

		notifyPropertyChanged("Fid_letzter_fahrlehrer", fid_letzter_fahrlehrer, this.Fid_letzter_fahrlehrer);

		this.Fid_letzter_fahrlehrer = fid_letzter_fahrlehrer;
	}

	/**
	 * Atype is free text. No set of accepted values is enforced here.
	 */
	@ORColumn(columnName = "atype",dataBaseType = DatabaseType.DB_Text)
	protected String Atype;

	public String getAtype() {
		return Atype;
	}

	public void setAtype(String atype) {

		notifyPropertyChanged("Atype", atype, this.Atype);

		this.Atype = atype;
	}

	@ORColumn(columnName = "abrechnungsart",dataBaseType = DatabaseType.DB_Text)
	protected String Abrechnungsart;

	public String getAbrechnungsart() {
		return Abrechnungsart;
	}

	public void setAbrechnungsart(String abrechnungsart) {

		notifyPropertyChanged("Abrechnungsart", abrechnungsart, this.Abrechnungsart);

		this.Abrechnungsart = abrechnungsart;
	}

	/**
	 * Last_change also overrides a DataObject accessor. Neither this setter nor any other setter
	 * stamps it automatically, so it changes only when setLast_change is called.
	 */
	@ORColumn(columnName = "last_change",dataBaseType = DatabaseType.DB_DateTime)
	protected Date Last_change;

	@Override
	public Date getLast_change() {
		return Last_change;
	}

	@Override
	public void setLast_change(Date last_change) {

		// The notification for Last_change runs like every other notification. Setting the change
		// date therefore itself produces a property change for "Last_change".
		notifyPropertyChanged("Last_change", last_change, this.Last_change);

		this.Last_change = last_change;
	}

	@ORColumn(columnName = "datum_letzte_theoriestunde",dataBaseType = DatabaseType.DB_DateTime)
	protected Date Datum_letzte_theoriestunde;

	public Date getDatum_letzte_theoriestunde() {
		return Datum_letzte_theoriestunde;
	}

	public void setDatum_letzte_theoriestunde(Date datum_letzte_theoriestunde) {

		notifyPropertyChanged("Datum_letzte_theoriestunde", datum_letzte_theoriestunde, this.Datum_letzte_theoriestunde);

		this.Datum_letzte_theoriestunde = datum_letzte_theoriestunde;
	}

	/**
	 * Fidkurs is a separate text column from kurs (KursName), and updating one leaves the other
	 * untouched.
	 */
	@ORColumn(columnName = "fidkurs",dataBaseType = DatabaseType.DB_Text)
    protected String Fidkurs;

	public String getFidkurs() {
		return Fidkurs;
	}

	public void setFidkurs(String fidkurs) {

		notifyPropertyChanged("Fidkurs", fidkurs, this.Fidkurs);

		this.Fidkurs = fidkurs;
	}

	/**
	 * Unlike the other fid columns, which are text, fidstaat is a DB_Integer held in an int, so an
	 * absent value reads as 0.
	 */
	@ORColumn(columnName = "fidstaat",dataBaseType = DatabaseType.DB_Integer)
	protected int Fidstaat;

	public int getFidstaat() {
		return Fidstaat;
	}

	public void setFidstaat(int fidstaat) {

		notifyPropertyChanged("Fidstaat", fidstaat, this.Fidstaat);

		this.Fidstaat = fidstaat;
	}

	/**
	 * This is a primitive flag that defaults to false until set.
	 */
	@ORColumn(columnName="passbild", dataBaseType=DatabaseType.DB_Bool)
    protected boolean Passbild;

	public boolean getPassbild()
	{
		return this.Passbild;
	}

	public void setPassbild(boolean value)
	{
		notifyPropertyChanged("Passbild", value, this.Passbild);
		this.Passbild = value;
	}

	/**
	 * Text column, null until set. Any string is stored as given.
	 */
	@ORColumn(columnName = "fidanmeldegrund",dataBaseType = DatabaseType.DB_Text)
	protected  String Fidanmeldegrund;

	public String getFidanmeldegrund() {
		return Fidanmeldegrund;
	}

	public void setFidanmeldegrund(String fidanmeldegrund) {

		notifyPropertyChanged("Fidanmeldegrund", fidanmeldegrund, this.Fidanmeldegrund);

		this.Fidanmeldegrund = fidanmeldegrund;
	}

	/**
	 * The field is Listen_Flag and the column is listen_flag. The notification name below uses the
	 * field's capitalisation, "Listen_Flag".
	 */
	@ORColumn(columnName="listen_flag", dataBaseType=DatabaseType.DB_Bool)
    protected boolean Listen_Flag;

	public boolean getListen_Flag()
	{
		return this.Listen_Flag;
	}

	public void setListen_Flag(boolean value)
	{
		notifyPropertyChanged("Listen_Flag", value, this.Listen_Flag);
		this.Listen_Flag = value;
	}

	/**
	 * The constructor leaves every field at its Java default: null for each String and Date, 0 for
	 * each int and double, and false for each boolean. Values are then filled in through the
	 * setters, each of which notifies as it assigns.
	 */
	public SchuelerStammdatenBase()
	{

	}

}
