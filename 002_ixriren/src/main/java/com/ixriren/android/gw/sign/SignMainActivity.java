/*
 * Shows the electronic approval boxes for one company and department. On create it picks the saved
 * company, or the login company when none is saved or the saved one no longer matches the login's
 * company list. Each start sends a P010 box request with those ids, and onHttpReceive fills the
 * list from the JSON reply. While resumed, push messages either restart the note receiver or
 * repeat the request. Choosing another company stores it and requests again, and tapping a row
 * opens that box's document list.
 */
package com.ixriren.android.gw.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.c2dm.PushMessageData;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.http.protocol.SignBoxRequest;
import com.ixriren.android.gw.http.protocol.SignBoxResponse;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.NoteReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 전자결재 메뉴를 실행한다. 
 */
public class SignMainActivity extends CommonActivity {
	private View mProgressBar;
	private ListViewAdapter mListAdapter;
	private ListView mListView;
	private LoginResponse.CompanyInfo mSignComInfo;
	private TextView mCompanyName;
	
	private final int DIALOG_SELECT_COMPANY = 10; 

	/** 
	 * {@inheritDoc}<br>
	 * - Sign Main Activity 초기화<br>
	 * - {@link GroupwareApp#isValidationBasicData} 를 검사하여 기본 데이터가 없으면 초기화를 중단한다. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UI 설정
		super.setGWTitle(R.string.sign_main);
		super.setGWContent(R.layout.activity_sign_main);
		super.setGWTitleButton(R.id.btn_title_left_back, 0);
		// When the basic data check returns true, setup stops here and no views, adapter or
		// company info are set up.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")){
			return;
		}
		mProgressBar = findViewById(R.id.sign_progresss);

		// The adapter starts empty and the list stays hidden until the first reply with at least
		// one box arrives.
		mListAdapter = new ListViewAdapter(this, R.layout.view_list_row_note_main, new ArrayList<SignBoxResponse.BoxInfo>());
		mListView = (ListView)findViewById(R.id.list);
		mListView.setAdapter(mListAdapter);
		mListView.setVisibility(View.GONE);
		//회사명
		mCompanyName = (TextView)findViewById(R.id.sign_main_text_comp_name);
		
		//겸직자가 아닌경우 회사선택버튼이 보이지 않도록 함
		if (!GroupwareApp.getLoginResponse().isKindOfCompany())
		{
			// The company selection button is shown only when the login response reports more than
			// one company kind for the user.
			findViewById(R.id.sign_main_btn_company).setVisibility(View.GONE);
		}
		//전자결재 회사정보 셋팅
		settingSign();
	}
	
	
	/**
	 * Decides which company and department the box request uses and stores it in preferences.
	 * There are three cases: nothing saved, so the login ids are saved; a saved entry that fails
	 * validation, which is overwritten in place with the login ids; or a valid saved entry, which
	 * is kept unchanged.
	 */
	private void settingSign()
	{
		LoginResponse loginRes = GroupwareApp.getLoginResponse();
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(this);
		mSignComInfo = preferences.getCompanyInfo();
		//저장된 전자결재사 정보가 없는 경우 로그인 정보를 저장함.
		if (mSignComInfo == null)
		{
			mSignComInfo = new LoginResponse.CompanyInfo();
			mSignComInfo.setCompanyId(loginRes.getCompanyID());
			mSignComInfo.setCompanyName(loginRes.getCompanyName());
			mSignComInfo.setDeptId(loginRes.getDeptID());
			preferences.setCompanyInfo(mSignComInfo);
		}
		// 저장된 전자결재사 정보가 올바르지 않은 경우
		else if (!isValidationSignComInfo(mSignComInfo))
		{
			// The saved object is reused and its fields are replaced, so the company name shown
			// below always matches the ids that are sent.
			mSignComInfo.setCompanyId(loginRes.getCompanyID());
			mSignComInfo.setCompanyName(loginRes.getCompanyName());
			mSignComInfo.setDeptId(loginRes.getDeptID());
			preferences.setCompanyInfo(mSignComInfo);
		}
		//회사명을 설정함.
		mCompanyName.setText(mSignComInfo.getCompanyName());
	}
	/**
	 * 전자결재 회사정보의 유효성을 확인한다.
	 * @param comInfo 저장된 전자결재사정보
	 * @return 회사정보가 로그인회사/겸직자 중 유효하면 true 값을 리턴함.
	 */
	private boolean isValidationSignComInfo(LoginResponse.CompanyInfo comInfo)
	{
		if (comInfo == null)
		{
			// Any missing piece (info, company list, company id or department id) counts as
			// invalid, which makes settingSign fall back to the login company.
			return false;
		}
		LoginResponse loginRes = GroupwareApp.getLoginResponse();
		List<LoginResponse.CompanyInfo> compList = loginRes.getCompList();
		if (compList == null || compList.isEmpty())
		{
			return false;
		}
		String compId = comInfo.getCompanyId();
		String deptId = comInfo.getDeptId();
		if (compId == null || compId.length() == 0)
		{
			return false;
		}
		if (deptId == null || deptId.length() == 0)
		{
			return false;
		}
		
		for (LoginResponse.CompanyInfo c : compList)
		{
			if (c == null)
			{
				continue;
			}
			// Both ids must match the same entry. For example, a saved company A with department X
			// against a list entry of A with department Y returns false.
			if (compId.equals(c.getCompanyId()) && deptId.equals(c.getDeptId()))
			{
				return true;
			}
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart(){
		super.onStart();
		//전자결재 알림 삭제
		removeNotification(C2DMReceiver.C2DM_APPROVAL_NOTIFYCATION_ID);
		// The request is sent on every start, so the counts refresh when the user returns from a
		// box list. The progress bar stays visible until onHttpReceive hides it.
		onHttpRequest("P010");
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The listener is set on every resume and cleared in onPause. Separators 01, 06 and 03
		// restart the note receiver, 04 reloads the box counts, and every other value is ignored.
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			/** {@inheritDoc} */
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData messageData) {
				if (messageData == null)
				{
					return 2;
				}
				if (messageData.getSperator().equals("01") || 
						messageData.getSperator().equals("06") || 
						messageData.getSperator().equals("03")){
					// The note receiver listener is cleared before the receiver restarts, so this
					// screen gets no callback from it.
					NoteReceiver.setNoteReceiverListener(null);
					// 전자결재 갯수 가져오기 서비스
					NoteReceiver.startNoteReceiver(SignMainActivity.this, sessionData);
				} else if(messageData.getSperator().equals("04") ){
					onHttpRequest("P010");//메인 리스트수를 가져옴
				}
				return 2;
			}
			/** {@inheritDoc} */
			@Override
			public void OnC2dmBroadCastReceiverRegId(String regId) {
			}
		});
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The push listener is cleared here, so only the resumed instance reacts to push messages.
		C2DMReceiver.setListener(null);
	}
	/** {@inheritDoc} */
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	/**
	 * 요청코드에 해당하는 서버 요청을 보낸다.
	 * - P010 : 전자결재 메인화면 데이터 가져오기
	 */
	private void onHttpRequest(String requestCode){
		if ("P010".equals(requestCode)){
			// The request uses mSignComInfo's current ids, so settingSign must have run before
			// this.
			MessagingController.getInstance(this).request(
					new SignBoxRequest(this, sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId()), getResponseHandler());
		}
	}
	/** {@inheritDoc}<br><br>
	 * - 요청코드(RequestCode)를 구분 처리함.  
	 */
	@Override
	protected void onHttpReceive(String requestCode, Object response){
		// The progress bar is hidden for every request code, not only P010.
		mProgressBar.setVisibility(View.GONE);
		if ("P010".equals(requestCode)){
			// 전자결재 총 갯수 가져오기 서비스 결과가 있으면 content 에 셋팅.
			// json 결과를 SignBoxResponse 의 모델로 변환함.
			SignBoxResponse sbRes = JSONUtils.toBeanObject(String.valueOf(response), SignBoxResponse.class);
			// A null or empty list clears the adapter, hides the list and shows the empty text.
			if (sbRes.getList() == null || sbRes.getList().size() < 1 ){
				mListAdapter.clear();
				mListAdapter.notifyDataSetChanged();
				mListView.setVisibility(View.GONE);
				// empty 문구 표시
				findViewById(R.id.sign_empty).setVisibility(View.VISIBLE);
				return;
			}
			// The old rows are cleared first, so a repeated request replaces the boxes instead of
			// adding to them. Null entries are skipped.
			mListAdapter.clear();
			for (SignBoxResponse.BoxInfo info : sbRes.getList()) {
				if (info == null) {
					continue;
				}
				mListAdapter.add(info);
				if ("001".equals(info.getBoxType())) {
					// Only the box of type 001 writes its document count into preferences.
					GroupwarePreferences.getInstance(this).setSignDocCount(Integer.valueOf(info.getDocCount()));
				}
			}
			mListAdapter.notifyDataSetChanged();
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	public class ListViewAdapter extends ListArrayAdapter<SignBoxResponse.BoxInfo> {
		public ListViewAdapter(Context context, int textViewResourceId, List<SignBoxResponse.BoxInfo> objects) {
			super(context, textViewResourceId, objects);
		}
		@Override
		public void onDrawListView(int position, final SignBoxResponse.BoxInfo info, View row) {
			View touchLayout = row.findViewById(R.id.main_layout);
			final String boxType = info.getBoxType();
			
			ImageView icon = (ImageView) touchLayout.findViewById(R.id.main_icon);
			// Box types 001, 002 and 003 get their own icons, and any other type falls back to the
			// 001 icon.
			if ("001".equals(boxType)) {
				icon.setImageResource(R.drawable.icon_sign01_selector);
			} else if ("002".equals(boxType)) {
				icon.setImageResource(R.drawable.icon_sign03_selector);
			} else if ("003".equals(boxType)) {
				icon.setImageResource(R.drawable.icon_sign06_selector);
			} else {
				icon.setImageResource(R.drawable.icon_sign01_selector);
			}
			((TextView)touchLayout.findViewById(R.id.main_title)).setText(info.getBoxName());
			TextView number = (TextView)touchLayout.findViewById(R.id.main_number);
			// The count is shown and the row is marked selected only when the total count is above
			// zero. Otherwise the number is blank and the row is unselected.
			if (info.getTotalDocCount() > 0)
			{
				number.setText(info.getDocCount());
				touchLayout.setSelected(true);
			}
			else
			{
				number.setText("");
				touchLayout.setSelected(false);
			}
			touchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 전자결재 리스트 SignListActivity 로 이동
					Intent signMainIntent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.SIGN_LIST");
					signMainIntent.setType("ixriren/groupware");
					// The tapped box object goes to the list screen under the key "sign_box".
					signMainIntent.putExtra("sign_box", info);
					startActivity(signMainIntent);
				}
			});
		}
	}
	/**
	 * 회사선택 버튼 선택 
	 * @param v
	 */
	public void onSelectCompanyClick(View v)
	{
		Intent intent =
        		IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.SELECT_COMPANY");
		// Request code 100 is the one onActivityResult checks.
		startActivityForResult(intent, 100);
	}
	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 100 && resultCode == RESULT_OK)
		{
			// The chosen company is read from sessionData, not from the returned intent. A null
			// choice leaves everything unchanged.
			LoginResponse.CompanyInfo selectCom  = sessionData.getSelectedCompanyInfo();
			if (selectCom == null)
			{
				return;
			}
			// Nothing is saved or requested again when both the company id and the department id
			// equal the current ones.
			if (!mSignComInfo.getCompanyId().equals(selectCom.getCompanyId()) || !mSignComInfo.getDeptId().equals(selectCom.getDeptId()))
			{
				mSignComInfo.setCompanyId(selectCom.getCompanyId());
				mSignComInfo.setCompanyName(selectCom.getCompanyName());
				mSignComInfo.setDeptId(selectCom.getDeptId());
				GroupwarePreferences.getInstance(this).setCompanyInfo(mSignComInfo);
				//회사명을 설정함.
				mCompanyName.setText(mSignComInfo.getCompanyName());
				//전자결재 회사 정보를 설정함.
				settingSign();
				//다시 서버에 요청함.
				MessagingController.getInstance(this).request(
						new SignBoxRequest(this, sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId()), getResponseHandler());
				// The progress bar stays visible until the reply reaches onHttpReceive.
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}

}
