/*
 * Checks that DatabaseBackup keeps one diary backup per user. A second save for the same uid
 * replaces the first, another uid keeps its own, and an unknown or null uid loads an empty string.
 */
package com.fenronix.lib.support.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseBackupTest {

    @Test
    public void keepsOneBackupPerUser() {
        DatabaseBackup.saveDiary("1001", "[{\"baseinfo\":{\"Description\":\"a\"}}]");
        DatabaseBackup.saveDiary("1002", "[{\"baseinfo\":{\"Description\":\"b\"}}]");
        DatabaseBackup.saveDiary("1001", "[{\"baseinfo\":{\"Description\":\"c\"}}]");

        assertEquals("[{\"baseinfo\":{\"Description\":\"c\"}}]", DatabaseBackup.loadDiary("1001"));
        assertEquals("[{\"baseinfo\":{\"Description\":\"b\"}}]", DatabaseBackup.loadDiary("1002"));
        assertEquals("", DatabaseBackup.loadDiary("1003"));
        assertEquals("", DatabaseBackup.loadDiary(null));
        // Counting the rows in diary_table directly shows that the second save for 1001 overwrote
        // its row instead of adding one.
        Cursor rows = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("select count(*) from diary_table where uid = ?", new String[]{"1001"});
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
        rows.close();
    }
}
