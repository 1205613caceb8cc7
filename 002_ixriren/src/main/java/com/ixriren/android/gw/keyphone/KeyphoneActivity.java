package com.ixriren.android.gw.keyphone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.common.view.TouchLinearLayout;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.c2dm.PushMessageData;
import com.ixriren.android.gw.http.protocol.NoteSendRequest;
import com.ixriren.android.gw.keyphone.data.ShortDialData;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.NoteReceiver;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *.폰키
**/
public class KeyphoneActivity extends CommonActivity {
	/*****************************************************
	 * Static.
	 *****************************************************/
	private static final int MAX_SHORT_DAIL_COUNT = 24;										// 버튼갯수

	public static final int REQUEST_SET_SHORT_DIAL = 1;									// 단축버튼 편집 요청

	public static final String TYPE_KEYPHONE_MAIL = "mail";									// 메일
	public static final String TYPE_KEYPHONE_NOTE = "note";									// 쪽지
	public static final String TYPE_KEYPHONE_SIGN = "sign";									// 전자결재
	public static final String TYPE_KEYPHONE_REPORT = "report";								// 보고
	public static final String TYPE_KEYPHONE_NOTICE = "notice";								// 게시판

	public static final String EXTRA_KEYPHONE_INTENT = "keyphone";							// 분기 타입

	public final static String FILE_KEYPHONE_EMPLOYEE_DATA = GroupwareApp.FILE_DIR_PATH
			+ File.separator + "keyphone_employee.json";	// 폰키 전용 데이터 파일
	/*****************************************************
	 * Member Variable.
	 *****************************************************/
	private ShortDialData mShortDialData;
	private ShortDialAdapter mShortDialAdapter;

	private boolean isSelected = false;												// 선택 상태
	private int mDeviceWidth;										// 디바이스 가로 크기
	private ArrayList<String> selectList = new ArrayList<String>();			// 멀티 선택된 사원

