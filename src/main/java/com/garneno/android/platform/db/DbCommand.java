/*
 * Holds a SQL string and its positional parameters. params is never null here: it starts as an
 * empty array, and setParams replaces null with one.
 */
package com.garneno.android.platform.db;

import java.util.Arrays;

/**
 * One SQL statement with its bound parameters.
 */
public class DbCommand {

    private String sql;
    private Object[] params = new Object[0];

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params == null ? new Object[0] : params;
    }

    @Override
    public String toString() {
        // Prints the array's elements, e.g. "sql=select ?, params=[1, a]".
        return "sql=" + sql + ", params=" + Arrays.toString(params);
    }
}
