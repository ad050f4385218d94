/*
 * Holds one row's values by position; name and column lookups go through the owning table's
 * columns to reach an index.
 */
package com.garneno.android.platform.db;

import com.garneno.android.platform.Conv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据表的数据行对象
 */
public class DataRow implements Iterable<Object> {
	public final DataTable dataTable;

	private final List<Object> valueList = new ArrayList<Object>();

	public DataRow(DataTable ds) {
		dataTable = ds;
	}

	/**
	 * Replaces all current values with the array's elements in order; the array length is not
	 * checked against the column count.
	 */
	public void initByArray(Object[] array) {
		valueList.clear();
		for (Object v : array) {
			valueList.add(v);
		}
	}

	public Object getValue(String columnName) {
		// An unknown column name gives a null column, so the call fails with a
		// NullPointerException.
		return getValue(dataTable.Columns.get(columnName));
	}

	public Object getValue(DataColumn col) {
		return getValue(col.getIndex());
	}

	public Object getValue(int index) {
		return valueList.get(index);
	}

	public Object valueCount() {
		return valueList.size();
	}

	@Override
	public Iterator<Object> iterator() {
		return valueList.iterator();
	}

	/**
	 * 把<code>DataRow</code>的所有值以逗号分隔连接成字符串
	 * 
	 * @return 逗号分隔连接成字符串
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Object v : this) {
			sb.append(Conv.NS(v)).append(",");
		}
		if (sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
		}
		return sb.toString();
	}

}
