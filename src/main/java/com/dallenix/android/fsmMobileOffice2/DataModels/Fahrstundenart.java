/*
 * Describes a kind of driving lesson stored in the "fahrstundenarten" table and derives flags and
 * labels from its two-letter code in Originalart. The static getOriginalart maps each
 * FahrstundenartEnum constant to its code, and getFahrstundenart uses that code to load the
 * matching row through a repository. The instance methods compare the row's own Originalart with
 * the same codes. Every comparison is written as literal.equals(field), so a null code gives false
 * rather than throwing.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.FahrstundenartFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.FahrstundenartBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Locale;

@ORObject(primaryKeyColumn = "_id", tableName = "fahrstundenarten")
public class Fahrstundenart extends FahrstundenartBase {

    public boolean getFehlstunde()
    {
        // "SI" is the code getOriginalart gives for FahrstundenartEnum.Fehlstunde.
        return "SI".equals(this.Originalart);
    }

    // region Overrides
    @Override
    public IDataObjectFactory<Fahrstundenart> getFactory()
    {
        // A new factory is built on each call; no instance is cached.
        return new FahrstundenartFactory();
    }
    // endregion

    public boolean fahrlehrerNotwendig() {
        // Checks Originalart against "SI"; a null Originalart counts as no Fehlstunde.
        return !getFehlstunde();
    }

    public enum FahrstundenartEnum
    {
        Uebungsfahrt,
        Autobahnfahrt,
        Ueberlandfahrt,
        Nachtfahrt,
        Fehlstunde,
        Pruefungsfahrt,
        Unterweisung,
        Grundfahrstunde,
        Pruefung
    }

    public static String getOriginalart(FahrstundenartEnum fahrstundenart)
    {
        switch (fahrstundenart)
        {
            case Uebungsfahrt: return "UF";
            case Autobahnfahrt: return "AF";
            case Ueberlandfahrt: return "UL";
            case Nachtfahrt: return "NF";
            case Fehlstunde: return "SI";
            case Pruefungsfahrt: return "PF";
            case Unterweisung: return "UW";
            case Grundfahrstunde: return "GF";
            case Pruefung: return "PR";
            default:
                // Every enum constant has a case, so this is reached only if a constant is added
                // without one. A null argument fails earlier, with a NullPointerException at the
                // switch.
                throw new IllegalArgumentException(String.format(Locale.GERMAN, "Unknown Fahrstundenart '%s'", fahrstundenart.toString()));
        }
    }

    public static Fahrstundenart getFahrstundenart(FahrstundenartEnum fahrstundenart)
    {
        IRepository<Fahrstundenart> repository = RepositoryFactory.createRepository(Fahrstundenart.class);
        String originalArt = getOriginalart(fahrstundenart);
        String[] selectionArgs = { originalArt };
        try {
            // The code is bound as a query parameter. Any exception from the lookup is swallowed
            // and null returned, so callers must null-check the result.
            return repository.getItem("originalart = ?", selectionArgs, "");
        }catch (Exception exc){
            return null;
        }
    }

    /**
     * These are the codes for Autobahnfahrt, Nachtfahrt and Ueberlandfahrt, counted together as
     * special drives.
     */
    public boolean isSonderfahrt(){
        return "AF".equals(this.Originalart) ||
               "NF".equals(this.Originalart) ||
               "UL".equals(this.Originalart);
    }

    public boolean isPruefungsfahrt(){
        return "PF".equals(this.Originalart);
    }


    public String getBezeichnungAusbildungsnachweis()
    {
        // A null or blank code falls back to the plain Bezeichnung.
        if(Global.isNullOrBlank(getOriginalart()))
            return getBezeichnung();

        // Each code maps to a short label, e.g. "UF" gives "Üst". "PR" (Pruefung) has no case, so
        // it goes to default and returns getBezeichnung like any unknown code.
        switch (getOriginalart())
        {
            case "UF":
                return "Üst";
            case "AF":
                return "AB";
            case "UL":
                return "ÜL";
            case "NF":
                return "NF";
            case "SI":
                return "Fehlstd.";
            case "PF":
                return "Pf";
            case "UW":
                return "Uw";
            case "GF":
                return "Gf";
            default:
                return getBezeichnung();
        }
    }

}
