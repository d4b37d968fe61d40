/*
 * Books a Zahlung into the ledger chosen by its Kassenbuch. A Buchhaltungskonto produces
 * Buchungsuebergabe records, and any other Kassenbuch that is not a Zahlungsweg produces
 * Kassenbuchung records. The visitor uses multiplier 1; the public static creators also accept -1,
 * which marks texts with STO/ and negates the amount. When splitInTaxes holds, the payment is
 * booked as one entry per tax-key partial amount from 1 to 6, skipping zero amounts; otherwise it
 * is one entry for the whole Leistung amount. Tax key and counter account depend on
 * Sollversteuerung, Datapart payments and Debitor settings.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.Buchungsuebergabe;
import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.Firma;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuch;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuchung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Steuersatz;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

/**
 * Creates Zahlungsbuchungen (Kassenbuch or Buchhaltung) for Zahlungen
 */
public class ZahlungsbuchungCalculator implements IVisitor {
    /**
     * Optional; when null, repositories are not added to a transaction.
     */
    private final TransactionSet _transactionSet;
    /**
     * Decides whether each stored record also gets an add entry in the cloud sync log.
     */
    private final boolean _syncLogEntry;

    public ZahlungsbuchungCalculator(TransactionSet transactionSet, boolean syncLogEntry) {
        _transactionSet = transactionSet;
        _syncLogEntry = syncLogEntry;
    }

    public void visit(IVisitorAcceptor item) throws Exception {
        if (item instanceof Zahlung) {
            // Zahlungen whose Kassenbuch cannot be loaded, and Kassenbuecher flagged as
            // Zahlungsweg, produce no booking.
            Kassenbuch kassenbuch = Kassenbuch.getItemByGuid(Kassenbuch.class, ((Zahlung)item).getFidkassenbuch());
            if (kassenbuch != null) {
                if (kassenbuch.isBuchhaltungskonto()) {
                    createBuchungsuebergabe((Zahlung)item);
                }
                else if (!kassenbuch.isZahlungsweg()){
                    createKassenbuchung((Zahlung)item);
                }
            }
        }
        else
            throw new IllegalArgumentException("ZahlungsbuchungCalculator can only be called on Zahlung objects");
    }

    private void createKassenbuchung(Zahlung zahlung) throws Exception {
        // Indices 1 to 6 select the Zahlung's partial amount per tax key; the single unsplit
        // booking passes steuer 0, meaning the Leistung's own tax key applies.
        if (splitInTaxes()) {
            for (int steuerIndex = 1; steuerIndex <= 6; steuerIndex++) {
                createKassenbuchung(zahlung, zahlung.getTeilbetrag(steuerIndex), steuerIndex, 1, _transactionSet, _syncLogEntry);
            }
        }
        else {
            createKassenbuchung(zahlung, zahlung.getLeistung().getBetrag(), 0, 1, _transactionSet, _syncLogEntry);
        }
    }

    private void createBuchungsuebergabe(Zahlung zahlung) throws Exception {
        // Uses the same split rule as for Kassenbuchungen, so both ledgers receive the same
        // partial amounts.
        if (splitInTaxes()) {
            for (int steuerIndex = 1; steuerIndex <= 6; steuerIndex++) {
                createBuchungsuebergabe(zahlung, zahlung.getTeilbetrag(steuerIndex), steuerIndex, 1, _transactionSet, _syncLogEntry);
            }
        }
        else {
            createBuchungsuebergabe(zahlung, zahlung.getLeistung().getBetrag(), 0, 1, _transactionSet, _syncLogEntry);
        }
    }

