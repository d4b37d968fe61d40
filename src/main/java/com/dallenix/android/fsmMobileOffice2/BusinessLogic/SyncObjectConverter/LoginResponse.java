/*
 * Simple XML login reply whose message means a session key when the result is OK and an error text
 * when it is ERROR; any other result makes both getters return null.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class LoginResponse {
    @Element
    private String result;

    @Element (required = false)
    private String message;

    public String getSessionKey()
    {
        if ("OK".equals(result)) {
            return this.message;
        }
        return null;
    }

    public String getResult(){
        return result;
    }

    /**
     * Returns null for an OK reply, so callers cannot read the session key through this getter.
     */
    public String geErrorMessage(){
        if("ERROR".equals(result)){
            return this.message;
        }
        return null;
    }
}
