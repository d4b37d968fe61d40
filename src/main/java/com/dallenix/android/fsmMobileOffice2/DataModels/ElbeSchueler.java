package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.squareup.moshi.Moshi;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.JsonDateAdapter;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Flat copy of a Schueler in the shape sent to ELBE. Moshi serializes the public fields, DateCount
 * included.
 */
public class ElbeSchueler {

	public Date Birthday;
	public String Classes;
	public String Identifier;
	public String PreName;
	public String SurName;
	public int DateCount = 0;

	/**
	 * Throws through UUID.fromString if the Schueler's guid is null or not a valid UUID string.
	 */
	public ElbeSchueler(Schueler schueler) {
		Identifier = toELBEIdentifier(schueler.getGuid());
		PreName = schueler.getVornamen();
		SurName = schueler.getName();
		Birthday = schueler.getGeburtsdatum();
		Classes = getAusbildungsklassenString(schueler);
	}

	/**
	 * Dates go through the null-safe JsonDateAdapter, so a null Birthday does not make
	 * serialization fail.
	 */
	public String toJSON(){
		// Übergabe als Array mit einem einzigen Schueler-Objekt
		return "[" + new Moshi.Builder().add(Date.class, new JsonDateAdapter().nullSafe()).build().adapter(ElbeSchueler.class).toJson(this) + "]";
	}


	/**
	 * Wandelt die interne GUID in die von ELBE erwartete Schreibweise um.
	 *
	 * @param identifier Interne DB-GUID
	 * @return Umgewandelte ELBE-GUID
	 */
	private String toELBEIdentifier(String identifier)
	{
		// Example: 12345678-9ABC-DEF0-1234-56789ABCDEF0 becomes
		// 12-34-56-78-9a-bc-de-f0-12-34-56-78-9a-bc-de-f0, always in lowercase.
		return hyphenate(generateUUIDString(UUID.fromString(identifier)));
	}

	/**
	 * Fügt nach jedem zweiten Zeichen einen Bindestrich ("-") ein.
	 */
	private String hyphenate(String identifier)
	{
		// The "$" marker leaves a trailing "-$" after the last pair, which is then stripped. The
		// second replace is literal, not a regex. The input length must be even: "0123" gives
		// "01-23".
		return (identifier+"$").replaceAll("(.{2})","$1-").replace("-$","");
	}

	/**
	 * @param uuid UUID
	 * @return UUID als Hex-String ohne Bindestriche
	 */
	private String generateUUIDString(UUID uuid)
	{
		// Always 32 hex digits, in UUID field order 8, 4, 4, 4, 12.
		return digits(uuid.getMostSignificantBits() >> 32, 8) +
				digits(uuid.getMostSignificantBits() >> 16, 4) +
				digits(uuid.getMostSignificantBits(), 4) +
				digits(uuid.getLeastSignificantBits() >> 48, 4) +
				digits(uuid.getLeastSignificantBits(), 12);
	}

	/**
	 * Liefert die unteren Hex-Stellen eines Werts, links mit Nullen aufgefüllt.
	 *
	 * @param val Wert
	 * @param digits Anzahl Hex-Stellen
	 * @return String
	 */
	private String digits(long val, int digits) {
		// The extra 1 bit above the wanted digits fixes the length, and substring(1) drops it
		// again. For val 0xAB and digits 4 this gives "100ab", then "00ab". digits must stay below
		// 16, since a shift by 64 wraps to 1.
		long hi = 1L << (digits * 4);
		return Long.toHexString(hi | (val & (hi - 1))).substring(1);
	}

	/**
	 * @param schueler
	 * @return String mit den gesetzten Klassen, durch ", " getrennt
	 */
	private String getAusbildungsklassenString(Schueler schueler) {
		// Example: with B197 set, the classes "B", "M", null, null give "B197, AM".
		boolean B197 = schueler.getB197();
		String output = String.format(Locale.GERMAN, "%s, %s, %s, %s$",
			formatAM(formatB197(B197, schueler.getSystemklasse1())),
			formatAM(formatB197(B197, schueler.getSystemklasse2())),
			formatAM(formatB197(B197, schueler.getSystemklasse3())),
			formatAM(formatB197(B197, schueler.getSystemklasse4())))
			.replace("null", "")
			.replace(" ,", "")
			.replace(", $", "")
			.replaceAll("^, |\\$$", "")
			.trim();
		return output;
	}

	private String formatB197(boolean B197, String systemklasse){
		// "B" matches case-insensitively, and only when B197 is set. formatAM below matches "M"
		// case-sensitively.
		if(Global.isNullOrBlank(systemklasse) || !"B".equalsIgnoreCase(systemklasse.trim()) || !B197) return systemklasse;

		return "B197";
	}

	private String formatAM(String systemklasse){
		if(Global.isNullOrBlank(systemklasse) || !"M".equals(systemklasse.trim())) return systemklasse;

		return "AM";
	}
}
