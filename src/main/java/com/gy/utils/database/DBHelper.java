/*
 * Maps beans to SQLite rows by reflection. columns() picks the storable public fields, and
 * createTable turns them into a CREATE TABLE IF NOT EXISTS. insertOrReplace writes one bean per
 * row, and query fills new beans from a cursor by column name. Every public method is synchronized
 * on the helper, and failures from a missing table are logged or turned into false or an empty
 * list rather than thrown.
 */
package com.gy.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.gy.utils.database.annotation.DBTable;
import com.gy.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of beans: a table is created from a bean's public fields (primary key from its
 * DBTable annotation) the first time a row goes in; rows come back as beans by column name.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Nothing is created when the file opens: each table appears only through createTable. A
     * version change leaves existing tables untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void createTable(String table, Class<?> cls) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (Field f : columns(cls)) {
            Class<?> t = f.getType();
            // Only String maps to TEXT and primitive float or double to REAL; every other column,
            // booleans and longs included, is INTEGER. E.g. a String url and an int state with
            // primaryKey "url" give "url TEXT, state INTEGER, PRIMARY KEY (url))".
            String type = t == String.class ? "TEXT" : (t == float.class || t == double.class) ? "REAL" : "INTEGER";
            sql.append(f.getName()).append(' ').append(type).append(", ");
        }
        DBTable dbTable = cls.getAnnotation(DBTable.class);
        if (dbTable != null) {
            sql.append("PRIMARY KEY (").append(dbTable.primaryKey()).append("))");
        } else {
            // Without a key clause, the trailing ", " after the last column is cut before the list
            // is closed.
            sql.setLength(sql.length() - 2);
            sql.append(")");
        }
        getWritableDatabase().execSQL(sql.toString());
    }

    /**
     * Inserts the row, replacing one with the same primary key; null rows are ignored.
     */
    public synchronized void insertOrReplace(String table, Object row) {
        if (row == null) {
            return;
        }
        // Runs before every insert; once the table exists this does nothing, so an existing table
        // keeps the columns it was created with.
        createTable(table, row.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(row.getClass())) {
                Object v = f.get(row);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    // Booleans are stored as 1/0, which query reads back with getInt() != 0.
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // REPLACE removes the row holding the same primary key before inserting, so the whole row
        // is rewritten, not merged.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Runs the query and maps each row onto a new cls by column name; a missing table gives an empty list.
     */
    public synchronized <T> List<T> query(Class<T> cls, String sql, String[] args) {
        List<T> result = new ArrayList<>();
        Cursor c = null;
        try {
            c = getReadableDatabase().rawQuery(sql, args);
            List<Field> fields = columns(cls);
            while (c.moveToNext()) {
                // Needs an accessible no-arg constructor; otherwise the reflective error is
                // rethrown unchecked.
                T bean = cls.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    // A field whose column is missing from the result or NULL keeps the value the
                    // constructor gave it.
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(bean, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(bean, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(bean, c.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(bean, c.getInt(i) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(bean, c.getFloat(i));
                    } else if (t == double.class || t == Double.class) {
                        // Fields of other types that columns() admits, such as short or char, are
                        // left unset.
                        f.set(bean, c.getDouble(i));
                    }
                }
                result.add(bean);
            }
        } catch (SQLiteException e) {
            LogUtils.d("DBHelper", "query failed: " + e.getMessage());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public synchronized void delete(String table, String where, String[] args) {
        try {
            getWritableDatabase().delete(table, where, args);
        } catch (SQLiteException e) {
            LogUtils.d("DBHelper", "delete failed: " + e.getMessage());
        }
    }

    public synchronized boolean isExist(String table, String where, String[] args) {
        Cursor c = null;
        try {
            // where is the bare condition without the WHERE keyword; LIMIT 1 stops at the first
            // match.
            c = getReadableDatabase().rawQuery("SELECT 1 FROM " + table + (where == null ? "" : " WHERE " + where) + " LIMIT 1", args);
            return c.moveToFirst();
        } catch (SQLiteException e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Admits public instance fields, inherited ones included, that are not final and whose type is
     * primitive, String, a Number subclass or Boolean. Static final constants such as
     * DownloadBean's STATE_ values are skipped. Column order follows getFields(), which Java does
     * not fix.
     */
    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field f : cls.getFields()) {
            int m = f.getModifiers();
            Class<?> t = f.getType();
            if (!Modifier.isStatic(m) && !Modifier.isFinal(m) && (t.isPrimitive() || t == String.class
                    || Number.class.isAssignableFrom(t) || t == Boolean.class)) {
                fields.add(f);
            }
        }
        return fields;
    }
}
