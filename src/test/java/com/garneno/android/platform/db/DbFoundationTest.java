/*
 * Runs DbFoundation's static calls and a BaseDao against the app's database under Robolectric. The
 * tests check that batched writes read back through each query form and that values beyond the int
 * range survive a read. They also check that a failed batch keeps none of its rows, that sequences
 * count per name, and that a database copy that failed is made again. Every test writes under keys
 * prefixed by its own nanoTime string, so rows left by other tests never match its queries.
 */
package com.garneno.android.platform.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.garneno.android.platform.http.cache.CacheBean;
import com.garneno.hol.android.jkda.wys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbFoundationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /** The database stays open across tests, so each test keeps to its own keys. */
    private final String unique = "t" + System.nanoTime();

    /**
     * Builds a statement for DbFoundation, with one param for each ? placeholder, in the order
     * given.
     */
    private static DbCommand command(String sql, Object... params) {
        DbCommand cmd = new DbCommand();
        cmd.setSql(sql);
        cmd.setParams(params);
        return cmd;
    }

    @Test
    public void seededDatabaseStoresAndReadsCacheRows() throws Exception {
        // Both rows go in one excute batch and share this test's prefix, so the like query below
        // finds exactly these two.
        DbFoundation.excute(context, Arrays.asList(
                command("replace into cache(request, response, update_time) values(?,?,?)", unique + "k1", "{\"a\":1}", "10"),
                command("replace into cache(request, response, update_time) values(?,?,?)", unique + "k2", "{\"a\":2}", "20")));

        // The asserts show the mapping onto CacheBean: response reads back through getValue and
        // update_time through getUpdateTime, as the string stored.
        CacheBean one = DbFoundation.queryOne(context, command("select * from cache where request = ?", unique + "k2"), CacheBean.class);
        assertEquals("{\"a\":2}", one.getValue());
        assertEquals("20", one.getUpdateTime());
        // The like pattern keeps to this test's keys, and order by request puts k1 before k2,
        // hence k1 at index 0.
        List<CacheBean> all = DbFoundation.queryList(context, command("select * from cache where request like ? order by request", unique + "%"), CacheBean.class);
        assertEquals(2, all.size());
        assertEquals(unique + "k1", all.get(0).getKey());
        // getDataTable keeps the columns the select names, so two named columns give two Columns
        // entries.
        DataTable table = DbFoundation.getDataTable(context, command("select request, update_time from cache where request = ?", unique + "k1"));
        assertEquals(2, table.Columns.size());
        // count(*) comes back as a Long, so the expectation is written 1L; an Integer 1 would not
        // equal it.
        assertEquals(1L, DbFoundation.queryScalar(context, command("select count(*) from cache where request = ?", unique + "k1")));
    }

    @Test
    public void timestampsComeBackWhole() throws Exception {
        // The value is far beyond the int range (about 2.1 billion), so a read that passed through
        // int would lose high bits and fail both asserts.
        DbFoundation.excute(context, Arrays.asList(
                command("insert into tb_id_creator(id_name, id_value) values(?,?)", unique, 1700000000123L)));
        DbCommand read = command("select id_value from tb_id_creator where id_name = ?", unique);
        assertEquals(1700000000123L, DbFoundation.queryScalar(context, read));
        assertEquals(1700000000123L, DbFoundation.getDataTable(context, read).get(0, 0));
    }

    @Test
    public void aFailedFirstCopyIsMadeAgainOnTheNextOpen() throws Exception {
        DbFoundation.createAndOpenDatabase(context).close();
        String dir = context.getCacheDir() + "/" + unique + "/";
        // Points later opens at a fresh directory and file with resource id 0, so the first copy
        // has nothing to copy from.
        DbFoundation.config(dir, "a.db", 0);
        try {
            DbFoundation.createAndOpenDatabase(context);
            fail("a missing resource must throw");
        } catch (RuntimeException expected) {
        }
        // With a real resource set, the next query must make the copy anew rather than keep the
        // failed attempt, and finds no row for this key.
        DbFoundation.config(dir, "a.db", R.raw.jztblb);
        try {
            assertNull(DbFoundation.queryScalar(context, command("select response from cache where request = ?", unique)));
        } finally {
            DbFoundation.createAndOpenDatabase(context).close();
        }
    }

    @Test
    public void excuteRollsBackTheWholeBatchOnAFailure() throws Exception {
        try {
            // The first statement is valid and the second names a missing table; the query below
            // shows the first statement's row was not kept either.
            DbFoundation.excute(context, Arrays.asList(
                    command("replace into cache(request, response) values(?,?)", unique, "x"),
                    command("insert into no_such_table values(?)", "y")));
            fail("the bad statement must throw");
        } catch (DatabaseException expected) {
        }
        assertNull(DbFoundation.queryOne(context, command("select * from cache where request = ?", unique), CacheBean.class));
    }

    @Test
    public void newSequenceCountsUpFromOnePerName() throws Exception {
        // Each name counts on its own: the second call on name a gives 2, while the first call on
        // name b starts at 1.
        assertEquals(1, DbFoundation.newSequence(context, unique + "a", "a"));
        assertEquals(2, DbFoundation.newSequence(context, unique + "a", "a"));
        assertEquals(1, DbFoundation.newSequence(context, unique + "b", "b"));
    }

    @Test
    public void baseDaoRunsStatementsThroughTheSharedDatabase() throws Exception {
        // BaseDao is created through an empty anonymous subclass, and its calls take sql and
        // params directly instead of DbCommand objects.
        BaseDao dao = new BaseDao(context) {
        };
        dao.excute("replace into cache(request, response) values(?,?)", unique, "v");
        assertEquals("v", dao.queryOne(CacheBean.class, "select * from cache where request = ?", unique).getValue());
        assertEquals(1, dao.queryList(CacheBean.class, "select * from cache where request = ?", unique).size());
        // Two calls on a fresh name give 1 and 2, so their sum is 3.
        assertEquals(3, dao.newSequence(unique + "a", "a") + dao.newSequence(unique + "a", "a"));
    }
}
