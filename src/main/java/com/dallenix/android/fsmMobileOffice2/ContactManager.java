/*
 * Keeps the platform contacts provider in step with a list of Schueler records stored under one
 * account type, using each record's guid as the raw contact's SOURCE_ID. updateContacts finds each
 * record through lookupSchueler. It then either queues row updates through updateContact or a new
 * contact through addContact, all into a shared BatchOperation that is flushed whenever it grows
 * past the limit. Afterwards it queues deletion of any local contact whose guid is no longer in
 * the Schueler repository. DeleteAllContactsTask removes all of the account's contacts in the
 * background, and the two nested interfaces fix the projections and column indices the queries
 * rely on.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.SyncAdapter.ContactsSyncAdapter;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactManager {
    /**
     * The size check runs only after a whole contact has been queued, so a batch can pass 50
     * before it is flushed; for example, 48 queued operations plus a new contact with 6 rows gives
     * 54, and that batch is then executed.
     */
    private static final int MAX_BATCH_SIZE = 50;

    private static final String TAG = "ContactManager";

    /**
     * Background task behind deleteAllContacts; it holds the given context for the content
     * resolver and for each new batch.
     */
    private static class DeleteAllContactsTask extends AsyncTask<Void, Void, Void> {
        private final Context _context;

        public DeleteAllContactsTask(Context context) {
            this._context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Holding ContactsSyncAdapter.SyncLock keeps this deletion from running at the same
            // time as any other code that synchronizes on that lock.
            synchronized (ContactsSyncAdapter.SyncLock) {
                ContentResolver contentResolver = _context.getContentResolver();
                BatchOperation batch = new BatchOperation(_context, contentResolver,
                        ContactsContract.AUTHORITY);

                // The guids are the SOURCE_IDs of every raw contact with the app's account type,
                // and each one is looked up again to get its raw contact id for the delete.
                List<String> contacts = getContacts(_context);
                for (String guid : contacts) {

                    try {
                        Log.d(TAG, "L\u00f6sche Kontakt " + guid);
                        long userId = lookupSchueler(contentResolver, guid);
                        deleteContact(_context, userId, batch);
                        // Flushes the batch and replaces it with an empty one, so that no single
                        // batch grows without bound.
                        if (batch.size() > MAX_BATCH_SIZE) {
                            batch.execute();
                            batch = new BatchOperation(_context, contentResolver,
                                    ContactsContract.AUTHORITY);
                        }
                    } catch (Exception e) {
                        // A failure for one contact is logged and the loop moves on to the next
                        // guid, so one bad row does not stop the remaining deletions.
                        Log.e(TAG, Global.getExceptionString((e)));
                    }
                }
                // Executes whatever is still queued after the loop, including the case where no
                // flush happened inside it.
                batch.execute();
                return null;
            }
        }

    }

    /**
     * Queues inserts for a new raw contact keyed by the record's guid; nothing is written until
     * the caller executes batchOperation.
     */
    public static void addContact(Context context,
                                  String accountName, Schueler schueler, boolean inSync,
                                  BatchOperation batchOperation) {

        // Put the data in the contacts provider
        ContactOperations contactOp = ContactOperations.createNewContact(
                context, schueler.getGuid(), accountName, inSync,
                batchOperation);

        // Each add call returns the same ContactOperations, so the chain queues the name, the
        // email, the three phones tagged mobile, home and work, the postal address, and the avatar
        // taken from the photo URL.
        contactOp.addName(schueler.getListItemName(), schueler.getVornamen(), schueler.getName())
                .addEmail(schueler.getSchuelerStammdaten().getEmail())
                .addPhone(schueler.getTelefonmobil(),
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .addPhone(schueler.getTelefonprivat(),
                        ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                .addPhone(schueler.getTelefonfirma(),
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .addAddress(schueler.getStrasse(),
                        schueler.getWohnort())
                .addAvatar(schueler.getPhotoUrl());

    }

    /**
     * Synchronize a single contact
     */
    public static void updateContact(Context context, ContentResolver resolver, Schueler schueler,
                                     boolean updateServerId, boolean updatePhones,
                                     boolean updateAddress, boolean inSync, long rawContactId,
                                     BatchOperation batchOperation) {

        // The updatePhones and updateAddress parameters are not read in this method; every kind of
        // data row is handled regardless of them.
        Uri uri;
        String type;

        // Keep track of which rows to process
        boolean cellPhoneProcessed = false;
        boolean homePhoneProcessed = false;
        boolean firmenPhoneProcessed = false;
        boolean emailProcessed = false;
        boolean addrStrasseProcessed = false;
        boolean addrCityProcessed = false;
        boolean avatarProcessed = false;

        // Find the mime-type rows for this contact
        String selectWhere = DataQuery.SELECTION;
        // Reads every data row of this raw contact; the raw contact id is the only bound argument,
        // matching the single "?" in DataQuery.SELECTION.
        Cursor c = resolver.query(DataQuery.CONTENT_URI, DataQuery.PROJECTION, selectWhere,
                new String[]{String.valueOf(rawContactId)}, null);
        // All updates below and all additions after the loop go into the same caller-owned batch,
        // through this one ContactOperations.
        ContactOperations contactOp = ContactOperations.updateExistingContact(
                context, rawContactId, inSync, batchOperation);

        // Iterate over the existing rows of data
        try {
            // Each row is dispatched by its mimetype and sets a processed flag, so that afterwards
            // only the missing kinds are added; a contact with only a mobile phone row gets home
            // and work phone rows added after the loop.
            while (c.moveToNext()) {
                long id = c.getLong(DataQuery.COLUMN_ID);
                type = c.getString(DataQuery.COLUMN_MIMETYPE);
                uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);

                // Passes the stored full, given and family name (DATA1, DATA2, DATA3 of the name
                // row) together with the record's values to updateName.
                if (type.equals(StructuredName.CONTENT_ITEM_TYPE)) {
					/*
					 * Check for the StructuredName data item type to check for
					 * firstname, lastname, and full name updates.
					 */
                    contactOp.updateName(uri, c.getString(DataQuery.COLUMN_GIVEN_NAME),
                            c.getString(DataQuery.COLUMN_FAMILY_NAME),
                            c.getString(DataQuery.COLUMN_FULL_NAME),
                            schueler.getVornamen(),
                            schueler.getName(),
                            schueler.getListItemName()
                    );
                } else if (type.equals(Phone.CONTENT_ITEM_TYPE)) {
					/*
					 * Check for the Phone data item type to check for mobile,
					 * home and work phone number updates.
					 */
                    int phoneType = c.getInt(DataQuery.COLUMN_PHONE_TYPE);
                    // Phone rows of other types, such as TYPE_OTHER, are left untouched and set no
                    // flag; two mobile rows would each be updated with the same number.
                    if (phoneType == Phone.TYPE_MOBILE) {
                        contactOp.updatePhone(c.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                schueler.getTelefonmobil(),
                                uri);
                        cellPhoneProcessed = true;
                    } else if (phoneType == Phone.TYPE_HOME) {
                        contactOp.updatePhone(c.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                schueler.getTelefonprivat(),
                                uri);
                        homePhoneProcessed = true;
                    } else if (phoneType == Phone.TYPE_WORK) {
                        contactOp.updatePhone(c.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                schueler.getTelefonfirma(),
                                uri);
                        firmenPhoneProcessed = true;
                    }
                } else if (type.equals(Email.CONTENT_ITEM_TYPE)) {
					/*
					 * Check for the Email data item type to check for email
					 * address updates.
					 */
                    contactOp.updateEmail(schueler.getSchuelerStammdaten().getEmail(),
                            c.getString(DataQuery.COLUMN_EMAIL_ADDRESS),
                            uri);

                    // Any email row counts as processed, and if several exist each one receives
                    // the record's single address.
                    emailProcessed = true;
                } else if (type.equals(Photo.CONTENT_ITEM_TYPE)) {
                    // The existing photo row is passed only the new URL, not its old contents.
                    contactOp.updateAvatar(
                            schueler.getPhotoUrl(),
                            uri);
                    avatarProcessed = true;
                } else if (type.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
					/*
					 * Check for the StructuredPostal data item type to check for
					 * address updates.
					 */
                    contactOp.updateAddress(uri, c.getString(DataQuery.COLUMN_STREET),
                            c.getString(DataQuery.COLUMN_CITY),
                            schueler.getStrasse(), // street
                            schueler.getWohnort() // city
                    );
                    // One postal row covers both street and city, so these two flags always change
                    // together, and the address is added below only when no postal row existed.
                    addrStrasseProcessed = true;
                    addrCityProcessed = true;
                }
            }
        } finally {
            // Closing in finally releases the cursor even if an update call throws; in that case
            // the additions below are not reached.
            c.close();
        }

        // Add the cell phone, if not updated above
        if (!cellPhoneProcessed) {
            // Reached when no mobile phone row was seen in the loop.
            contactOp.addPhone(schueler.getTelefonmobil(),
                    Phone.TYPE_MOBILE);
        }

        // Add the home phone, if not updated above
        if (!homePhoneProcessed) {
            contactOp.addPhone(schueler.getTelefonprivat(),
                    Phone.TYPE_HOME);
        }

        // Add the firmen phone, if not updated above
        if (!firmenPhoneProcessed) {
            contactOp.addPhone(schueler.getTelefonfirma(),
                    Phone.TYPE_WORK);
        }

        // Add the email address, if not updated above
        if (!emailProcessed) {
            contactOp.addEmail(schueler.getSchuelerStammdaten().getEmail());
        }
        // With the flags always set together, this is true only when the contact had no
        // StructuredPostal row at all.
        if (!addrStrasseProcessed || !addrCityProcessed) {
            contactOp.addAddress(schueler.getStrasse(),
                    schueler.getWohnort());
        }

        // Reached only when the contact has no Photo row yet.
        if (!avatarProcessed) {
            Log.d(TAG, "Adding avatar for " + schueler.getPhotoUrl());
            contactOp.addAvatar(schueler.getPhotoUrl());
        }

        // updateContacts always passes false here, so the sync path never rewrites the SOURCE_ID
        // of an existing contact.
        if (updateServerId) {
            uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);

            contactOp.updateServerId(schueler.getGuid(), uri);
        }
    }

    /**
     * Deletes all contacts of this account from the platform contacts provider.
     *
     * @param context the context
     */
    public static void deleteAllContacts(final Context context) {
        // Returns at once; the deletion runs asynchronously, so callers cannot assume the contacts
        // are gone when this method returns.
        Global.executeAsyncTask(new DeleteAllContactsTask(context));
    }

    /**
     * Static synchronized, so concurrent calls run one after another. It returns the latest
     * last_change time among the records that were not skipped, or the given marker if none is
     * newer; for example, marker 1000 with records at 900 and 1500 returns 1500.
     */
    public static synchronized long updateContacts(Context context,
                                                   List<Schueler> schueler, String accountName,
                                                   long lastSyncMarker) throws Exception {

        ContentResolver resolver = context.getContentResolver();
        BatchOperation batchOperation = new BatchOperation(context, resolver,
                ContactsContract.AUTHORITY);

        /* load existing contacts */
        List<String> contacts = getContacts(context);

        /*
         * Iterate over remote contacts and update or add contacts.
         */
        for (Schueler s : schueler) {
            // Records of a category the device settings disallow are neither added nor updated,
            // and they do not advance the marker; deletion below checks only the repository, so an
            // existing contact for such a record stays in place.
            if ((s.getSchuelerStammdaten().isKostentraeger() && !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Kostentraeger))
                    || (s.getSchuelerStammdaten().isWeiterbildungsteilnehmer() && !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Weiterbildungsteilnehmer))) {
                continue;
            }

            long lastUpdated = s.getLast_change().getTime();
            if (lastUpdated > lastSyncMarker) {
                lastSyncMarker = lastUpdated;
            }
            // A result of 0 means no raw contact of this account carries the guid; a positive
            // result is the existing raw contact's _ID.
            long rawContactId = lookupSchueler(resolver, s.getGuid());
            if (rawContactId > 0) {
                // The arguments mean the server id is kept, both phones and address are handled,
                // and the contact is marked in sync.
                updateContact(context, resolver, s, false, true, true, true, rawContactId, batchOperation);
            } else {
                addContact(context, accountName, s, true, batchOperation);
            }

            /*
             * If we have a batch of contacts to process, execute the batch
             */
            if (batchOperation.size() > MAX_BATCH_SIZE) {
                // Flushes once the batch has grown past the limit, then starts a fresh one.
                batchOperation.execute();
                batchOperation = new BatchOperation(context, resolver,
                        ContactsContract.AUTHORITY);

            }
        }


        // Writes all updates and inserts before the deletion pass, which then uses a new batch.
        if (batchOperation.size() > 0) {
            batchOperation.execute();
            batchOperation = new BatchOperation(context, resolver, ContactsContract.AUTHORITY);
        }
        /*
         * Iterate over local contacts and remove deleted.
         */

        IRepository dbSchueler = RepositoryFactory.createRepository(Schueler.class);
        // The guid list was read before any inserts, so contacts added in this run are never
        // checked here; a failure for one guid is logged and the loop continues.
        for (String guid : contacts) {
            try {
                if (!dbSchueler.itemExists("guid = ?", new String[]{guid})) {
                    Log.d(TAG, "L\u00f6sche Kontakt " + guid);
                    long rawContactId = lookupSchueler(resolver, guid);
                    deleteContact(context, rawContactId, batchOperation);
                }
            } catch (Exception e) {
                Log.e(TAG, Global.getExceptionString(e));
            }
        }
        // Runs even if no deletion was queued.
        batchOperation.execute();
        return lastSyncMarker;
    }

    /**
     * Returns the SOURCE_ID of every raw contact with the app's account type, one entry per raw
     * contact, so raw contacts sharing a guid produce repeated entries.
     */
    private static List<String> getContacts(Context context) {
        List<String> result = new ArrayList<String>();
        Uri rawContactUri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(
                        ContactsContract.CALLER_IS_SYNCADAPTER,
                        "true").build();
        Cursor c1 = context.getContentResolver().query(rawContactUri,
                new String[]{RawContacts._ID, RawContacts.SOURCE_ID,
                        RawContacts.DISPLAY_NAME_PRIMARY},
                String.format(Locale.GERMAN, "%s = ?",
                        RawContacts.ACCOUNT_TYPE),
                new String[]{"com.dallenix.android.fsmmobileoffice"}, "");

        try {
            while (c1.moveToNext()) {
                // Index 1 is RawContacts.SOURCE_ID in the projection above, which holds the
                // Schueler guid.
                String guid = c1.getString(1);
                result.add(guid);
            }
        } finally {
            c1.close();
        }
        return result;
    }

    /**
     * Inserts a Settings row for this account name and type, with UNGROUPED_VISIBLE set to 1 or 0,
     * to show or hide the account's contacts that belong to no group.
     */
    public static void setAccountContactsVisibility(Context context, Account a, boolean visible) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, a.name);
        values.put(
                RawContacts.ACCOUNT_TYPE,
                "com.dallenix.android.fsmmobileoffice");
        values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, visible ? 1 : 0);
        context.getContentResolver().insert(ContactsContract.Settings.CONTENT_URI, values);
    }

    /**
     * Deletes a contact from the platform contacts provider.
     *
     * @param context        the context
     * @param rawContactId   the raw contact id to delete
     * @param batchOperation the batch the delete operation is added to
     */
    private static void deleteContact(Context context, long rawContactId, BatchOperation batchOperation) {
        Uri rawContactUri;
        rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);

        // The delete is only queued; it takes effect when the caller executes the batch.
        batchOperation.add(ContactOperations.newDeleteCpo(rawContactUri,
                true, true).build());
    }

    /**
     * Returns the _ID of the first raw contact that matches the account type and guid, or 0 when
     * there is no match or the query returns a null cursor.
     */
    private static long lookupSchueler(ContentResolver resolver, String guid) {
        Cursor c = resolver.query(UserIdQuery.CONTENT_URI,
                UserIdQuery.PROJECTION, UserIdQuery.SELECTION,
                new String[]{guid}, null);
        try {
            if (c != null && c.moveToFirst()) {
                return c.getLong(UserIdQuery.COLUMN_RAW_CONTACT_ID);
            }
            return 0;
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * Constants for a query to find a contact given a sourceId.
     */
    private interface UserIdQuery {
        public final static Uri CONTENT_URI = RawContacts.CONTENT_URI;
        /**
         * COLUMN_RAW_CONTACT_ID = 0 selects RawContacts._ID from this projection; CONTACT_ID at
         * index 1 is not read.
         */
        public final static String[] PROJECTION = {RawContacts._ID,
                RawContacts.CONTACT_ID};
        /**
         * The account type is written into the selection as a literal, and only the source id is
         * bound as an argument.
         */
        public final static String SELECTION = RawContacts.ACCOUNT_TYPE
                + "='" + "com.dallenix.android.fsmmobileoffice" + "'" + " AND "
                + RawContacts.SOURCE_ID + "=?";
        public final static int COLUMN_RAW_CONTACT_ID = 0;
    }

    /**
     * Constants for a query to get contact data for a given rawContactId
     */
    private interface DataQuery {
        public final static Uri CONTENT_URI = ContactsContract.Data.CONTENT_URI;

        /**
         * Column order is 0 _ID, 1 SOURCE_ID, 2 MIMETYPE, 3 DATA1, 4 DATA2, 5 DATA3, 6 DATA15, 7
         * SYNC1, 8 STREET, 9 CITY; the COLUMN_ constants below depend on this order.
         */
        public final static String[] PROJECTION = {
                ContactsContract.Data._ID,
                RawContacts.SOURCE_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA15,
                ContactsContract.Data.SYNC1,
                StructuredPostal.STREET,
                StructuredPostal.CITY,
        };

        public final static String SELECTION = ContactsContract.Data.RAW_CONTACT_ID
                + "=?";

        // Constants for the data query projection
        public final static int COLUMN_ID = 0;

        public final static int COLUMN_MIMETYPE = 2;

        /**
         * Several constants share index 3 because DATA1 means something different for each
         * mimetype: the email address, the name row's full name, or the phone number.
         */
        public final static int COLUMN_EMAIL_ADDRESS = 3;

        public final static int COLUMN_FULL_NAME = 3;
        /**
         * For a name row DATA2 and DATA3 hold the given and family name, and for a phone row DATA2
         * holds the phone type.
         */
        public final static int COLUMN_GIVEN_NAME = 4;
        public final static int COLUMN_FAMILY_NAME = 5;

        public final static int COLUMN_PHONE_NUMBER = 3;
        public final static int COLUMN_PHONE_TYPE = 4;

        /**
         * The postal street and city are requested as their own columns at the end of the
         * projection, so inserting a column before them would shift these indices.
         */
        public final static int COLUMN_STREET = 8;
        public final static int COLUMN_CITY = 9;

        public final static int COLUMN_DATA1 = 3; //used for multiple fields
        public final static int COLUMN_DATA2 = 4; //used for multiple fields
        public final static int COLUMN_DATA3 = 5; //used for multiple fields
    }
}
