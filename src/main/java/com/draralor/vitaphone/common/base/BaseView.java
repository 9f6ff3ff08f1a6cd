package com.draralor.vitaphone.common.base;

/**
 * View side of the app's account and main screens; each contract adds its own callbacks.
 */
public interface BaseView extends com.bravitec.frame.base.BaseView {
}
