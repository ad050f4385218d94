/*
 * In-memory table whose column and row collections share this table as owner, so rows and columns
 * can only join the table that created them.
 */
package com.garneno.android.platform.db;

public class DataTable {
	public final DataColumnCollection Columns;
	public final DataRowCollection Rows;

	public DataTable() {
		Columns = new DataColumnCollection(this);
		Rows = new DataRowCollection(this);
	}

	public void clear() {
		Rows.clear();
		Columns.clear();
	}

	public DataRow NewRow() {
		// The row is registered before any values are set, so it stays in Rows even if filling it
		// afterwards throws.
		DataRow dr = new DataRow(this);
		Rows.add(dr);
		return dr;
	}

	public DataRow NewRow(Object[] array) {
		DataRow dr = NewRow();
		dr.initByArray(array);
		return dr;
	}

	public DataColumn appendColumn(String name) {
		return appendColumn(name, 0);
	}

	public DataColumn appendColumn(String name, int dataType) {
		return Columns.appendColumn(name, dataType);
	}

	public Object get(String colName, int row) {
		return Rows.get(row).getValue(colName);
	}

	public Object get(DataColumn col, int row) {
		return Rows.get(row).getValue(col);
	}

	public Object get(int columnIndex, int row) {
		return Rows.get(row).getValue(columnIndex);
	}

}
