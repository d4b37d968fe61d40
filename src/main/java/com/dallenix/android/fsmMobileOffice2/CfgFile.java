package com.dallenix.android.fsmMobileOffice2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * INI-style file held in memory as a list of trimmed lines. Changes only reach the disk through
 * Save.
 */
public class CfgFile {
	private final List<String> lines = new ArrayList<>();
	private String FileName = "";
	private final String CommentCharacters;
	
	public CfgFile() {
		// Both characters mark comment lines and are used inside a regex character class.
		CommentCharacters = "#;";
	}

	/**
	 * Liest die Datei mit dem angegebenen Char-Set ein
	 * @param fileName
	 * @param charSetName z.B. "UTF-8"
	 * @throws Exception
	 */
	public CfgFile(String fileName, String charSetName) throws Exception {
		CommentCharacters = "#;";
		// Checking first means a missing file fails with its name in the message.
		if (!new File(fileName).exists()) {
			throw new IOException("File " + fileName + "  not found");
		}
		FileName = fileName;
		
		try (FileInputStream inFile = new FileInputStream(fileName)){			
			BufferedReader in = new BufferedReader(new InputStreamReader(inFile, charSetName));
			String zeile = "";
			while((zeile =	in.readLine()) != null) {
				// Lines are stored trimmed, so Save writes them back without indentation.
				lines.add(zeile.trim()); // trim schneidet Leerzeichen ab
			}
			in.close();
		}	
	}
	
