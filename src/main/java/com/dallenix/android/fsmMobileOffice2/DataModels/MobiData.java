/*
 * Stores outgoing change entries in table mobidata, each holding a type code, the fsmid of the
 * record it belongs to as recordid, and a data string. The static helpers enlist a fresh
 * repository into the caller's TransactionSet before writing, so entries commit or roll back with
 * that transaction. addEntry takes its data from an IMobiDataObject's toMobiDataString, and the
 * Unterschrift helpers store signature bytes as hex text. getNewFsmId hands out negative ids
 * counting down from -1000, which Leistung treats as new, not yet synced records.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.MobiDataFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.MobiDataBase;
import com.dallenix.android.fsmMobileOffice2.HexEncoding;
import com.dallenix.android.fsmMobileOffice2.RepositoryMobiDataFactory;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

@ORObject(tableName = "mobidata", primaryKeyColumn = "_id")
public
class MobiData extends MobiDataBase {
    /**
     * Entry type codes; the three Leistungssatz codes match the Erfassungsart markers in Leistung.
     */
    public static final String Type_NeuerLeistungssatz = "NL";
    public static final String Type_GeaenderterLeistungssatz = "EL";
    public static final String Type_GeloeschterLeistungssatz = "GL";
    public static final String Type_Bewertungen = "BW";
    public static final String Type_Unterschrift = "US";
    public static final String Type_GeaenderteSchuelerdaten = "GS";
    public static final String Type_NeuerTermin = "NT";
    public static final String Type_GeloeschterTermin = "GT";

    public MobiData() {
        super();
    }

    @Override
    public IDataObjectFactory<MobiData> getFactory() {
        return new MobiDataFactory();
    }

    public static void addEntry(TransactionSet ta, String type, IMobiDataObject obj) throws Exception {
        // Uses the Leistung's fsmid as recordid, so the entries can later be found and removed by
        // that id.
        addEntry(ta, type, obj.toMobiDataString(), obj.getLeistung().getFsmid());
    }

    public static void addEntry(TransactionSet ta, String type, IMobiDataObject obj, int recordid) throws Exception {
        addEntry(ta, type, obj.toMobiDataString(), recordid);
    }

    public static void addEntry(TransactionSet ta, String type, String data, int recordid) throws Exception {
        // A null or blank type stores nothing.
        if (type == null || "".equals(type.trim()))
            return;

        IRepository<MobiData> repository = RepositoryMobiDataFactory.createRepository();
        // With a null TransactionSet the write is not enlisted in any transaction.
        if (ta != null) {
            ta.addAndStartTransaction(repository);
        }

        // Only negative local ids keep at most one entry per type: an existing one is deleted
        // before the new one is stored, while ids of 0 or above accumulate entries.
        if (recordid < 0) {
            // Check ob der Eintrag schon existiert
            MobiData entry = repository.getItem("recordid = ? AND type = ?", new String[]{Integer.valueOf(recordid).toString(), type}, "");
            if (entry != null) {
                // vorhandenen Eintrag ersetzen
                repository.delete(entry.getId());
            }
        }

        MobiData entry = new MobiData();
        entry.setType(type);
        entry.setRecordid(recordid);
        entry.setData(data);
        repository.store(entry);
    }

    public static void deleteEntries(TransactionSet ta, IMobiDataObject obj) throws Exception {
        deleteEntries(ta, obj.getLeistung().getFsmid());
    }

    public static void deleteEntries(TransactionSet ta, final int recordid) throws Exception {
        deleteEntries(ta, recordid, false);
    }

    public static void deleteEntries(TransactionSet ta, final int recordid, boolean ignoreUnterschrift) throws Exception {
        IRepository<MobiData> repository = RepositoryMobiDataFactory.createRepository();
        // Unlike addEntry, this needs a non-null TransactionSet, as it is used without a check.
        ta.addAndStartTransaction(repository);
        // With ignoreUnterschrift, signature entries for the record survive while all other types
        // are removed.
        if (ignoreUnterschrift)
            repository.delete("recordid = ? AND type <> ?", new String[]{Integer.valueOf(recordid).toString(), Type_Unterschrift});
        else
            repository.delete("recordid = ?", new String[]{Integer.valueOf(recordid).toString()});
    }

    public static void addUnterschrift(TransactionSet ta, Unterschrift unterschrift) throws Exception {
        IRepository<?> factoryLeistung = RepositoryFactory.createRepository(Leistung.class);
        // The signature's Leistung is loaded only to take its fsmid as recordid.
        Leistung leistung = (Leistung) factoryLeistung.getItem(unterschrift.getFidleistung());

        IRepository<MobiData> repository = RepositoryMobiDataFactory.createRepository();
        ta.addAndStartTransaction(repository);

        // Signature bytes are stored as hex text.
        String unterschriftString = HexEncoding.toString(unterschrift.getDaten());

        MobiData entry = new MobiData();
        entry.setType(MobiData.Type_Unterschrift);
        entry.setData(unterschriftString);
        entry.setRecordid(leistung.getFsmid());
        repository.store(entry);
    }

    public static void deleteUnterschrift(TransactionSet ta, Leistung leistung) throws Exception {
        IRepository<MobiData> repository = RepositoryMobiDataFactory.createRepository();
        ta.addAndStartTransaction(repository);

        MobiData entry = repository.getItem("recordid = ? AND type = ?", new String[]{Integer.valueOf(leistung.getFsmid()).toString(), MobiData.Type_Unterschrift}, "");
        if (entry != null)
            repository.delete(entry.Id);
    }

    /**
     * Replaces the signature entry stored under fsmid with one under the fsmid of
     * fahrstundeInPlanerliste's Leistung, taking the data from that Fahrstunde's Unterschrift
     * rather than from the old entry.
     */
    public static void moveUnterschrift(TransactionSet ta, int fsmid, Fahrstunde fahrstundeInPlanerliste) throws Exception {
        IRepository<MobiData> repository = RepositoryMobiDataFactory.createRepository();
        ta.addAndStartTransaction(repository);

        int newRecordid = fahrstundeInPlanerliste.getLeistung().getFsmid();
        String newData = HexEncoding.toString(fahrstundeInPlanerliste.getUnterschrift().getDaten());

        MobiData entry = repository.getItem("recordid = ? AND type = ?", new String[]{Integer.valueOf(fsmid).toString(), MobiData.Type_Unterschrift}, "");

        MobiData newEntry = new MobiData();
        newEntry.setData(newData);
        newEntry.setType(MobiData.Type_Unterschrift);
        newEntry.setRecordid(newRecordid);

        // The old entry is deleted before the new one is stored, within the same transaction.
        if (entry != null)
            repository.delete(entry.Id);
        repository.store(newEntry);
    }

    public static int getNewFsmId() throws Exception {
        // Fetches the first entry in recordid order to continue the negative id sequence from it.
        MobiData entry = MobiData.getItem(MobiData.class, null, null, "recordid");
        if (entry != null) {
            // A recordid of 0 or above, or no entry at all, starts numbering at -1000; otherwise
            // it continues one below, so -1004 gives -1005.
            if(entry.Recordid >= 0)
                return -1000;
            return entry.Recordid - 1;
        }
        return -1000;
    }
}
