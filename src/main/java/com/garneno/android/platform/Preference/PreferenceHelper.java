/*
 * Stores and restores identity data in one private shared-preferences file, opening it afresh in
 * each call. save and load hand the editor or the preferences to the identity object, which
 * decides which keys to write and read, and clean wipes every key in the file. The principal
 * helpers use the fixed key "principal" directly, so they see whatever an identity stored under
 * that key, and clean empties them too.
 */
package com.garneno.android.platform.Preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceHelper {
	private static final String TAG = PreferenceHelper.class.getName();

	private static final String SHARED_PREFERENCES_KEY = "users";

	/**
	 * 保存身份信息
	 * 
	 * @param context
	 * @param identity
	 */
	public static void save(Context context, IdentityPreference identity) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			// The commit sits in finally, so values put before a failure in serialization are
			// still written while the exception propagates.
			identity.serialization(editor);

		} finally {
			editor.commit();
		}

	}

	/**
	 * 加载身份信息
	 * 
	 * @param context
	 * @param identityClass
	 */
	public static <T extends IdentityPreference> T load(Context context, Class<T> identityClass) {
		T identity = null;

		try {
			// Creation needs an accessible no-argument constructor; if creation fails, the method
			// logs and returns null, but exceptions thrown by unSerialization are not caught.
			identity = identityClass.newInstance();
			SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
			identity.unSerialization(sp);

		} catch (InstantiationException e) {
			Log.e(TAG, "create identity", e);
			identity = null;
		} catch (IllegalAccessException e) {
			Log.e(TAG, "create identity", e);
			identity = null;
		}

		return identity;
	}

	/**
	 * 清理身份信息
	 * 
	 * @param context
	 */
	public static void clean(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	public static String getPrincipal(Context context) {
		SharedPreferences users = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
		// Returns the empty string when no principal is stored; hasPrincipal tells absence apart
		// from a stored empty value.
		return users.getString("principal", "");
	}

	public static boolean hasPrincipal(Context context) {
		SharedPreferences users = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return users.contains("principal");
	}

	public static void setPrincipal(Context context, String value) {
		SharedPreferences users = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = users.edit();
		editor.putString("principal", value);
		editor.commit();
	}


}
