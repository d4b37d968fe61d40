/*
 * Holds an XML reply read by the Simple framework: result must be present, while message may be
 * missing and then stays null.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BlobResponse
{
    @Element
    private String result;
    @Element(required=false)
    private String message;

    public String getResult()
    {
        return this.result;
    }

    public String getMessage()
    {
        return this.message;
    }
}
