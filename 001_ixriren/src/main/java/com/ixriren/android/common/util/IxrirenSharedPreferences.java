/*
 * Wraps Android SharedPreferences for one named preference file, using a stored context, file name
 * and mode. Every read, write and listener call fetches the SharedPreferences object again from
 * those three fields, so changes made through the setters apply from the next call onward. Reads
 * return the caller's default when the key is absent. Writes use commit, which saves synchronously
 * on the calling thread and returns whether the save succeeded.
 */
package com.ixriren.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 
 * Shared preference 관리 유틸리티 클래스.
 *
 */
public class IxrirenSharedPreferences {
	/**
	 * Stays null after the no-argument constructor; every accessor dereferences it, so setContext
	 * must run first or a NullPointerException follows.
	 */
	private Context context = null;
	private String preferenceName = "";
	/**
	 * Defaults to MODE_PRIVATE; neither constructor changes it, only setMode does.
	 */
	private int mode = Context.MODE_PRIVATE;
	
	/**
	 * Leaves context null and the name empty, so setContext and setPreferenceName should be called
	 * before any read or write.
	 */
	public IxrirenSharedPreferences() {
		
	}
	
	public IxrirenSharedPreferences(Context context, String preferenceName) {
		this.context = context;
		this.preferenceName = preferenceName;
	}

	/**
	 * Returns initValue when the key is missing; if the key holds a non-String value,
	 * SharedPreferences throws ClassCastException, and the other typed getters behave the same
	 * way.
	 */
	public String getString(String key, String initValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		return sharedPreferences.getString(key, initValue);
	}
	
	public boolean getBoolean(String key, boolean initValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		return sharedPreferences.getBoolean(key, initValue);
	}

	public int getInt(String key, int initValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		return sharedPreferences.getInt(key, initValue);
	}

	/**
	 * Returns the platform's map of every entry in this file; SharedPreferences does not allow
	 * callers to modify that map.
	 */
	public Map<String, ? > getAll() {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		return sharedPreferences.getAll();
	}

	public float getFloat(String key, float initValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		return sharedPreferences.getFloat(key, initValue);
	}

	public long getLong(String key, long initValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		return sharedPreferences.getLong(key, initValue);
	}
	
	/**
	 * Despite its name, initValue is the value stored. The call returns false when commit fails to
	 * write.
	 */
	public boolean putBoolean(String key, boolean initValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		return editor.putBoolean(key, initValue).commit();
	}

	public boolean putString(String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		return editor.putString(key, value).commit();
	}
	
	public boolean putInt(String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		return editor.putInt(key, value).commit();
	}

	public boolean putLong(String key, long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		return editor.putLong(key, value).commit();
	}

	public boolean putFloat(String key, float value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		return editor.putFloat(key, value).commit();
	}

	/**
	 * Removes every key in this preference file, not only those written through this wrapper, and
	 * commits at once.
	 */
	public boolean clear() {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		return editor.clear().commit();
	}

	public boolean remove(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		return editor.remove(key).commit();
	}
	
	/**
	 * SharedPreferences keeps listeners only through weak references, so the caller must hold a
	 * strong reference or callbacks may stop.
	 */
	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * Takes effect only when given the same listener instance that was registered.
	 */
	public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( preferenceName, mode);
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @return the preferenceName
	 */
	public String getPreferenceName() {
		return preferenceName;
	}

	/**
	 * @param preferenceName the preferenceName to set
	 */
	public void setPreferenceName(String preferenceName) {
		this.preferenceName = preferenceName;
	}

	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		// Only affects calls made after this one, because each call reads the mode field again.
		this.mode = mode;
	}
	

}
