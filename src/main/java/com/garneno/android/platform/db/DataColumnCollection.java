/*
 * Keeps a table's columns twice, in a list for order and position and in a map for lookup by name,
 * and each add or clear updates both. Columns must belong to the owning table, and names are
 * unique: a second column with an existing name is refused, not replaced.
 */
package com.garneno.android.platform.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据表的数据列集合对象
 */
public class DataColumnCollection implements Iterable<DataColumn> {
	private final Map<String, DataColumn> columnNameIndexMap = new HashMap<String, DataColumn>();

	private final List<DataColumn> columnList = new ArrayList<DataColumn>();

	private final DataTable dataTable;

	public DataColumnCollection(DataTable ds) {
		dataTable = ds;

	}

	public DataColumn get(String name) {
		return columnNameIndexMap.get(name);
	}

	public DataColumn get(int index) {
		return columnList.get(index);
	}

	public DataColumn appendColumn(String name, int dataType) {
		// The new column's index is the current size, so with columns id and name already present
		// the next one gets index 2, matching its list position.
		DataColumn dc = new DataColumn(dataTable, name, columnList.size(), dataType);
		add(dc);
		return dc;
	}

	public boolean add(DataColumn col) {
		if (col.getDataTable() != dataTable) {
			throw new RuntimeException("dataTable not allow");
		}

		// On a duplicate name nothing changes and false is returned, so appendColumn still hands
		// back a column object that was never stored.
		if (columnNameIndexMap.containsKey(col.getName())) {
			return false;
		}

		columnNameIndexMap.put(col.getName(), col);
		return columnList.add(col);
	}

	public boolean contains(String name) {
		return columnNameIndexMap.containsKey(name);
	}

	public boolean isEmpty() {
		return columnList.isEmpty();
	}

	@Override
	public Iterator<DataColumn> iterator() {
		return columnList.iterator();
	}

	public int size() {
		return columnList.size();
	}

	public DataColumn[] toArray() {
		return columnList.toArray(new DataColumn[columnList.size()]);
	}

	public DataColumn[] toArray(DataColumn[] localArrayOfColumn) {
		return columnList.toArray(localArrayOfColumn);
	}

	public void clear() {
		columnList.clear();
		columnNameIndexMap.clear();
	}

	/**
	 * 以逗号分隔所有的<code>DataColumn</code>的名称
	 * 
	 * @return 逗号分隔的<code>DataColumn</code>的名称
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (DataColumn col : columnList) {
			sb.append(col.toString()).append(",");
		}
		// Removes the trailing comma; columns id and name give id,name, and an empty collection
		// gives an empty string.
		if (sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
		}
		return sb.toString();
	}

}
