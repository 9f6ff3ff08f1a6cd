/*
 * Provider that hands out the DownloadDaoSession of a DatabaseModule and throws a
 * NullPointerException with the given message when the module returns null. get and provideDao use
 * the stored module; the static provideDaoProxy applies the same check to any module passed in.
 */
package com.bravitec.frame.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bravitec.frame.net.download.dao.DownloadDaoSession;

public final class DaoProviderFactory implements Factory<DownloadDaoSession> {
  private final DatabaseModule module;

  public DaoProviderFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public DownloadDaoSession get() {
    return provideDao();
  }

  public DownloadDaoSession provideDao() {
    return Preconditions.checkNotNull(module.provideDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DaoProviderFactory create(DatabaseModule module) {
    return new DaoProviderFactory(module);
  }

  public static DownloadDaoSession provideDaoProxy(DatabaseModule instance) {
    return Preconditions.checkNotNull(instance.provideDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
