/*
 * Pairs a validation question code with the answer given to it; create sends question
 * VALIDATION_QUESTION_NO_TAX answered yes or no from the tax-free flag.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels;

public class ValidationReaction {
    public static int VALIDATION_QUESTION_NO_TAX = 14;
    public static int VALIDATION_REACTION_NO = 1;
    public static int VALIDATION_REACTION_YES = 2;

    public ValidationReaction(int question, int reaction) {
        this.question = question;
        this.reaction = reaction;
    }

    public int question;
    public int reaction;
}
