/*
 * Holds no data, so an instance signals only by its type.
 */
package com.draralor.vitaphone.activity.measure.autodynamic.event;

public class DynamicMeasureSettingEvent {
}
