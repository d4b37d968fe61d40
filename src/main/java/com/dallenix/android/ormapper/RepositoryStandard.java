package com.dallenix.android.ormapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * <p>Base class of all normal Repository classes</p>
 */
public class RepositoryStandard<T extends IDataObject> implements IRepository<T>, ISupportsTransactions {

    /**
     * Repository for child objects (if there aren`t any then null)
     */
    private IRepository _repositoryChild;

    /**
     * Flag if the current repository is used in a transaction
     */
    private boolean _inTransaction = false;

    /**
     * The class of the dataObject the repository is responsible for
     */
    protected Class<T> _dataObjectClass;

    /**
     * The ORObject annotation which has all infos about the table mapped to the DataObject for the repository
     */
    protected ORObject _orObject;

    /**
     * DbHelper for all repositories
     */
    protected static DBHelper _dbHelper;

    /**
     * Default constructor
     */
    public RepositoryStandard(Class<T> dataObjectClass) {
        // The helper is static, so every repository shares the one fetched by the first
        // constructor; later constructors reuse it.
        _dataObjectClass = dataObjectClass;
        if (_dbHelper == null) {
            _dbHelper = DBHelper.getInstance();
        }
    }

    /**
     * @return The name of the table which is responsible for
     */
    public String getTableName() {
        // Without an ORObject annotation this is null, and every query or delete in this class
        // then runs against a null table name.
        if (this.getORObject() != null)
            return this.getORObject().tableName();
        return null;
    }

    /**
     * @return The name of the primary key column (NOT "_id" as used elsewhere)
     */
    public String getPrimaryKeyColumn() {
        if (this.getORObject() != null)
            return this.getORObject().primaryKeyColumn();
        return null;
    }

    /**
     * Delete the object with given Id from db
     *
     * @param id Id of object to delete
     */
    @Override
    public int delete(int id) throws Exception {
        // The whole item is loaded first so that the object-based delete can cascade to its child
        // and depending objects; an id with no row returns 0 and deletes nothing.
        T locObj = null;
        locObj = getItem(id);
        if (locObj == null) {
            return 0;
        }
        return delete(locObj);
    }

    /**
     * Delete all items that match a speciffic where clause.
     *
     * @param where     The optional WHERE clause to apply when deleting. Passing null will delete all rows.
     * @param whereArgs You may include ?s in the where clause, which will be replaced by the values from
     *                  whereArgs. The values will be bound as Strings.
     */
    @Override
    public int delete(String where, String[] whereArgs) throws Exception {
        // A null argument is bound as the four-letter text NULL, not as SQL NULL.
        return _dbHelper.getWritableDatabase().delete(getTableName(), where, substituteNullValues(whereArgs));
    }

    /**
     * Delete an object together with its child object and its depending objects from database.
     *
     * @param item The item to delete.
     */
    @Override
    public int delete(final T item) throws Exception {
        // The returned count adds up the child's deletions, this row and the depending objects'
        // deletions.
        int count = 0;
        if (item == null) {
            return 0;
        }

        IDataObject dependingObject;
        final IDataObject childObject = item.getChild();
        if (childObject != null) {

            // The child repository is kept in the field so that commit and rollback on this
            // repository can pass on to it.
            _repositoryChild = RepositoryFactory.createRepository(childObject.getClass());
            // The child joins the transaction only when this repository is in one.
            if (inTransaction()) {
                _repositoryChild.beginTransaction();
            }
            count = _repositoryChild.delete(childObject);
        }

        // The row is matched by _id, not by the primary key column from the annotation.
        count += _dbHelper.getWritableDatabase().delete(getTableName(), "_id = ?", new String[]{Integer.toString(item
                .getId())});
        // A failure while deleting depending objects is logged and passed on to the caller, who
        // can roll back the transaction.
        try {
            final List<IDataObject> depList = item.getDependingObjects();
            if (depList != null) {
                Iterator<IDataObject> dependingObjects = depList.iterator();
                while (dependingObjects.hasNext()) {
                    dependingObject = dependingObjects.next();
                    count += ((IRepository) RepositoryFactory.createRepository(dependingObject.getClass())).delete(dependingObject);
                }

            }
        } catch (Exception ex) {
            Log.e("RepositoryStandard", ex.toString());
            throw ex;
        }

        return count;
    }