	////////////////각 버튼별 지정/////////////////
	private TouchLinearLayout mailBtn;									// 메일 버튼
	private TouchLinearLayout noteBtn;									// 쪽지 버튼
	private TouchLinearLayout signBtn;									// 전자결재 버튼
	private TouchLinearLayout textBtn;									// 문자 버튼
	///////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyphone);

		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		mailBtn = (TouchLinearLayout) this.findViewById(R.id.layout_touch_mail);
		noteBtn = (TouchLinearLayout) this.findViewById(R.id.layout_touch_note);
		signBtn = (TouchLinearLayout) this.findViewById(R.id.layout_touch_sign);
		textBtn = (TouchLinearLayout) this.findViewById(R.id.layout_multi_select);
		mailBtn.setOnClickListener(moveToNewMessageListener);
		noteBtn.setOnClickListener(moveToNewMessageListener);
		signBtn.setOnClickListener(moveToNewMessageListener);
		textBtn.setOnClickListener(moveToNewMessageListener);
		GridView grid = (GridView) findViewById(R.id.view_grid);
		mShortDialAdapter = new ShortDialAdapter(getBaseContext(), R.layout.view_list_row_keyphone_short_dial, new ArrayList<ShortDialData>());
		grid.setAdapter(mShortDialAdapter);
		String id = GroupwarePreferences.getInstance(this).getId();
		WindowManager manager = getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);

		mDeviceWidth = outMetrics.widthPixels;
		// 회장님용 데이터 로딩
		if (id.equals("thezone")) {
			initShortDialChairmanData();
		}
		// 사원용 데이터 로딩
		else {
			initShortDialData();
		}
	};

	/*****************************************************
	 * Override.
	 *****************************************************/
	@Override
	public void goBack(View v) {
		super.goBack(v);
	}

	@Override
	public void finish() {		
		super.finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	// Push Count를 받기 위한 C2DM 서비스 기능
	@Override
	protected void onResume() {
		// PUSH MESSAGE
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData data) {

				if (data == null)
					return 2;

				// UI 갱신
				setPushCount();
				setPushNewIcon(data);
					
				return 2;
			}

			@Override
			public void OnC2dmBroadCastReceiverRegId(String regId) {
			}
		});
		updateUI();

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		C2DMReceiver.setListener(null);
	}

	/**
	 * JSON Local 파일 저장
	 * @param json    JSON value
	 */
	private void saveLocalFileFromJson(String json) {
		if (json == null || json.length() == 0)
			return;

		File file = null;
		FileOutputStream fos = null;
		OutputStreamWriter out = null;
		try {
			file = new File(FILE_KEYPHONE_EMPLOYEE_DATA);
			file.createNewFile();
			fos = new FileOutputStream(file);
			out = new OutputStreamWriter(fos);
			out.append(json);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
					out = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Local List파일 조회처리(JSONArray)
	 *
	 * @param String 파일 명(path 포함)
	 * @return JSON String
	 */
	public String loadJsonArrayFromFile(String listFilePath) {
		String json = "";
		try {
			File file = new File(listFilePath);
			FileInputStream fIs = new FileInputStream(file);
			BufferedReader buffreader = new BufferedReader(new InputStreamReader(fIs));
			String line;
			while ((line = buffreader.readLine()) != null) {
				json += line + "\n";
			}

			buffreader.close();
			fIs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	// ====================================================================
	// 관리 부분 매소드
	// ====================================================================
	/**
	 * 버튼영역 데이터 초기화
	 *
	 */
	private void initShortDialData() {
		String json = loadJsonArrayFromFile(FILE_KEYPHONE_EMPLOYEE_DATA);
		JSONArray arr = null;

		if (json == null || json.length() == 0) { // 파일이 없을때 초기화
			// 초기화 진행
			arr = new JSONArray();
			JSONObject obj = null;
			for (int i = 0; i < MAX_SHORT_DAIL_COUNT; i++) {
				try {
					obj = new JSONObject(JSONUtils.toJsonString(new ShortDialData()));
					obj.put("eid", "-1");
					obj.put("position", i);
					obj.put("name", "");
					obj.put("shortMessage1", getString(R.string.keyphone_short_message_default_one));
					obj.put("shortMessage2", getString(R.string.keyphone_short_message_default_two));
					obj.put("shortMessage3", getString(R.string.keyphone_short_message_default_three));
					obj.put("shortMessage4", "");
					obj.put("shortMessage5", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				arr.put(obj);
			}
			saveLocalFileFromJson(arr.toString());
		} else {
			try {
				arr = new JSONArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		arr = checkEmployeeFromOrganize(arr); //조직도에 없는사원 버튼 초기화
		for (int i = 0; i < MAX_SHORT_DAIL_COUNT; i++) {
			try {
				ShortDialData shortDialData = JSONUtils.toBeanObject(String.valueOf(arr.getJSONObject(i)), ShortDialData.class);
				mShortDialAdapter.add(shortDialData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 조직도에 없는 사원 버튼 초기화
	 *
	 * @return JSONArray
	 */
	private JSONArray checkEmployeeFromOrganize(JSONArray arr) {
		for (int i = 0; i < arr.length(); i++) {
			try {
				JSONObject obj = arr.getJSONObject(i);
				if (obj.has("eid")) {
					String eid = obj.getString("eid");
					if (!eid.equals("-1")) {
						EmployeeInfo emp = getEmployeeInfo(eid);
						if (emp == null) {
							obj.put("eid", "-1");
							obj.put("position", i);
							obj.put("name", "");
							obj.put("shortMessage1", getString(R.string.keyphone_short_message_default_one));
							obj.put("shortMessage2", getString(R.string.keyphone_short_message_default_two));
							obj.put("shortMessage3", getString(R.string.keyphone_short_message_default_three));
							obj.put("shortMessage4", "");
							obj.put("shortMessage5", "");
							arr.put(obj);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr;
	}

	/**
	 * 버튼영역 회장 데이터 초기화
	 */
	private void initShortDialChairmanData() {
		String json = loadJsonArrayFromFile(FILE_KEYPHONE_EMPLOYEE_DATA);
		String result = null;
		JSONArray arr = null;
		if (json == null || json.length() == 0) {
			result = loadResourceFile();
		} else {
			result = json;
		}
		try {
			arr = new JSONArray(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < MAX_SHORT_DAIL_COUNT; i++) {
			try {
				ShortDialData shortDialData = JSONUtils.toBeanObject(String.valueOf(arr.getJSONObject(i)), ShortDialData.class);
				mShortDialAdapter.add(shortDialData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resource에서 JSON 파일 가져옴(raw)
	 *
	 */
	private String loadResourceFile() {
		InputStream is = this.getResources().openRawResource(R.raw.keyphone_employee);
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(FILE_KEYPHONE_EMPLOYEE_DATA);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		final int READ_BLOCK_SIZE = 1024;
		byte[] data = new byte[READ_BLOCK_SIZE];
		int nReadSize = 0;

		try {
			while ((nReadSize = is.read(data)) > 0) {
				os.write(data, 0, nReadSize);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {
				is.close();
				is = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return loadJsonArrayFromFile(FILE_KEYPHONE_EMPLOYEE_DATA);
	}

	/**
	 * UI 갱신
	 */
	private void updateUI() {
		setPushCount();
		setPushNewIcon();
	}

	/**
	 * Push Count 셋팅
	 */
	private void setPushCount() {
		TextView mail = (TextView) findViewById(R.id.txt_mail_count);
		TextView note = (TextView) findViewById(R.id.txt_note_count);
		TextView sign = (TextView) findViewById(R.id.txt_sign_count);

		int mailCount = (int) NoteReceiver.getMailCount();
		int message   = NoteDBHelper.getNoteCount(KeyphoneActivity.this, "0", "0");
		int noteCount = (int) NoteReceiver.getSignCount();

		if (mailCount > 0) mail.setText(String.valueOf(mailCount));
		else mail.setText("");
		if (message > 0) note.setText(String.valueOf(message));
		else note.setText("");
		if (noteCount > 0) sign.setText(String.valueOf(noteCount));
		else sign.setText("");

	}
	private void setPushNewIcon() {
		setPushNewIcon(null);
	}

	/**
	 * 보관함에 ''new'' 여부 표시
	 *
	 * @param data 받은 Push 메세지
	 */
	private void setPushNewIcon(PushMessageData data) {

		// 읽지 않은 메일이 있을 경우 'new'
		if (NoteReceiver.getMailCount() > 0) setMailNewIcon(true);
		else {
			if (data != null) {
				if (data.getSperator().equals("06")) {
					setMailNewIcon(true);
				} else setMailNewIcon(false);
			} else setMailNewIcon(false);
		}

		if (NoteDBHelper.getNoteCount(this, "0", "0") > 0) setNoteNewIcon(true);
		else {
			if (data != null) {
				if (data.getSperator().equals("01")) {
					setNoteNewIcon(true);
				} else setNoteNewIcon(false);
			} else setNoteNewIcon(false);
		}

		if (NoteReceiver.getSignCount() > 0) setSignNewIcon(true);
		else {
			if (data != null) {
				if (data.getSperator().equals("04")) {
					setSignNewIcon(true);
				} else setSignNewIcon(false);
			} else setSignNewIcon(false);
		}
	}

	/**
	 * 푸쉬메세지== 메일함 New 아이콘 표시 처리
	 *
	 * @param iconVisible
	 */
	private void setMailNewIcon(boolean iconVisible) {
		if (iconVisible) {
			this.findViewById(R.id.icon_mail_new).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.icon_mail_new).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 푸쉬메세지 == 쪽지함 New 아이콘 표시 처리
	 *
	 * @param iconVisible
	 */
	private void setNoteNewIcon(boolean iconVisible) {
		if (iconVisible) {
			this.findViewById(R.id.icon_note_new).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.icon_note_new).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 푸쉬메세지 == 결재함 New 아이콘 표시 처리
	 *
	 * @param iconVisible
	 */
	private void setSignNewIcon(boolean iconVisible) {
		if (iconVisible) {
			this.findViewById(R.id.icon_sign_new).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.icon_sign_new).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 선택 완료시 팝업 레이아웃 출력
	 *
	 * void
	 */
	protected void setDialogSelectedItem() {
		KeyphonePopupWindow popWindow = new KeyphonePopupWindow(this, 101);

		popWindow.setOnPopupResultListener(new KeyphonePopupWindow.OnPopupResultListener() {

			@Override
			public void setResultString(String str) {
				if (str.equals("msg_voice")) {
					startRecordingActivity();

				}// 단문전송

				else if (str.equals("msg_short")) {
					startMessagePopup();

				}// 그룹전송
				else if (str.equals("msg_group")) {
			}
			}
		});

		popWindow.show(mDeviceWidth);
	}

	/**
	 * 선택 완료시 팝업 레이아웃 출력(단문 팝업)
	 *
	 * void
	 */
	private void startMessagePopup() {
		KeyphonePopupWindow popWindow = new KeyphonePopupWindow(this, 100);
		popWindow.setOnPopupResultListener(new KeyphonePopupWindow.OnPopupResultListener() {

			@Override
			public void setResultString(String text) {

				sendMessage(text);
			}

		});

		popWindow.show(mDeviceWidth);
	}

	/**
	 * 단문 메시지 전송
	 *
	 * @param text - 전송할 메세지
	 * void
	 */
	private void sendMessage(String text) {
		List<NotePerson> noteToPersonList = new ArrayList<NotePerson>();
		for (int i = 0; i < selectList.size(); i++) {
			noteToPersonList.add(new NotePerson(getEmployeeInfo(selectList.get(i))));
		}
		SendNote sendNote = new SendNote(noteToPersonList, null, "0", "0", text);			

		NoteSendRequest request = new NoteSendRequest(this, sessionData, sendNote);
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}

	/**
	 * DB에서 사원 불러오기
	 *
	 * @param eid - 사원 아이디
	 * @return EmployeeInfo
	 */
	private EmployeeInfo getEmployeeInfo(String eid) {
		EmployeeInfo info = null;
		Cursor cursor = null;
		try {
			UcDataBaseHelper mHelper = UcDataBaseHelper.getInstance(this);
			cursor = mHelper.getDatabase().query("EMPLOYEE", null, "eid=?", new String[] { eid }, null, null, null);
			if (cursor.moveToFirst()) {
				info = new EmployeeInfo(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (info != null) OrganizationUtils.getProfile(this, info);

		return info;
	};

	/**
	 * 버튼 선택시 녹음 Activity로 이동
	 * Case 버튼 Selected
	 *
	 */
	private void startRecordingActivity() {
		CheckPermission.checkMicPermission(this, null, new PermissionListener() {
			@Override
			public void onPermissionGranted(List<String> allowedPermissions) {
				Intent intent = new Intent("com.ixriren.android.gw.action.KEYPHONE_RECORDER");
				intent.putExtra("mode_select", 10);
				if (selectList != null || selectList.size() > 0) intent.putExtra("eid_select" , selectList);

				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				// 없음.
			}
		});
	}

	/**
	 * 단축번호 버튼 편집창 
	 *
	 * @param eData - 선택한 사원
	 */
	private void startProfileActivity(ShortDialData eData) {
		Intent intent = new Intent();
		intent.setClass(this, SelectProfileActivity.class);
		intent.addCategory("ixriren/groupware");
		if (eData.getEid().equals("-1")) intent.putExtra("isNew", true);
		else intent.putExtra("isNew", false);
		intent.putExtra("eData", eData);

		startActivityForResult(intent, REQUEST_SET_SHORT_DIAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			;
		} else {
			if (resultCode == RESULT_OK) {

				if (data.hasExtra("eData")) {
					String json = loadJsonArrayFromFile(FILE_KEYPHONE_EMPLOYEE_DATA);
					ShortDialData eData = data.getParcelableExtra("eData");
					// pos는 현재 선택한 버튼의 상세편집창이 열려있으므로 이후 상세 데이터 설정에 사용
					int pos = mShortDialAdapter.getPosition(mShortDialData);
					mShortDialAdapter.getItem(pos).setEid(eData.getEid());
					mShortDialAdapter.getItem(pos).setName(eData.getName());
					mShortDialAdapter.getItem(pos).setShortMessage1(eData.getShortMessage1());
					mShortDialAdapter.getItem(pos).setShortMessage2(eData.getShortMessage2());
					mShortDialAdapter.getItem(pos).setShortMessage3(eData.getShortMessage3());
					mShortDialAdapter.getItem(pos).setShortMessage4(eData.getShortMessage4());
					mShortDialAdapter.getItem(pos).setShortMessage5(eData.getShortMessage5());
					
					mShortDialAdapter.notifyDataSetChanged();

					// JSON 설정
					try {
						JSONArray arr = new JSONArray(json);

						JSONUtils.pasteJSONObject(arr.getJSONObject(pos),
								new JSONObject(JSONUtils.toJsonString(eData)));

						saveLocalFileFromJson(arr.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (data.hasExtra("isVoice")) {
					if (data.getBooleanExtra("isVoice", false)) {
						selectList.clear();
						selectList.add(mShortDialData.getEid());
						startRecordingActivity();
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onHttpReceive(String actionCode, Object modelObject) {

		if ("P006".equals(actionCode)) {
			Toast.makeText(this, getString(R.string.keyphone_toast_send_message), Toast.LENGTH_LONG).show();
		}
	}

	// 폰키 버튼 부분에 대한 어댑터
	class ShortDialAdapter extends ListArrayAdapter<ShortDialData> {

		private boolean isMultiMode;										// 그룹버튼 선택 체크 유무
		private ImageButton btnDial;

		/**
		 * ShortDialAdapter 생성자
		 *
		 * @param context
		 * @param resource
		 * @param objects
		 * void
		 */
		public ShortDialAdapter(Context context, int resource, List<ShortDialData> objects) {
			super(context, resource, objects);
		}

		/**
		 * 그룹버튼 선택 체크 유무 Setter
		 *
		 * @param mode
		 * void
		 */
		public void setMultiSelectMode(boolean mode) {
			isMultiMode = mode;
		}

		/**
		 * 그룹버튼 선택 체크 유무 Getter
		 *
		 * @return boolean
		 */
		private boolean isMultiSelectMode() {
			return isMultiMode;
		}

		/**
		 * Adapter UI Setup
		 */
		@Override
		public void onDrawListView(final int position, final ShortDialData data, View view) {

			TextView txtName = (TextView) view.findViewById(R.id.txt_nick_name);
			btnDial = (ImageButton) view.findViewById(R.id.btn_dial);
			btnDial.setLongClickable(true);

			if(isMultiSelectMode()) { //멀티 선택을 눌렀을 경우 UI Update
				if (data.isSelected() == true) { //버튼이 멀티 선택되어있을시
					btnDial.setImageResource(R.drawable.btn_keyphone_multi_added_selector);
				} else {
					if (!data.getName().equals("") && !data.getEid().equals("-1")) { // 이름이 지정된 버튼
						btnDial.setImageResource(R.drawable.btn_keyphone_multi_selector);
					} else { // 이름이 없을 경우 블랭크 버튼으로
						btnDial.setImageResource(R.drawable.key_btn_none);
					}
				}
			} else {
				if (!data.getName().equals("") && !data.getEid().equals("-1")) { // 이름이 지정된 버튼만 Setting
					btnDial.setImageResource(R.drawable.btn_keyphone_added_selector);
				} else { //기본 버튼
					btnDial.setImageResource(R.drawable.btn_keyphone_add_selector);
				}
			}

			if (!data.getName().equals("") && !data.getEid().equals("-1")) {
				txtName.setText(data.getName());
			} else {
				txtName.setText("");
			}

			btnDial.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isMultiSelectMode()) {
						if (data.getName().equals("") || data.getEid().equals("-1")) return;
						else {
							if (!data.isSelected()) data.setSelected(true);
							else data.setSelected(false);

							notifyDataSetChanged();
						}
					}
					else  {
						// 단축버튼 전송처리부분
						if (!data.getName().equals("") && !data.getEid().equals("-1")) {
							selectList.clear();
							selectList.add(data.getEid());
							startRecordingActivity();

						}
						else {
							startProfileActivity(data);
						}
						mShortDialData = data;
					}
				}
			});
			btnDial.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (isMultiSelectMode()) return false;
					else {
						startProfileActivity(data);
						mShortDialData = data;
						return false;
					}
				}
			});

		}

	}

	/**
	 * 각 버튼별 클릭 이벤트 처리
	 *
	 */
	View.OnClickListener moveToNewMessageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			GroupwarePreferences.getInstance(KeyphoneActivity.this);

			switch(v.getId()) {
                // 메일 버튼
			case R.id.layout_touch_mail:
				intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.WEB_MAIL_LIST");
				intent.putExtra(EXTRA_KEYPHONE_INTENT, TYPE_KEYPHONE_MAIL);
				intent.setType("ixriren/groupware");
				break;
				// 문자 버튼
			case R.id.layout_multi_select:
				final TextView txt = (TextView) findViewById(R.id.txt_multi_select);
				if(isSelected == false) { //선택이 안되어있을시
					txt.setText(getString(R.string.keyphone_select_finish));
					mShortDialAdapter.setMultiSelectMode(true);
					isSelected = true;
					// 멀티 선택 리셋 과정
					for(int i = 0 ; i < mShortDialAdapter.getCount() ; i++) {
						if(mShortDialAdapter.getItem(i).isSelected() == true) { //선택되어있을시
							mShortDialAdapter.getItem(i).setSelected(false);
						}
					}
				}
				else { //선택이 되어있을시
					txt.setText(getString(R.string.keyphone_multiple_select));
					mShortDialAdapter.setMultiSelectMode(false);
					isSelected = false;
					int count = 0;
					selectList.clear();
					for(int i = 0 ; i < mShortDialAdapter.getCount() ; i++) {

						if(mShortDialAdapter.getItem(i).isSelected() == true) {
							count++;
							selectList.add(mShortDialAdapter.getItem(i).getEid());
						}
					}
					if(count > 0) { //1명이상 선택되어있을시 전송 Popup을 띄운다.
						setDialogSelectedItem();
					}
					else { //선택되어있지 않을경우
						setDialogNobodySelected();
					}
				}
				mShortDialAdapter.notifyDataSetChanged();
				break;
				// 전자결재 버튼
			case R.id.layout_touch_sign:
				intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.SIGN_MAIN");
				intent.putExtra(EXTRA_KEYPHONE_INTENT, TYPE_KEYPHONE_SIGN);
				intent.setType("ixriren/groupware");
				setSignNewIcon(false);
				break;
				// 쪽지 버튼
			case R.id.layout_touch_note:
				intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTE_GROUP_LIST");
				intent.setType("ixriren/groupware");
				break;
			}
			
			if (intent != null) {
				startActivity(intent);
			}				
			}
	};	

	protected void setDialogNobodySelected() {
		Toast.makeText(this, getString(R.string.keyphone_toast_selected_nothing), Toast.LENGTH_SHORT).show();
	};	
}
