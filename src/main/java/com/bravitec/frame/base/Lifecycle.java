/*
 * Pair of calls BasePresenter uses to set itself up and tear itself down.
 */
package com.bravitec.frame.base;

/**
 * 生命周期
 */
public interface Lifecycle {

    void create();

    void destroy();
}
