/*
 * Simple XML binding for a reply with a required result and an optional message and url; the
 * getters return the parsed values without checking result.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GetFLVOnlineTokenResponse {

  public String getResult() {
    return result;
  }

  public String Message() {
    return message;
  }

  public String getUrl() {
    return url;
  }

  @Element
  private String result;

  @Element(required = false)
  private String message;

  @Element(required = false)
  private String url;
}
