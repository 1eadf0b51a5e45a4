/*
 * Stores one remembered login in the userlogin table and reads it back. saveLogin encrypts the
 * username and password with CryptoUtil, deletes rows holding the same encrypted username, then
 * inserts a new row whose password carries a leading "@". loadLogin reads the last row, strips
 * that marker and decrypts both fields. One lazily created instance owns the DBHelper, and each
 * method opens and closes its own database handle.
 */
package com.galrenex.leto.game.base.db.login;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrenex.leto.game.base.bean.UserInfo;
import com.galrenex.leto.game.base.db.DBHelper;
import com.galrenex.leto.game.base.utils.CryptoUtil;

public final class UserLoginDao {

	private String tag = "examplegames";
	private DBHelper dbHelper = null;  
	private static UserLoginDao instance ;
	private UserLoginDao(Context context) {
		dbHelper  = new DBHelper(context, null, 4);
    }

	/**
	 * 获得 UserLoginDao 的单例。
	 */
	public static UserLoginDao getInstance(Context context){
		// Only the Context passed on the first call builds the instance and its DBHelper; later
		// contexts are ignored.
		if(instance==null){
			instance = new UserLoginDao(context);
		}
		return instance;
	}

	public final void saveLogin(String username, String password) {
		username = CryptoUtil.encrypt(username);
		password = CryptoUtil.encrypt(password);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// The delete matches on the encrypted username, so it compares stored ciphertext
			// rather than plain names.
			db.execSQL("delete from userlogin where username=?",
					new String[] { username });
		}
		db.close();

		db = dbHelper.getWritableDatabase();
		if (db.isOpen())
		db.execSQL("insert into userlogin(username,password) values(?,?)",
				new Object[] { username, "@"+password });
		db.close();
	}

	public final UserInfo loadLogin() {
		UserInfo userInfo = new UserInfo();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from  userlogin", null);
			// moveToLast picks the most recently returned row; on an empty table the UserInfo
			// comes back with its fields unset.
			if (cursor.moveToLast()) {
				userInfo.username = cursor.getString(cursor
						.getColumnIndex("username"));
				userInfo.password = cursor.getString(cursor
						.getColumnIndex("password"));

				// Drops the first character, the "@" that saveLogin puts in front of the encrypted
				// password, before decrypting.
				userInfo.password = userInfo.password.substring(1, userInfo.password.length());
				userInfo.username = CryptoUtil.decrypt(userInfo.username);
				userInfo.password =  CryptoUtil.decrypt(userInfo.password);
			}
			cursor.close();
		}
		db.close();
		return userInfo;
	}

}
