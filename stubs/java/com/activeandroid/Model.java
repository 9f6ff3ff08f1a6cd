// Stand-in for ActiveAndroid's com.activeandroid.Model (not served by any registry): a row of the
// subclass's table; save() inserts or updates it, delete() removes it.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Neither save nor delete notifies the ContentResolver of a change, unlike ActiveAndroid,
     * which calls notifyChange for the model's content URI after writing.
     */
    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        if (mId == null) {
            mId = db.insert("\"" + info.getTableName() + "\"", null, info.toContentValues(this));
        } else {
            db.update("\"" + info.getTableName() + "\"", info.toContentValues(this),
                    "\"" + info.getIdName() + "\"=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            TableInfo info = Cache.getTableInfo(getClass());
            Cache.openDatabase().delete("\"" + info.getTableName() + "\"",
                    "\"" + info.getIdName() + "\"=?", new String[]{String.valueOf(mId)});
        }
    }

    public static void delete(Class<? extends Model> type, long id) {
        new Delete().from(type).where("\"" + Cache.getTableInfo(type).getIdName() + "\"=?", id).execute();
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("\"" + Cache.getTableInfo(type).getIdName() + "\"=?", id)
                .executeSingle();
    }

    /** Fills this model's id and @Column fields from the current row of the cursor. */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = Cache.getTableInfo(getClass());
        int idIndex = cursor.getColumnIndex(info.getIdName());
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
        }
        try {
            info.fill(this, cursor);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of type whose foreignKey column holds this model's id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where("\"" + foreignKey + "\"=?", getId()).execute();
    }

    @Override
    public String toString() {
        com.activeandroid.annotation.Table table = getClass().getAnnotation(com.activeandroid.annotation.Table.class);
        return (table != null ? table.name() : getClass().getSimpleName()) + "@" + getId();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Model && mId != null && obj.getClass() == getClass()) {
            return mId.equals(((Model) obj).mId);
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        return mId != null ? getClass().hashCode() * 31 + mId.hashCode() : super.hashCode();
    }
}
