/*
 * Dagger factory that builds the downloader through DownloadModule with a client and a database
 * session from their providers.
 */
package com.bravitec.frame.net.download;

import com.bravitec.frame.net.download.dao.DownloadDaoSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class FileDownloaderFactory implements Factory<FileDownloader> {
  private final DownloadModule module;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<DownloadDaoSession> daoProvider;

  public FileDownloaderFactory(DownloadModule module, Provider<OkHttpClient> clientProvider, Provider<DownloadDaoSession> daoProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public FileDownloader get() {
    // Both providers are called on every get() before the module method runs; a null return from
    // the module fails right away with this message.
    return Preconditions.checkNotNull(module.provideFileDownloader(clientProvider.get(), daoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FileDownloaderFactory create(DownloadModule module, Provider<OkHttpClient> clientProvider, Provider<DownloadDaoSession> daoProvider) {
    return new FileDownloaderFactory(module, clientProvider, daoProvider);
  }
}
