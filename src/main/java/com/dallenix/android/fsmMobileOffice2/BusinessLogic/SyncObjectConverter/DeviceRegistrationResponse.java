/*
 * Holds the XML reply to a device registration, read by the Simple XML framework: the result
 * element must be present, while clientid, message, cloudkundeid and fahrlehrer are optional.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class DeviceRegistrationResponse {

    @Element
    private String result;
    /**
     * Optional elements stay null when absent from the reply, so callers of these getters must
     * handle null.
     */
    @Element(required = false)
    private String clientid;
    @Element(required = false)
    private String message;
    @Element(required = false)
    private String cloudkundeid;
    @Element(required = false)
    private String fahrlehrer; //fahrlehrerkennung

    public DeviceRegistrationResponse() {

    }

    public String getResult() {
        return result;
    }

    public String getClientId() {
        return clientid;
    }

    public String getMessage() {
        return message;
    }

    public String getFahrlehrerKennung() {
        return fahrlehrer;
    }

    public String getCloudKundeId() {
        return cloudkundeid;
    }

}
