/*
 * Declares an empty public class with no fields or methods.
 */
package com.velbevan.betterprice.googlemap;

public class LongPressOverlay {

}
