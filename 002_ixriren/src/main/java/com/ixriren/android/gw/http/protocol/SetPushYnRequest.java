/*
 * Builds a P096 request that turns push notifications on or off for one work area. Everything goes
 * in URL parameters, and the JSON body is empty. Company code and user id are read from
 * GroupwarePreferences when getUrlParam runs.
 */
package com.ixriren.android.gw.http.protocol;

import android.content.Context;

import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 업무별 Push on/off 설정 요청
 *
 */
public class SetPushYnRequest extends CommonRequest {

	/**
	 * 설정 대상 업무. 값은 로그인 응답 pushYnData 의 키와 같다.
	 */
	public enum FunctionType {
		/**
		 * The code string, not the constant name, goes into functiontype: PUCH_FT_ALL sends all.
		 */
		PUCH_FT_ALL("all"),
		PUSH_FT_MAIL("mail"),
		PUSH_FT_NOTE("note"),
		PUSH_FT_APPROVAL("approval"),
		PUSH_FT_REPORT("report"),
		PUSH_FT_NOTICE("notice"),
		PUSH_FT_FREE("free");

		private final String code;

		FunctionType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	private FunctionType mType;
	private boolean mIsPush;

	public SetPushYnRequest(Context context, SessionData sessionData, FunctionType type, boolean isPush) {
		super(context, sessionData);

		this.mType = type;
		this.mIsPush = isPush;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());

		StringBuilder sb = new StringBuilder();
		sb.append("mobileGwid=" + pref.getCompCode()).append('&');
		sb.append("userid=" + pref.getId()).append('&');
		sb.append("functiontype=" + mType.getCode()).append('&');
		// With mail and push on, the query ends functiontype=mail&pushyn=1.
		sb.append("pushyn=" + ((this.mIsPush) ? "1" : "0"));

		return sb.toString();
	}

	@Override
	public String getServiceCode() {
		return "P096";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
