/*
 * Lets row classes fill themselves from one cursor row each.
 */
package com.garneno.android.platform.db;

public interface Model{
  void InitByCursor(CursorWapper cursor);
}
