// Stand-in for ActiveAndroid's com.activeandroid.query.Delete (not served by any registry): starts a
// DELETE query; from() names the model class.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete implements Sqlable {
    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    @Override
    public String toSql() {
        return "DELETE ";
    }
}
