/*
 * Declares a public class that has no fields or methods.
 */
package com.galnodor.xiguapark.map;

public class MapUtil {

}