    /**
     * Helper for replacing null with NULL in given string array
     * (or null if the given parameter was null)
     *
     * @param whereArgs string array with all strings
     * @return string array with null replaced by "NULL"
     */
    protected static String[] substituteNullValues(String[] whereArgs) {
        // A null array gives null; otherwise the copy has the same length, e.g. {"a", null}
        // becomes {"a", "NULL"}. The input array is left unchanged.
        if (whereArgs == null) {
            return null;
        }
        String[] substitution = new String[whereArgs.length];
        int counter = 0;
        for (String value : whereArgs) {
            if (value == null) {
                substitution[counter] = "NULL";
            }
            else {
                substitution[counter] = value;
            }
            counter++;
        }
        return substitution;

    }

    /**
     * Checks if an element with given id exists in local database (using its guid)
     *
     * @param id guid of element
     */
    @Override
    public boolean itemExists(String id) throws Exception {
        if (id == null) {
            return false;
        }

        Cursor curs = null;
        try {
            String tableName = getTableName();
            // The table must have a guid column; a null id has already returned false.
            curs = _dbHelper.getReadableDatabase().query(getTableName(), new String[]{"guid"}, "guid = ?", new String[]{id}, null, null, null);
            if (curs == null) {
                return false;
            }
            if (curs.moveToFirst()) {
                return true;
            }
        } finally {
            if (curs != null && !curs.isClosed()) {
                curs.close();
            }
        }

        return false;
    }

    /**
     * Checks if an element with given id exists in local database (using its _id)
     *
     * @param id _id of element
     */
    @Override
    public boolean itemExists(int id) throws Exception {

        Cursor curs = null;
        try {
            // The int is bound as text; only the existence of a first row matters.
            curs = _dbHelper.getReadableDatabase().query(getTableName(), new String[]{"_id"}, "_id = ?", new String[]{Integer.valueOf(id).toString()}, null, null, null);
            if (curs == null) {
                return false;
            }
            if (curs.moveToFirst()) {
                return true;
            }
        } finally {
            if (curs != null && !curs.isClosed()) {
                curs.close();
            }
        }

        return false;
    }

    /**
     * Checks if an element exists in local database (using its _id)
     *
     * @param item The item to check for existence
     */
    @Override
    public boolean itemExists(IDataObject item) throws Exception {
        // Matches by _id, not by guid; item must not be null.
        return itemExists(item.getId());
    }

    /**
     * Checks if an element exists in local database, using a custom query on the _id column
     * (all IDataObjects must have this one).
     *
     * @param selection     The optional WHERE clause to apply. Passing null will match all rows.
     * @param selectionArgs You may include ?s in the where clause, which will be replaced by the values from
     *                      whereArgs. The values will be bound as Strings.
     */
    @Override
    public boolean itemExists(String selection, String[] selectionArgs) throws Exception {

        Cursor curs = null;
        try {
            curs = _dbHelper.getReadableDatabase().query(getTableName(), new String[]{"_id"}, selection, substituteNullValues(selectionArgs), null, null, null);
            if (curs == null) {
                return false;
            }
            if (curs.moveToFirst()) {
                return true;
            }
        } finally {
            if (curs != null && !curs.isClosed()) {
                curs.close();
            }
        }
        return false;

    }

    /**
     * Run a native Query and return a cursor.
     *
     * @param where The optional WHERE clause to apply. Passing null will return all rows.
     * @param args  The arguments for the WHERE clause
     * @param sort  The optional sort string. Passing null will use the default sort order, which may be unordered.
     * @return Cursor Cursor to read from
     */
    @Override
    public Cursor getCursor(String where, String[] args, String sort) throws Exception {
        // Running the substitution again in the static overload changes nothing, because no nulls
        // are left after the first pass.
        return getCursor(getTableName(), where, substituteNullValues(args), sort);
    }

