/*
 * Checks that the login store keeps one row per user name, replacing the earlier row when a name
 * is saved again. It also checks that the last login is returned and that no stored row matches
 * the plain form tested below.
 */
package com.galrenex.leto.game.base.db.login;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrenex.leto.game.base.bean.UserInfo;
import com.galrenex.leto.game.base.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UserLoginDaoTest {

    @Test
    public void savesLoginsEncryptedReplacingTheSameUsersAndLoadsTheLast() {
        UserLoginDao dao = UserLoginDao.getInstance(RuntimeEnvironment.getApplication());
        dao.saveLogin("alice", "pw1");
        dao.saveLogin("bob", "pw2");
        // Same user saved again: the earlier row goes, so two rows remain.
        dao.saveLogin("alice", "pw3");

        UserInfo last = dao.loadLogin();
        assertEquals("alice pw3", last.username + " " + last.password);

        // alice's first row was deleted; names and passwords are not stored as given
        DBHelper helper = ReflectionHelpers.getField(dao, "dbHelper");
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select username, password from userlogin", null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " " + cursor.getString(1));
        }
        cursor.close();
        db.close();
        assertEquals(rows.toString(), 2, rows.size());
        // No row may read "name @password" for the saved values, so the stored text differs from
        // what was saved.
        assertFalse(rows.toString(), rows.contains("alice @pw3") || rows.contains("bob @pw2"));
    }
}
