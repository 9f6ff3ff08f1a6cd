/*
 * Session over the framework database that exposes the upload entity DAO; each session gets its
 * own copy of the DAO config, so sessions never share an identity scope.
 */
package com.bravitec.frame.net.download.dao;

import com.bravitec.frame.net.upload.dao.UploadEntity;
import com.bravitec.frame.net.upload.dao.UploadEntityDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * 框架数据库会话
 */
public class DownloadDaoSession extends AbstractDaoSession {
    private final UploadEntityDao uploadEntityDao;

    public DownloadDaoSession(Database db, IdentityScopeType type,
                              Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // daoConfigMap must contain UploadEntityDao, which DownloadDaoMaster registers; cloning
        // keeps the master's config unchanged when this session sets its scope.
        DaoConfig uploadEntityDaoConfig = daoConfigMap.get(UploadEntityDao.class).clone();
        uploadEntityDaoConfig.initIdentityScope(type);
        uploadEntityDao = new UploadEntityDao(uploadEntityDaoConfig, this);
        registerDao(UploadEntity.class, uploadEntityDao);
    }

    public UploadEntityDao getUploadEntityDao() {
        return uploadEntityDao;
    }
}