    /**
     * Convenient method to run a native sql query on a table and get a cursor. There has to be at least one _id column
     *
     * @param table The table name to compile the query against.
     * @param where The optional WHERE clause to apply. Passing null will return all rows.
     * @param args  The arguments for the WHERE clause
     * @param sort  The optional sort string. Passing null will use the default sort order, which may be unordered.
     * @return Cursor Cursor to read from.
     */
    public static Cursor getCursor(String table, String where, String[] args, String sort) throws Exception {
        // A null or empty sort passes an empty ORDER BY. Otherwise each term gets COLLATE
        // LOCALIZED, e.g. "name, date desc" becomes "name COLLATE LOCALIZED asc, date COLLATE
        // LOCALIZED desc". The caller must close the cursor.
        return DBHelper.getInstance().getReadableDatabase().query(table, null, where, substituteNullValues(args), null, null, (sort == null || "".equals(sort)) ? "" : String.format(Locale.GERMAN, "%s",
                getSortString(sort, "LOCALIZED")));
    }

    /**
     * Run a raw query
     *
     * @param context Context
     * @param q       Full sql query
     * @return Cursor Cursor to read from.
     */
    public static Cursor getCursor(Context context, String q) throws Exception {
        // The context is not used; the query runs with no bind arguments, and the caller must
        // close the cursor.
        return DBHelper.getInstance().getReadableDatabase().rawQuery(q, null);
    }

    /**
     * Get a cursor
     *
     * @param where The optional WHERE clause to apply. Passing null will return all rows.
     * @param sort  The optional sort string. Passing null will use the default sort order, which may be unordered.
     * @return Cursor Cursor to read from
     */
    @Override
    public Cursor getCursor(String where, String sort) throws Exception {
        return getCursor(where, null, sort);
    }

    /**
     * Load all objects of the table
     *
     * @return All objects of the table
     */
    @Override
    public List<T> getItems() throws Exception {
        return getItems(null, null, null);
    }

    /**
     * Load all objects matching the given WHERE clause, including their related objects.
     *
     * @param where The optional WHERE clause to apply. Passing null will return all rows.
     * @param args  The arguments for the WHERE clause
     * @param sort  The optional sort string. Passing null will use the default sort order, which may be unordered.
     * @return The matching objects (empty if none match)
     */
    @Override
    public List<T> getItems(String where, String[] args, String sort) throws Exception {
        // Each row becomes a new instance through the no-argument constructor of the data object
        // class. A null cursor or no rows gives an empty list.
        List<T> items = new ArrayList<T>();
        Cursor curs = null;
        try {
            args = substituteNullValues(args);
            curs = _dbHelper.getReadableDatabase().query(getTableName(), null, where, args, null, null, (sort == null || "".equals(sort)) ? "" : String.format(Locale.GERMAN, "%s", getSortString(sort, "LOCALIZED")));
            Field fieldTmp;
            Method methodTmp;
            ORColumn annotationColumn;
            ORRelation annotationRel;
            if (curs != null) {
                if (curs.moveToFirst()) {
                    do {
                        // Create object without checking arguments
                        T item = _dataObjectClass.newInstance();

                        // Set all values to object (using set methods)
                        List<Field> l = DataObject.getDeclaredFields(item.getClass());
                        // Columns are set before relations, because the relation step reads the
                        // foreign key value that this loop has just set.
                        int size = l.size();
                        for (int i = 0; i < size; i++) {
                            fieldTmp = l.get(i);
                            annotationColumn = fieldTmp.getAnnotation(ORColumn.class);
                            if (annotationColumn != null) {
                                methodTmp = item.getSetMethod(fieldTmp.getName());
                                if (methodTmp == null) {
                                    // The cursor is closed in the finally clause
                                    throw new Exception("No set method found for " + fieldTmp.getName());
                                }
                                // A column missing from the result gives null here, which the
                                // setter must accept.
                                methodTmp.invoke(item, getValue(curs, annotationColumn));
                            }
                        }
                        // Only relation fields declared directly on the class are seen here. The
                        // foreign key field itself is searched up the superclass chain.
                        for (Field relField : item.getClass().getDeclaredFields()) {
                            annotationRel = relField.getAnnotation(ORRelation.class);
                            if (annotationRel != null) {
                                methodTmp = item.getSetMethod(relField.getName());
                                if (methodTmp == null) {
                                    // The cursor is closed in the finally clause
                                    throw new Exception("No set method found for " + relField.getName());
                                }
                                // Each relation costs one extra query, and related objects load
                                // their own relations the same way, one query per level.
                                Object tmpVal = item.getGetMethod(getField(item, annotationRel.foreignKeyFieldName()).getName()).invoke(item, new Object[]{});
                                methodTmp.invoke(
                                        item,
                                        getRelatedItem(
                                                annotationRel.primaryKeyTableName(),
                                                annotationRel.primaryKeyColumnName(),
                                                tmpVal,
                                                annotationRel.dataObjectClass()));
                            }
                        }
                        // Cleared after all setters have run, so a freshly loaded object starts
                        // clean.
                        item.setDirty(false);
                        items.add(item);
                    } while (curs.moveToNext());
                }
                else {
                    return new ArrayList<T>();
                }
            }
        } finally {
            if (curs != null && !curs.isClosed()) {
                curs.close();
            }
        }
        return items;
    }

