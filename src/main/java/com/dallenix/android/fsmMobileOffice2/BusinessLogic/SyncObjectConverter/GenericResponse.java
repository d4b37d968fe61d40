/*
 * Simple XML binding for a reply with a required result and an optional message; the message is
 * returned as info only when result is "OK" and as an error only when it is "ERROR".
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GenericResponse {

  public String getResult() {
    return result;
  }

  public String getMessage() {
    if ("OK".equals(this.result))
      return message;
    return null;
  }

  public String getErrorMessage() {
    if ("ERROR".equals(this.result))
      return message;
    return null;
  }
  
  @Element
  private String result;
  
  @Element(required = false)
  private String message;
}
