/*
 * Exercises the object mapper against the Robolectric application's database through TestItem:
 * storing, reading by id and by guid, partial updates, list queries, deletes, a transaction
 * spanning two repositories, the factory's object cache and cursor sorting. Before each test,
 * openDatabase gives the helper its context, creates the testitems table if needed, empties it and
 * disposes the factory. After each test, closeDatabase closes the helper. The tests expect store
 * to return the new row's id. They also expect the factory to hand back the very object that was
 * stored while caching is on.
 */
package com.dallenix.android.ormapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    @Before
    public void openDatabase() throws Exception {
        // The helper needs the application context before any repository touches the database, so
        // this comes before the first executeSql.
        DBHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        // CREATE TABLE IF NOT EXISTS makes a repeated setup harmless; cleanTable then removes any
        // rows a previous test stored, so each test counts from zero.
        RepositoryFactory.createRepository(TestItem.class).executeSql(TestItem.CREATE_TABLE);
        RepositoryFactory.createRepository(TestItem.class).cleanTable("testitems");
        RepositoryFactory.dispose();
    }

    @After
    public void closeDatabase() {
        // Pairs with setContext in openDatabase, which runs again before the next test.
        DBHelper.getInstance().close();
    }

    /**
     * Sets every mapped field but guid and id, so a stored row has no null values in these
     * columns; 12.5 is the amount read back with a tolerance of 0.001.
     */
    private static TestItem item(String name, String ort) {
        TestItem item = new TestItem();
        item.setName(name);
        item.setOrt(ort);
        item.setAktiv(true);
        item.setBetrag(12.5);
        return item;
    }

    @Test
    public void storesReadsUpdatesAndDeletes() throws Exception {
        TestItem stored = item("Meier", "Bonn");
        long id = RepositoryFactory.createRepository(TestItem.class).store(stored);
        assertTrue(id > 0);
        RepositoryFactory.dispose();

        // read back through a fresh repository, by id and by guid
        TestItem byId = RepositoryFactory.createRepository(TestItem.class).getItem((int) id);
        assertEquals("Meier", byId.getName());
        assertEquals("Bonn", byId.getOrt());
        assertTrue(byId.getAktiv());
        assertEquals(12.5, byId.getBetrag(), 0.001);
        // A freshly read object has no pending property changes.
        assertFalse(byId.isDirty());
        // item() never sets a guid, so this equality shows that store gave the object one and
        // wrote it to the row.
        assertEquals(stored.getGuid(), byId.getGuid());
        assertEquals("Meier", DataObject.getItemByGuid(TestItem.class, stored.getGuid()).getName());

        // an update writes only the properties that were changed on the object being stored
        TestItem change = new TestItem();
        change.setId((int) id);
        change.setName("Schulz");
        RepositoryFactory.createRepository(TestItem.class).store(change);
        RepositoryFactory.dispose();
        TestItem updated = RepositoryFactory.createRepository(TestItem.class).getItem((int) id);
        assertEquals("Schulz", updated.getName());
        assertEquals("Bonn", updated.getOrt());
        // Still one row: storing an object that has an id updated the row instead of inserting
        // another.
        assertEquals(1, DataObject.getRecordCount(TestItem.class));

        List<TestItem> found = DataObject.getList(TestItem.class, "ort = ?", new String[]{"Bonn"}, "name");
        assertEquals(1, found.size());

        // delete by id returns the number of rows removed, here 1.
        assertEquals(1, RepositoryFactory.createRepository(TestItem.class).delete((int) id));
        RepositoryFactory.dispose();
        // A missing id yields null, not an exception.
        assertNull(RepositoryFactory.createRepository(TestItem.class).getItem((int) id));
        assertFalse(DataObject.exists(TestItem.class, stored.getGuid()));
    }

    @Test
    public void transactionSetRollsBackEveryPartWhenOneFails() throws Exception {
        IRepository<TestItem> first = RepositoryFactory.createRepository(TestItem.class);
        IRepository<TestItem> second = RepositoryFactory.createRepository(TestItem.class);
        TransactionSet transactions = new TransactionSet();
        transactions.addAndStartTransaction(first);
        transactions.addAndStartTransaction(second);
        try {
            first.store(item("Meier", "Bonn"));
            second.store(item("Schulz", "Köln"));
            // The table doesn't exist, so this throws before commit. The catch then rolls back
            // both repositories' stores. fail raises an AssertionError, which the catch for
            // Exception does not swallow.
            second.cleanTable("no_such_table");
            transactions.commit();
            fail("the second part should fail");
        } catch (Exception e) {
            transactions.rollback();
        }
        RepositoryFactory.dispose();
        assertEquals(0, DataObject.getRecordCount(TestItem.class));

        // A new set can start a transaction on a repository whose last transaction was rolled
        // back.
        transactions = new TransactionSet();
        transactions.addAndStartTransaction(first);
        first.store(item("Meier", "Bonn"));
        transactions.commit();
        assertEquals(1, DataObject.getRecordCount(TestItem.class));
    }

    @Test
    public void cachedRepositoryReturnsTheStoredObject() throws Exception {
        TestItem stored = item("Meier", "Bonn");
        int id = (int) RepositoryFactory.createRepository(TestItem.class).store(stored);
        // Setting the id makes the second store an update of the same row, after which the
        // factory's cache holds this object.
        stored.setId(id);
        RepositoryFactory.createRepository(TestItem.class).store(stored);

        // assertSame checks identity: the cache returns the stored instance by guid and by id, not
        // a copy read from the row.
        assertSame(stored, RepositoryFactory.createRepository(TestItem.class).getItem(stored.getGuid()));
        assertSame(stored, RepositoryFactory.createRepository(TestItem.class).getItem(id));
    }

    @Test
    public void repositoriesMadeAfterCachingIsTurnedOffReadTheDatabase() throws Exception {
        int id = (int) RepositoryFactory.createRepository(TestItem.class).store(item("Meier", "Bonn"));
        RepositoryFactory.useCache(false);
        try {
            // The row is deleted through a raw where clause; with caching off, the next fresh
            // repository must miss the row instead of returning the cached object.
            RepositoryFactory.createRepository(TestItem.class).delete("_id = ?", new String[]{Integer.toString(id)});
            assertNull(RepositoryFactory.createRepository(TestItem.class).getItem(id));
        } finally {
            // Restored in finally so that later tests run with caching on even if an assertion
            // fails.
            RepositoryFactory.useCache(true);
        }
    }

    @Test
    public void cursorSortsWithLocalizedCollation() throws Exception {
        IRepository<TestItem> repository = RepositoryFactory.createRepository(TestItem.class);
        repository.store(item("Zander", "Bonn"));
        repository.store(item("Ärmel", "Bonn"));
        repository.store(item("Bauer", "Bonn"));
        // Under plain code-point order Ä sorts after Z, so "name desc" would put Ärmel first.
        // Expecting Zander first checks that the localized collation sorts Ä near A.
        try (Cursor cursor = repository.getCursor("ort = ?", new String[]{"Bonn"}, "name desc")) {
            assertEquals(3, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Zander", cursor.getString(cursor.getColumnIndex("name")));
        }
    }
}
