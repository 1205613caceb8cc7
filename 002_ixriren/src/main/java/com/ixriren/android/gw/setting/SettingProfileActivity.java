/*
 * Fills a read-only profile screen for the logged-in user. init looks up the member by the login
 * user id and then that member's profile, and returns silently if the id, member or profile is
 * null, leaving the layout's default text. The photo URL is built from OrganizationImageRequest,
 * and the remaining fields come straight from EmployeeInfo and ProfileInfo.
 */
package com.ixriren.android.gw.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.WebImageView;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.OrganizationImageRequest;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.ProfileInfo;

/**
 * 
 * 당사자의 개인프로파일의 정보 표시
 *
 */
public class SettingProfileActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWTitle(R.string.setting_profile);
		super.setGWContent(R.layout.activity_setting_profile);

		// When the check returns true, init is skipped and no profile field is filled in.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		init();
	}

	/**
	 * 프로파일 정보 표시
	 */
	private void init() {
		if (GroupwareApp.getLoginResponse().getUserId() == null) { return; }

		EmployeeInfo info = OrganizationUtils.getMember(this, GroupwareApp.getLoginResponse().getUserId());
		if (info == null) { return; }
		ProfileInfo pInfo = OrganizationUtils.getProfile(this, info);
		if (pInfo == null) { return; }
		// 이미지 로딩
		CommonRequest commonRequest = new OrganizationImageRequest(this, sessionData, info.getEid());
		StringBuilder url = new StringBuilder()
			.append(commonRequest.getUrl()).append("?")
			.append(commonRequest.getUrlParam());
		((WebImageView) findViewById(R.id.organize_info_picture)).setImageFromURL(url.toString());
		// 이름
		((TextView) findViewById(R.id.organize_info_name)).setText(
				new StringBuilder().append(info.getEname()).append(" ").append(info.getPosition()).toString());
		// 아이디
		final String email = pInfo.getEmail();
		int index;
		if (StringUtils.isNotNullString(email) && (index = email.indexOf('@', 0)) != -1) {
			((TextView) findViewById(R.id.organize_info_id)).setText(
					new StringBuilder().append("(").append(email.substring(0, index)).append(")").toString());
		} else {
			((TextView) findViewById(R.id.organize_info_id)).setText("");
		}
		// 팀명
		((TextView) findViewById(R.id.organize_info_team)).setText(info.getPname());

		((TextView) findViewById(R.id.setting_profile_mobile)).setText(StringUtils.getPhoneNumStyle(pInfo.getPhone()));
		((TextView) findViewById(R.id.setting_profile_phone)).setText(StringUtils.getPhoneNumStyle(pInfo.getTel()));
		((TextView) findViewById(R.id.setting_profile_mail)).setText(pInfo.getEmail());
		((TextView) findViewById(R.id.setting_profile_entrance)).setText(pInfo.getEntrance());
		((TextView) findViewById(R.id.setting_profile_part)).setText(info.getPath_nm());
		((TextView) findViewById(R.id.setting_profile_address)).setText(pInfo.getAddress());
		((TextView) findViewById(R.id.setting_profile_duty)).setText(info.getDuty());
	}

	/**
	 * Left empty because nothing in this class sends a request through the response handler.
	 */
	@Override
	protected void onHttpReceive(String serverTrCode, Object serverData) {
		
	}
}
