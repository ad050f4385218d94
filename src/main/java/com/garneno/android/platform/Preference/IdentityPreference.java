/*
 * Contract for an identity with a principal that writes itself into and reads itself back from
 * shared preferences.
 */
package com.garneno.android.platform.Preference;

import android.content.SharedPreferences;

public interface IdentityPreference {
	String getPrincipal();

	void setPrincipal(String principal);

	void serialization(SharedPreferences.Editor editor);

	void unSerialization(SharedPreferences sp);
}
