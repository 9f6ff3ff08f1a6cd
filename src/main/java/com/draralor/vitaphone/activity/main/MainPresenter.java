package com.draralor.vitaphone.activity.main;

import com.bravitec.frame.base.BasePresenter;
import com.draralor.vitaphone.common.base.AccountDataManager;

/**
 * Presenter of the main screen. The data manager is set by MainPresenterMembersInjector after
 * construction.
 */
public class MainPresenter extends BasePresenter<MainContract.View2, MainContract.Presenter> {

    AccountDataManager dataManager;

    public MainPresenter(MainContract.View2 model, MainContract.Presenter view) {
        super(model, view);
    }
}
