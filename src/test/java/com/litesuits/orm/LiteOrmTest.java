package com.litesuits.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiteOrmTest {

    @Table("entry")
    public static class Entry {
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        public int _id;
        @NotNull
        public String p_id;
        public long time;
        public boolean done;

        Entry() {
        }

        Entry(String p_id, long time, boolean done) {
            this.p_id = p_id;
            this.time = time;
            this.done = done;
        }
    }

    private LiteOrm orm;

    @Before
    public void open() {
        orm = LiteOrm.newSingleInstance(new DataBaseConfig(RuntimeEnvironment.getApplication(), "test.db"));
    }

    @After
    public void close() {
        orm.deleteDatabase();
    }

    @Test
    public void savedRowsComeBackFilteredOrderedAndLimited() {
        Entry a = new Entry("abs_1", 100, true);
        orm.save(a);
        orm.save(new Entry("abs_2", 300, false));
        orm.save(new Entry("legs_1", 200, true));
        assertTrue(a._id > 0);

        List<Entry> abs = orm.query(new QueryBuilder<>(Entry.class).where("p_id LIKE ?", "abs%")
                .appendOrderDescBy("time").limit(0, 1));
        assertEquals(1, abs.size());
        assertEquals("abs_2", abs.get(0).p_id);
        assertFalse(abs.get(0).done);

        List<Entry> done = orm.query(new QueryBuilder<>(Entry.class).whereEquals("done", true).appendOrderAscBy("time"));
        assertEquals("abs_1", done.get(0).p_id);
        assertEquals("legs_1", done.get(1).p_id);
        assertEquals(2, orm.queryCount(new QueryBuilder<>(Entry.class).whereLessThan("time", 300)));

        List<Entry> ids = orm.query(new QueryBuilder<>(Entry.class).columns(new String[]{"_id"}).whereEquals("_id", String.valueOf(a._id)));
        assertEquals(a._id, ids.get(0)._id);
        assertEquals(null, ids.get(0).p_id);
    }

    @Test
    public void updateAndDeleteGoByKeyAndNotNullIsEnforced() {
        Entry a = new Entry("abs_1", 100, false);
        Entry b = new Entry("abs_2", 200, false);
        orm.save(a);
        orm.save(b);
        a.done = true;
        assertEquals(1, orm.update(a));
        orm.save(b); // a saved entity is replaced, not inserted again
        assertEquals(2, orm.query(Entry.class).size());
        assertTrue(orm.query(new QueryBuilder<>(Entry.class).whereEquals("p_id", "abs_1")).get(0).done);

        assertEquals(1, orm.delete(a));
        List<Entry> left = orm.query(Entry.class);
        assertEquals(1, left.size());
        assertEquals(b._id, left.get(0)._id);

        try {
            orm.save(new Entry(null, 1, false));
            fail("a null @NotNull column was saved");
        } catch (SQLiteException | IllegalStateException expected) {
            // refused
        }
        assertTrue(orm.deleteDatabase());
        assertEquals(0, orm.query(Entry.class).size());
    }
}
