/*
 * Wraps a replaceable RequestObservable so it can serve as a presenter's Releasable model; release
 * does nothing, so the held object stays set after the presenter destroys it.
 */
package com.bravitec.frame.base;

import com.bravitec.frame.request.RequestObservable;

/**
 * Model 容器
 */
public class ModelHolder implements Releasable {
    protected RequestObservable model;

    public ModelHolder(RequestObservable model) {
        this.model = model;
    }

    public RequestObservable getModel() {
        return model;
    }

    public void setModel(RequestObservable model) {
        this.model = model;
    }


    @Override
    public void release() {
    }
}
