/*
 * Exercises each URI family of the content provider through the application's ContentResolver, so
 * routing, joins, filters and errors are seen as a client sees them. Small helpers build URIs from
 * path segments under the contract's base URI and turn alternating name and value arguments into
 * ContentValues. They also flatten a cursor into pipe-joined strings, so a whole result set
 * compares with one assertEquals. Every query passes null projection, selection and order, so the
 * expected columns and row orders come entirely from the provider's defaults for each URI.
 */
package com.vellaria.transflonowplus.data.provider;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The provider as the manifest registers it, through the content resolver. */
@RunWith(RobolectricTestRunner.class)
public class TransFloProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri uri(String... segments) {
        Uri.Builder builder = TransFloContract.BASE_URI.buildUpon();
        // appendPath encodes each segment, so text with spaces or commas such as "LOAD,
        // settlements" reaches the provider as a single segment.
        for (String segment : segments) builder.appendPath(segment);
        return builder.build();
    }

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        // Every value is stored as a string through String.valueOf, so 0 becomes "0"; an odd
        // number of arguments makes pairs[i + 1] throw.
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }

    /** Each row's values of the columns, joined by "|". */
    private List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                // A missing column fails the test instead of reading a wrong index, and a null
                // value is appended as the text null, as in "n5|null".
                for (String column : columns) row.append(row.length() > 0 ? "|" : "").append(c.getString(c.getColumnIndexOrThrow(column)));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * Reads the last column of the first row, where the count URIs put their number; it assumes at
     * least one row.
     */
    private int count(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getInt(c.getColumnCount() - 1);
        }
    }

    private void recipient(String id, String name, int remote) {
        resolver.insert(uri("recipients"), values("recipient_id", id, "recipient_name", name, "remote_registration", remote));
    }

    @Test
    public void recipients() {
        // Insert returns the item URI built from recipient_id; the following insert with the same
        // id replaces this row, so the name Old is gone afterwards.
        assertEquals(uri("recipients", "R1"), resolver.insert(uri("recipients"), values("recipient_id", "R1", "recipient_name", "Old")));
        recipient("R1", "Acme", 0);
        recipient("R2", "Remote", 1);
        // Only R1 is listed, because the recipients list and item queries leave out rows with
        // remote_registration 1.
        assertEquals(asList("R1|Acme"), rows(uri("recipients"), "recipient_id", "recipient_name"));
        assertEquals(asList("Acme"), rows(uri("recipients", "R1"), "recipient_name"));
        assertEquals(0, rows(uri("recipients", "R2"), "recipient_name").size());
        // The remote_registration list returns just the recipient_id column, holding R2.
        try (Cursor c = resolver.query(uri("remote_registration", "recipients"), null, null, null, null)) {
            assertEquals(asList("recipient_id"), asList(c.getColumnNames()));
            c.moveToFirst();
            assertEquals("R2", c.getString(0));
        }
        assertEquals(1, resolver.update(uri("recipients", "R2"), values("recipient_name", "Bolt"), null, null));
        assertEquals(1, resolver.delete(uri("recipients", "R2"), null, null));
        // Once R2 is deleted the remote list is empty.
        assertEquals(0, rows(uri("remote_registration", "recipients"), "recipient_id").size());
    }

    @Test
    public void registrationFields() {
        Uri base = uri("recipient_registration_fields");
        // An insert into the flat fields URI returns the nested item URI keyed by recipient and
        // field id.
        assertEquals(uri("recipients", "R1", "recipient_registration_fields", "truck"),
                resolver.insert(base, values("recipient_id_fk", "R1", "field_id", "truck", "field_value", "T1")));
        resolver.insert(base, values("recipient_id_fk", "R1", "field_id", "truck", "field_value", "T2"));
        resolver.insert(base, values("recipient_id_fk", "R1", "field_id", "trailer", "field_value", "X"));
        resolver.insert(base, values("recipient_id_fk", "R2", "field_id", "truck", "field_value", "B"));
        Uri fields = uri("recipients", "R1", "recipient_registration_fields");
        // The upsert replaces the row, so the truck field comes after the trailer field now.
        assertEquals(asList("trailer|X", "truck|T2"), rows(fields, "field_id", "field_value"));
        Uri truck = uri("recipients", "R1", "recipient_registration_fields", "truck");
        assertEquals(1, resolver.update(truck, values("field_value", "T3"), null, null));
        assertEquals(asList("T3"), rows(truck, "field_value"));
        // Deleting the nested list for R1 removes its two fields and leaves R2's field in place.
        assertEquals(2, resolver.delete(fields, null, null));
        assertEquals(asList("R2"), rows(uri("recipients", "R2", "recipient_registration_fields"), "recipient_id_fk"));
        // Inserts are refused on the nested list and item URIs; only the flat URI accepts them.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(fields, values("field_id", "a")));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(truck, values("field_id", "a")));
    }

    @Test
    public void chatRoomsAndMessages() {
        resolver.insert(uri("chat_rooms"), values("recipient_id_fk", "R1", "room_name", "Dispatch"));
        assertEquals(asList("Dispatch"), rows(uri("chat_rooms"), "room_name"));
        for (String m : new String[]{"first", "other", "second"}) {
            resolver.insert(uri("messages"), values("recipient_id_fk", m.equals("other") ? "R2" : "R1", "message", m));
        }
        // The nested messages URI keeps only R1's messages, in insertion order.
        assertEquals(asList("first", "second"), rows(uri("recipients", "R1", "messages"), "message"));
    }

    @Test
    public void notificationsSettlementsAndCommands() {
        recipient("R1", "Acme", 0);
        Object[][] rows = {{"n1", "Load", 0}, {"n2", "Settlements", 1}, {"n3", "Command", 0}, {"n4", "Settlements", 0}};
        for (Object[] n : rows) {
            resolver.insert(uri("notifications"), values("notificationId", n[0], "recipientId", "R1", "objectType", n[1], "already_read", n[2]));
        }
        resolver.insert(uri("notifications"), values("notificationId", "n5", "recipientId", "R2", "objectType", "Load"));
        // The list left-joins recipients for recipient_name, so n5 of the unknown R2 still appears
        // with null; the Command row n3 is left out of this list.
        assertEquals(asList("n1|Acme", "n2|Acme", "n4|Acme", "n5|null"), rows(uri("notifications"), "notificationId", "recipient_name"));
        assertEquals(asList("Settlements|Acme"), rows(uri("notifications", "n2"), "objectType", "recipient_name"));
        // 3 counts n1, n4 and n5, the non-command rows not marked read, where n5 was inserted
        // without already_read.
        assertEquals(3, count(uri("notifications_count")));
        // type takes a comma-separated list matched without regard to case; this result holds n1
        // and n4, the unread rows of those types, and leaves out n2, which is marked read.
        assertEquals(asList("n1", "n4"), rows(uri("notifications", "already_read", "true", "recipient", "R1", "type", "LOAD, settlements"), "notificationId"));
        // With already_read false and type all, every R1 row is returned, including the read n2
        // and the Command n3.
        assertEquals(asList("n1", "n2", "n3", "n4"), rows(uri("notifications", "already_read", "false", "recipient", "R1", "type", "all"), "notificationId"));
        // Of the Settlements rows only n4 is unread, giving 1.
        assertEquals(1, count(uri("notifications_count", "already_read", "true", "recipient", "R1", "type", "Settlements")));
        // settlements lists every Settlements row whatever its read state.
        assertEquals(asList("n2", "n4"), rows(uri("settlements"), "notificationId"));
        assertEquals(asList("n4"), rows(uri("settlements", "n4"), "notificationId"));
        // commands lists only Command rows, also joined with recipient_name, so asking it for the
        // Load row n1 returns nothing.
        assertEquals(asList("n3|Acme"), rows(uri("commands"), "notificationId", "recipient_name"));
        assertEquals(0, rows(uri("commands", "n1"), "notificationId").size());
        assertEquals(1, resolver.update(uri("notifications", "n1"), values("already_read", 1), null, null));
        assertEquals(1, resolver.delete(uri("notifications", "n5"), null, null));
        // With n1 marked read and n5 deleted, only n4 is left to count.
        assertEquals(1, count(uri("notifications_count")));
    }

    @Test
    public void breadcrumb() {
        // Update and delete take the bare breadcrumb URI with no id and act on its single row
        // here.
        resolver.insert(uri("breadcrumb"), values("latitude", 1.5, "longitude", 2.5));
        assertEquals(1, resolver.update(uri("breadcrumb"), values("latitude", 3.5), null, null));
        assertEquals(asList("3.5|2.5"), rows(uri("breadcrumb"), "latitude", "longitude"));
        assertEquals(1, resolver.delete(uri("breadcrumb"), null, null));
    }

    @Test
    public void shortDeliveries() {
        Object[][] deliveries = {{9, "R1", "Pending"}, {10, "R1", "Delivered"}, {11, "R1", "pending"}, {12, "R2", "Pending"}};
        for (Object[] d : deliveries) {
            resolver.insert(uri("short_deliveries"), values("delivery_id", d[0], "recipient_id", d[1], "delivery_state", d[2]));
        }
        // Rows come in descending numeric delivery_id order, and R2's delivery 12 is left out.
        assertEquals(asList("11", "10", "9"), rows(uri("short_deliveries", "recipient", "R1"), "delivery_id"));
        // The filter name and value match without regard to case, so PENDING finds both Pending
        // and pending.
        assertEquals(asList("11", "9"), rows(uri("short_deliveries", "recipient", "R1", "filter", "DELIVERY_STATE", "value", "PENDING"), "delivery_id"));
        // The filter all_delivery ignores its value and returns all three rows.
        assertEquals(3, rows(uri("short_deliveries", "recipient", "R1", "filter", "all_delivery", "value", "x"), "delivery_id").size());
        // A filter name that is not a known column, here text with SQL punctuation, is rejected
        // with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> rows(uri("short_deliveries", "recipient", "R1", "filter", "x) OR (1", "value", "a"), "delivery_id"));
        // counters groups by delivery_state as stored and sorts by it, so Pending and pending are
        // counted apart, each with COUNT(*) 1.
        assertEquals(asList("Delivered|1", "Pending|1", "pending|1"), rows(uri("short_deliveries", "recipient", "R1", "counters"), "delivery_state", "COUNT(*)"));
        // A comma-separated value list combined with counters gives 3 in the first row's last
        // column.
        assertEquals(3, count(uri("short_deliveries", "recipient", "R1", "filter", "delivery_state", "value", "pending, delivered", "counters")));
        assertEquals(asList("R2"), rows(uri("short_deliveries", "12"), "recipient_id"));
        assertEquals(1, resolver.update(uri("short_deliveries", "12"), values("delivery_state", "Delivered"), null, null));
        // Deleting by recipient removes R1's three rows; delivery 12 is then deleted through its
        // item URI.
        assertEquals(3, resolver.delete(uri("short_deliveries", "recipient", "R1"), null, null));
        assertEquals(1, resolver.delete(uri("short_deliveries", "12"), null, null));
    }

    @Test
    public void deliveryDetailAndTodBatches() {
        // Insert returns the item URI, which is then reused to read and to delete.
        Uri delivery = resolver.insert(uri("delivery"), values("delivery_id", 7, "details", "Dock 4"));
        assertEquals(asList("Dock 4"), rows(delivery, "details"));
        resolver.insert(uri("tod_batch"), values("division_id", "D1", "batch", "b1"));
        resolver.insert(uri("tod_batch"), values("division_id", "D2", "batch", "b2"));
        // tod_batch items are keyed by division_id, so D2 returns only b2.
        assertEquals(asList("b2"), rows(uri("tod_batch", "D2"), "batch"));
        assertEquals(1, resolver.delete(uri("tod_batch", "D1"), null, null));
        assertEquals(1, resolver.delete(delivery, null, null));
    }

    @Test
    public void applyBatchIsAllOrNothing() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The operations run in order, so the update finds the row the insert just made.
        ops.add(ContentProviderOperation.newInsert(uri("recipients")).withValues(values("recipient_id", "R1")).build());
        ops.add(ContentProviderOperation.newUpdate(uri("recipients", "R1")).withValues(values("recipient_name", "Acme")).build());
        assertEquals(uri("recipients", "R1"), resolver.applyBatch(TransFloProvider.AUTHORITY, ops)[0].uri);
        assertEquals(asList("Acme"), rows(uri("recipients", "R1"), "recipient_name"));
        // The valid R2 insert followed by an unknown URI must roll back as a whole, which leaves
        // R1 as the only recipient.
        ops.set(1, ContentProviderOperation.newInsert(uri("unknown")).withValues(values("a", 1)).build());
        ops.set(0, ContentProviderOperation.newInsert(uri("recipients")).withValues(values("recipient_id", "R2")).build());
        assertThrows(IllegalArgumentException.class, () -> resolver.applyBatch(TransFloProvider.AUTHORITY, ops));
        assertEquals(1, rows(uri("recipients"), "recipient_id").size());
    }

    @Test
    public void typesAndUnknownUris() {
        assertEquals(TransFloContract.Recipients.CONTENT_TYPE_ITEM, resolver.getType(uri("recipients", "R1")));
        // List URIs report the dir MIME type, and item URIs report the contract's item type.
        assertEquals("vnd.android.cursor.dir/vnd.cloudlogistics.tod_batch", resolver.getType(uri("tod_batch")));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("unknown"), null, null, null, null));
        // settlements and commands can only be read: update and delete on them throw, as they do
        // for an unknown URI.
        assertThrows(IllegalArgumentException.class, () -> resolver.update(uri("settlements"), values("a", 1), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(uri("commands"), null, null));
    }
}
