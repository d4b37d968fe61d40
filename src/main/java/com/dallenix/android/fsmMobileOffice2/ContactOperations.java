/*
 * Queues Contacts-provider insert and update operations for one raw contact onto a shared
 * BatchOperation; the operations are not run here. One of the two static factories or constructors
 * picks the mode. A new contact first queues a RawContacts insert, and its data rows link to that
 * insert's result by back reference. An existing contact stamps its known raw contact id into each
 * data row instead. The add and update methods return this so they can be chained. The first
 * queued data or update operation carries the yield flag and later ones do not.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

/**
 * Class for managing contacts sync via the ContactOperations Provider
 */
public class ContactOperations {
    /**
     * Scratch values reused by every builder method; each method refills it before queuing, so a
     * queued operation only sees the values set for it.
     */
    private ContentValues mValues;
    /**
     * Starts true and is cleared by the first data-row insert or update queued through this
     * instance, so only that operation is marked as a yield point.
     */
    private boolean mIsYieldAllowed;
    private final boolean mIsSyncOperation;
    private final BatchOperation mBatchOperation;

    /**
     * Index in the batch of this contact's RawContacts insert; only meaningful when mIsNewContact
     * is true.
     */
    private int mBackReference;
    private boolean mIsNewContact;
    private long mRawContactId;

    /**
     * Queues the raw contact insert immediately, so call this before adding any data rows for the
     * new contact.
     */
    public static ContactOperations createNewContact(Context context, String serverContactId,
                                                     String username, boolean isSyncOperation, BatchOperation batchOperation) {
        return new ContactOperations(context, serverContactId, username, isSyncOperation, batchOperation);
    }

    /**
     * Queues nothing itself; later data rows are tied to rawContactId directly.
     */
    public static ContactOperations updateExistingContact(Context context,
                                                          long rawContactId, boolean isSyncOperation, BatchOperation batchOperation) {
        return new ContactOperations(context, rawContactId, isSyncOperation, batchOperation);
    }

    public ContactOperations(Context context, boolean isSyncOperation,
                             BatchOperation batchOperation) {
        mValues = new ContentValues();
        mIsYieldAllowed = true;
        mIsSyncOperation = isSyncOperation;
        mBatchOperation = batchOperation;
    }

    public ContactOperations(Context context, String serverContactId, String username,
                             boolean isSyncOperation, BatchOperation batchOperation) {
        this(context, isSyncOperation, batchOperation);
        // The raw contact insert is added next, so its index equals the current size; if the batch
        // already holds 3 operations it lands at index 3 and data rows reference index 3.
        mBackReference = mBatchOperation.size();
        mIsNewContact = true;
        mValues.put(ContactsContract.RawContacts.SOURCE_ID, serverContactId);
        mValues.put(ContactsContract.RawContacts.ACCOUNT_TYPE,
                "com.dallenix.android.fsmmobileoffice");
        mValues.put(ContactsContract.RawContacts.ACCOUNT_NAME, username);
        // This insert is always a yield point and leaves mIsYieldAllowed set, so the first data
        // row queued after it also yields.
        ContentProviderOperation.Builder builder =
                newInsertCpo(ContactsContract.RawContacts.CONTENT_URI, mIsSyncOperation, true).
                        withValues(mValues);
        mBatchOperation.add(builder.build());
    }

    public ContactOperations(Context context, long rawContactId, boolean isSyncOperation,
                             BatchOperation batchOperation) {
        this(context, isSyncOperation, batchOperation);
        mIsNewContact = false;
        mRawContactId = rawContactId;
    }

