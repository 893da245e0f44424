/*
 * Creates and upgrades the app's SQLite database, which holds a user table and a receiver table,
 * through one shared SQLiteOpenHelper. init must run before getDBHelper returns anything but null.
 * Android calls onCreate when the database file is first built and onUpgrade when the stored
 * version is lower than DATABASE_VERSION. The column name constants let other code build queries
 * with the same names the create statements use.
 */
package com.velbevan.betterprice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Set by the first init call and never replaced afterwards.
	 */
	private static DBHelper singletonInstance;
	private static final String DATABASE_NAME = "GouPianYi_DB";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops both tables and
	 * all their rows.
	 */
	private static final int DATABASE_VERSION = 2;

	// Database tables
	public static final String USER_TABLE = "user";
	public static final String RECEIVER_TABLE = "receiver";

	// Common column
	public static final String ID_COLUMN = "_id";

	// User table column
	public static final String SERVER_ID_USER = "server_id";
	public static final String EMAIL_USER = "email";
	public static final String PASSWORD_USER = "password";
	public static final String NAME_USER = "name";
	public static final String SHIPPING_ADDRESS_USER = "shipping_address";
	public static final String POSTCODE_USER = "postcode";
	public static final String CELL_PHONE_USER = "cell_phone";
	public static final String PROVINCE_USER = "province";
	public static final String CITY_USER = "city";
	public static final String IS_REGISTER_USER = "is_register";
	public static final String BUNDLE_INFO_USER = "bundle_info";
	public static final String IS_MEMBER = "is_member";

	// Receiver table column
	public static final String NAME_RECEIVER = "name";
	public static final String SHIPPING_ADDRESS_RECEIVER = "shipping_address";
	public static final String POSTCODE_RECEIVER = "postcode";
	public static final String CELL_PHONE_RECEIVER = "cell_phone";
	public static final String PROVINCE_RECEIVER = "province";
	public static final String CITY_RECEIVER = "city";
	public static final String DISTRICT_RECEIVER = "district";

	// Database creation sql statement
	private static final String[] TABLES_CREATE = {
			"create table if not exists " + USER_TABLE + " (" + ID_COLUMN
					+ " integer primary key autoincrement, "
					+ SERVER_ID_USER + " text null, "
					+ EMAIL_USER  + " text null, "
					+ PASSWORD_USER + " text null, "
					+ NAME_USER + " text null, "
					+ SHIPPING_ADDRESS_USER + " text null, "
					+ POSTCODE_USER + " text null, "
					+ CELL_PHONE_USER + " text null, "
					+ PROVINCE_USER + " text null, "
					+ CITY_USER + " text null, "
					+ IS_REGISTER_USER + " integer null, "
					+ BUNDLE_INFO_USER + " text null, "
					+ IS_MEMBER + " integer null);",
			"create table if not exists " + RECEIVER_TABLE + " (" + ID_COLUMN
					+ " integer primary key autoincrement, "
					+ NAME_RECEIVER + " text null, "
					+ SHIPPING_ADDRESS_RECEIVER + " text null, "
					+ CELL_PHONE_RECEIVER + " text null, "
					+ POSTCODE_RECEIVER + " text null, "
					+ PROVINCE_RECEIVER + " text null, "
					+ CITY_RECEIVER + " text null, "
					+ DISTRICT_RECEIVER + " text null);", };
	
	/**
	 * onUpgrade runs these in this order; the if exists clause keeps a missing table from failing
	 * the upgrade.
	 */
	private static final String[] TABLES_DROP = {
		"drop table if exists " + USER_TABLE + ";",
		"drop table if exists " + RECEIVER_TABLE + ";;"
	};

	/**
	 * Initiate the DBHelper instance
	 * 
	 * @param context
	 */
	public synchronized static void init(Context context) {
		// Later calls keep the first instance and the Context it was built with; because the
		// static method is synchronized, two threads cannot both create one.
		if (singletonInstance == null) {
			singletonInstance = new DBHelper(context);
		}
	}

	/**
	 * Get the DBHelper instance
	 * 
	 * @return DBHelper instance
	 */
	public static DBHelper getDBHelper() {
		// Returns null until init has run.
		return singletonInstance;
	}

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Executes each create statement in array order, user table first.
		for (int i = 0; i < TABLES_CREATE.length; i++) {
			db.execSQL(TABLES_CREATE[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No rows are migrated: any version change, such as 1 to 2, drops both tables and loses
		// stored users and receivers, then onCreate recreates them empty.
		for (int i = 0; i < TABLES_DROP.length; i++) {
			db.execSQL(TABLES_DROP[i]);
		}
		onCreate(db);
	}

}
