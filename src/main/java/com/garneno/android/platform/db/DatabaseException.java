/*
 * Checked exception raised by data-access calls, optionally carrying the underlying cause.
 */
package com.garneno.android.platform.db;

/**
 * 数据处理异常
 */
public class DatabaseException extends Exception {

	private static final long serialVersionUID = 7974190272757297052L;

	public DatabaseException(String msg) {
		super(msg);
	}

	public DatabaseException(String msg, Exception e) {
		super(msg, e);
	}

}
