/*
 * Maps UploadEntity to the UPLOAD_ENTITY table for greenDAO: creates and drops the table, binds
 * fields to statement columns 1 to 7, and reads cursor columns back. The key type is Void and no
 * column is a primary key, so rows are told apart only by the UNIQUE UPLOAD_ID; callers look rows
 * up with a query on Properties.uploadId and rely on that constraint when they insert or replace.
 * Column order must agree across createTable, the Properties ordinals, both bindValues overloads
 * and both readEntity methods.
 */
package com.bravitec.frame.net.upload.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bravitec.frame.net.download.dao.DownloadDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UploadEntityDao extends AbstractDao<UploadEntity, Void> {
    public static final String TABLENAME = "UPLOAD_ENTITY";

    /**
     * Properties of entity UploadEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches bind index 1 and cursor offset + 0; each later property follows the
         * same shift.
         */
        public final static Property uploadId = new Property(0, String.class, "uploadId", false, "UPLOAD_ID");
        /**
         * These properties are named chunck and chuncks while the entity uses chunk and chunks;
         * queries must use these names.
         */
        public final static Property chunck = new Property(1, int.class, "chunck", false, "CHUNCK");
        public final static Property chuncks = new Property(2, int.class, "chuncks", false, "CHUNCKS");
        public final static Property url = new Property(3, String.class, "url", false, "URL");
        public final static Property saveDirPath = new Property(4, String.class, "saveDirPath", false, "SAVE_DIR_PATH");
        public final static Property fileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
        public final static Property uploadStatus = new Property(6, Integer.class, "uploadStatus", false, "UPLOAD_STATUS");
    }


    public UploadEntityDao(DaoConfig config) {
        super(config);
    }

    public UploadEntityDao(DaoConfig config, DownloadDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_ENTITY\" (" + //
                "\"UPLOAD_ID\" TEXT UNIQUE ," + // 0: getUploadId
                "\"CHUNCK\" INTEGER NOT NULL ," + // 1: getChunk
                "\"CHUNCKS\" INTEGER NOT NULL ," + // 2: getChunks
                "\"URL\" TEXT," + // 3: getUrl
                "\"SAVE_DIR_PATH\" TEXT," + // 4: getSaveDirPath
                "\"FILE_NAME\" TEXT," + // 5: getFileName
                "\"UPLOAD_STATUS\" INTEGER);"); // 6: getUploadStatus
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadEntity entity) {
        // The statement is reused, so clearing leaves the null-valued columns NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();

        String uploadId = entity.getUploadId();
        if (uploadId != null) {
            stmt.bindString(1, uploadId);
        }
        // Always bound, since int fields cannot be null.
        stmt.bindLong(2, entity.getChunk());
        stmt.bindLong(3, entity.getChunks());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String saveDirPath = entity.getSaveDirPath();
        if (saveDirPath != null) {
            stmt.bindString(5, saveDirPath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }

        Integer uploadStatus = entity.getUploadStatus();
        if (uploadStatus != null) {
            // The Integer is unboxed and stored as a long.
            stmt.bindLong(7, uploadStatus);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadEntity entity) {
        stmt.clearBindings();

        String uploadId = entity.getUploadId();
        if (uploadId != null) {
            stmt.bindString(1, uploadId);
        }
        stmt.bindLong(2, entity.getChunk());
        stmt.bindLong(3, entity.getChunks());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String saveDirPath = entity.getSaveDirPath();
        if (saveDirPath != null) {
            stmt.bindString(5, saveDirPath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }

        Integer uploadStatus = entity.getUploadStatus();
        if (uploadStatus != null) {
            stmt.bindLong(7, uploadStatus);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is no key to read.
        return null;
    }

    @Override
    public UploadEntity readEntity(Cursor cursor, int offset) {
        // Reads seven columns relative to offset, in the same order as the Properties ordinals.
        UploadEntity entity = new UploadEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // getUploadId
                cursor.getInt(offset + 1), // getChunk
                cursor.getInt(offset + 2), // getChunks
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // getUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // getSaveDirPath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // getFileName
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // getUploadStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UploadEntity entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as the
        // constructor form.
        entity.setUploadId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChunk(cursor.getInt(offset + 1));
        entity.setChunks(cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSaveDirPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUploadStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected final Void updateKeyAfterInsert(UploadEntity entity, long rowId) {
        // No row id is stored back on the entity after insert.
        return null;
    }

    @Override
    public Void getKey(UploadEntity entity) {
        return null;
    }

    @Override
    public boolean hasKey(UploadEntity entity) {
        // Always false, matching the keyless table.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
