/*
 * Writes a SyncBatch as an indented UTF-8 XML file in the application directory, and lets a
 * rollback delete that file again. visit opens the file and writes a syncbatch root with id,
 * version "2" and client identity elements. It then writes one element per SyncObject inside data.
 * The stream is closed in finally whether or not writing failed. The path stays in _filePath so
 * rollback can find the file, while beginTransaction and commit only toggle the flag that
 * inTransaction reports.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;
import android.util.Xml;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncBatch;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.FsmAndroid;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.ISupportsTransactions;
import com.dallenix.android.ormapper.IVisitorAcceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;

import org.xmlpull.v1.XmlSerializer;

public class SyncBatchFileCreator implements ISyncBatchFileCreator, ISupportsTransactions {

    /**
     * Kept as a field so the finally block can close it after a failure anywhere past its
     * creation.
     */
    private FileOutputStream _fileOutputStream = null;
    private String _filePath;
    private boolean _inTransaction = false;

    @Override
    public void visit(IVisitorAcceptor visitedObject) throws Exception {
        try {
            SyncBatch batch = (SyncBatch) visitedObject;

            // The path is plain string concatenation, with no separator added between directory
            // and file name.
            _filePath = Global.getApplicationDirectory() + batch.getFilename();
            _fileOutputStream = new FileOutputStream(_filePath);

            XmlSerializer serializer = Xml.newSerializer();
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.setOutput(_fileOutputStream, "UTF-8");
            serializer.startTag("", "syncbatch");
            serializer.attribute("", "id", batch.getGuid());
            serializer.attribute("", "version", "2");
            addClientData(serializer);
            serializer.startTag("", "data");

            // pos starts at 1 and advances only for objects that are written. It is stored on each
            // SyncObject so that SyncBatchResponseParser can match a server Result's Pos back to
            // it.
            int pos = 1;
            String objectType;
            String operation;
            Collection<SyncObjectData> objectData;
            for (SyncObject object : batch) {
                object.loadObjectData();
                objectData = object.getObjectData();
                object.setPosition(pos);
                operation = object.getOperation();
                objectType = object.getType();

                // An update whose data collection is empty is left out and does not advance pos. A
                // null collection is still written, as an element with attributes but no children.
                if ("upd".contentEquals(operation) && objectData != null && objectData.size() == 0)
                    continue;

                serializer.startTag("", objectType);
                serializer.attribute("", "ver", Integer.toString(object.getVersion()));
                serializer.attribute("", "pos", Integer.toString(pos));
                serializer.attribute("", "type", operation);

                // A delete carries only the object's fidobject as id, with no attribute data.
                if ("del".contentEquals(operation)) {
                    serializer.startTag("", "id");
                    serializer.text(object.getFidobject());
                    serializer.endTag("", "id");
                } else if (objectData != null) {

                    for (SyncObjectData data : objectData) {

                        // In an update, the id attribute is written only when the object's
                        // idNeccessary flag is set.
                        if ("upd".contentEquals(operation) && "id".contentEquals(data.getAttribute()) && !object.idNeccessary)
                            continue;

                        serializer.startTag("", data.getAttribute());
                        // Adds, and the id of an update, carry the new value as direct text, with
                        // null written as empty text, for example <name>Muster</name>.
                        if ("add".contentEquals(operation) || ("upd".contentEquals(operation) && "id".contentEquals(data.getAttribute()))) {
                            try {
                                String val = data.getValue_new();
                                serializer.text(val != null ? val : "");
                            } catch (Exception e) {
                                // The serializer can throw on text it cannot write. The failing
                                // attribute is logged and the exception rethrown, which aborts the
                                // whole file.
                                Log.e("SyncBatchFileCreator", "Illegal character Id " + data.getGuid() + " Attribute " + data.getAttribute());
                                throw e;
                            }
                        } else if ("upd".contentEquals(operation)) {
                            try {
                                serializer.startTag("", "new");
                                serializer.text(data.getValue_new() != null ? data.getValue_new() : "");
                                serializer.endTag("", "new");
                                serializer.startTag("", "old");
                                serializer.text(data.getValue_old() != null ? data.getValue_old() : "");
                                serializer.endTag("", "old");
                            } catch (Exception e) {
                                Log.e("SyncBatchFileCreator", "Illegal character Id " + data.getGuid() + " Attribute " + data.getAttribute());
                                throw e;
                            }
                        }
                        serializer.endTag("", data.getAttribute());
                    }
                }
                serializer.endTag("", objectType);
                pos += 1;
            }

            serializer.endTag("", "data");
            serializer.endTag("", "syncbatch");
            // endDocument flushes remaining output before finally closes the stream.
            serializer.endDocument();
        } finally {
            // Closing here releases the file even when serialization throws. The partly written
            // file stays on disk until rollback deletes it.
            if (_fileOutputStream != null)
                _fileOutputStream.close();
        }
    }

    @Override
    public void beginTransaction() {
        _inTransaction = true;
    }

    @Override
    public void commit() {
        _inTransaction = false;
    }

    /**
     * Clears the flag and deletes the file last written by visit; a failure here is only logged,
     * not rethrown.
     */
    @Override
    public void rollback() {
        _inTransaction = false;

        try {

            File file = new File(_filePath);
            if (file.exists()) {
                file.delete();
            }

        } catch (Exception ex) {
            Log.e("SyncBatchFileCreator", Global.getExceptionString(ex));
        }
    }

    @Override
    public boolean inTransaction() {
        return _inTransaction;
    }

    /**
     * The version name is looked up first, so if that lookup throws, no client elements are
     * written. Any exception is logged and swallowed, so the batch body is still written.
     */
    private void addClientData(XmlSerializer serializer) {

        String versionName;

        try {
            versionName = FsmAndroid.getContext().getPackageManager().getPackageInfo(FsmAndroid.getContext().getPackageName(), 0).versionName;

            serializer.startTag("", "customerid");
            serializer.text(SettingsDevice.getInstance().getCloudKundeId());
            serializer.endTag("", "customerid");

            serializer.startTag("", "clientid");
            serializer.text(SettingsDevice.getInstance().getCloudClientId());
            serializer.endTag("", "clientid");

            serializer.startTag("", "clienthardwareid");
            serializer.text(Global.getSystemId());
            serializer.endTag("", "clienthardwareid");

            serializer.startTag("", "clienttype");
            // clienttype is always the literal "Mobile".
            serializer.text("Mobile");
            serializer.endTag("", "clienttype");

            serializer.startTag("", "clientversion");
            serializer.text(versionName);
            serializer.endTag("", "clientversion");

        } catch (Exception e) {
            Log.e("SyncBatchFileCreator", Global.getExceptionString(e));
        }
    }
}
