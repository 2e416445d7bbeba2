/*
 * Defines the SQLite schema of transflo.db and hands out one shared open helper per application
 * context. onCreate runs when the file does not yet exist and makes every table at once. onUpgrade
 * changes no table and only raises Chest's migration flag, so the fleet validation runs again.
 */
package com.vellaria.transflonowplus.data.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellaria.transflonowplus.data.Chest;

/**
 * The app's SQLite tables. One helper is shared by the whole application.
 */
public class Database extends SQLiteOpenHelper {

	private static final String NAME = "transflo.db";
	private static final int VERSION = 1;
	/**
	 * Prefix for each table's column list: an auto-incremented _id key followed by a comma, so the
	 * next column joins it directly.
	 */
	private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

	private static Database sInstance;

	private final Context context;

	private Database(Context context) {
		super(context, NAME, null, VERSION);
		this.context = context;
	}

	/** Returns the helper of the given context's application, made on the first call. */
	public static synchronized SQLiteOpenHelper getDatabase(Context context) {
		// Keying on the application context keeps the static instance from holding an activity; a
		// new helper is made only when none exists or that context differs.
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.context != app) {
			sInstance = new Database(app);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE recipients (" + ID + "recipient_id TEXT NOT NULL UNIQUE, recipient_name TEXT, "
				+ "recipient_type TEXT, remote_registration INTEGER NOT NULL DEFAULT 0, upload_config TEXT)");
		// One row per recipient and field id; a second row with the same pair breaks the UNIQUE
		// constraint.
		db.execSQL("CREATE TABLE registration_fields (" + ID + "recipient_id_fk TEXT NOT NULL, field_id TEXT NOT NULL, "
				+ "field_name TEXT, field_value TEXT, UNIQUE (recipient_id_fk, field_id))");
		db.execSQL("CREATE TABLE recipient_rooms (" + ID + "recipient_id_fk TEXT, room_name TEXT)");
		db.execSQL("CREATE TABLE recipient_messages (" + ID + "recipient_id_fk TEXT, message TEXT, created_at INTEGER)");
		// notificationId and short_deliveries.delivery_id are UNIQUE too, so each notification or
		// delivery is stored once.
		db.execSQL("CREATE TABLE notifications (" + ID + "notificationId TEXT NOT NULL UNIQUE, recipientId TEXT, "
				+ "objectType TEXT, message TEXT, already_read INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE breadcrumb (" + ID + "latitude REAL, longitude REAL, timestamp INTEGER)");
		db.execSQL("CREATE TABLE short_deliveries (" + ID + "delivery_id INTEGER NOT NULL UNIQUE, recipient_id TEXT, "
				+ "delivery_state TEXT, load_number TEXT)");
		db.execSQL("CREATE TABLE deliveries (" + ID + "delivery_id INTEGER, details TEXT)");
		db.execSQL("CREATE TABLE tod_batch (" + ID + "division_id TEXT, batch TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// After a migration the driver's fleet is validated once more.
		Chest.Migration.setForceValidationAfterMigration(true);
	}
}