    /**
     * Load an object from database with given id
     *
     * @param id The id (_id) of object to get
     */
    @Override
    public T getItem(int id) throws Exception {
        Cursor curs = null;
        T item;
        try {
            // Returns null when no row has this _id; only the first row is mapped.
            curs = _dbHelper.getReadableDatabase().query(getTableName(), null, "_id = ?", new String[]{Integer.valueOf(id).toString()}, null, null, null);
            Field fieldTmp;
            Method methodTmp;
            ORColumn annotationColumn;
            ORRelation annotationRel;
            if (curs != null && curs.moveToFirst()) {
                // Create object without checking arguments
                item = this._dataObjectClass.newInstance();
                List<Field> l = DataObject.getDeclaredFields(item.getClass());
                int size = l.size();
                for (int i = 0; i < size; i++) {
                    fieldTmp = l.get(i);
                    annotationColumn = fieldTmp.getAnnotation(ORColumn.class);
                    if (annotationColumn != null) {
                        methodTmp = item.getSetMethod(fieldTmp.getName());
                        if (methodTmp == null) {
                            // The cursor is closed in the finally clause
                            throw new Exception("No set method found for " + fieldTmp.getName());
                        }
                        methodTmp.invoke(item, getValue(curs, annotationColumn));
                    }
                }
                for (Field relField : item.getClass().getDeclaredFields()) {
                    annotationRel = relField.getAnnotation(ORRelation.class);
                    if (annotationRel != null) {
                        methodTmp = item.getSetMethod(relField.getName());
                        if (methodTmp == null) {
                            // The cursor is closed in the finally clause
                            throw new Exception("No set method found for " + relField.getName());
                        }
                        Object tmpVal = item.getGetMethod(getField(item, annotationRel.foreignKeyFieldName()).getName()).invoke(item, new Object[]{});
                        methodTmp.invoke(
                                item,
                                getRelatedItem(
                                        annotationRel.primaryKeyTableName(),
                                        annotationRel.primaryKeyColumnName(),
                                        tmpVal,
                                        annotationRel.dataObjectClass()));
                    }
                }
                item.setDirty(false);
            } else {
                return null;
            }
        } finally {
            if (curs != null && !curs.isClosed()) {
                curs.close();
            }
        }
        return item;
    }