    /**
     * Adds a contact name
     *
     * @param displayName
     * @param firstName
     * @param lastName
     * @return instance of ContactOperations
     */
    public ContactOperations addName(String displayName, String firstName, String lastName) {
        // A non-empty displayName wins and first and last names are ignored; otherwise each
        // non-empty part is stored, for example ("", "Anna", "") stores only GIVEN_NAME.
        mValues.clear();
        if (!TextUtils.isEmpty(displayName)) {
            mValues.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
            mValues.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        } else {
            if (!TextUtils.isEmpty(firstName)) {
                mValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
                mValues.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(lastName)) {
                mValues.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
                mValues.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
        }
        // When all three names are empty only MIMETYPE is missing too, so nothing is queued.
        if (mValues.size() > 0) {
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds an e-mail.
     */
    public ContactOperations addEmail(String email) {
        mValues.clear();
        if (!TextUtils.isEmpty(email)) {
            mValues.put(ContactsContract.CommonDataKinds.Email.DATA, email);
            // Every e-mail is stored with the generic "other" type; an empty or null address
            // queues nothing.
            mValues.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
            mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds an address
     */
    public ContactOperations addAddress(String street, String city) {
        // Unlike the other add methods there is no emptiness check, so a postal row is queued even
        // when street and city are both null.
        mValues.clear();
        mValues.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street);
        mValues.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city);
        mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        addInsertOp();
        return this;
    }

    /**
     * Adds an avatar
     */
    public ContactOperations addAvatar(String pathToAvatarFile) {
        // The file is read whole into memory and stored as the photo blob; a missing file or a
        // read of 0 bytes queues nothing. Any exception is logged and swallowed, and the instance
        // is still returned.
        if (pathToAvatarFile != null) {
            File avatarFile = null;
            try {
                avatarFile = new File(pathToAvatarFile);
                if (avatarFile.exists()) {
                    byte[] photoData = new byte[(int) avatarFile.length()];

                    FileInputStream fileInputStream = new FileInputStream(avatarFile);
                    int bytes = fileInputStream.read(photoData);
                    fileInputStream.close();
                    Log.d("ContactOperations", "Bytes read " + bytes);
                    if (bytes > 0) {
                        mValues.clear();
                        // DATA15 is the column the Photo data kind uses for its image bytes.
                        mValues.put(ContactsContract.Data.DATA15, photoData);
                        mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                        addInsertOp();
                    }
                }
            } catch (Exception e) {
                Log.e("ContactOperations", Global.getExceptionString(e));
            }

        }
        return this;
    }

    /**
     * Adds a phone number.
     */
    public ContactOperations addPhone(String phone, int type) {
        // The type is passed straight into Phone.TYPE; an empty number queues nothing.
        mValues.clear();
        if (!TextUtils.isEmpty(phone)) {
            mValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
            mValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
            mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

            addInsertOp();
        }
        return this;
    }

    /**
     * Builds an insert ContentProviderOperation for a data row with the most recent values in mValues.
     */
    private void addInsertOp() {
        // For an existing contact the row carries its raw contact id as a plain value, while a new
        // contact gets the id from the earlier insert's result below.
        if (!mIsNewContact) {
            mValues.put(ContactsContract.Data.RAW_CONTACT_ID, mRawContactId);
        }
        ContentProviderOperation.Builder builder =
                newInsertCpo(ContactsContract.Data.CONTENT_URI,
                        mIsSyncOperation, mIsYieldAllowed);
        builder.withValues(mValues);
        // At apply time the provider replaces RAW_CONTACT_ID with the id produced by the operation
        // at mBackReference.
        if (mIsNewContact) {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                    mBackReference);
        }
        // Only the first queued row keeps the yield flag passed in above.
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    /**
     * Writes SOURCE_ID on the given raw contact row, linking it to the server's contact id.
     */
    public ContactOperations updateServerId(String serverContactId, Uri rawContactUri) {
        mValues.clear();
        mValues.put(ContactsContract.RawContacts.SOURCE_ID, serverContactId);
        addUpdateOp(rawContactUri);
        return this;
    }

    /**
     * Builds an insert with the sync-adapter marker added when needed; callers add the values.
     */
    public static ContentProviderOperation.Builder newInsertCpo(Uri uri,
                                                                boolean isSyncOperation, boolean isYieldAllowed) {
        return ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    /**
     * TextUtils.equals is null-safe, so both null counts as unchanged and queues nothing.
     */
    public ContactOperations updateEmail(String newEmail, String oldEmail, Uri existingUri) {
        if (!TextUtils.equals(oldEmail, newEmail)) {
            mValues.clear();
            mValues.put(ContactsContract.CommonDataKinds.Email.DATA, newEmail);
            addUpdateOp(existingUri);
        }
        return this;
    }

    /**
     * Updates contact's displayname
     */
    public ContactOperations updateName(Uri uri, String existingFirstName, String existingLastName,
                                        String existingDisplayName, String firstName, String lastName, String displayName) {
        mValues.clear();
        // Mirrors addName: with no displayName only changed given and family names are written,
        // otherwise only a changed display name; no change means no operation.
        if (TextUtils.isEmpty(displayName)) {
            if (!TextUtils.equals(existingFirstName, firstName)) {
                mValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
            }
            if (!TextUtils.equals(existingLastName, lastName)) {
                mValues.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
            }
        } else {
            if (!TextUtils.equals(existingDisplayName, displayName)) {
                mValues.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
            }
        }
        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Updates contact's address
     */
    public ContactOperations updateAddress(Uri uri, String existingAddress1, String existingAddress2, String address1, String address2) {
        mValues.clear();
        // address2 maps to CITY and address1 maps to STREET, and only changed parts are written.
        if (!TextUtils.equals(existingAddress2, address2)) {
            mValues.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address2);
        }
        if (!TextUtils.equals(existingAddress1, address1)) {
            mValues.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address1);
        }

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Updates contact's avatar
     */
    public ContactOperations updateAvatar(String pathToAvatar, Uri uri) {
        // Reads the file whole and queues an update of the photo blob on the given data row. The
        // check is on the buffer length, so any existing non-empty file qualifies. Exceptions are
        // logged and swallowed.
        if (pathToAvatar != null) {
            File avatarFile;
            try {
                avatarFile = new File(pathToAvatar);
                if (avatarFile.exists()) {
                    int length = (int) avatarFile.length();
                    byte[] bytes = new byte[length];
                    FileInputStream fin = new FileInputStream(avatarFile);
                    fin.read(bytes);
                    fin.close();

                    if (bytes.length > 0) {
                        mValues.clear();
                        mValues.put(ContactsContract.Data.DATA15, bytes);
                        mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                        addUpdateOp(uri);
                    }
                }
            } catch (Exception e) {
                Log.e("ContactOperations", Global.getExceptionString(e));
            }
        }
        return this;
    }

    /**
     * Updates contact's dirty flag
     */
    public ContactOperations updateDirtyFlag(boolean isDirty, Uri uri) {
        mValues.clear();
        // The provider column is an integer, so the flag is stored as 1 or 0.
        mValues.put(ContactsContract.RawContacts.DIRTY, isDirty ? 1 : 0);
        addUpdateOp(uri);
        return this;
    }

    /**
     * Updates a phone number
     */
    public ContactOperations updatePhone(String existingPhone, String phone, Uri uri) {
        // Only a changed number is written; the phone type is left as it is.
        if (!TextUtils.equals(phone, existingPhone)) {
            mValues.clear();
            mValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
            addUpdateOp(uri);
        }
        return this;
    }


    /**
     * The values are set on the builder before mIsYieldAllowed is cleared, so this update gets the
     * current yield flag.
     */
    private void addUpdateOp(Uri uri) {
        ContentProviderOperation.Builder builder =
                newUpdateCpo(uri, mIsSyncOperation, mIsYieldAllowed).withValues(mValues);
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    public static ContentProviderOperation.Builder newUpdateCpo(Uri uri, boolean isSyncOperation,
                                                                boolean isYieldAllowed) {
        return ContentProviderOperation
                .newUpdate(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    /**
     * Same pattern as the insert and update helpers; the caller supplies any selection.
     */
    public static ContentProviderOperation.Builder newDeleteCpo(Uri uri, boolean isSyncOperation,
                                                                boolean isYieldAllowed) {
        return ContentProviderOperation
                .newDelete(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        // Adds CALLER_IS_SYNCADAPTER=true, so the contacts provider treats the change as coming
        // from a sync adapter, for example by not setting the row's dirty flag.
        if (isSyncOperation) {
            return uri.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        return uri;
    }
}
