// Stand-in for ActiveAndroid's com.activeandroid.query.Select (not served by any registry): starts a
// SELECT query; from() names the model class.
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

/**
 * This class has no distinct() or all(), which ActiveAndroid's Select offers.
 */
public final class Select implements Sqlable {
    private final String[] mColumns;

    public Select() {
        mColumns = null;
    }

    public Select(String... columns) {
        mColumns = columns;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    @Override
    public String toSql() {
        return "SELECT " + (mColumns == null || mColumns.length == 0 ? "*" : TextUtils.join(", ", mColumns)) + " ";
    }
}
