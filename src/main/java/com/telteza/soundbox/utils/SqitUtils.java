/*
 * Returns the characters at indexes 3 to 5, so "abcdefg" gives "def"; the input needs at least six
 * characters.
 */
package com.telteza.soundbox.utils;

public class SqitUtils {
    public static String SqitString(String str){
       return str.substring(3,6);


    }
}
