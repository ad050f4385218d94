/*
 * Reads typed values from the current row of a wrapped Cursor by column name, so callers never
 * handle column indexes. Each getter looks up the index, and when the cursor has no such column
 * (index below zero) it returns a default instead of failing: null for blobs, zero for numbers and
 * the empty string for text. The caller must already have positioned the cursor on a row.
 */
package com.garneno.android.platform.db;

import android.database.Cursor;

public class CursorWapper {

	private final Cursor cursor;

	public CursorWapper(Cursor cursor) {
		this.cursor = cursor;
	}

	/**
	 * 获取Blob字段数据
	 * 
	 * @param columnName
	 */
	public byte[] getBlob(String columnName) {
		byte[] value = null;
		final int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			value = cursor.getBlob(index);
		}
		return value;
	}

	/**
	 * 获取Float字段数据
	 * 
	 * @param columnName
	 */
	public float getFloat(String columnName) {
		float value = 0f;
		final int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			value = cursor.getFloat(index);
		}
		return value;
	}

	/**
	 * 获取Int字段数据
	 * 
	 * @param columnName
	 */
	public int getInt(String columnName) {
		int value = 0;
		final int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			value = cursor.getInt(index);
		}
		return value;
	}

	/**
	 * 获取Long字段数据
	 * 
	 * @param columnName
	 */
	public long getLong(String columnName) {
		long value = 0;
		final int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			value = cursor.getLong(index);
		}
		return value;
	}

	/**
	 * 获取Short字段数据
	 * 
	 * @param columnName
	 */
	public short getShort(String columnName) {
		short value = 0;
		final int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			value = cursor.getShort(index);
		}
		return value;
	}

	/**
	 * 获取String字段数据
	 * 
	 * @param columnName
	 */
	public String getString(String columnName) {
		// The empty-string default covers only a missing column; for a present column the cursor's
		// own value is returned as is.
		String value = "";
		final int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			value = cursor.getString(index);
		}
		return value;
	}

}