    /**
     * Load an object with given guid from db
     *
     * @param guid The guid of object to get
     */
    @Override
    public T getItem(String guid) throws Exception {
        Cursor curs = null;
        String[] args = new String[]{guid};
        Field fieldTmp;
        Method methodTmp;
        ORColumn annotationColumn;
        ORRelation annotationRel;
        // A null guid is bound as the text NULL. Exceptions are logged and then rethrown.
        curs = _dbHelper.getReadableDatabase().query(getTableName(), null, "guid = ?", substituteNullValues(args), null, null, null);
        // Create object without checking arguments
        T item = this._dataObjectClass.newInstance();
        try {
            if (curs == null) {
                return null;
            }
            if (!curs.moveToFirst()) {
                return null;
            }

            List<Field> l = DataObject.getDeclaredFields(item.getClass());

            int size = l.size();
            for (int i = 0; i < size; i++) {
                fieldTmp = l.get(i);
                annotationColumn = fieldTmp.getAnnotation(ORColumn.class);
                if (annotationColumn != null) {
                    methodTmp = item.getSetMethod(fieldTmp.getName());
                    if (methodTmp == null) {
                        throw new Exception("No set method found for " + fieldTmp.getName());
                    }
                    methodTmp.invoke(item, getValue(curs, annotationColumn));
                }
            }

            for (Field relField : item.getClass().getDeclaredFields()) {
                annotationRel = relField.getAnnotation(ORRelation.class);
                if (annotationRel != null) {
                    methodTmp = item.getSetMethod(relField.getName());
                    if (methodTmp == null) {
                        throw new Exception("No set method found for " + relField.getName());
                    }
                    Object tmpVal = item.getGetMethod(getField(item, annotationRel.foreignKeyFieldName()).getName()).invoke(item, new Object[]{});
                    methodTmp.invoke(
                            item,
                            getRelatedItem(
                                    annotationRel.primaryKeyTableName(),
                                    annotationRel.primaryKeyColumnName(),
                                    tmpVal,
                                    annotationRel.dataObjectClass()));
                }
            }
            item.setDirty(false);
        } catch (Exception e) {
            Log.e("RepositoryStandard", e.toString());
            throw e;
        } finally {
            if (curs != null && !curs.isClosed()) {
                curs.close();
            }
        }
        return item;
    }

    /**
     * Load the first object matching a custom query. Use '?' in the where clause; the values
     * in args are bound to them.
     *
     * @param where The optional WHERE clause to apply. Passing null will match all rows.
     * @param args  The arguments for the WHERE clause
     * @param sort  The optional sort string. Passing null will use the default sort order, which may be unordered.
     */
    @Override
    public T getItem(String where, String[] args, String sort) throws Exception {
        // Only the first match of the sorted result is returned, but every matching row is still
        // loaded together with its relations.
        List<T> allItems = getItems(where, substituteNullValues(args), sort);
        if (allItems != null && allItems.size() > 0) {
            return allItems.get(0);
        }
        return null;
    }

    /**
     * Load a related item for an object from db
     *
     * @param tableName             The table name to compile the query against.
     * @param primColumnName        the name of the primary key (normally column "guid")
     * @param primColumnValueObject the savestored value of the foreign key in the caller object
     * @param clazz                 the class of the dataObject to convert the database entries to
     */
    private IDataObject getRelatedItem(String tableName, String primColumnName, Object primColumnValueObject,
                                       Class<?> clazz) throws Exception {

        // The foreign key value is compared as its toString() text; a null key is bound as the
        // text NULL.
        String primColumnValue = primColumnValueObject != null ? primColumnValueObject.toString() : null;

        Cursor curs = null;
        String[] args = {primColumnValue};
        Field fieldTmp;
        Method methodTmp;
        ORColumn annotationColumn;
        ORRelation annotationRel;
        // The column name goes into the SQL text as given; only the value is bound.
        curs = _dbHelper.getReadableDatabase().query(tableName, null, String.format(Locale.GERMAN, "%s = ?", primColumnName), substituteNullValues(args), null, null, null);
        // Create object without checking arguments
        IDataObject item = (IDataObject) clazz.newInstance();
        try {
            if (curs == null) {
                return null;
            }
            if (!curs.moveToFirst()) {
                // No matching row gives null, so the relation setter receives null.
                return null;
            }

            List<Field> l = DataObject.getDeclaredFields(item.getClass());

            int size = l.size();
            for (int i = 0; i < size; i++) {
                fieldTmp = l.get(i);
                annotationColumn = fieldTmp.getAnnotation(ORColumn.class);
                if (annotationColumn != null) {
                    methodTmp = item.getSetMethod(fieldTmp.getName());
                    if (methodTmp == null) {
                        throw new Exception("No set method found for " + fieldTmp.getName());
                    }
                    methodTmp.invoke(item, getValue(curs, annotationColumn));
                }
            }

            for (Field relField : item.getClass().getDeclaredFields()) {
                annotationRel = relField.getAnnotation(ORRelation.class);
                if (annotationRel != null) {
                    methodTmp = item.getSetMethod(relField.getName());
                    if (methodTmp == null) {
                        throw new Exception("No set method found for " + relField.getName());
                    }
                    Object tmpVal = item.getGetMethod(getField(item, annotationRel.foreignKeyFieldName()).getName()).invoke(item, new Object[]{});
                    methodTmp.invoke(
                            item,
                            getRelatedItem(
                                    annotationRel.primaryKeyTableName(),
                                    annotationRel.primaryKeyColumnName(),
                                    tmpVal,
                                    annotationRel.dataObjectClass()));
                }
            }
            item.setDirty(false);
        } finally {
            if (curs != null && !curs.isClosed()) {
                curs.close();
            }
        }
        return item;
    }

