package com.garneno.android.platform.util;

import com.garneno.android.platform.Conv;

/**
 * The conversions of Conv under the name the app also uses.
 */
public class ConvUtil extends Conv {
}
