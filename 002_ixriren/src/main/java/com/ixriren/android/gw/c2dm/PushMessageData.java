package com.ixriren.android.gw.c2dm;

import android.content.ComponentName;
import android.content.Context;

import com.ixriren.android.gw.activity.C2dmActivity;

import org.json.JSONObject;

/**
 * Parsed push payload. The separator picks the notification slot, and the label is the text shown.
 */
public class PushMessageData {
	/**
	 * 쪽지 푸시 식별자 
	 */
	public final static String NOTE_PUSH = "01";
	/**
	 * 보고 푸시 식별자 
	 */
	public final static String REPORT_PUSH = "03";
	/**
	 * 결재 푸시 식별자 
	 */
	public final static String SIGN_PUSH = "04";
	/**
	 * 공지 푸시 식별자 
	 */
	public final static String NOTICE_PUSH = "05";
	/**
	 * 메일 푸시 식별자 
	 */
	public final static String MAIL_PUSH = "06";
	/**
	 * FAX 식별자 
	 */
	public final static String FAX_PUSH = "101";
	/**
	 * 자유게시판 일정 식별자 
	 */
	public final static String DIARY_PUSH = "102";
	/**
	 * Push 설정 식별자
	 */
	public final static String SETTING_PUSH = "103";
	
	/**
	 * 구별자
	 */
	private String sperator;

	/**
	 * 메시지 내용
	 */
	private String label;

	/**
	 * 새로운 알림이 몇개나 왔는지 표시한다
	 */
	private int new_count = 0;

	/**
	 * @param json
	 *            파싱될 elopement가 전송한 푸시 메시지
	 * @throws Exception
	 */
	public PushMessageData(Context context, String json) throws Exception {

		if (context == null) {
			throw new NullPointerException("context is null");
		}

		// A missing "sperator", "label" or "new_count" key makes this constructor throw.
		JSONObject root = new JSONObject(json);

		this.context = context;

		this.sperator = root.getString("sperator");
		this.label = root.getString("label");
		this.new_count = root.getInt("new_count");

	}

	/**
	 * json 파싱없이 파라메터를 직접 등록할 경우 이걸 사용
	 * 
	 * @param sperator
	 *            구별자 (액티비티 구별자)
	 * @param label
	 *            메시지 내용
	 * @throws Exception
	 */
	public PushMessageData(Context c, String sperator, String label,
			int new_count) throws Exception {

		// Context is required because getMoveComponentName reads the package name. The separator
		// and label may be null here.
		if (c == null) {
			throw new NullPointerException("context is null");
		}

		this.context = c;
		this.sperator = sperator;
		this.label = label;
		this.new_count = new_count;
	}

	/**
	 * @return 엘로페먼트 구별자
	 */
	public String getSperator() {
		return sperator;
	}

	/**
	 * @return 메시지 내용
	 */
	public String getLabel() {
		return label;
	}

	public int getNewCount() {
		return new_count;
	}

	/**
	 * context 얻기
	 */
	private Context context;

	/**
	 * @return 푸시 이벤트를 받았을때 전송될 엑티비티의 컴포넌트 네임
	 */
	public ComponentName getMoveComponentName() {
		// Always targets C2dmActivity in this package, whatever the separator.
		return new ComponentName(context.getPackageName(), C2dmActivity.class
				.getName());
	}

}