    /**
     * Save object to db
     *
     * @param item item to save.
     */
    @Override
    public long store(final T item) throws Exception {
        // For an update the returned id is the item's own id; for an insert it is the new row id,
        // which is -1 if the insert failed.
        long idToReturn = item.getId();
        // onStore runs before the timestamp is set and before the existence check, so changes it
        // makes are part of this write.
        item.onStore();
        item.setLast_change(new Date(System.currentTimeMillis()));
        // Existence is decided by _id, so an object whose _id has no row is inserted as new.
        if (itemExists(item)) {
            update(item);
        } else {
            idToReturn = insert(item);
            if (idToReturn != -1) {
                item.setId((int) idToReturn);
            }
        }

        // The child is stored after the parent row is written. Depending objects are not stored
        // here, though delete does remove them.
        final IDataObject childObject = item.getChild();
        if (childObject != null) {
            _repositoryChild = RepositoryFactory.createRepository(childObject.getClass());
            if (inTransaction()) {
                _repositoryChild.beginTransaction();
            }
            _repositoryChild.store(childObject);
        }

        item.setDirty(false);
        return idToReturn;
    }

    /**
     * Begin a transaction
     */
    @Override
    public void beginTransaction() {
        // All repositories share one helper, so only the first caller opens a database
        // transaction; nested calls just set the flag.
        if (!_dbHelper.getWritableDatabase().inTransaction()) {
            _dbHelper.getWritableDatabase().beginTransaction();
        }
        _inTransaction = true;
    }

    /**
     * Commit and end a transaction
     */
    @Override
    public void commit() {
        // Any repository's commit marks and ends the shared open transaction, including work done
        // through other repositories.
        _inTransaction = false;
        if (_dbHelper.getWritableDatabase().inTransaction()) {
            _dbHelper.getWritableDatabase().setTransactionSuccessful();
            _dbHelper.getWritableDatabase().endTransaction();
        }
        if (_repositoryChild != null) {
            // The child is committed and then dropped, so a later commit does not reach it again.
            _repositoryChild.commit();
            _repositoryChild = null;
        }
    }

    /**
     * Roll back a transaction
     */
    @Override
    public void rollback() {
        _inTransaction = false;
        // Ending without setTransactionSuccessful discards everything since the shared transaction
        // began.
        if (_dbHelper.getWritableDatabase().inTransaction()) {
            _dbHelper.getWritableDatabase().endTransaction();
        }
        if (_repositoryChild != null) {
            _repositoryChild.rollback();
            _repositoryChild = null;
        }
    }

    /**
     * @return True if in a transaction, false otherwise.
     */
    @Override
    public boolean inTransaction() {
        return _inTransaction;
    }

    /**
     * @return Record count of table (using _id as column)
     */
    @Override
    public int getRecordCount() throws Exception {
        Cursor curs = null;
        try {
            curs = _dbHelper.getReadableDatabase().query(getTableName(), new String[]{"_id"}, null, null, null, null, null);
            // Counts every row in the table; only _id is fetched.
            return curs.getCount();
        } finally {
            if (curs != null) {
                curs.close();
            }
        }
    }

    /**
     * Delete all entries of the given table.
     */
    @Override
    public void cleanTable(String tableName) throws Exception {
        // Works on any table named, not only this repository's; the name goes into the SQL
        // unquoted.
        executeSql(String.format(Locale.GERMAN, "DELETE FROM %s", tableName));
    }

