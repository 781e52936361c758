/*
 * Reads and writes simple values in one private SharedPreferences file. Whole Serializable objects
 * are stored as Base64 text of their Java serialised bytes, under a string key. Every save uses
 * commit, so the value is on disk when the call returns. saveObject and readObject must be used as
 * a pair on the same key.
 */
package com.mellavo.imstar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地保存的配置信息
 */
public class PreferenceUtil {

	/**
	 * All value types share this one file, so a key must not be reused for another type. Reading a
	 * key back with a different type throws ClassCastException.
	 */
	private static final String PREFERENCE_NAME = "imstar";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveStringValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Gives "" when nothing is stored under key.
	 */
	public static String readStringValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void saveLongValue(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	/**
	 * Gives 0 when nothing is stored under key.
	 */
	public static long readLongValue(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

	public static void saveIntValue(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * Stores a Serializable object as Base64 text of its serialised form. A null object is
	 * stored too, and reads back as null.
	 */
	public static void saveObject(Context context, String key, Object object) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// An object that is not Serializable makes writeObject throw NotSerializableException,
			// which is an IOException. It is only printed, nothing is written, and any older value
			// under the key stays.
			oos.writeObject(object);
			oos.close();
			saveStringValue(context, key, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives null when nothing is stored under key or the stored text cannot be read back.
	 */
	public static Object readObject(Context context, String key) {
		String value = readStringValue(context, key);
		if (value.equals("")) {
			return null;
		}
		try {
			// The catch covers bad Base64, streams cut short, and classes whose serialVersionUID
			// has changed since the object was saved. In every one of these cases the result is
			// null.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
