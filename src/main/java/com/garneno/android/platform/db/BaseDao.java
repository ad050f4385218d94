/*
 * Base for data-access classes: every query and update overload wraps its SQL and parameters in a
 * DbCommand and ends in a static DbFoundation call, which receives the context given at
 * construction. The string forms build one command, and a single command is wrapped in a
 * one-element list. Every execute path finally reaches the Iterable overload, which passes the
 * whole batch to DbFoundation in one call.
 */
package com.garneno.android.platform.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao {
	protected Context context;

	protected BaseDao(Context cx) {
		context = cx;
	}

	protected void excute(String sql, Object... params) throws DatabaseException {
		DbCommand cmd = new DbCommand();
		cmd.setSql(sql);
		cmd.setParams(params);
		
		excute(cmd);
	}
	
	/**
	 * A call with exactly one DbCommand resolves here rather than to the varargs overload, and
	 * both end in the same batch call.
	 */
	protected void excute(DbCommand cmd) throws DatabaseException {
		List<DbCommand> excutor = new ArrayList<DbCommand>(1);
		excutor.add(cmd);
		excute(excutor);
	}

	protected void excute(DbCommand... excutor) throws DatabaseException {
		List<DbCommand> list = new ArrayList<DbCommand>();
		// A null or empty array runs nothing and never reaches DbFoundation.
		if (excutor != null && excutor.length > 0) {
			for (DbCommand cmd : excutor) {
				list.add(cmd);
			}
			excute(list);
		}
	}

	protected void excute(Iterable<DbCommand> excutor) throws DatabaseException {
		DbFoundation.excute(context, excutor);
	}

	protected DataTable getDataTable(String sql, Object... params) throws DatabaseException {
		DbCommand cmd = new DbCommand();
		cmd.setSql(sql);
		cmd.setParams(params);

		return getDataTable(cmd);
	}

	protected DataTable getDataTable(DbCommand cmd) throws DatabaseException {
		return DbFoundation.getDataTable(context, cmd);
	}

	protected Object queryScalar(String sql, Object... params) throws DatabaseException {
		DbCommand cmd = new DbCommand();
		cmd.setSql(sql);
		cmd.setParams(params);

		return queryScalar(cmd);
	}

	protected Object queryScalar(DbCommand cmd) throws DatabaseException {
		return DbFoundation.queryScalar(context, cmd);
	}

	/**
	 * clazz names the Model type that DbFoundation builds from the result; the String and
	 * DbCommand forms differ only in how the command is made.
	 */
	protected <Z extends Model> Z queryOne(Class<Z> clazz, String sql, Object... params) throws DatabaseException {
		DbCommand cmd = new DbCommand();
		cmd.setSql(sql);
		cmd.setParams(params);

		return queryOne(clazz, cmd);
	}

	protected <Z extends Model> Z queryOne(Class<Z> clazz, DbCommand cmd) throws DatabaseException {
		return DbFoundation.queryOne(context, cmd, clazz);
	}

	protected <Z extends Model> List<Z> queryList(Class<Z> clazz, String sql, Object... params) throws DatabaseException {
		DbCommand cmd = new DbCommand();
		cmd.setSql(sql);
		cmd.setParams(params);

		return queryList(clazz, cmd);
	}

	protected <Z extends Model> List<Z> queryList(Class<Z> clazz, DbCommand cmd) throws DatabaseException {
		return DbFoundation.queryList(context, cmd, clazz);
	}

	public int newSequence(String dbName, String seqName) throws DatabaseException {
		return DbFoundation.newSequence(context, dbName, seqName);
	}

}
