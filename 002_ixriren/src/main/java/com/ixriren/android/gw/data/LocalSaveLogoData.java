/*
 * Holds one saved logo record: company and user IDs, display type, download URL, version and local
 * file path. A record can be built from previously saved JSON, from a JSON string, or from login
 * logo data plus the current session. getJSonObj turns it into JSON for saving and setJSONObject
 * reads that JSON back. Every constructor needs a SessionData, because setLogoData takes the
 * company and user IDs from the session and not from the logo data.
 */
package com.ixriren.android.gw.data;

import com.ixriren.android.gw.http.protocol.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <PRE>
 * 그룹웨어 로고 데이터
 * </PRE>
 */
public class LocalSaveLogoData {

	/**
	 * These keys are shared by getJSonObj and setJSONObject; renaming one stops records that were
	 * already saved from loading.
	 */
	private static final String SAVE_JSONKEY_COMPANY_ID = "companyID";
	private static final String SAVE_JSONKEY_USER_ID = "userID";
	private static final String SAVE_JSONKEY_DISPLAY_TYPE = "displayType";
	private static final String SAVE_JSONKEY_DOWNLOAD_URL = "downloadUrl";
	private static final String SAVE_JSONKEY_VERSION = "version";
	private static final String SAVE_JSONKEY_LOCALFILE_PATH = "localFilePath";

	private String companyId;
	private String userId;
	private String displayType;
	private String downloadUrl;
	private String version;
	private String localFilePath;
	/**
	 * Read only by setLogoData, which takes the login company and user IDs from it.
	 */
	private SessionData sessionData;

	/**
	 * A null session throws before any parsing, and JSON errors from setJSONObject reach the
	 * caller.
	 */
	public LocalSaveLogoData(SessionData sessionData, JSONObject jsonObject) throws JSONException {
		super();
		this.sessionData = sessionData;
		if(this.sessionData == null) {
			throw new NullPointerException("sessionData is null~!");
		}
		setJSONObject(jsonObject);
	}

	/**
	 * A null or empty string leaves every field null; malformed JSON is printed and ignored, also
	 * leaving the fields null.
	 */
	public LocalSaveLogoData(SessionData sessionData, String jsonString) {
		super();
		this.sessionData = sessionData;
		if(this.sessionData == null) {
			throw new NullPointerException("sessionData is null~!");
		}
		if (jsonString!=null && jsonString.length()!=0) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				setJSONObject(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a record straight from a login response; a null logoData leaves all fields null.
	 */
	public LocalSaveLogoData(SessionData sessionData, LoginResponse.LogoData logoData, String localFilePath) {
		super();
		this.sessionData = sessionData;
		if(this.sessionData == null) {
			throw new NullPointerException("sessionData is null~!");
		}
		setLogoData(logoData, localFilePath);
	}

	/**
	 * The IDs come from the session, whose getters return "" rather than null, so a record built
	 * here never has null IDs.
	 */
	public void setLogoData(LoginResponse.LogoData logoData, String localFilePath) {
		if (logoData == null) {
			return;
		}
		setCompanyId(sessionData.getLoginCompanyId());
		setUserId(sessionData.getLoginUserId());
		setDisplayType(logoData.getDisplayType());
		setDownloadUrl(logoData.getLogoURL());
		setVersion(logoData.getLogoVersion());
		setLocalFilePath(localFilePath);
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	/**
	 * Null fields are written as "", so the saved object always carries all six keys; on reading
	 * back, those fields become "" rather than null.
	 */
	public JSONObject getJSonObj() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(SAVE_JSONKEY_COMPANY_ID, companyId == null ? "" : companyId);
		jsonObject.put(SAVE_JSONKEY_USER_ID, userId == null ? "" : userId);
		jsonObject.put(SAVE_JSONKEY_DISPLAY_TYPE, displayType == null ? "" : displayType);
		jsonObject.put(SAVE_JSONKEY_DOWNLOAD_URL, downloadUrl == null ? "" : downloadUrl);
		jsonObject.put(SAVE_JSONKEY_VERSION, version == null ? "" : version);
		jsonObject.put(SAVE_JSONKEY_LOCALFILE_PATH, localFilePath == null ? "" : localFilePath);
		return jsonObject;
	}

	/**
	 * Keys that are missing or hold JSON null leave the current value untouched, so calling this
	 * on a filled record merges over it instead of resetting it.
	 */
	public void setJSONObject(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		if (jsonObject.has(SAVE_JSONKEY_COMPANY_ID)) {
			if (!jsonObject.isNull(SAVE_JSONKEY_COMPANY_ID)) {
				setCompanyId(jsonObject.getString(SAVE_JSONKEY_COMPANY_ID));
			}
		}
		if (jsonObject.has(SAVE_JSONKEY_USER_ID)) {
			if (!jsonObject.isNull(SAVE_JSONKEY_USER_ID)) {
				setUserId(jsonObject.getString(SAVE_JSONKEY_USER_ID));
			}
		}
		if (jsonObject.has(SAVE_JSONKEY_DISPLAY_TYPE)) {
			if (!jsonObject.isNull(SAVE_JSONKEY_DISPLAY_TYPE)) {
				setDisplayType(jsonObject.getString(SAVE_JSONKEY_DISPLAY_TYPE));
			}
		}
		if (jsonObject.has(SAVE_JSONKEY_DOWNLOAD_URL)) {
			if (!jsonObject.isNull(SAVE_JSONKEY_DOWNLOAD_URL)) {
				setDownloadUrl(jsonObject.getString(SAVE_JSONKEY_DOWNLOAD_URL));
			}
		}
		if (jsonObject.has(SAVE_JSONKEY_VERSION)) {
			if (!jsonObject.isNull(SAVE_JSONKEY_VERSION)) {
				setVersion(jsonObject.getString(SAVE_JSONKEY_VERSION));
			}
		}
		if (jsonObject.has(SAVE_JSONKEY_LOCALFILE_PATH)) {
			if (!jsonObject.isNull(SAVE_JSONKEY_LOCALFILE_PATH)) {
				setLocalFilePath(jsonObject.getString(SAVE_JSONKEY_LOCALFILE_PATH));
			}
		}
	}

}
