/*
 * Holds the arguments of one BaseDBHelper.queryInfo call, which reads these package-private fields
 * directly. Null columns select all columns, and a null selection, orderBy or limit adds no WHERE,
 * ORDER BY or LIMIT.
 */
package com.tencent.ysdk.shell.framework.database;

/**
 * The arguments of one SQLiteDatabase.query, filled by setters; unset parts stay null.
 */
public class DBQueryParams {
    String table;
    String[] columns;
    String selection;
    String[] selectionArgs;
    String orderBy;
    String limit;

    public void setTable(String table) {
        this.table = table;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Given as a string, as SQLiteDatabase.query takes it, e.g. "10", or "5,10" to skip 5 rows and
     * return 10.
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }
}