    /**
     * Execute a raw sql statement, schema changes included
     */
    public void executeSql(String sql) throws Exception {
        _dbHelper.getWritableDatabase().execSQL(sql);
    }

    /**
     * Convenient method to get the actual db version
     */
    public int getDbVersion() {
        return _dbHelper.getReadableDatabase().getVersion();
    }

    @Override
    public void dispose() {
    }

    /**
     * @return the ORObject annotation of the DataObject class (null if the class is not annotated)
     */
    protected ORObject getORObject() {
        if (_orObject == null) {
            // Cached once found; a class without the annotation is looked up again on every call.
            _orObject = _dataObjectClass.getAnnotation(ORObject.class);
        }
        return _orObject;
    }

    /**
     * Update given dataObject in database (using object id as reference)
     *
     * @param dataObject object to update
     * @return the number of rows affected
     */
    protected int update(final IDataObject dataObject) throws Exception {
        ContentValues dbContent = new ContentValues();

        Field fieldTmp;
        ORColumn annotationColumn;
        Method methodTmp;
        // Only changed properties are written
        List<Field> l = DataObject.getDeclaredFields(dataObject.getClass());
        int size = l.size();
        for (int i = 0; i < size; i++) {
            fieldTmp = l.get(i);
            annotationColumn = fieldTmp.getAnnotation(ORColumn.class);
            // _id is never written, so SQLite keeps or assigns the row id.
            if ((annotationColumn != null) && !"_id".equals(annotationColumn.columnName())) {
                // Only properties listed as changed are written; the rest of the row keeps its
                // stored values.
                List<String> changedProps = dataObject.getChangedProperties();
                if (changedProps.contains(fieldTmp.getName())) {
                    methodTmp = dataObject.getGetMethod(fieldTmp.getName());
                    if (methodTmp == null) {
                        throw new Exception("No get method found for " + fieldTmp.getName());
                    }
                    putValue(dbContent, methodTmp.invoke(dataObject, new Object[]{}), annotationColumn);
                }
            }
        }

        // The returned value is the number of rows updated, so 0 means no row has this _id.
        return _dbHelper.getWritableDatabase().update(getTableName(), dbContent, "_id = ?", new String[]{Integer.valueOf(dataObject.getId()).toString()});
    }

    /**
     * Persist the dataObject as a new database entry
     *
     * @param dataObject object to persist
     * @return the index of the stored object
     */
    protected long insert(final IDataObject dataObject) throws Exception {
        ContentValues dbContent = new ContentValues();
        Field fieldTmp;
        ORColumn annotationColumn;
        Method methodTmp;

        List<Field> l = DataObject.getDeclaredFields(dataObject.getClass());

        int size = l.size();
        for (int i = 0; i < size; i++) {
            fieldTmp = l.get(i);
            annotationColumn = fieldTmp.getAnnotation(ORColumn.class);
            // Every other annotated column is written, including null values.
            if ((annotationColumn != null) && !"_id".equals(annotationColumn.columnName())) {
                methodTmp = dataObject.getGetMethod(fieldTmp.getName());
                if (methodTmp == null) {
                    throw new Exception("No get method found for " + fieldTmp.getName());
                }
                putValue(dbContent, methodTmp.invoke(dataObject, new Object[]{}), annotationColumn);
            }
        }

        // Returns the new row id, or -1 if SQLite rejects the row.
        return _dbHelper.getWritableDatabase().insert(getTableName(), null, dbContent);
    }

