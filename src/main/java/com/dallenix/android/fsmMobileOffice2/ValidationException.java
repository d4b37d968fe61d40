/*
 * Checked exception that carries only a message text.
 */
package com.dallenix.android.fsmMobileOffice2;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
