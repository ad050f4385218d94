/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.garneno.android.platform;

public class ImageUtils {
}
