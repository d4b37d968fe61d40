/*
 * Maps a batch status reply with Simple XML into a result string and a nested message, which
 * carries a report text and an integer status. Constants for the status codes are declared
 * alongside.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class SyncBatchStatusResponse {
    /**
     * Apart from zero, the codes are distinct powers of two.
     */
    public static final int STATUS_DATARECEIVED = 0;
    public static final int STATUS_ITEMSSAVED = 1;
    public static final int STATUS_INVALIDDATA = 2;
    public static final int STATUS_IMPORTRUNNING = 4;
    public static final int STATUS_IMPORTDONE = 8;
    public static final int STATUS_IMPORTWITHERROR = 16;
    public static final int STATUS_SYNCBATCHRUNNING = 32;
    public static final int STATUS_SYNCBATCHDONE = 64;
    public static final int STATUS_SYNCBATCHWITHERROR = 128;

    @Element
    private Message message;

    @Element
    private String result;

    public String getResult() {
        return result;
    }

    /**
     * The report is returned only when result is exactly "ERROR", case included; otherwise the
     * result is null.
     */
    public String getErrorMessage() {
        if ("ERROR".equals(result))
            return message.report;

        return null;
    }

    /**
     * Reads the nested message, so a message element must have been deserialized.
     */
    public int getStatus() {
        return message.status;
    }

    @Root
    private static class Message {
        @Element
        private String report;
        @Element
        private int status;
    }
}