    /**
     * Get values from cursor, accessing columns through cursor, columns are described via the ORColumn annotation info
     *
     * @param cursor   cursor currently on line to access
     * @param colAnnot column annotation where all info of the column to access is stored
     * @return the object inside the column (could be date, string, bool...)
     */
    private Object getValue(Cursor cursor, ORColumn colAnnot) throws Exception {
        int index = cursor.getColumnIndex(colAnnot.columnName());
        // A column missing from the cursor gives null, which fails when the setter takes a
        // primitive.
        if (index == -1) {
            return null;
        }
        switch (colAnnot.dataBaseType()) {
            case DB_Bool:
                // Any non-zero integer reads as true.
                return (cursor.getInt(index) != 0);
            case DB_DateTime:
                Date returnDate = null;
                try {
                    // Dates are stored as text in this pattern, in the device's default time zone;
                    // the fixed locale keeps the digits independent of the device language.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
                    String valueStr = cursor.getString(cursor.getColumnIndex(colAnnot.columnName()));
                    returnDate = dateFormat.parse(valueStr);
                } catch (Exception ex) {
                    // Missing or unparsable dates are returned as null
                }
                return returnDate;
            case DB_Float:
                // Read as float but written as Double, so the setter must take a float and the
                // getter must return a Double.
                return cursor.getFloat(index);
            case DB_Integer:
                return cursor.getInt(index);
            case DB_Text:
                return cursor.getString(index);
            case DB_Binary:
                return cursor.getBlob(index);
            default:
                throw new Exception("Unkown DatabaseType " + colAnnot.dataBaseType());
        }
    }

    /**
     * Put values into cvs, accessing columns is done through cvs, columns are described via the ORColumn annotation info
     *
     * @param cvs      content values currently on line to access
     * @param value    the object to put inside the column (could be date, string, bool...)
     * @param colAnnot column annotation where all info of the column to access is stored
     */

    private void putValue(ContentValues cvs, Object value, ORColumn colAnnot) throws Exception {

        switch (colAnnot.dataBaseType()) {
            case DB_Bool:
                // The getter must return a non-null Boolean; it is unboxed here and stored as 1 or
                // 0.
                boolean valueBool = (Boolean) value;
                cvs.put(colAnnot.columnName(), (valueBool ? 1 : 0));
                break;
            case DB_DateTime:
                if (value != null) {
                    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN).format((Date) value);
                    cvs.put(colAnnot.columnName(), dateString);
                }
                else {
                    cvs.put(colAnnot.columnName(), (String) null);
                }
                break;
            case DB_Float:
                // A Float or other number type fails this cast.
                cvs.put(colAnnot.columnName(), (Double) value);
                break;
            case DB_Integer:
                // Only Integer fits; a Long fails the cast.
                cvs.put(colAnnot.columnName(), (Integer) value);
                break;
            case DB_Text:
                cvs.put(colAnnot.columnName(), (String) value);
                break;
            case DB_Binary:
                cvs.put(colAnnot.columnName(), (byte[]) value);
                break;
            default:
                throw new Exception("Unknown DatabaseType " + colAnnot.dataBaseType());
        }
    }

    /**
     * @return Field of class based on the given fieldName
     */
    private static Field getField(Class<? extends Object> c, String fieldName) {
        // The class's own fields are checked before its superclasses, so a subclass field shadows
        // one of the same name. The result is null if no class in the chain declares it.
        for (Field field : c.getDeclaredFields()) {
            if (fieldName.equals(field.getName())) {
                return field;
            }
        }
        if (c.getSuperclass() != null) {
            return getField(c.getSuperclass(), fieldName);
        }
        return null;
    }

    /**
     * @return Field of class based on given object
     */
    private static Field getField(Object object, String fieldName) {
        return getField(object.getClass(), fieldName);
    }

    /**
     * Fills ORDER BY expression with collate locale statement
     *
     * @param sort             The order by field list to split
     * @param collatingMethode Methode used to compare rows
     * @return Order by expression ready to use for SQL statement
     */
    public static String getSortString(String sort, String collatingMethode) {
        // Each comma-separated term is "column [direction]", and a missing direction means asc.
        // Only the first two space-separated words are used.
        String[] fields = sort.split(",");
        String retVal = "";
        for (String field : fields) {
            String[] parts = field.trim().split(" ");
            String column = parts[0];
            String direction;
            if (parts.length > 1) {
                direction = parts[1];
            }
            else {
                direction = "asc";
            }
            // The "$" marks the trailing separator. Each pass strips the previous marker and
            // appends "term, $", and the last ", $" is removed at the end. Any "$" inside a column
            // name is stripped too.
            retVal = retVal.replace("$", "") + String.format(Locale.GERMAN, "%s COLLATE %s %s, $", column, collatingMethode, direction);
        }
        if ("".equals(retVal)) {
            return sort;
        }
        return retVal.replace(", $", "");
    }
}
