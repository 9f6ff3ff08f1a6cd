/*
 * Base presenter that holds a model and a weakly held view and ties them to a create/destroy
 * lifecycle. Each constructor calls create, which registers with the default EventBus when
 * useEventBus allows. destroy disposes subscriptions, releases and drops the model, clears the
 * view reference and unregisters.
 */
package com.bravitec.frame.base;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter 基类
 */
public class BasePresenter<M extends Releasable, V extends BaseView> implements Lifecycle {
    protected final String tag = getClass().getSimpleName();

    protected io.reactivex.disposables.CompositeDisposable subscription;

    protected M model;
    /**
     * Held weakly so the presenter does not keep the view reachable; get() returns null after
     * destroy.
     */
    protected WeakReference<V> view;

    public BasePresenter(M model, V view) {
        this.model = model;
        this.view = new WeakReference<>(view);
        create();
    }

    public BasePresenter(V view) {
        this.view = new WeakReference<>(view);
        create();
    }

    public BasePresenter() {
        create();
    }

    @Override
    public void create() {
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void destroy() {
        unsubscribe();
        if (null != model) {
            model.release();
            model = null;
        }
        if (null != view) {
            view.clear();
        }
        // Uses the same check as create, so registration and unregistration pair up only while
        // useEventBus returns the same value.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void unsubscribe() {
        if (null != subscription) {
            subscription.dispose();
        }
    }

    protected boolean useEventBus() {
        return true;
    }

    /**
     * Gives every presenter a subscriber method; EventBus.register throws for a class without one,
     * so create depends on it.
     */
    @Subscribe
    public void onEvent(String event) {
    }
}
