/*
 * Serves the app's SQLite tables, including recipients, registration fields, chat rooms and
 * messages, notifications, breadcrumbs, short deliveries, deliveries and TOD batches, through one
 * content authority. A static UriMatcher turns each incoming URI into an int code. query, insert,
 * update, delete and getType each switch on that code to pick a table, add WHERE conditions taken
 * from path segments, and use QueryUtils to combine them with the caller's selection. onCreate has
 * to run first, because it sets the database helper and application context that every operation
 * reads. Insert, update and delete notify the content resolver, query cursors are registered on
 * their URI, and applyBatch runs a list of operations inside one transaction.
 */
package com.vellaria.transflonowplus.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.vellaria.transflonowplus.data.provider.TransFloContract.Breadcrumb;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Deliveries;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Notifications;
import com.vellaria.transflonowplus.data.provider.TransFloContract.RecipientMessages;
import com.vellaria.transflonowplus.data.provider.TransFloContract.RecipientRooms;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Recipients;
import com.vellaria.transflonowplus.data.provider.TransFloContract.RegistrationFields;
import com.vellaria.transflonowplus.data.provider.TransFloContract.ShortDeliveries;
import com.vellaria.transflonowplus.data.provider.TransFloContract.TOD_Batch;
import com.vellaria.transflonowplus.data.provider.db.Database;
import com.vellaria.transflonowplus.util.QueryUtils;
import com.vellaria.transflonowplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransFloProvider extends ContentProvider {

	/**
	 * Every pattern below is registered under this authority, so a URI must carry exactly this
	 * authority to match any code.
	 */
	public static final String AUTHORITY = "com.vellaria.transflomobilehos.provider";
	
	private static final String TAG = "TransFloProvider";
	
	/**
	 * Match codes returned by sUriMatcher; they are only compared in the switch statements below,
	 * so each value just has to differ from all the others, which every value here does.
	 */
	private static final int URI_MATCH_RECIPIENTS = 0;
	private static final int URI_MATCH_RECIPIENT_ID = 1;
	private static final int URI_MATCH_RECIPIENT_REMOTE_REGISTRATION = 2;
	private static final int URI_MATCH_REGISTRATION_FIELDS_BASE = 10;
	private static final int URI_MATCH_REGISTRATION_FIELDS = 11;
	private static final int URI_MATCH_REGISTRATION_FIELD_ID = 12;
	private static final int URI_MATCH_CHAT_ROOMS = 60;
	private static final int URI_MATCH_CHAT_MESSAGES_BASE = 65;
	private static final int URI_MATCH_CHAT_MESSAGES = 66;
	private static final int URI_MATCH_NOTIFICATIONS = 67;
	private static final int URI_MATCH_NOTIFICATION_ID = 68;
	private static final int URI_MATCH_NOTIFICATIONS_COUNT = 69;
	private static final int URI_MATCH_SETTLEMENTS = 70;
	private static final int URI_MATCH_SETTLEMENTS_ID = 71;
	private static final int URI_MATCH_COMMANDS = 72;
	private static final int URI_MATCH_COMMANDS_ID = 73;
	private static final int URI_MATCH_BREADCRUMB = 30;
	private static final int URI_MATCH_NOTIFICATIONS_TYPE = 74;
	private static final int URI_MATCH_NOTIFICATIONS_TYPE_COUNT = 75;

	//Used for short_Delivery URI
	private static final int SHORT_DELIVERY_ID = 301;
	private static final int SHORT_DELIVERIES = 300;
	private static final int SHORT_DELIVERIES_BY_RECIPIENT = 1101;
	private static final int SHORT_FILTERED_DELIVERIES = 1100;
	private static final int LOAD_COUNTERS = 1300;
	private static final int SHORT_FILTERED_COUNTERS =1301 ;

	//Used for deliveriesDetail URI
	private static final int DELIVERIES = 500;
	private static final int DELIVERY_ID = 501;

	//Used for TOD_batches URI
	private static final int TOD_BATCH = 1400;
	private static final int TOD_BATCH_DIVISION = 1401;


	/**
	 * The root is built with NO_MATCH, so match() returns that value for any unregistered path and
	 * each switch falls to its default branch, which logs and throws IllegalArgumentException.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Set in onCreate from Database.getDatabase; every CRUD method opens its readable or writable
	 * database through this helper.
	 */
	private SQLiteOpenHelper mDatabaseHelper;
	/**
	 * Application context captured in onCreate; its content resolver carries all change
	 * notifications and the cursor notification URIs.
	 */
	private Context mContext;
	
	static {
		//Recipients
		sUriMatcher.addURI(AUTHORITY, "recipients", URI_MATCH_RECIPIENTS);
		// The wildcard segment is the recipient id; it is read back with getLastPathSegment here,
		// and as the parent id by appendWhereParentId for the nested patterns.
		sUriMatcher.addURI(AUTHORITY, "recipients/*", URI_MATCH_RECIPIENT_ID);
		sUriMatcher.addURI(AUTHORITY, "remote_registration/recipients", URI_MATCH_RECIPIENT_REMOTE_REGISTRATION);
		//RegistrationFields
		sUriMatcher.addURI(AUTHORITY, "recipient_registration_fields", URI_MATCH_REGISTRATION_FIELDS_BASE);
		sUriMatcher.addURI(AUTHORITY, "recipients/*/recipient_registration_fields", URI_MATCH_REGISTRATION_FIELDS);
		sUriMatcher.addURI(AUTHORITY, "recipients/*/recipient_registration_fields/*", URI_MATCH_REGISTRATION_FIELD_ID);
		//Chat
		sUriMatcher.addURI(AUTHORITY, "chat_rooms", URI_MATCH_CHAT_ROOMS);
		sUriMatcher.addURI(AUTHORITY, "messages", URI_MATCH_CHAT_MESSAGES_BASE);
		sUriMatcher.addURI(AUTHORITY, "recipients/*/messages", URI_MATCH_CHAT_MESSAGES);
		//Notifications
		sUriMatcher.addURI(AUTHORITY, "notifications", URI_MATCH_NOTIFICATIONS);
		sUriMatcher.addURI(AUTHORITY, "notifications/already_read/*/recipient/*/type/*", URI_MATCH_NOTIFICATIONS_TYPE);
		// Same segment layout as the pattern above, but query answers it with COUNT(*) and no
		// recipients join.
		sUriMatcher.addURI(AUTHORITY, "notifications_count/already_read/*/recipient/*/type/*", URI_MATCH_NOTIFICATIONS_TYPE_COUNT);
		sUriMatcher.addURI(AUTHORITY, "notifications/*", URI_MATCH_NOTIFICATION_ID);
		sUriMatcher.addURI(AUTHORITY, "notifications_count", URI_MATCH_NOTIFICATIONS_COUNT);
		sUriMatcher.addURI(AUTHORITY, "settlements", URI_MATCH_SETTLEMENTS);
		sUriMatcher.addURI(AUTHORITY, "settlements/*", URI_MATCH_SETTLEMENTS_ID);
		sUriMatcher.addURI(AUTHORITY, "commands", URI_MATCH_COMMANDS);
		sUriMatcher.addURI(AUTHORITY, "commands/*", URI_MATCH_COMMANDS_ID);

		sUriMatcher.addURI(AUTHORITY, "breadcrumb", URI_MATCH_BREADCRUMB);

		sUriMatcher.addURI(AUTHORITY, "short_deliveries/recipient/*/filter/*/value/*/counters",SHORT_FILTERED_COUNTERS);
		sUriMatcher.addURI(AUTHORITY, "short_deliveries/recipient/*/filter/*/value/*/", SHORT_FILTERED_DELIVERIES);
		sUriMatcher.addURI(AUTHORITY, "short_deliveries/recipient/*/counters", LOAD_COUNTERS);
		sUriMatcher.addURI(AUTHORITY, "short_deliveries/recipient/*/", SHORT_DELIVERIES_BY_RECIPIENT);
		sUriMatcher.addURI(AUTHORITY, "short_deliveries/*", SHORT_DELIVERY_ID);
		sUriMatcher.addURI(AUTHORITY, "short_deliveries", SHORT_DELIVERIES);

		sUriMatcher.addURI(AUTHORITY, "delivery", DELIVERIES);
		sUriMatcher.addURI(AUTHORITY, "delivery/*",DELIVERY_ID);

		sUriMatcher.addURI(AUTHORITY, "tod_batch", TOD_BATCH);
		sUriMatcher.addURI(AUTHORITY, "tod_batch/*", TOD_BATCH_DIVISION);
	}

	@Override
	public boolean onCreate() {
		// Must complete before any other method runs, since they dereference mContext and
		// mDatabaseHelper; the method reports success unconditionally.
		mContext = getContext().getApplicationContext();
		mDatabaseHelper = Database.getDatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
		// Logs the database file path on every query.
		Log.i("[TransfloProvider]", "Database Path: " + db.getPath());

		// Starts from the caller's selection, arguments and projection; each case below then adds
		// conditions, joins or a projection of its own.
		QueryUtils qUtils = new QueryUtils(selection, selectionArgs).setTableProjection(projection);
		// A null or empty sort order is not passed on, so the query then uses only the ordering
		// that a case adds.
		if (!StringUtils.isEmpty(sortOrder))qUtils.setOrderBy(sortOrder);

		List<String> uriSegments = uri.getPathSegments();
		switch (sUriMatcher.match(uri)) {
			case URI_MATCH_RECIPIENTS:
				// The recipients list shows only rows with remote_registration 0; remotely
				// registered rows are served by the remote_registration URI instead.
				qUtils.setTableName("recipients").addSelection("remote_registration", "0");
				break;
			// A single recipient by the id in the last segment, still limited to
			// remote_registration 0, so a remotely registered recipient is not returned here even
			// when its id matches.
			case URI_MATCH_RECIPIENT_ID:
				qUtils.addSelection("recipient_id", uri.getLastPathSegment())
						.addSelection("remote_registration", "0")
						.setTableName("recipients");
				break;
			// Remotely registered recipients only, with the projection set to recipient_id alone
			// instead of the caller's columns.
			case URI_MATCH_RECIPIENT_REMOTE_REGISTRATION:
				qUtils.setTableName("recipients")
						.addSelection("remote_registration", "1")
						.setTableProjection(new String[]{"recipient_id"});
				break;
			// Example: for recipients/42/recipient_registration_fields, appendWhereRecipientId
			// adds recipient_id_fk = 42.
			case URI_MATCH_REGISTRATION_FIELDS:
				appendWhereRecipientId(uri, qUtils);
				qUtils.setTableName("registration_fields");
				break;
			// Example: for recipients/42/recipient_registration_fields/7, the conditions become
			// recipient_id_fk = 42 and field_id = 7.
			case URI_MATCH_REGISTRATION_FIELD_ID:
				appendWhereRecipientAndFieldId(uri, qUtils);
				qUtils.setTableName("registration_fields");
				break;
			case URI_MATCH_CHAT_ROOMS:
				qUtils.setTableName("recipient_rooms");
				break;
			// A recipient's messages, with _id ordering added so they come back in row order.
			case URI_MATCH_CHAT_MESSAGES:
				appendWhereRecipientId(uri, qUtils);
				qUtils.addOrderBy("_id")
						.setTableName("recipient_messages");
				break;
			// Settlements are notification rows whose objectType is Settlements, joined to their
			// recipient on notifications.recipientId = recipients.recipient_id. A null projection
			// falls back to Notifications.PROJECTION for the notifications side.
			case URI_MATCH_SETTLEMENTS:
				qUtils.addSelection("objectType", "Settlements")
						.setLeftTable("notifications",
								(projection == null) ? Notifications.PROJECTION : projection)
						.setRightTable("recipients", Recipients.COLUMNS_ALL)
						.setJoinOn("recipientId", "recipient_id")
						.setTableName("notifications");
				break;
			// The general notification list uses the same join but excludes Command rows, which
			// the commands URIs serve instead.
			case URI_MATCH_NOTIFICATIONS:
				qUtils.setLeftTable("notifications",
								(projection == null) ? Notifications.PROJECTION : projection)
						.setRightTable("recipients", Recipients.COLUMNS_ALL)
						.setJoinOn("recipientId", "recipient_id")
						.addSelection("objectType","!=", "Command")
						.setTableName("notifications");
				break;
			// Counts unread, non-Command notifications in a single COUNT(*) column; the clause and
			// its two arguments are fixed here and take nothing from the path.
			case URI_MATCH_NOTIFICATIONS_COUNT:
				qUtils.setTableName("notifications")
						.setTableProjection(new String[]{"COUNT(*)"})
						.setSelection("already_read=? AND objectType !=?")
						.setSelectionArgs(new String[]{"0", "Command"});
				break;
			// A single settlement by the notificationId in the last segment, with no join, so
			// recipient columns are absent.
			case URI_MATCH_SETTLEMENTS_ID:
				qUtils.addSelection("objectType", "Settlements")
						.addSelection("notificationId", uri.getLastPathSegment())
						.setTableName("notifications");
				break;
			case URI_MATCH_NOTIFICATION_ID:
				qUtils.setLeftTable("notifications",
						(projection == null) ? Notifications.PROJECTION : projection)
						.setRightTable("recipients", Recipients.COLUMNS_ALL)
						.setJoinOn("recipientId", "recipient_id")
						.addSelection("notificationId", uri.getLastPathSegment()).setTableName("notifications");
				break;
			// The commands list always projects Notifications.PROJECTION on the notifications
			// side, whatever projection the caller passes.
			case URI_MATCH_COMMANDS:
				qUtils.addSelection("objectType", "Command")
						.setLeftTable("notifications", Notifications.PROJECTION)
						.setRightTable("recipients", Recipients.COLUMNS_ALL)
						.setJoinOn("recipientId", "recipient_id")
						.setTableName("notifications");
				break;
			case URI_MATCH_COMMANDS_ID:
				qUtils.addSelection("objectType", "Command")
						.addSelection("notificationId", uri.getLastPathSegment())
						.setTableName("notifications");
				break;
			case URI_MATCH_NOTIFICATIONS_TYPE:
				// path: notifications/already_read/<bool>/recipient/<id>/type/<types>
			String recipientWhere = "recipientId=? ",
				where = (Boolean.parseBoolean(uriSegments.get(uriSegments.size()-5)))? recipientWhere + " AND already_read=0 ":
					recipientWhere;

				// Positions are counted from the end. For
				// notifications/already_read/true/recipient/9/type/message,alert there are seven
				// segments, so size-5 is index 2 (true) and size-3 is index 4 (9).
				// Boolean.parseBoolean is true only for true in any letter case, so any other text
				// drops the already_read=0 condition.
				qUtils.setSelection(where)
						.setSelectionArgs(new String[]{uriSegments.get(uriSegments.size()-3)});

				// The literal all in the type segment skips type filtering. Otherwise a list such
				// as Message, Alert becomes [message, alert] and is matched against
				// lower(objectType).
				if (!uri.getLastPathSegment().equals("all")){
					List<String> filterValues = getFilterValues(uri);
					qUtils.addINSelection("lower(objectType) ",
							 filterValues);
				}
				qUtils.setLeftTable("notifications", Notifications.PROJECTION)
						.setRightTable("recipients", Recipients.COLUMNS_ALL)
						.setJoinOn("recipientId", "recipient_id")
						.setTableName("notifications");

				break;

			case URI_MATCH_BREADCRUMB:
				qUtils.setTableName("breadcrumb");
				break;
			case URI_MATCH_NOTIFICATIONS_TYPE_COUNT:
			// Reads the same segment positions and applies the same type filter as the list case
			// above, but counts over notifications alone, without the recipients join.
			String wherecomposition = (Boolean.parseBoolean(uriSegments.get(uriSegments.size() - 5)))
					? "recipientId=? " + " AND already_read=0 "
					: "recipientId=? ";
				qUtils.setSelection(wherecomposition)
						.setSelectionArgs(new String[]{uriSegments.get(uriSegments.size() - 3)});

				if (!uri.getLastPathSegment().equals("all")){
					List<String> filterValues = getFilterValues(uri);
					qUtils.addINSelection("lower(objectType) ",
							filterValues);
				}
				qUtils.setTableProjection(new String[]{"COUNT(*)"})
						.setTableName("notifications");
				break;
            case LOAD_COUNTERS:
				// Per-state counters for one recipient: one row per delivery_state value together
				// with its COUNT(*), grouped on short_deliveries.delivery_state.
				String recipientId = ShortDeliveries.getRecipient(uri);
				qUtils.setSelection("recipient_id =? ")
						.setSelectionArgs(new String[]{recipientId})
						.setTableProjection(new String[]{"delivery_state"," COUNT(*) "})
						.addGroupBy("short_deliveries", "delivery_state")
						.setTableName("short_deliveries");
				break;
			case SHORT_FILTERED_COUNTERS:
				recipientId = ShortDeliveries.getRecipient(uri);
				qUtils.setSelection("recipient_id =? ")
						.setSelectionArgs(new String[]{recipientId});
				// all_delivery means no filter. Otherwise the filter name is resolved to a real
				// column; for example, Delivery_State resolves to delivery_state, and values
				// Open,closed become [open, closed]. A name that matches no column throws
				// IllegalArgumentException before any query runs.
				if (!ShortDeliveries.getFilter(uri).equals("all_delivery")){
					// The column name is concatenated into the SQL text, so it comes from
					// getShortDeliveriesColumn, which returns only a name present in the table's
					// schema.
					qUtils.addINSelection(" lower(" + getShortDeliveriesColumn(db, ShortDeliveries.getFilter(uri)) + ") ",
							getFilterValues(ShortDeliveries.getFilterValue(uri)));
				}
				qUtils.setTableProjection(new String[]{" COUNT(*) "})
						.setTableName("short_deliveries");
				break;
            case SHORT_DELIVERIES_BY_RECIPIENT:
				// All of a recipient's short deliveries, ordered on short_deliveries.delivery_id.
				recipientId = ShortDeliveries.getRecipient(uri);
				qUtils.setSelection("recipient_id =? ")
						.setSelectionArgs(new String[]{recipientId})
						.addOrderBy("short_deliveries","delivery_id",false)
						.setTableName("short_deliveries");
				break;
			case SHORT_FILTERED_DELIVERIES:
				// Same recipient restriction and filter resolution as SHORT_FILTERED_COUNTERS, but
				// returns the rows ordered on delivery_id instead of a count.
				recipientId = ShortDeliveries.getRecipient(uri);
				qUtils.setSelection("recipient_id =? ")
						.setSelectionArgs(new String[]{recipientId});
				if (!ShortDeliveries.getFilter(uri).equals("all_delivery")){
					qUtils.addINSelection(" lower(" + getShortDeliveriesColumn(db, ShortDeliveries.getFilter(uri)) + ") ",
							getFilterValues(ShortDeliveries.getFilterValue(uri)));
				}
				qUtils.addOrderBy("short_deliveries","delivery_id",false)
						.setTableName("short_deliveries");
				break;
			case SHORT_DELIVERY_ID:
				// Short deliveries are looked up by delivery_id, the id from
				// ShortDeliveries.getId, not by an _id row key.
				String shortdeliveryID = ShortDeliveries.getId(uri);
				qUtils.setTableName("short_deliveries")
						.setSelection("delivery_id =? ")
						.setSelectionArgs(new String[]{shortdeliveryID});
				break;
			case SHORT_DELIVERIES:
				qUtils.setTableName("short_deliveries");
				break;
			case DELIVERIES:
				qUtils.setTableName("deliveries");
				break;
			case DELIVERY_ID:
				// Deliveries, by contrast, are keyed on their _id column.
				String deliveryID =  Deliveries.getId(uri);
				qUtils.setTableName("deliveries")
						.setSelection("_id =? ")
						.setSelectionArgs(new String[]{deliveryID});
				break;

			case TOD_BATCH:
				qUtils.setTableName("tod_batch");
				break;
			case TOD_BATCH_DIVISION:
				// Selects every batch row with this division_id, not a single row.
				String divisionID =  TOD_Batch.getDivisionId(uri);
				qUtils.setTableName("tod_batch")
						.setSelection("division_id =?")
						.setSelectionArgs(new String[]{divisionID});
				break;
			default:
				final String message = "Unknown URI: " + uri.toString();
				Log.e(TAG, message);
				throw new IllegalArgumentException(message);
		}
		// qUtils builds and runs the final SELECT from everything set above.
		Cursor c = qUtils.query(db);
		// Registers the cursor on the request URI, so a later notifyChange on this URI or a path
		// below it from insert, update or delete tells loaders to re-query.
		c.setNotificationUri(mContext.getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName;
		// Stays null unless the case builds a key-based URI; otherwise it is filled from the
		// SQLite row id after the insert.
		Uri resultUri = null;
		switch (sUriMatcher.match(uri)) {
			case URI_MATCH_RECIPIENTS:
				tableName = "recipients";
				resultUri = Uri.withAppendedPath(uri, values.getAsString("recipient_id"));
				break;
			case TOD_BATCH:
				tableName = "tod_batch";
				break;
			case DELIVERIES:
				tableName = "deliveries";
				break;
			case URI_MATCH_REGISTRATION_FIELDS_BASE:
				tableName = "registration_fields";
				// Builds the item URI from the recipient and field keys in values, so the returned
				// URI matches the registration-field item pattern rather than a row id.
				resultUri = RegistrationFields.getUriForFieldId(
						values.getAsString("recipient_id_fk"),
						values.getAsString("field_id"));
				break;
			case URI_MATCH_REGISTRATION_FIELDS:
			case URI_MATCH_REGISTRATION_FIELD_ID:
				// Nested registration-field URIs are rejected for insert; rows go in through the
				// base URI, with recipient_id_fk and field_id set in values.
				throw new IllegalArgumentException("Use RegistrationFields.CONTENT_URI instead.");
			case URI_MATCH_CHAT_MESSAGES_BASE:
				tableName = "recipient_messages";
				break;
			case URI_MATCH_CHAT_ROOMS:
				tableName = "recipient_rooms";
				break;
			case URI_MATCH_NOTIFICATIONS:
				tableName = "notifications";
				break;
			case URI_MATCH_BREADCRUMB:
				tableName = "breadcrumb";
				break;
			case SHORT_DELIVERIES:
				tableName = "short_deliveries";
				break;
			default:
				final String message = "Unknown URI: " + uri.toString();
				Log.e(TAG, message);
				throw new IllegalArgumentException(message);
		}
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		// CONFLICT_REPLACE removes any row that clashes on a unique or primary key and inserts the
		// new one, so re-sending the same key replaces the row instead of failing. The call
		// returns -1 when no row is written, and in the row-id cases that value becomes the last
		// segment, for example notifications/-1.
		long idNewRow = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		if (resultUri == null) {
			resultUri = ContentUris.withAppendedId(uri, idNewRow);
		}

		// Notifies the new row's URI rather than the collection; cursors on the collection still
		// hear it as a descendant. Any exception here is only logged.
		notifyResolver(resultUri);

		return resultUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[]
			selectionArgs) {
		// Codes without a case below, such as messages, settlements or counters, fall to the
		// default branch and throw.
		QueryUtils qUtils = new QueryUtils(selection, selectionArgs);

		switch (sUriMatcher.match(uri)) {
			case URI_MATCH_RECIPIENTS:
				qUtils.setTableName("recipients");
				break;
			case URI_MATCH_RECIPIENT_ID:
				// Adds recipient_id = last segment to the caller's conditions, so only that
				// recipient's row can change.
				qUtils.addSelection("recipient_id", uri.getLastPathSegment());
				qUtils.setTableName("recipients");
				break;
			case URI_MATCH_REGISTRATION_FIELDS:
				// Example: recipients/42/recipient_registration_fields updates only the field rows
				// with recipient_id_fk 42.
				appendWhereRecipientId(uri, qUtils);
				qUtils.setTableName("registration_fields");
				break;
			case URI_MATCH_REGISTRATION_FIELD_ID:
				appendWhereRecipientAndFieldId(uri, qUtils);
				qUtils.setTableName("registration_fields");
				break;
			case URI_MATCH_CHAT_ROOMS:
				qUtils.setTableName("recipient_rooms");
				break;
			case URI_MATCH_NOTIFICATIONS:
				qUtils.setTableName("notifications");
				break;
			case URI_MATCH_BREADCRUMB:
				qUtils.setTableName("breadcrumb");
				break;
			case URI_MATCH_NOTIFICATION_ID:
				qUtils.addSelection("notificationId", uri.getLastPathSegment());
				qUtils.setTableName("notifications");
				break;
			case SHORT_DELIVERIES:
				qUtils.setTableName("short_deliveries");
				break;
			case SHORT_DELIVERIES_BY_RECIPIENT:
				String recipientId = ShortDeliveries.getRecipient(uri);
				qUtils.setSelection("recipient_id =? ")
						.setSelectionArgs(new String[]{recipientId})
						.addOrderBy("short_deliveries","delivery_id",false)
						.setTableName("short_deliveries");
				break;
			case SHORT_DELIVERY_ID:
				String shortdeliveryID = ShortDeliveries.getId(uri);
				qUtils.setTableName("short_deliveries")
						.setSelection("delivery_id =? ")
						.setSelectionArgs(new String[]{shortdeliveryID});
				break;
			case DELIVERIES:
				qUtils.setTableName("deliveries");
				break;
			case DELIVERY_ID:
				String deliveryID = Deliveries.getId(uri);
				qUtils.setTableName("deliveries")
						.setSelection("_id =? ")
						.setSelectionArgs(new String[]{deliveryID});
				break;
			case TOD_BATCH:
				qUtils.setTableName("tod_batch");
				break;
			case TOD_BATCH_DIVISION:
				String divisionID =  TOD_Batch.getDivisionId(uri);
				qUtils.setTableName("tod_batch")
						.setSelection("division_id =?")
						.setSelectionArgs(new String[]{divisionID});
				break;
			default:
				final String message = "Unknown URI: " + uri.toString();
				Log.e(TAG, message);
				throw new IllegalArgumentException(message);
		}
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		// Only the table name, selection and arguments gathered in qUtils reach the update; values
		// is passed through unchanged.
		int affectedRows = db.update(qUtils.getTableName(), values, qUtils.getSelection(), qUtils.getSelectionArgs());
		// Notifies the request URI after every update, even when no row changed; unlike insert, a
		// failure here is not caught.
		mContext.getContentResolver().notifyChange(uri, null);
		return affectedRows;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Accepts the same URIs as update, plus the registration-fields base URI and the
		// per-recipient messages URI, which update rejects.
		QueryUtils qUtils = new QueryUtils(selection, selectionArgs);

		switch (sUriMatcher.match(uri)) {
			case URI_MATCH_RECIPIENTS:
				qUtils.setTableName("recipients");
				break;
			case URI_MATCH_RECIPIENT_ID:
				qUtils.addSelection("recipient_id", uri.getLastPathSegment());
				qUtils.setTableName("recipients");
				break;
			case URI_MATCH_REGISTRATION_FIELDS_BASE:
				// The base URI adds no condition, so the caller's selection alone decides which
				// field rows are removed.
				qUtils.setTableName("registration_fields");
				break;
			case URI_MATCH_REGISTRATION_FIELDS:
				appendWhereRecipientId(uri, qUtils);
				qUtils.setTableName("registration_fields");
				break;
			case URI_MATCH_REGISTRATION_FIELD_ID:
				appendWhereRecipientAndFieldId(uri, qUtils);
				qUtils.setTableName("registration_fields");
				break;
			case URI_MATCH_CHAT_MESSAGES:
				// Example: recipients/42/messages deletes the messages whose recipient_id_fk is
				// 42.
				appendWhereRecipientId(uri, qUtils);
				qUtils.setTableName("recipient_messages");
				break;
			case URI_MATCH_CHAT_ROOMS:
				qUtils.setTableName("recipient_rooms");
				break;
			case URI_MATCH_NOTIFICATIONS:
				qUtils.setTableName("notifications");
				break;
			case URI_MATCH_NOTIFICATION_ID:
				qUtils.addSelection("notificationId", uri.getLastPathSegment());
				qUtils.setTableName("notifications");
				break;
			case URI_MATCH_BREADCRUMB:
				qUtils.setTableName("breadcrumb");
				break;
			case SHORT_DELIVERIES:
				qUtils.setTableName("short_deliveries");
				break;
			case SHORT_DELIVERY_ID:
				String shortdeliveryID = ShortDeliveries.getId(uri);
				qUtils.setTableName("short_deliveries")
						.setSelection("delivery_id =? ")
						.setSelectionArgs(new String[]{shortdeliveryID});
				break;
			case SHORT_DELIVERIES_BY_RECIPIENT:
				String recipientId = ShortDeliveries.getRecipient(uri);
				qUtils.setSelection("recipient_id =? ")
						.setSelectionArgs(new String[]{recipientId})
						.addOrderBy("short_deliveries","delivery_id",false)
						.setTableName("short_deliveries");
				break;

			case DELIVERIES:
				qUtils.setTableName("deliveries");
				break;
			case DELIVERY_ID:
				String deliveryID =  Deliveries.getId(uri);
				qUtils.setTableName("deliveries")
						.setSelection("_id =? ")
						.setSelectionArgs(new String[]{deliveryID});
				break;
			case TOD_BATCH:
				qUtils.setTableName("tod_batch");
				break;
			case TOD_BATCH_DIVISION:
				String divisionID =  TOD_Batch.getDivisionId(uri);
				qUtils.setTableName("tod_batch")
						.setSelection("division_id =?")
						.setSelectionArgs(new String[]{divisionID});
				break;
			default:
				final String message = "Unknown URI: " + uri.toString();
				Log.e(TAG, message);
				throw new IllegalArgumentException(message);
		}
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		// When the combined selection is null, SQLiteDatabase.delete removes every row of the
		// table; for example, a delete on short_deliveries with no selection empties it.
		int affectedRows = db.delete(qUtils.getTableName(), qUtils.getSelection(), qUtils.getSelectionArgs());
		mContext.getContentResolver().notifyChange(uri, null);
		return affectedRows;
	}


	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		int numOperations = operations.size();
		// An empty list returns an empty result array without opening the database.
		if (numOperations == 0) {
			return new ContentProviderResult[0];
		}
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		// Each operation's apply calls back into insert, update or delete, which fetch the
		// writable database from the same helper and so run inside this transaction.
		db.beginTransaction();
		try {
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			for (int i = 0; i < numOperations; i++) {
				// results is passed in so that an operation can resolve back-references to results
				// produced earlier in the same batch.
				results[i] = operations.get(i).apply(this, results, i);
			}
			// Reached only if no operation threw. An OperationApplicationException or runtime
			// exception skips this line, so endTransaction in the finally block rolls back every
			// earlier write, although their change notifications have already been sent.
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public String getType(Uri uri) {
		// Codes without a case, such as notifications, settlements, delivery items or counters,
		// throw IllegalArgumentException instead of returning a type.
		switch (sUriMatcher.match(uri)) {
			case URI_MATCH_RECIPIENTS:
				return Recipients.CONTENT_TYPE;
			case URI_MATCH_RECIPIENT_ID:
				return Recipients.CONTENT_TYPE_ITEM;
			case URI_MATCH_REGISTRATION_FIELDS_BASE:
			case URI_MATCH_REGISTRATION_FIELDS:
				return RegistrationFields.CONTENT_TYPE;
			case URI_MATCH_REGISTRATION_FIELD_ID:
				return RegistrationFields.CONTENT_TYPE_ITEM;
			case URI_MATCH_CHAT_MESSAGES:
			case URI_MATCH_CHAT_MESSAGES_BASE:
				return RecipientMessages.CONTENT_TYPE;
			case URI_MATCH_CHAT_ROOMS:
				return RecipientRooms.CONTENT_TYPE;
            case URI_MATCH_BREADCRUMB:
				return Breadcrumb.CONTENT_TYPE;
			// Recipient-scoped and filtered short-delivery lists share one directory type with the
			// unfiltered list.
			case SHORT_DELIVERIES:
			case SHORT_FILTERED_DELIVERIES:
			case SHORT_DELIVERIES_BY_RECIPIENT:
				return "vnd.android.cursor.dir/vnd.cloudlogistics.deliveries_by_state";
			case DELIVERIES:
				return "vnd.android.cursor.dir/vnd.cloudlogistics.delivery";
			case TOD_BATCH:
				return "vnd.android.cursor.dir/vnd.cloudlogistics.tod_batch";
			default:
				final String message = "Unknown URI: " + uri.toString();
				Log.e(TAG, message);
				throw new IllegalArgumentException(message);
		}
	}

	private List<String> getFilterValues(Uri uri){
		// Lowercases the last path segment with the default locale, strips every Unicode separator
		// character (\p{Z} covers spaces but not tabs) and splits on commas. For example, Message,
		// Alert gives [message, alert]; an empty segment gives one empty token, and a,,b keeps the
		// empty middle token. The result is a fixed-size list backed by the array.
		String currentFilterValue = uri.getLastPathSegment();

		String lowerCaseString = currentFilterValue.toLowerCase(); //Convert String to lowerCase
		String lowerCaseTrimSpaces = lowerCaseString.replaceAll("\\p{Z}", "");//Remove white spaces from input string
		return Arrays.asList(lowerCaseTrimSpaces.split(","));
	}

	private String getShortDeliveriesColumn(SQLiteDatabase db, String column) {
		// A LIMIT 0 query returns no rows but still reports the table's column names, and the
		// first name equal to column ignoring case is returned; for example, Delivery_State gives
		// delivery_state. The finally block closes the cursor before either the return or the
		// throw below.
		Cursor c = db.query("short_deliveries", null, null, null, null, null, null, "0");
		try {
			for (String name : c.getColumnNames()) {
				if (name.equalsIgnoreCase(column)) {
					return name;
				}
			}
		} finally {
			c.close();
		}
		throw new IllegalArgumentException("Unknown filter: " + column);
	}

	private List<String> getFilterValues(String field){
		// Same normalisation as the URI overload, applied to a value already extracted by
		// ShortDeliveries.getFilterValue.
		String lowerCaseString = field.toLowerCase(); //Convert String to lowerCase
		String lowerCaseTrimSpaces = lowerCaseString.replaceAll("\\p{Z}", "");//Remove white spaces from input string
		return Arrays.asList(lowerCaseTrimSpaces.split(","));
	}

	private void notifyResolver(Uri uri) {
		try {
			// Only insert uses this; an exception from notifyChange is logged as a warning instead
			// of failing an insert that has already been written.
			mContext.getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			Log.w(TAG, "notifyResolver: ", e);
		}
	}

	/**
	 * Helper method to append the Recipient Id condition for a where clause.
	 * The <strong>query utils</strong> object will get <strong>AND</strong>ed clause for recipient id.
	 * @param uri the {@link Uri}
	 * @param qUtils the {@link QueryUtils} object
	 */
	private void appendWhereRecipientId(Uri uri, QueryUtils qUtils) {
		appendWhereParentId(uri, qUtils, "recipient_id_fk");
	}

	/**
	 * Helper method to append the Recipient Id and Field Id condition for a where clause.
	 * The <strong>query utils</strong> object will get <strong>AND</strong>ed clause for parent id and child id.
	 * @param uri the {@link Uri}
	 * @param qUtils the {@link QueryUtils} object
	 */
	private void appendWhereRecipientAndFieldId(Uri uri, QueryUtils qUtils) {
		appendWhereParentIdAndChildId(uri, qUtils, "recipient_id_fk",
				"field_id");
	}

	/**
	 * Appends the {@code parentIdColumnName} = {@code uri}'s parent id to the where clause
	 * @param uri
	 * @param qUtils
	 * @param parentIdColumName
	 */
	private void appendWhereParentId(Uri uri, QueryUtils qUtils, String parentIdColumName) {
		List<String> uriSegments = uri.getPathSegments();
		// For recipients/42/recipient_registration_fields or recipients/42/messages the list has
		// three segments, so size-2 picks 42; the parent id must sit exactly one segment before
		// the end.
		qUtils.addSelection(parentIdColumName, uriSegments.get(uriSegments.size() - 2));
	}

	/**
	 * Appends the {@code parentIdColumnName} = {@code uri}'s  parent id AND
	 * {@code childIdColumName} = {@code uri}'s child id to the where clause
	 * @param uri
	 * @param qUtils
	 * @param parentIdColumName
	 * @param childIdColumName
	 */
	private void appendWhereParentIdAndChildId(Uri uri, QueryUtils qUtils,
											   String parentIdColumName, String childIdColumName) {
		List<String> uriSegments = uri.getPathSegments();
		// For recipients/42/recipient_registration_fields/7, size-3 picks 42 and the last segment
		// gives field id 7.
		qUtils.addSelection(parentIdColumName, uriSegments.get(uriSegments.size() - 3));
		qUtils.addSelection(childIdColumName, uri.getLastPathSegment());
	}
}
