// Stand-in for ActiveAndroid's com.activeandroid.query.Sqlable (not served by any registry): a part
// of a query that renders to SQL.
package com.activeandroid.query;

public interface Sqlable {
    String toSql();
}
