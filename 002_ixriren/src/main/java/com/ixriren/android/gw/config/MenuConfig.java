/*
 * Holds one process-wide table of menu codes mapped to on or off flags. The table is set either
 * from a ready map or from a JSON object whose values are "Y" for on. getMenuConfigJSON writes the
 * table back as "Y" or "N". isEnableMenu answers lookups for the rest of the app, and it treats a
 * menu as enabled until a setting says otherwise.
 */
package com.ixriren.android.gw.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuConfig {
	public static String KEY_MENUFUNC_SIGN = "EApproval";
	public static String KEY_MENUFUNC_MAIL = "Mail";
	public static String KEY_MENUFUNC_NOTICE = "Notice";
	public static String KEY_MENUFUNC_DIARY = "Calendar";
	public static String KEY_MENUFUNC_REPORT = "Report";
	public static String KEY_MENUFUNC_FAX = "Fax";
	public static String KEY_MENUFUNC_NOTE = "Note";
	public static String KEY_MENUFUNC_MYGROUP = "MyGroup";
	public static String KEY_MENUFUNC_ORGANIZE = "OrgChart";
	public static String KEY_MENUFUNC_DOC = "Doc";
	public static String KEY_MENUFUNC_MYQR = "MyQR";
	
	/**
	 * Static and shared; the Map overload stores the caller's own map reference, so later changes
	 * the caller makes to that map show up here.
	 */
	private static Map<String, Boolean> mFunctions;
	
	public static void setMenuFunction(Map<String, Boolean> functions) {
		mFunctions = functions;
	}
	
	public static void setMenuFunction(JSONObject jData) {
		
		if( mFunctions == null){
			mFunctions = new HashMap<String, Boolean>();
		}
		
		// Clearing first means codes missing from the new JSON fall back to enabled in
		// isEnableMenu.
		mFunctions.clear();
		
		try {
			Iterator<String> iter = jData.keys();
			while( iter.hasNext() ){
				String key = iter.next();
				// Only the exact string "Y" turns a menu on; "y", "N" or "" all store false.
				mFunctions.put(key, "Y".equals(jData.getString(key)) ? true : false );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static JSONObject getMenuConfigJSON(){
		JSONObject json = new JSONObject();
		// Gives an empty object rather than null before any setting exists.
		if( mFunctions == null ){ return json; }
		
		try {
			
			Iterator<String> iter = mFunctions.keySet().iterator();
			while( iter.hasNext() ){
				String key = iter.next();
				json.put(key, mFunctions.get(key) ? "Y" : "N");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return json;
		
	}
	
	/**
	 * 설정에 따라 메뉴 사용 유무를 판단하는 함수.
	 * @return 사용여부. 설정에 해당 항목이 없으면 사용할수 있다고 판단. 
	 */
	public static boolean isEnableMenu(String menuCode){
		if( menuCode == null ){ return false; }
		// With no settings loaded at all, every non-null menu code counts as enabled.
		if( mFunctions == null ){ return true; }
		if( !mFunctions.containsKey(menuCode) ){ return true; }
		else{ return mFunctions.get(menuCode); }
	}
	
}
