/*
 * Returns 0 for any input; the argument is not read.
 */
package com.draralor.vitaphone.assessment;

public class PlaceholderScore {

  public static int getScore(int placeholder) {
    return 0;
  }
}
