package com.draralor.vitaphone.bean;

/**
 * A marker interface with no methods; ContinuousTempDataTable implements it.
 */
public interface ContinuousDynamicDetailDataImp {
}
