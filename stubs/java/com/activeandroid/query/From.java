// Stand-in for ActiveAndroid's com.activeandroid.query.From (not served by any registry): the FROM,
// WHERE, GROUP BY, ORDER BY, LIMIT and OFFSET parts of a SELECT or DELETE on a model's table.
// Conditions take their values as bound parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class has no join methods, whereas ActiveAndroid's From also offers join, leftJoin,
 * innerJoin, outerJoin and crossJoin.
 */
public final class From implements Sqlable {
    private final Class<? extends Model> mType;
    private final Sqlable mQueryBase;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();
    private String mAlias;
    private String mGroupBy;
    private String mHaving;
    private String mOrderBy;
    private String mLimit;
    private String mOffset;

    From(Class<? extends Model> type, Sqlable queryBase) {
        mType = type;
        mQueryBase = queryBase;
    }

    public From as(String alias) {
        mAlias = alias;
        return this;
    }

    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        return join(" AND ", clause, args);
    }

    public From or(String clause, Object... args) {
        return join(" OR ", clause, args);
    }

    private From join(String op, String clause, Object[] args) {
        if (mWhere.length() > 0) {
            mWhere.append(op);
        }
        mWhere.append('(').append(clause).append(')');
        if (args != null) {
            mArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From having(String having) {
        mHaving = having;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        return limit(String.valueOf(limit));
    }

    public From limit(String limit) {
        mLimit = limit;
        return this;
    }

    public From offset(int offset) {
        return offset(String.valueOf(offset));
    }

    public From offset(String offset) {
        mOffset = offset;
        return this;
    }

    private String fromWhere() {
        String sql = "FROM \"" + Cache.getTableName(mType) + "\"" + (mAlias != null ? " AS " + mAlias : "");
        return mWhere.length() > 0 ? sql + " WHERE " + mWhere : sql;
    }

    @Override
    public String toSql() {
        StringBuilder sql = new StringBuilder(mQueryBase.toSql()).append(fromWhere());
        if (mQueryBase instanceof Select) {
            if (mGroupBy != null) {
                sql.append(" GROUP BY ").append(mGroupBy);
            }
            if (mHaving != null) {
                sql.append(" HAVING ").append(mHaving);
            }
            if (mOrderBy != null) {
                sql.append(" ORDER BY ").append(mOrderBy);
            }
            if (mLimit != null) {
                sql.append(" LIMIT ").append(mLimit);
            }
            if (mOffset != null) {
                if (mLimit == null) {
                    sql.append(" LIMIT -1");
                }
                sql.append(" OFFSET ").append(mOffset);
            }
        }
        return sql.toString();
    }

    public String[] getArguments() {
        String[] out = new String[mArguments.size()];
        for (int i = 0; i < out.length; i++) {
            Object v = TableInfo.toSqlValue(mArguments.get(i));
            out[i] = v == null ? null : v.toString();
        }
        return out;
    }

    /** The matching rows for a Select; for a Delete, removes them and returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = Cache.openDatabase();
        if (!(mQueryBase instanceof Select)) {
            db.execSQL(toSql(), getArguments());
            return null;
        }
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(toSql(), getArguments())) {
            while (cursor.moveToNext()) {
                T model;
                try {
                    // Each row always gives a new instance, while ActiveAndroid reuses an instance
                    // it has cached for the same type and id.
                    java.lang.reflect.Constructor<? extends Model> ctor = mType.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    model = (T) ctor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + mType.getName(), e);
                }
                model.loadFromCursor(cursor);
                result.add(model);
            }
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        if (mQueryBase instanceof Select) {
            limit(1);
            List<T> list = execute();
            return list.isEmpty() ? null : list.get(0);
        }
        execute();
        return null;
    }

    public int count() {
        try (Cursor c = Cache.openDatabase().rawQuery("SELECT COUNT(*) " + fromWhere(), getArguments())) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public boolean exists() {
        try (Cursor c = Cache.openDatabase().rawQuery("SELECT EXISTS(SELECT 1 " + fromWhere() + ")", getArguments())) {
            return c.moveToFirst() && c.getInt(0) != 0;
        }
    }
}
