// Stand-in for ActiveAndroid's com.activeandroid.TableInfo (not served by any registry): the table
// name and the @Column fields of one Model class, with the Java-to-SQLite type mapping.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private final Class<? extends Model> mType;
    private final String mTableName;
    private final String mIdName;
    private final Map<String, Field> mColumns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        mIdName = table != null ? table.id() : "Id";
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    mColumns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                }
            }
        }
    }

    public Class<? extends Model> getType() {
        return mType;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getIdName() {
        return mIdName;
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mTableName)
                .append("\" (\"").append(mIdName).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : mColumns.entrySet()) {
            if (!e.getKey().equalsIgnoreCase(mIdName)) {
                sql.append(", \"").append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || Date.class.isAssignableFrom(t) || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        // Any type not listed falls to TEXT, and toContentValues stores it as its toString text,
        // whereas ActiveAndroid first applies a TypeSerializer registered for that type.
        return "TEXT";
    }

    /** Converts a value the way it is stored: booleans as 1/0, dates as millis, models as their id. */
    public static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : mColumns.entrySet()) {
            if (e.getKey().equalsIgnoreCase(mIdName)) {
                continue;
            }
            Object v;
            try {
                v = toSqlValue(e.getValue().get(model));
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
            String key = e.getKey();
            if (v == null) {
                values.putNull(key);
            } else if (v instanceof Long) {
                values.put(key, (Long) v);
            } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                values.put(key, ((Number) v).longValue());
            } else if (v instanceof Float || v instanceof Double) {
                values.put(key, ((Number) v).doubleValue());
            } else if (v instanceof byte[]) {
                values.put(key, (byte[]) v);
            } else {
                values.put(key, v.toString());
            }
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void fill(Model model, Cursor cursor) throws IllegalAccessException {
        for (Map.Entry<String, Field> e : mColumns.entrySet()) {
            int index = cursor.getColumnIndex(e.getKey());
            if (index < 0) {
                continue;
            }
            Field f = e.getValue();
            Class<?> t = f.getType();
            boolean isNull = cursor.isNull(index);
            if (isNull) {
                if (!t.isPrimitive()) {
                    f.set(model, null);
                }
                continue;
            }
            if (t == int.class || t == Integer.class) {
                f.set(model, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                f.set(model, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                f.set(model, cursor.getShort(index));
            } else if (t == byte.class || t == Byte.class) {
                f.set(model, (byte) cursor.getInt(index));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(model, cursor.getInt(index) != 0);
            } else if (t == float.class || t == Float.class) {
                f.set(model, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                f.set(model, cursor.getDouble(index));
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                if (s != null && !s.isEmpty()) {
                    f.set(model, s.charAt(0));
                }
            } else if (t == byte[].class) {
                f.set(model, cursor.getBlob(index));
            } else if (Date.class.isAssignableFrom(t)) {
                f.set(model, new Date(cursor.getLong(index)));
            } else if (Model.class.isAssignableFrom(t)) {
                f.set(model, Model.load((Class<? extends Model>) t, cursor.getLong(index)));
            } else if (t.isEnum()) {
                f.set(model, Enum.valueOf((Class<? extends Enum>) t, cursor.getString(index)));
            } else {
                f.set(model, cursor.getString(index));
            }
        }
    }
}
