/*
 * Declares an empty class with no fields or methods.
 */
package com.draralor.vitaph1;

public class EmptyHolder {
}
