/*
 * Declares an empty class with no fields or methods.
 */
package com.draralor.vitaphone.chat;

public class ChatPlaceholder {}
