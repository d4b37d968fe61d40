/*
 * Reads the web service's reply to a submitted batch and records the outcome on that SyncBatch and
 * its SyncObjects. parse walks the XML with a pull parser until the SubmitSyncBatchResult end tag
 * or the end of the document. AllResultsOk, ErrorMessage and Result elements each set state, and a
 * later element overwrites the batch state set by an earlier one. Results are matched to objects
 * by the position SyncBatchFileCreator stored.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Xml;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncBatch;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.Global;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class SyncBatchResponseParser {
	
	private final SyncBatch _syncBatch;
	
	public SyncBatchResponseParser(SyncBatch syncBatch) {
		_syncBatch = syncBatch;
	}
	
	public void parse(String webServiceResult) throws Exception {
	
		// A null reply sets ERROR without any parsing.
		if (webServiceResult == null) {
			_syncBatch.setErrortext("Result from WebService was null");
			_syncBatch.setState("ERROR");
		} else {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(webServiceResult));

            int eventType = parser.getEventType();
            boolean finished = false;
            
            while (eventType != XmlPullParser.END_DOCUMENT && !finished) {

                switch (eventType) {
                case XmlPullParser.START_TAG:
                	String tagName = parser.getName();
                	
                	if ("AllResultsOk".equals(tagName)) {
                		// nextText returns the element's text and leaves the parser on its end
                		// tag. Any value other than TRUE, in any letter case, leaves the state
                		// unchanged.
                		String trueFalse = parser.nextText();
                		if("TRUE".equalsIgnoreCase(trueFalse)) {
                			_syncBatch.setState("SUCCESS");
                		}
                	} else if("ErrorMessage".equals(tagName)) {
                		String error = parser.nextText();
                		// A blank message is ignored; any other message sets ERROR and replaces
                		// the error text.
                		if (!Global.isNullOrBlank(error)) {
                			_syncBatch.setState("ERROR");
                			_syncBatch.setErrortext(error);
                		}
                	} else if("Result".equals(tagName)) {
                		String position = parser.getAttributeValue("", "Pos");
                		String value = parser.getAttributeValue("", "Value");
                		// Each object whose position equals Pos, compared as strings, is updated.
                		// So Pos="3" Value="OK" marks the object at position 3 SUCCESS, while any
                		// other Value becomes that object's error text and marks the batch
                		// PARTIAL.
                		for (SyncObject obj : _syncBatch.getSyncObjects()){
                			 
                			if (!Global.isNullOrBlank(position) && position.equals(Integer.toString(obj.getPosition()))) {
                				if ("OK".equals(value)) {
                					obj.setState("SUCCESS");
                				}else {
                					obj.setState("ERROR");
                					obj.setErrortext(value);
                					_syncBatch.setState("PARTIAL");
                				}
                			} 
                		}
                	}
                	break;
                case XmlPullParser.END_TAG:
                	tagName = parser.getName();
                	String tag = "SubmitSyncBatchResult";
                	// Only this end tag is matched ignoring case; the start tag names above must
                	// match exactly.
                	if(tag.equalsIgnoreCase(tagName)) {
                		finished = true;
                	}
                	break;
                }
                
                eventType = parser.next();
            }
		}
	}
}
