// Stand-in for the litesuits ORM: stores annotated entities in Android's SQLite, one column per field.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.enums.AssignType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteOrm {

    private static final String TAG = "LiteOrm";

    private final DataBaseConfig config;
    private SQLiteHelper helper;
    private final Map<Class<?>, EntityTable> tables = new HashMap<>();
    private final Set<String> createdTables = new HashSet<>();
    private boolean debugged;

    private LiteOrm(DataBaseConfig config) {
        this.config = config;
        this.helper = new SQLiteHelper(config);
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Inserts the entity, or replaces the row with its key; an auto key of 0 gets a new row id. */
    public long save(Object entity) {
        EntityTable table = table(entity.getClass());
        ContentValues values = table.toValues(entity);
        Object key = table.get(table.key, entity);
        boolean assignKey = table.autoKey() && (key == null || ((Number) key).longValue() == 0);
        if (assignKey) {
            values.remove(table.key.getName());
        }
        log("save " + table.name + " " + values);
        long id = db().insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id == -1) {
            throw new IllegalStateException("Could not save into " + table.name + ": " + values);
        }
        if (assignKey) {
            table.set(table.key, entity, id);
        }
        return id;
    }

    /** Writes every field of the entity into the row with its key; returns the rows changed. */
    public int update(Object entity) {
        EntityTable table = table(entity.getClass());
        ContentValues values = table.toValues(entity);
        log("update " + table.name + " " + values);
        return db().update(table.name, values, table.key.getName() + "=?", table.keyArg(entity));
    }

    /** Deletes the row with the entity's key; returns the rows deleted. */
    public int delete(Object entity) {
        EntityTable table = table(entity.getClass());
        log("delete " + table.name + " " + table.keyArg(entity)[0]);
        return db().delete(table.name, table.key.getName() + "=?", table.keyArg(entity));
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        EntityTable table = table(builder.getQueryClass());
        String sql = builder.createStatement(table.name, false);
        log(sql);
        ArrayList<T> list = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, builder.getWhereArgs())) {
            while (cursor.moveToNext()) {
                list.add(table.fromCursor(builder.getQueryClass(), cursor));
            }
        }
        return list;
    }

    public long queryCount(QueryBuilder<?> builder) {
        EntityTable table = table(builder.getQueryClass());
        String sql = builder.createStatement(table.name, true);
        log(sql);
        return DatabaseUtils.longForQuery(db(), sql, builder.getWhereArgs());
    }

    /** Closes and removes the database file; the next call opens a new, empty one. */
    public synchronized boolean deleteDatabase() {
        helper.close();
        createdTables.clear();
        boolean deleted = config.context.deleteDatabase(config.dbName);
        helper = new SQLiteHelper(config);
        return deleted;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private void log(String message) {
        if (debugged) {
            Log.d(TAG, message);
        }
    }

    /** The mapping of the entity class, its table created on first use. */
    private synchronized EntityTable table(Class<?> claxx) {
        EntityTable table = tables.get(claxx);
        if (table == null) {
            table = new EntityTable(claxx);
            tables.put(claxx, table);
        }
        if (!createdTables.contains(table.name)) {
            log(table.createSql());
            db().execSQL(table.createSql());
            createdTables.add(table.name);
        }
        return table;
    }

    /** An entity class's table: its name, its column fields and its primary key. */
    private static final class EntityTable {
        final String name;
        final List<Field> fields = new ArrayList<>();
        Field key;

        EntityTable(Class<?> claxx) {
            Table t = claxx.getAnnotation(Table.class);
            name = t != null ? t.value() : claxx.getName().replace('.', '_').replace('$', '_');
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                // Every non-static, non-transient field becomes a column named after the field;
                // litesuits also leaves out fields marked @Ignore and takes column names from
                // @Column, and neither annotation is read here.
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    if (f.isAnnotationPresent(PrimaryKey.class) && key == null) {
                        key = f;
                    }
                }
            }
            if (key == null) {
                throw new IllegalArgumentException(claxx.getName() + " has no @PrimaryKey field");
            }
        }

        boolean autoKey() {
            return key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                sql.append(i > 0 ? ", " : "").append(f.getName()).append(' ').append(sqlType(f.getType()));
                if (f == key) {
                    sql.append(autoKey() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                // Of the column constraint annotations only @NotNull is applied here; litesuits
                // also turns @Unique and @Default into column constraints.
                if (f.isAnnotationPresent(NotNull.class)) {
                    sql.append(" NOT NULL");
                }
            }
            return sql.append(')').toString();
        }

        String[] keyArg(Object entity) {
            Object id = get(key, entity);
            if (id == null) {
                throw new IllegalArgumentException("The key of " + name + " is null");
            }
            return new String[]{String.valueOf(id)};
        }

        ContentValues toValues(Object entity) {
            ContentValues values = new ContentValues();
            for (Field f : fields) {
                Object v = get(f, entity);
                String column = f.getName();
                if (v == null) {
                    values.putNull(column);
                } else if (v instanceof Boolean) {
                    values.put(column, (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                    values.put(column, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    values.put(column, (Long) v);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(column, ((Number) v).doubleValue());
                } else if (v instanceof String) {
                    values.put(column, (String) v);
                } else if (v instanceof Date) {
                    values.put(column, ((Date) v).getTime());
                } else if (v instanceof byte[]) {
                    values.put(column, (byte[]) v);
                } else {
                    values.put(column, serialize(v));
                }
            }
            return values;
        }

        <T> T fromCursor(Class<T> claxx, Cursor cursor) {
            T entity;
            try {
                java.lang.reflect.Constructor<T> constructor = claxx.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(claxx.getName() + " needs a no-argument constructor", e);
            }
            for (Field f : fields) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                Object v;
                if (t == int.class || t == Integer.class) {
                    v = cursor.getInt(i);
                } else if (t == long.class || t == Long.class) {
                    v = cursor.getLong(i);
                } else if (t == short.class || t == Short.class) {
                    v = cursor.getShort(i);
                } else if (t == byte.class || t == Byte.class) {
                    v = (byte) cursor.getInt(i);
                } else if (t == boolean.class || t == Boolean.class) {
                    v = cursor.getInt(i) != 0;
                } else if (t == float.class || t == Float.class) {
                    v = cursor.getFloat(i);
                } else if (t == double.class || t == Double.class) {
                    v = cursor.getDouble(i);
                } else if (t == String.class) {
                    v = cursor.getString(i);
                } else if (t == Date.class) {
                    v = new Date(cursor.getLong(i));
                } else if (t == byte[].class) {
                    v = cursor.getBlob(i);
                } else {
                    v = deserialize(cursor.getBlob(i));
                }
                set(f, entity, v);
            }
            return entity;
        }

        Object get(Field f, Object entity) {
            try {
                return f.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Field f, Object entity, Object value) {
            try {
                if (value instanceof Long && (f.getType() == int.class || f.getType() == Integer.class)) {
                    value = ((Long) value).intValue();
                }
                f.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String sqlType(Class<?> t) {
            if (t == String.class) {
                return "TEXT";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Date.class) {
                return "INTEGER";
            }
            return "BLOB";
        }

        private static byte[] serialize(Object value) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ObjectOutputStream stream = new ObjectOutputStream(out)) {
                stream.writeObject(value);
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
            }
            return out.toByteArray();
        }

        private static Object deserialize(byte[] data) {
            try (ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(data))) {
                return stream.readObject();
            } catch (java.io.IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