    /**
     * Generates a Buchungsuebergabe entry for a Zahlung or part of it.
     * @param zahlung A Zahlung object
     * @param betrag Num of Euros for this particular entry
     * @param steuer Tax key index (0 = use the tax of the Leistung)
     * @param multiplier 1 for a booking, -1 for a Storno
     */
    public static void createBuchungsuebergabe(Zahlung zahlung, double betrag, int steuer, int multiplier, TransactionSet transactionSet, boolean syncLogEntry) throws Exception {
        // Empty entries are skipped
        if (betrag == 0)
            return;

        Buchungsuebergabe buchungsuebergabe = new Buchungsuebergabe();

        Schueler schueler = Schueler.getItemByGuid(Schueler.class, zahlung.getLeistung().getFidschueler());
        Kassenbuch kb = Kassenbuch.getItemByGuid(Kassenbuch.class, zahlung.getFidkassenbuch());

        // Without a loadable Kassenbuch nothing is stored; its Kennung supplies the booking
        // account.
        if (kb != null) {
            // Any multiplier other than 1 gets the STO/ text, while the amount is still
            // multiplied, so -1 negates it.
            if (multiplier == 1)
                buchungsuebergabe.setBuchungstext("FS " + schueler.getName() + " " + schueler.getVornamen());
            else
                buchungsuebergabe.setBuchungstext("STO/FS " + schueler.getName() + " " + schueler.getVornamen());

            buchungsuebergabe.setExtern(zahlung.getGuid());
            buchungsuebergabe.setAuswahl(false);
            buchungsuebergabe.setBetrag(multiplier * betrag);
            buchungsuebergabe.setEinnahme_ausgabe("E");

            // Without Sollversteuerung and Datapart payment the individual tax keys are used
            if (!SettingsGeneral.getInstance().sollVersteuerung() && !zahlung.getDatapartzahlung()) {
                // Steuer 0 resolves the Leistung's fidsteuer against Steuersatz by Kennung or guid
                // and uses that Kennung as a number, leaving the key unset if nothing matches;
                // steuer 1 to 6 is used directly and selects the configured counter account.
                if (steuer == 0) {
                    Steuersatz steuersatz = Steuersatz.getItem(Steuersatz.class ,"kennung = ? or guid = ?", new String[] {zahlung.getLeistung().getFidsteuer(), zahlung.getLeistung().getFidsteuer()});
                    if (steuersatz != null) {
                        buchungsuebergabe.setFidsteuer(Global.getInt(steuersatz.getKennung()));
                    }
                }
                else {
                    buchungsuebergabe.setFidsteuer(steuer);
                    if (buchungsuebergabe.getFidsteuer() >= 1 && buchungsuebergabe.getFidsteuer() <= 6)
                        buchungsuebergabe.setFidgegenkonto(SettingsGeneral.getInstance().getGegenkonto(buchungsuebergabe.getFidsteuer()));
                }
            }
            else {
                // Under Sollversteuerung or for Datapart payments, key 3 is used and the counter
                // account depends on the kind of payment.
                buchungsuebergabe.setFidsteuer(3);
                if (zahlung.getDatapartzahlung()) {
                    int datapartKto = SettingsGeneral.getInstance().datapartKto();
                    // A configured Datapart account of 0 falls back to account 1592.
                    buchungsuebergabe.setFidgegenkonto(datapartKto == 0 ? 1592 : datapartKto);
                }
                else if (SettingsGeneral.getInstance().debikontenAktiv()) {
                    // With Debitor accounts, the student-name text is replaced by a plain Zahlung
                    // text, and the account is the card number plus 20000: card 345 books against
                    // 20345.
                    buchungsuebergabe.setBuchungstext((multiplier == -1 ? "STO/" : "") + "Zahlung");
                    buchungsuebergabe.setFidgegenkonto(schueler.getKarteinr() + 20000);
                }
                else {
                    int knrlen = SettingsGeneral.getInstance().getKnrlen();
                    // Otherwise the card number goes into the Beleg, padded to the configured
                    // number length capped at 5, against the general Debitoren account.
                    buchungsuebergabe.setBeleg(Global.leftPad(schueler.getKarteinr(), Math.min(5, knrlen), true));
                    buchungsuebergabe.setFidgegenkonto(SettingsGeneral.getInstance().getDebitorenKonto());
                }
            }

            buchungsuebergabe.setDatum(zahlung.getLeistung().getDatum());

            if (kb != null) {
                buchungsuebergabe.setFidkonto(Global.getInt(kb.getKennung()));
            }

            // The company is found through the student's Filiale, whose Firma value is matched
            // against a Firma Kennung; if either is missing, fidfirma stays unset.
            if (SettingsGeneral.getInstance().isMehrfirmenfaehigkeitAktiv()) {
                Filiale f = Filiale.getItemByGuid(Filiale.class, schueler.getFidfiliale());

                if (f != null) {
                    Firma firma = Firma.getItem(Firma.class,"kennung = ?", new String[] {f.getFirma()});
                    if (firma != null) {
                        buchungsuebergabe.setFidfirma(firma.getGuid());
                    }
                }
            }

            // Without tax splitting, the key chosen above is overwritten and Einnahme/Ausgabe is
            // cleared, while the counter account set above remains.
            if (!splitInTaxes()) {
                // With Sollversteuerung tax key 3 is used, otherwise tax key 0
                buchungsuebergabe.setFidsteuer(SettingsGeneral.getInstance().sollVersteuerung() ? 3 : 0);
                buchungsuebergabe.setEinnahme_ausgabe(null);
            }

            IRepository pRepository = RepositoryFactory
                    .createRepository(Buchungsuebergabe.class);

            // The repository is enrolled in the caller's transaction, when one is given, before
            // the record is stored.
            if (transactionSet != null)
                transactionSet.addAndStartTransaction(pRepository);
            pRepository.store(buchungsuebergabe);

            if (syncLogEntry) {
                CloudSyncManager.addSyncLogEntry(transactionSet, buchungsuebergabe, "add");
            }
        }
    }

