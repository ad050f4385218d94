/*
 * Describes one column of a DataTable: its owning table, name, position and a type code, all fixed
 * at construction.
 */
package com.garneno.android.platform.db;

/**
 * 数据表的数据列对象
 */
public class DataColumn {
	private final DataTable dataTable;
	private final String name;
	private final int index;
	private final int dataType;

	public DataColumn(DataTable ds, String n, int i, int type) {
		// A null or empty name is rejected with a RuntimeException, since the owning collection
		// looks columns up by name.
		if (null == n || n.length() <= 0)
			throw new RuntimeException("Column name can't null");

		dataTable = ds;
		name = n;
		index = i;
		dataType = type;
	}

	public DataTable getDataTable() {
		return dataTable;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public int getDataType() {
		return dataType;
	}

	@Override
	public String toString() {
		return name;
	}

}
