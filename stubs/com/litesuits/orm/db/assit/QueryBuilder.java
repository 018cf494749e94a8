// Stand-in for the litesuits ORM's QueryBuilder: conditions, order, limit and columns of one query.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryBuilder<T> {

    private final Class<T> queryClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();
    private String[] columns;
    private String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    /** Adds a condition with "?" placeholders; several conditions are joined with AND. */
    public QueryBuilder<T> where(String condition, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(condition).append(')');
        for (Object arg : args) {
            whereArgs.add(toArg(arg));
        }
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        return where(column + "=?", value);
    }

    public QueryBuilder<T> whereLessThan(String column, Object value) {
        return where(column + "<?", value);
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column + " DESC");
    }

    public QueryBuilder<T> limit(int start, int length) {
        limit = start + "," + length;
        return this;
    }

    /** Reads only these columns; the entity's other fields keep their defaults. */
    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    /** The SELECT statement for this query on the given table; a count when count is true. */
    public String createStatement(String table, boolean count) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (count) {
            sql.append("COUNT(*)");
        } else {
            sql.append(columns == null || columns.length == 0 ? "*" : String.join(",", columns));
        }
        sql.append(" FROM ").append(table);
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (!count && orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (!count && limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[0]);
    }

    private QueryBuilder<T> appendOrder(String term) {
        if (orderBy.length() > 0) {
            orderBy.append(',');
        }
        orderBy.append(term);
        return this;
    }

    /** Values are stored the way the ORM writes them: booleans as 1/0 and dates as milliseconds. */
    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }
}
