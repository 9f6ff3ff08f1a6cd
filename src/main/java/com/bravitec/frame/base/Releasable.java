/*
 * Hook BasePresenter.destroy calls on its model before dropping it.
 */
package com.bravitec.frame.base;

public interface Releasable {

    void release();
}