    /**
     * Generates a Kassenbuchung entry for a Zahlung or part of it.
     * @param zahlung A Zahlung object
     * @param betrag Num of Euros for this particular entry
     * @param steuer Tax key index (0 = use the tax of the Leistung)
     * @param multiplier 1 for a booking, -1 for a Storno
     */
    public static void createKassenbuchung(Zahlung zahlung, double betrag, int steuer, int multiplier, TransactionSet transactionSet, boolean syncLogEntry) throws Exception {
        // Empty entries and Zahlungen without Kassenbuch are skipped
        if (betrag == 0 || Global.isNullOrBlank(zahlung.getFidkassenbuch()))
            return;

        Kassenbuchung kassenbuchung = new Kassenbuchung();

        Schueler schueler = Schueler.getItemByGuid(Schueler.class, zahlung.getLeistung().getFidschueler());
        // As for Buchungsuebergabe, any multiplier other than 1 yields the STO/ text.
        if (multiplier == 1)
            kassenbuchung.getLeistung().setBeschreibung("FS " + schueler.getName() + " " + schueler.getVornamen());
        else
            kassenbuchung.getLeistung().setBeschreibung("STO/FS " + schueler.getName() + " " + schueler.getVornamen());

        kassenbuchung.getLeistung().setDatum(zahlung.getLeistung().getDatum());
        kassenbuchung.getLeistung().setBetrag(multiplier * betrag);

        kassenbuchung.getLeistung().setFidfiliale(zahlung.getLeistung().getFidfiliale());
        kassenbuchung.getLeistung().setFidschueler(zahlung.getLeistung().getFidschueler());

        // Without Sollversteuerung and Datapart payment the individual tax keys are used
        if (!SettingsGeneral.getInstance().sollVersteuerung() && !zahlung.getDatapartzahlung()) {
            // The tax key is a string here: steuer 0 copies the Leistung's fidsteuer unchanged,
            // and a counter account is set only when Buchhaltung is active and the key is 1 to 6.
            if (steuer == 0) {
                kassenbuchung.getLeistung().setFidsteuer(zahlung.getLeistung().getFidsteuer());
            }
            else {
                kassenbuchung.getLeistung().setFidsteuer(Global.getIntString(steuer));
                if (SettingsGeneral.getInstance().isBuchhaltungAktiv() && steuer >= 1 && steuer <= 6)
                    kassenbuchung.setGegenkonto(SettingsGeneral.getInstance().getGegenkonto(steuer));
            }
        }
        else {
            // Same counter account rules as for Buchungsuebergabe, but the description is not
            // changed and no Beleg is set.
            kassenbuchung.getLeistung().setFidsteuer("3");
            if (zahlung.getDatapartzahlung()) {
                int datapartKto = SettingsGeneral.getInstance().datapartKto();
                kassenbuchung.setGegenkonto(datapartKto == 0 ? 1592 : datapartKto);
            }
            else if (SettingsGeneral.getInstance().debikontenAktiv()) {
                kassenbuchung.setGegenkonto(schueler.getKarteinr() + 20000);
            }
            else {
                kassenbuchung.setGegenkonto(SettingsGeneral.getInstance().getDebitorenKonto());
            }
        }

        // Links the booking to its Zahlung and marks it as a non-storniert income of special case
        // FS in the Zahlung's Kassenbuch.
        kassenbuchung.setFidzahlung(zahlung.getGuid());
        kassenbuchung.setEinnahme_ausgabe("E");
        kassenbuchung.setFidkassensonderfall("FS");
        kassenbuchung.setStorniert(false);
        kassenbuchung.setFidkassenbuch(zahlung.getFidkassenbuch());

        // With this setting the Filiale's Firma value is stored directly and the Debitorenkreis is
        // set to 0; without a Filiale, both stay unset.
        if (SettingsGeneral.getInstance().anpassungBetzAktiv()) {
            Filiale f = Filiale.getItemByGuid(Filiale.class, schueler.getFidfiliale());
            if (f != null) {
                kassenbuchung.setFidFirma(f.getFirma());
                kassenbuchung.setDebitorenkreis(0);
            }
        }

        IRepository pRepository = RepositoryFactory
                .createRepository(Kassenbuchung.class);

        if (transactionSet != null)
            transactionSet.addAndStartTransaction(pRepository);
        pRepository.store(kassenbuchung);

        if (syncLogEntry) {
            CloudSyncManager.addSyncLogEntry(transactionSet, kassenbuchung, "add");
        }
    }

    /**
     * checks whether the payment (Zahlung) should be split into taxes
     * @return splits the payment into taxes if buchhaltung or kassenbuch with tax are activated
     */
    public static boolean splitInTaxes() {
        // Buchhaltung takes precedence and splits only without Sollversteuerung; otherwise an
        // active Kassenbuch splits when buchhaltungSteuer is set, and with neither active nothing
        // is split.
        if (SettingsGeneral.getInstance().isBuchhaltungAktiv()) {
            return !SettingsGeneral.getInstance().sollVersteuerung();
        }
        else if (SettingsGeneral.getInstance().isKassenbuchAktiv()) {
            return SettingsGeneral.getInstance().buchhaltungSteuer();
        }

        return false;
    }
}
