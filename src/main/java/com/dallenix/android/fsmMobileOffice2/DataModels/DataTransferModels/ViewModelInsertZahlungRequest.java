/*
 * Wraps an InsertZahlungRequest with answers to server validation questions, forming the body of a
 * payment insert. create copies a Zahlung and its Leistung into the request, limits the tax id to
 * a valid range and moves the six numbered part amounts into the API's named fields. It then adds
 * one reaction saying whether the payment is booked tax-free.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.Global;

import java.util.Arrays;
import java.util.List;

public class ViewModelInsertZahlungRequest {

    public ViewModelInsertZahlungRequest(InsertZahlungRequest viewmodel, List<ValidationReaction> reactions) {
        this.viewmodel = viewmodel;
        this.reactions = reactions;
    }

    public static ViewModelInsertZahlungRequest create(Zahlung zahlung) {
        InsertZahlungRequest vm = new InsertZahlungRequest();
        vm.bemerkung = zahlung.getBemerkung();
        vm.beschreibung = zahlung.getLeistung().getBeschreibung();
        vm.betrag = (float) zahlung.getLeistung().getBetrag();
        vm.datapartzahlung = zahlung.getDatapartzahlung();
        vm.datum = zahlung.getLeistung().getDatum();
        vm.fidFahrlehrer = zahlung.getFidfahrlehrer();
        vm.fidKassenbuch = zahlung.getFidkassenbuch();
        vm.fidKunde = zahlung.getLeistung().getFidschueler();
        vm.fidsteuer = Global.getInt(zahlung.getLeistung().getFidsteuer());
        // Only tax ids 1 to 6 are sent, so a value such as 0 or 7 becomes null.
        if (vm.fidsteuer < 1 || vm.fidsteuer > 6) {
            vm.fidsteuer = null;
        }
        //Mapping der Teilbetrag-Felder des Sync Services mit denen der Web API.
        vm.teilbetrag5 = (float) zahlung.getTeilbetrag6();
        // The numbers do not line up: Teilbetrag6 goes to teilbetrag5 and Teilbetrag1 to
        // teilbetrag16. Swapping these lines therefore puts an amount into the wrong tax field.
        vm.teilbetrag7 = (float) zahlung.getTeilbetrag2();
        vm.teilbetrag16 = (float) zahlung.getTeilbetrag1();
        vm.teilbetrag19 = (float) zahlung.getTeilbetrag5();
        vm.teilbetragDurchlauf = (float) zahlung.getTeilbetrag3(); // Durchlaufend
        vm.teilbetragSonstiges = (float) zahlung.getTeilbetrag4(); // Sonstiges

        // Arrays.asList returns a fixed-size list holding just this one answer, so an add on it
        // throws.
        List<ValidationReaction> l = Arrays.asList(
                new ValidationReaction(ValidationReaction.VALIDATION_QUESTION_NO_TAX,
                        zahlung.getSteuerfrei_verbuchen() ? ValidationReaction.VALIDATION_REACTION_YES : ValidationReaction.VALIDATION_REACTION_NO
                )
        );

        return new ViewModelInsertZahlungRequest(vm, l);
    }

    public InsertZahlungRequest viewmodel;
    public List<ValidationReaction> reactions;
}
