/*
 * Ordered list of the rows of one DataTable; rows are created through the table, which registers
 * them here.
 */
package com.garneno.android.platform.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据表的数据行集合对象
 */
public class DataRowCollection implements Iterable<DataRow> {
	private final List<DataRow> rowList = new ArrayList<DataRow>();

	private final DataTable dataTable;

	public DataRowCollection(DataTable ds) {
		dataTable = ds;

	}

	public DataRow add(Object[] array) {
		// NewRow already registers the row in this collection
		return dataTable.NewRow(array);
	}

	public void add(DataRow dr) {
		// Rows made for another table are refused with a RuntimeException.
		if (dr.dataTable != dataTable) {
			throw new RuntimeException("dataTable.NewRow()");
		}

		rowList.add(dr);
	}

	public DataRow get(int index) {
		return rowList.get(index);
	}

	public int size() {
		return rowList.size();
	}

	public void clear() {
		rowList.clear();
	}

	public void removeAt(int index) {
		rowList.remove(index);
	}

	@Override
	public Iterator<DataRow> iterator() {
		return rowList.iterator();
	}

	/**
	 * 把所有的<code>DataRow</code>以逗号分隔成字符串
	 * 
	 * @return 逗号分隔成字符串
	 */
	@Override
	public String toString() {
		// Rows and their values are joined with the same comma, so rows [1,2] and [3] give 1,2,3
		// and row boundaries are lost.
		StringBuilder sb = new StringBuilder();
		for (DataRow dr : rowList) {
			sb.append(dr.toString()).append(",");
		}
		if (sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
		}
		return sb.toString();
	}

}
