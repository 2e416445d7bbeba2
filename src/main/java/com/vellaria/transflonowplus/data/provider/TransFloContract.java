package com.vellaria.transflonowplus.data.provider;

import android.net.Uri;

/**
 * The URIs, MIME types and columns that TransFloProvider serves.
 */
public final class TransFloContract {

	public static final Uri BASE_URI = Uri.parse("content://" + TransFloProvider.AUTHORITY);

	/**
	 * The dir prefix marks a URI that returns many rows and the item prefix one row, as Android's
	 * cursor MIME types do.
	 */
	private static final String DIR = "vnd.android.cursor.dir/vnd.transflo.";
	private static final String ITEM = "vnd.android.cursor.item/vnd.transflo.";

	private TransFloContract() {
	}

	public static final class Recipients {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "recipients");
		public static final String CONTENT_TYPE = DIR + "recipient";
		public static final String CONTENT_TYPE_ITEM = ITEM + "recipient";
		/** Every column but _id, which the notifications it is joined to have too. */
		public static final String[] COLUMNS_ALL = {"recipient_id", "recipient_name", "recipient_type",
				"remote_registration", "upload_config"};

		/**
		 * Used by Chest to read one recipient row, and as the parent of that recipient's
		 * registration field URIs.
		 */
		public static Uri getUri(String recipientId) {
			return Uri.withAppendedPath(CONTENT_URI, recipientId);
		}
	}

	public static final class RegistrationFields {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "recipient_registration_fields");
		public static final String CONTENT_TYPE = DIR + "registration_field";
		public static final String CONTENT_TYPE_ITEM = ITEM + "registration_field";

		public static Uri getUriForRecipient(String recipientId) {
			return Uri.withAppendedPath(Recipients.getUri(recipientId), "recipient_registration_fields");
		}

		/**
		 * EditFleetSplit updates one field_value through this URI.
		 */
		public static Uri getUriForFieldId(String recipientId, String fieldId) {
			return Uri.withAppendedPath(getUriForRecipient(recipientId), fieldId);
		}
	}

	public static final class RecipientRooms {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "chat_rooms");
		public static final String CONTENT_TYPE = DIR + "recipient_room";
	}

	public static final class RecipientMessages {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "messages");
		public static final String CONTENT_TYPE = DIR + "recipient_message";
	}

	public static final class Notifications {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "notifications");
		public static final String[] PROJECTION = {"_id", "notificationId", "recipientId", "objectType",
				"message", "already_read"};
	}

	public static final class Breadcrumb {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "breadcrumb");
		public static final String CONTENT_TYPE = DIR + "breadcrumb";
	}

	/** short_deliveries/recipient/<id>[/filter/<column>/value/<values>][/counters], or short_deliveries/<delivery_id>. */
	public static final class ShortDeliveries {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "short_deliveries");

		/**
		 * For short_deliveries/recipient/R1/filter/delivery_state/value/OPEN the segments are 0
		 * short_deliveries, 1 recipient, 2 R1, 3 filter, 4 delivery_state, 5 value, 6 OPEN. So
		 * this returns R1, getFilter returns delivery_state and getFilterValue returns OPEN; a
		 * shorter path throws IndexOutOfBoundsException.
		 */
		public static String getRecipient(Uri uri) {
			return uri.getPathSegments().get(2);
		}

		public static String getFilter(Uri uri) {
			return uri.getPathSegments().get(4);
		}

		public static String getFilterValue(Uri uri) {
			return uri.getPathSegments().get(6);
		}

		/**
		 * Meant for short_deliveries/<delivery_id>; on a path ending in counters it returns
		 * counters.
		 */
		public static String getId(Uri uri) {
			return uri.getLastPathSegment();
		}
	}

	public static final class Deliveries {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "delivery");

		public static String getId(Uri uri) {
			return uri.getLastPathSegment();
		}
	}

	public static final class TOD_Batch {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "tod_batch");

		public static String getDivisionId(Uri uri) {
			return uri.getLastPathSegment();
		}
	}
}