	/**
	 * Datei speichern
	 * 
	 * Schreibt UTF-8 (Standard unter Android)
	 * @return true - gespeichert
	 * 		   false - nicht gespeichert (Dateiname nicht angegeben)
	 * @throws Exception
	 */
	public Boolean Save() throws Exception {
		if ((FileName) == "") {
			return false;
		}
		
		// This overwrites the file in UTF-8 with CRLF line ends, whatever charset was used to read
		// it.
		try (FileOutputStream outFile = new FileOutputStream(FileName)) {			
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outFile, StandardCharsets.UTF_8));
			for(String zeile: lines) {
				out.write(zeile + "\r\n");
			}
			out.flush();
			out.close();	
		}	
		return true;
	}
	
	/**
	 * Holt Dateinamen
	 * @return Dateiname
	 */
	public String getFileName() {
		return FileName;
	}
	
	/**
	 * Dateiname setzen (für z.B. speichern unter)
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	
	/**
	 * In welchem Verzeichnis der Dateiname liegt
	 * @return Verzeichnis
	 */
	public String getDirectory() {
		// This is null when the name has no directory part.
		return new File(FileName).getParent();
	}
	
	/** 
	 * Sucht Zeile, in Klammern, in der sich ein Wert befindet.
	 * Bsp.: [DATEN]
	 *  
	 * @param caption Gesuchte Zeile
	 * @param caseSensitive	Groß- und Kleinschreibung beachten
	 *  
	 * @return Zeile als Index if found, else -1
	 */
	private int SearchCaptionLine(String caption, Boolean caseSensitive) {
		String c = caption;
					
		if (!(caseSensitive)) {
			c = c.toLowerCase(Locale.GERMAN);
		}
		
		for (int i = 0; i < lines.size(); i++) {
			String l = lines.get(i).trim();
			
			if (l != "") {
				if (!(caseSensitive)) {
					l = l.toLowerCase(Locale.GERMAN);
				}
				
				// The whole trimmed line must equal "[caption]". The first match wins.
				if (("[" + c + "]").contentEquals(l)) {
					return i;
				}
			}			
		}		
		return -1;
	}
	
	private static String keyOf(String line) {
		int e = line.indexOf("=");
		return (e < 0 ? line : line.substring(0, e)).trim();
	}
	
	/**
	 * Sucht Eintragszeilen Nach Bezeichnung
	 * @param caption
	 * @param key
	 * @param caseSensitive
	 * @return
	 */
	private int SearchEntryLine(String caption, String key, Boolean caseSensitive) {
		// The section is always matched case-insensitively; caseSensitive applies only to the key.
		String c = caption.toLowerCase(Locale.GERMAN);
		String k = key;		
		if (!(caseSensitive)) {
			k = k.toLowerCase(Locale.GERMAN);
		}
		int i = SearchCaptionLine(c, false);
		if (i < 0) {
			return -1;
		}
		
		//Versucht Eintragszeile im Zwischenraum zu finden exklusive Kommentare
		for (int j = i + 1; j < lines.size(); j++) {
			 String l = lines.get(j).trim();
			 if (l == "") {
				 continue;
			 }
			 
			 if (!(caseSensitive)) {
				 l = l.toLowerCase(Locale.GERMAN);
			 }
			 
			 // The next section header ends the search.
			 if (l.startsWith("[")) {
				 return -1;
			 }
			 
			 else if (l.matches("^[ \\t]*[" + CommentCharacters + "]")) {
				continue;
			}
			 else if (keyOf(l).equals(k)) {
				 return j;
			 }
		}	
		return -1;
	}
	
	/**
	 * Kommentiert Eintrag aus
	 * @param caption
	 * @param key
	 * @param caseSensitive
	 * @return
	 */
	public Boolean commentValue(String caption, String key, Boolean caseSensitive) {
		int l = SearchEntryLine(caption, key, caseSensitive);
		if (l < 0) {
			return false;
		}
		lines.set(l,  "#" + lines.get(l));
		return true;
	}
	
	/**
	 * Löscht Wert
	 * @param caption
	 * @param key
	 * @param caseSensitive
	 * @return
	 */
	public Boolean deleteValue(String caption, String key, Boolean caseSensitive) {
		int l = SearchEntryLine(caption, key, caseSensitive);
		if (l < 0) {
			return false;
		}
		lines.remove(l);
		return true;
	}
	
	/**
	 * Hole Wert
	 * @param caption
	 * @param key
	 * @param caseSensitive
	 * @return
	 */
	public String getValue(String caption, String key, Boolean caseSensitive) {
		int p = -1;
		int l = SearchEntryLine(caption, key, caseSensitive);
		if (l < 0) {
			return "";
		}
		// A missing section, key or '=' all give "". Only the first '=' splits, so "a = b=c"
		// yields "b=c".
		p = lines.get(l).indexOf("=");
		if (p < 0) {
			return "";
		}
		
		return lines.get(l).substring(p+1).trim();
	}
	
	/**
	 * Hole Wert (case is ignored)
	 * @param caption
	 * @param key
	 * @return
	 */
	public String getValue(String caption, String key) {		
		return getValue(caption, key, false);
	}
	
	/**
	 * Setzt Wert
	 * @param caption
	 * @param key
	 * @param wert
	 * @param caseSentive
	 * @return
	 */
	public Boolean setValue(String caption, String key, String wert, Boolean caseSentive) {
		
		// A new section header is written in lowercase. When caseSentive is false, the key is
		// lowercased too.
		String c = caption.toLowerCase(Locale.GERMAN);
		String k = key;

		if (!(caseSentive)) {
			k = k.toLowerCase(Locale.GERMAN);
		}
		
		int l;
		int i = SearchCaptionLine(c, false);
		
		if (i < 0) {
			// A missing section is appended at the end of the file together with its entry.
			lines.add("[" + c + "]");
			lines.add(k + "=" + wert);
			return true;
		}
		
		l = SearchEntryLine(c, k, caseSentive);		
		
		int p = -1;
		for (int j = i + 1; j < lines.size(); j++) {
			String tlw = lines.get(j).trim();
			
			if (!(caseSentive)) {
				tlw = tlw.toLowerCase(Locale.GERMAN);
			}
			
			if (tlw != "") {
				// If the section has no such key, the entry is inserted just before the next
				// header.
				if (tlw.startsWith("[")) { // Es wird nur innerhalb der Section gesucht
					lines.add(j, k + "=" + wert);
					return true;
				} 
				else if (l < 0 && tlw.matches("^[ \\t]*[" + CommentCharacters + "].*")) {
					String cp = tlw.substring(1).trim(); // Kommentarzeichen abschneiden
					if (keyOf(cp).equals(k)) {
						p = cp.indexOf("=");
						if (p > 0) {
							if (cp.substring(p+1).trim().equals(wert)) {
								lines.set(j, cp);
								return true;
							}
						}
						// The position of a commented-out line for this key is remembered as the
						// place to insert.
						p = j; // speichere Position
					}
				} else {
					if (keyOf(tlw).equals(k)) {
						lines.set(j, k + "=" + wert);
						return true;
					}
				}
			}	
		
		}	
		// This is reached only when the section runs to the end of the file. The entry goes below
		// a remembered commented line, or else directly below the header.
		if (p >0) {
			lines.add(p+1,  k + "=" + wert);
		} else {
			lines.add(i + 1, k + "=" + wert);
		}
		return true;
	}
	
	/**
	 * Holt alle Einträge die in eckigen Klammern stehen (Bsp.: [DATEN])
	 * als Key Value pair.
	 * 
	 * @param caption Gesuchte Zeile
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> getCaption(String caption) {
		Boolean egCaptionLine = false;
		HashMap<String, String> result = new HashMap<>();
		for (int i = 0; i < lines.size(); i++) {
			String lw = lines.get(i).trim();
			if (lw != "") {
				if (!(egCaptionLine)) {
					// Only the file line is lowercased, so caption must be passed in lowercase to
					// match.
					if (lw.toLowerCase(Locale.GERMAN).equals("[" + caption + "]")) {
						egCaptionLine = true;
					}
				} else {
					if (lw.startsWith("[")) {
						return result;
					} 
					else if (lw.matches("^[ \\t]*[" + CommentCharacters + "].*")) {
						// Kommentarzeile überspringen
					} 
					else {
						int t = lw.indexOf("=");
						if (t < 0) {
							// A line without '=' becomes a key with an empty value. A repeated key
							// keeps its last value. A missing section gives an empty map.
							result.put(lw, "");
						}
						else {
							String k = lw.substring(0, t).trim();
							result.put(k, lw.substring(t+1).trim());
						}
					}
				} 
			}			
		}		
		return result;
	}
}
