/*
 * Simple XML response holding a required result and an optional message; the message is returned
 * whatever the result is.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class InitialEquippingStatusResponse {
    @Element
    private String result;

    @Element (required=false)
    private String message;

    public String getResult(){
        return result;
    }

    public String getErrorMessage(){
        return message;
    }

}
