/*
 * Builds a SyncBatch from server XML rooted at syncbatchsend, in the element layout that
 * SyncBatchFileCreator writes. processSyncBatchXml pulls events once. Root and header elements
 * fill the guid and the _result, _errorMessage and _lastHistoryId fields that the getters read.
 * Each direct child of data goes to processSyncObjectXml, which consumes it up to its end tag and
 * returns a SyncObject or null. An object that throws is logged and dropped, so one bad object
 * does not lose the rest.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;
import android.util.Xml;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncBatch;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.Global;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SyncBatchXmlParser {
    private String _result;
    private String _errorMessage;
    private String _lastHistoryId;

    public String geResult() {
        return _result;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    /**
     * Returns 0 when no lasthistoryid element was read; otherwise the text is converted by
     * Global.getInt.
     */
    public int getLastHistoryId() {
        if (_lastHistoryId == null)
            return 0;

        return Global.getInt(_lastHistoryId);
    }

    public SyncBatch processSyncBatchXml(String syncBatchXml) throws Exception {
        SyncBatch syncBatch = new SyncBatch();
        List<SyncObject> syncObjects = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(syncBatchXml));

        int eventType = parser.getEventType();
        int dataDepth = -1;
        boolean finished = false;
        boolean isData = false;

        while (eventType != XmlPullParser.END_DOCUMENT && !finished) {

            SyncObject syncObject = null;
            String tagname;

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tagname = parser.getName();
                    if ("syncbatchsend".equalsIgnoreCase(tagname)) {
                        syncBatch.setGuid(parser.getAttributeValue("", "id"));
                    } else if ("result".equalsIgnoreCase(tagname))
                        _result = parser.nextText();
                    else if ("message".equalsIgnoreCase(tagname)) {
                        // The message is taken as error text only if result was already read as
                        // ERROR, so result must come before message in the document.
                        if ("ERROR".equalsIgnoreCase(_result))
                            _errorMessage = parser.nextText();
                    } else if ("data".equalsIgnoreCase(tagname)) {
                        isData = true;
                        // Children of data sit one level deeper: with syncbatchsend at depth 1 and
                        // data at 2, objects are at 3. Deeper tags inside an object are consumed
                        // by processSyncObjectXml and never reach this branch.
                        dataDepth = parser.getDepth() + 1;
                    } else if ("lasthistoryid".equalsIgnoreCase(tagname)) {
                        _lastHistoryId = parser.nextText();
                    } else {
                        if (isData && dataDepth == parser.getDepth()) {
                            try {
                                syncObject = processSyncObjectXml(parser);
                                if (syncObject != null)
                                    syncObjects.add(syncObject);
                            } catch (Exception ex) {
                                Log.e("SyncParse", Global.getExceptionString(ex));
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagname = parser.getName();
                    // Parsing stops at the root end tag, so any content after it is ignored.
                    if ("syncbatchsend".equalsIgnoreCase(tagname)) {
                        finished = true;
                    } else if ("data".equalsIgnoreCase(tagname)) {
                        isData = false;
                    }
                    break;
            }

            eventType = parser.next();
        }

        syncBatch.setSyncObjects(syncObjects);

        return syncBatch;
    }

    /**
     * The parser must be positioned on an object's start tag. Its name becomes the type, and its
     * type and pos attributes become the operation and position. On return the parser rests on the
     * object's end tag, which the caller's next call steps past.
     */
    private SyncObject processSyncObjectXml(XmlPullParser parser) throws Exception {

        String startTag = parser.getName();
        String operation = parser.getAttributeValue("", "type");
        int position = Global.getInt(parser.getAttributeValue("", "pos"));

        String endTag;
        String attribute = null;

        SyncObject syncObject = new SyncObject();
        syncObject.setType(startTag);
        syncObject.setOperation(operation);
        syncObject.setPosition(position);

        boolean finished = false;
        boolean isAttribute = false;
        // The loop starts on the first event after the object's start tag.
        int eventType = parser.next();

        while (!finished) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Outside an update's attribute mode, a start tag opens a new attribute.
                    if (!isAttribute) {

                        attribute = parser.getName();

                        // For add and upd every attribute is read, matched ignoring case. For any
                        // other operation, such as del, only id is kept, so <id>g</id> gives id
                        // with new value g.
                        if ("add".equalsIgnoreCase(operation)
                                || "upd".equalsIgnoreCase(operation)
                                || "id".equalsIgnoreCase(attribute)) {

                            // An empty element such as <name/> records null. Otherwise the next
                            // event is read and kept as the new value only if it is text.
                            if (parser.isEmptyElementTag()) {
                                syncObject.addNull(attribute);
                            } else {
                                eventType = parser.next();
                                if (XmlPullParser.TEXT == eventType)
                                    syncObject.addData(attribute, null, parser.getText());
                            }
                        }

                        // Updates enter attribute mode, where new and old children are expected
                        // until the attribute's end tag.
                        if ("upd".equalsIgnoreCase(operation))
                            isAttribute = true;

                    } else {

                        // new supplies the new value and old supplies the old value, each in its
                        // own addData call with the other side null.
                        if ("new".equalsIgnoreCase(parser.getName())) {
                            syncObject.addData(attribute, null, parser.nextText());
                        } else if ("old".equalsIgnoreCase(parser.getName())) {
                            syncObject.addData(attribute, parser.nextText(), null);
                        } else {
                            // A child with any other name inside an update attribute is taken as a
                            // further attribute with a plain value. Text becomes its value, an
                            // immediate end tag records null, and any other event falls back to
                            // nextText.
                            attribute = parser.getName();
                            eventType = parser.next();
                            if (XmlPullParser.TEXT == eventType)
                                syncObject.addData(attribute, null, parser.getText());
                            else if (XmlPullParser.END_TAG == eventType)
                                syncObject.addNull(attribute);
                            else {
                                syncObject.addData(attribute, null, parser.nextText());
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    endTag = parser.getName();
                    // Closing the object's own tag ends the loop.
                    if (startTag.equalsIgnoreCase(endTag)) {
                        finished = true;
                    }
                    if (attribute == null) {// solange kein Attribut zugeordnet -> es war nur der Starttagname
                        // Endtag ohne Attribut: ungültiges Objekt, null zurückgeben
                        syncObject = null;
                        finished = true;
                    } else if (attribute.equalsIgnoreCase(endTag)) {
                        isAttribute = false;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Text met directly in attribute mode is added as a new value of the current
                    // attribute.
                    if (isAttribute)
                        syncObject.addData(attribute, null, parser.getText());
                    break;
            }

            // The check keeps the parser from being advanced past the object's end tag.
            if (!finished) {
                eventType = parser.next();
            }
        }
        return syncObject;
    }

}
