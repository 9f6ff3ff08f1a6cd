// Stand-in for ActiveAndroid's com.activeandroid.query.Set (not served by any registry): the SET and
// WHERE parts of an UPDATE; the values are bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set implements Sqlable {
    private final Update mUpdate;
    private final String mSet;
    private final List<Object> mSetArguments = new ArrayList<>();
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mWhereArguments = new ArrayList<>();

    Set(Update update, String set, Object... args) {
        mUpdate = update;
        mSet = set;
        if (args != null) {
            mSetArguments.addAll(Arrays.asList(args));
        }
    }

    /** Adds a condition; several where() calls are joined with AND. */
    public Set where(String where, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(where).append(')');
        if (args != null) {
            mWhereArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    @Override
    public String toSql() {
        String sql = mUpdate.toSql() + "SET " + mSet;
        return mWhere.length() > 0 ? sql + " WHERE " + mWhere : sql;
    }

    public Object[] getArguments() {
        List<Object> all = new ArrayList<>(mSetArguments);
        all.addAll(mWhereArguments);
        Object[] out = new Object[all.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = TableInfo.toSqlValue(all.get(i));
        }
        return out;
    }

    public void execute() {
        ActiveAndroid.execSQL(toSql(), getArguments());
    }
}
