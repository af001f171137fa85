/*
 * Treats null, and any value whose toString() is the empty string, as null.
 */
package com.dorreria.utils;

public class StringUtil {
    
    
    public static boolean  isNull(Object value){
        if (value == null) {
            return true;
        }else if ("".equals(value.toString())) {
            return true;
        }else {
            return false;
        }
    }
    
}
