package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuch;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.ValidationException;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

/**
 * Creates Storno entries (Kassenbuch or Buchhaltung) for Zahlungen
 */
public class ZahlungsstornoCalculator implements IVisitor {
    private final TransactionSet _transactionSet;
    private final boolean _syncLogEntry;

    public ZahlungsstornoCalculator(TransactionSet transactionSet, boolean syncLogEntry) {
        _transactionSet = transactionSet;
        _syncLogEntry = syncLogEntry;
    }

    /**
     * Books counter-entries with multiplier -1 through ZahlungsbuchungCalculator.
     */
    public void visit(IVisitorAcceptor item) throws Exception {
        if (item instanceof Zahlung) {
            Zahlung zahlung = (Zahlung)item;

            // when a TSE is involved, do not allow to storno
            if (zahlung.getFidkassenbuch() != null) {
                Kassenbuch kb = Kassenbuch.getItemByGuid(Kassenbuch.class, zahlung.getFidkassenbuch());
                if (kb != null && kb.getTSE()) {
                    throw new ValidationException(Global.getString(R.string.validation_error_tse));
                }
            }

            // The settings choose the target, with Kassenbuch first, instead of the Kassenbuch's
            // own type. With neither active, nothing is booked.
            if (SettingsGeneral.getInstance().isKassenbuchAktiv()) {
                createKassenbuchungStorno(zahlung);
            }
            else if (SettingsGeneral.getInstance().isBuchhaltungAktiv()) {
                createBuchungsuebergabeStorno(zahlung);
            }
        }
        else
            throw new IllegalArgumentException("ZahlungsstornoCalculator can only be called on Zahlung objects");
    }

    private void createBuchungsuebergabeStorno(Zahlung zahlung) throws Exception {
        if (ZahlungsbuchungCalculator.splitInTaxes()) {
            for (int steuerIndex = 1; steuerIndex <= 6; steuerIndex++) {
                // Zero parts are skipped before the call.
                if (zahlung.getTeilbetrag(steuerIndex) != 0) {
                    ZahlungsbuchungCalculator.createBuchungsuebergabe(zahlung, zahlung.getTeilbetrag(steuerIndex), steuerIndex, -1, _transactionSet, _syncLogEntry);
                }
            }
        }
        else {
            // One Storno is booked over the whole Leistung Betrag, using the Leistung's tax key.
            ZahlungsbuchungCalculator.createBuchungsuebergabe(zahlung, zahlung.getLeistung().getBetrag(), 0, -1, _transactionSet, _syncLogEntry);
        }
    }

    private void createKassenbuchungStorno(Zahlung zahlung) throws Exception {
        if (ZahlungsbuchungCalculator.splitInTaxes()) {
            for (int steuerIndex = 1; steuerIndex <= 6; steuerIndex++) {
                if (zahlung.getTeilbetrag(steuerIndex) != 0) {
                    ZahlungsbuchungCalculator.createKassenbuchung(zahlung, zahlung.getTeilbetrag(steuerIndex), steuerIndex, -1, _transactionSet, _syncLogEntry);
                }
            }
        }
        else {
            ZahlungsbuchungCalculator.createKassenbuchung(zahlung, zahlung.getLeistung().getBetrag(), 0, -1, _transactionSet, _syncLogEntry);
        }
    }
}
