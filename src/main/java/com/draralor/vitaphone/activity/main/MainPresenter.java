/*
 * Presenter of the main screen. It adds only a package-level account data manager field to the
 * model and view that BasePresenter holds, and has no methods of its own.
 */
package com.draralor.vitaphone.activity.main;

import com.bravitec.frame.base.BasePresenter;
import com.draralor.vitaphone.common.base.AccountDataManager;

/**
 * Presenter of the main screen. The data manager is set by MainPresenterMembersInjector after
 * construction.
 */
public class MainPresenter extends BasePresenter<MainContract.MainModel, MainContract.MainView> {

    AccountDataManager dataManager;

    public MainPresenter(MainContract.MainModel model, MainContract.MainView view) {
        super(model, view);
    }
}
