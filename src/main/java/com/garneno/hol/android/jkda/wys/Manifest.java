/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.garneno.hol.android.jkda.wys;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.garneno.hol.android.jkda.wys.permission.JPUSH_MESSAGE";
  }
}
