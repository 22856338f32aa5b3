/*
 * Declares a class in the utils package with no fields or methods.
 */
package com.telteza.soundbox.utils;

public class searchBaiduHelpUtils {
}
