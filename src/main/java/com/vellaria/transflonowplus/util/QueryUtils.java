/*
 * Collects the parts of one query in mutable fields through chained setters that each return this,
 * then runs it in query. The selection text and the argument list grow together: each add method
 * appends its values to selectionArgs in the same order as the ? placeholders it ANDs into
 * selection. Calling setSelection alone leaves the old arguments in place, so the two must be kept
 * matched by the caller. Once setJoinOn has been called, query ignores tableName and
 * tableProjection and builds a LEFT JOIN from the left and right tables instead.
 */
package com.vellaria.transflonowplus.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds one SQLite statement from a table (or a left join of two tables), a projection, a
 * selection whose values stay parameters, a group and an order. Added selections are ANDed to
 * the existing one; setSelection and setSelectionArgs replace it.
 */
public class QueryUtils {

	private String tableName;
	private String[] tableProjection;
	private String selection;
	/**
	 * A list so that the add methods can append; it is final, so setSelectionArgs clears it in
	 * place rather than replacing it.
	 */
	private final List<String> selectionArgs = new ArrayList<>();
	private String orderBy;
	private String groupBy;
	private String leftTable;
	private String[] leftProjection;
	private String rightTable;
	private String[] rightProjection;
	private String joinOn;

	/**
	 * A null array leaves the argument list empty, and a null selection is treated as empty by the
	 * first add.
	 */
	public QueryUtils(String selection, String[] selectionArgs) {
		this.selection = selection;
		setSelectionArgs(selectionArgs);
	}

	public QueryUtils setTableName(String tableName) {
		this.tableName = tableName;
		return this;
	}

	public String getTableName() {
		return tableName;
	}

	public QueryUtils setTableProjection(String[] projection) {
		this.tableProjection = projection;
		return this;
	}

	public QueryUtils setSelection(String selection) {
		this.selection = selection;
		return this;
	}

	public String getSelection() {
		return selection;
	}

	public QueryUtils setSelectionArgs(String[] selectionArgs) {
		this.selectionArgs.clear();
		if (selectionArgs != null) this.selectionArgs.addAll(Arrays.asList(selectionArgs));
		return this;
	}

	public String[] getSelectionArgs() {
		// With no arguments this returns null instead of an empty array, and that null is what
		// db.query receives.
		return selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]);
	}

	/** ANDs column=value to the selection. */
	public QueryUtils addSelection(String column, String value) {
		return addSelection(column, "=", value);
	}

	/** ANDs column operator value to the selection, the value as a parameter. */
	public QueryUtils addSelection(String column, String operator, String value) {
		// The value is appended before the clause is ANDed, so argument order follows placeholder
		// order across repeated calls.
		selectionArgs.add(value);
		return and(column + " " + operator + " ?");
	}

	/** ANDs column IN (values) to the selection, each value as a parameter. */
	public QueryUtils addINSelection(String column, List<String> values) {
		selectionArgs.addAll(values);
		// One placeholder per value; for example, column state with values [a, b, c] gives "state
		// IN (?,?,?)" and appends a, b and c in that order.
		return and(column + " IN (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")");
	}

	private QueryUtils and(String clause) {
		// The existing selection is wrapped in parentheses so an OR inside it cannot bind across
		// the new AND; for example, "a=? OR b=?" followed by and("c = ?") gives "(a=? OR b=?) AND
		// c = ?".
		selection = StringUtils.isEmpty(selection) ? clause : "(" + selection + ") AND " + clause;
		return this;
	}

	public QueryUtils setOrderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	/** Appends an ascending column to the order. */
	public QueryUtils addOrderBy(String column) {
		// For example, an order of "a" followed by addOrderBy("t", "b", false) becomes "a, t.b
		// DESC".
		orderBy = StringUtils.isEmpty(orderBy) ? column : orderBy + ", " + column;
		return this;
	}

	public QueryUtils addOrderBy(String table, String column, boolean ascending) {
		return addOrderBy(table + "." + column + (ascending ? " ASC" : " DESC"));
	}

	public QueryUtils addGroupBy(String table, String column) {
		String group = table + "." + column;
		// Groups are qualified with their table and joined by commas in call order, the same way
		// as the order.
		groupBy = StringUtils.isEmpty(groupBy) ? group : groupBy + ", " + group;
		return this;
	}

	public QueryUtils setLeftTable(String table, String[] projection) {
		leftTable = table;
		leftProjection = projection;
		return this;
	}

	public QueryUtils setRightTable(String table, String[] projection) {
		rightTable = table;
		rightProjection = projection;
		return this;
	}

	/** Left-joins the right table where left.leftColumn = right.rightColumn. */
	public QueryUtils setJoinOn(String leftColumn, String rightColumn) {
		// Reads leftTable and rightTable at the moment of the call, so setLeftTable and
		// setRightTable must come first; otherwise the condition contains the text null.
		joinOn = leftTable + "." + leftColumn + " = " + rightTable + "." + rightColumn;
		return this;
	}

	public Cursor query(SQLiteDatabase db) {
		// A non-null joinOn is the only switch between the two forms; the having argument is
		// always null.
		if (joinOn == null) {
			return db.query(tableName, tableProjection, selection, getSelectionArgs(), groupBy, null, orderBy);
		}
		List<String> columns = new ArrayList<>();
		// Left columns come before right columns, so cursor column indexes follow that order.
		qualify(leftTable, leftProjection, columns);
		qualify(rightTable, rightProjection, columns);
		return db.query(leftTable + " LEFT JOIN " + rightTable + " ON " + joinOn,
				columns.toArray(new String[0]), selection, getSelectionArgs(), groupBy, null, orderBy);
	}

	/** Names each plain column with its table, so that columns both tables have stay unambiguous. */
	private static void qualify(String table, String[] projection, List<String> columns) {
		for (String column : projection) {
			// Only a bare identifier matches \w+, so COUNT(*) or an already qualified t.col passes
			// through unchanged while name in table recipients becomes recipients.name; a null
			// projection makes this loop throw, so a join needs both projections set.
			columns.add(column.matches("\\w+") ? table + "." + column : column);
		}
	}
}
