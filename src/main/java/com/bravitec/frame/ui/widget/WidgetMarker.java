/*
 * Declares an empty public class with no fields or methods.
 */
package com.bravitec.frame.ui.widget;

public class WidgetMarker {
}
