/*
 * Runs the address-book screen as a tab host, either for browsing or for picking departments,
 * employees or contacts for another screen. onCreate reads the start action and extras to set the
 * selection type and mode. It seeds the static map HM_SELECT_PERSONS from any people passed in,
 * then registers one child screen per tab and checks a first tab. Child screens add and remove
 * entries through the static checkSelectData and getSelectPersonMapKey, and goConfirm hands the
 * map's values back as the result. When the my-group tab is current, a tap can start a my-group
 * request instead of a tab switch; the response goes into the local database and a handler message
 * refreshes that tab.
 */
package com.ixriren.android.gw.organize;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.GroupLinearLayout;
import com.ixriren.android.common.view.activity.ActivityGroupController;
import com.ixriren.android.common.view.activity.OnTapListener;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.config.MenuConfig;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.protocol.OrganizationMyGroupRequest;
import com.ixriren.android.gw.http.protocol.OrganizationMyGroupResponse;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.vo.ContactInfo;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.PartInfo;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.view.GWSearchLayout;
import com.ixriren.android.gw.view.GwTitleLayout;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.mygroup.MygroupInsertConverter;
import com.ixriren.android.uc.common.vo.MyMemberInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * 주소록 메인
 */
public class  OrganizationMainActivity extends ActivityGroupController {

	private static final String TAG = StringUtils.getTag(OrganizationMainActivity.class);
	
	
	/**
	 * Shared by this activity and its tab screens because it is static, so its content outlives
	 * any one instance; it is cleared in onCreate and in finish. Keys come from
	 * getSelectPersonMapKey, or an email for contacts, so checking the same entry twice keeps a
	 * single map entry.
	 */
	public static HashMap<String, NotePerson> HM_SELECT_PERSONS = new HashMap<String, NotePerson>();
	
	/** 현재 선택한 탭 ID **/
	String mBeforeCurrentId;
	
	/** 탭 레이아웃 **/
	private GroupLinearLayout mIndicator;
	/** 컨탠츠 레이아웃 **/
	private FrameLayout mContent;

	/**
	 * 업데이트 중 화면 출력을 위한 레이아웃
	 */
	private View mProgressLayout;
	
	/**
	 * 업데이트 진행률
	 */
	private ProgressBar mProgressBar;
	
	/**
	 * 업데이트 메시지
	 */
	private TextView mProgressMsg;
	
	private ProgressBar mHorizontalProgressBar;
	
	/**
	 * 조직도 업데이트 결과 이벤트 처리를 위한 핸들러 객체
	 */
	private final int HANDLER_ORGANIZE_READY = 0;
	private final int HANDLER_ORGANIZE_RESET = 1;
	private final int HANDLER_ORGANIZE_PROGRESS = 2;
	private final int HANDLER_ORGANIZE_MYGROUP = 3;
	private final int HANDLER_ORGANIZE_END = 100;
	/**
	 * Only HANDLER_ORGANIZE_END is acted on; any other message code falls through with no effect.
	 * onHttpReceive posts that code after the my-group data has been written, so the tab reload
	 * below reads data that is already stored.
	 */
	private Handler mOrganizeProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 나의그룹 동기화 완료 후 나의그룹 탭을 새로 고친다.
			if(msg.what == HANDLER_ORGANIZE_END) {
				// After the first build, settingTabLayout stops early because the base indicator
				// is already set, so here it mainly hides the progress layout and shows the tab
				// content again. The my-group tab is then checked and its listener told to reload
				// with is_new set.
				settingTabLayout();
				mIndicator.setDefaultCheckWithTag(TOP_MENU_MIME);
				Bundle bundle = new Bundle();
				bundle.putBoolean(EXTRA_ISNEW, true);
				getCurrentSpec().getTapListener().onTapRefreshListener(bundle);
			}
		}
	};
	
	private int mOrganizationIndex;

	private HttpRequestHandler mHttpRequest;
	private SessionData sessionData = null;

	/**
	 * 최근 연락처 ID.
	 */
	private final String TOP_MENU_CONTACT = "1";
	
	/**
	 * 조직도 ID
	 */
	private final String TOP_MENU_GROUP = "2";
	
	/**
	 * 이름별 ID
	 */
	private final String TOP_MENU_NAME = "3";

	/**
	 * 나의그룹 ID
	 */
	private final String TOP_MENU_MIME = "4";
	
	/**
	 * 선택결과 ID
	 */
	private final String TOP_MENU_CHECK = "5";
	
	/**
	 * 통합검색 ID
	 */
	private final String TOP_MENU_SEARCH = "search";
	
	/**
	 * 공통 헤더 View
	 */
	private View mCommonHeaderView;
	/**
	 * 조직도 공통 헤더 View 타입
	 *
	 */
	public enum CommonViewType {
		/** 부서(회사) 선택 **/
		TYPE_HEADER_SELCOMP_VIEW,		
		/** 통합검색 **/
		TYPE_HEADER_SEARCH_VIEW
	}
	
	
	/** 주소록 선택 관리 타입 : 선택안함 **/
	public static final int SELECT_TYPE_NONE = 0;
	/** 주소록 선택 관리 타입 : 모두(메일 수신자, 일정 참석자 등) **/
	public static final int SELECT_TYPE_ALL = 1;
	/** 주소록 선택 관리 타입 : 메일만  **/
	public static final int SELECT_TYPE_MAIL = 2;
	/** 주소록 선택 관리 타입 : 임직원  **/
	public static final int SELECT_TYPE_EMPLOYEE = 3;
	/** 주소록 선택 타입(엑티비티 종료 타입)이 다중선택시 **/
	public static final int SELECT_MODE_MULTI = 1001;
	/** 주소록 선택 타입(엑티비티 종료 타입)이 단일선택시 **/
	public static final int SELECT_MODE_SINGLE = 1000;
	/** 조직도 엑티비티 시작시 주소록 선택관련 타입Key **/
	public static final String EXTRA_SELECT_TYPE = "select_type";
	/** 조직도 엑티비티 시작시 주소록 선택관련 모드[다중/단일] Key **/
	public static final String EXTRA_SELECT_MODE = "select_mode";
	/** 조직도 엑티비티 시작시 주소록 선택관련 타겟 데이터[부서, 임직원, 연락처] Key **/
	public static final String EXTRA_TARGETDATA = "target_data";
	/** 조직도 엑티비티 시작시 상위 엑티비티 결과 데이터[수신자들] Key **/
	public static final String EXTRA_SELECT_RECIPIENT_INFO = "select_recipient_info";
	/** 조직도 엑티비티 종료시 결과 데이터[수신자들] Key **/
	public static final String EXTRA_RECEIVER_NOTE = "receiver_note";
	/** 조직도 엑티비티 시작시 참조자,참석자,수신자 엑티비티 여부 Key **/
	public static final String EXTRA_FROM_ORG = "from_org";
	/** 탭 화면 새로고침 요청 Key **/
	public static final String EXTRA_ISNEW = "is_new";
	
	/** 결과처리를 위한 code **/
	public static final int ACTIVITY_RESULT_SELECT_COMPANY_CODE = 200;
	/** 결과처리를 위한 code **/
	public static final int ACTIVITY_RESULT_SUBGROUP_CODE = 201;    // 부서이동
	public static final int ACTIVITY_RESULT_SELECT_CONTACTS_CODE = 202;

	private int mSelectType = SELECT_TYPE_NONE;
	private int mSelectMode = SELECT_MODE_MULTI;
	private boolean mFromOrg = false;
	private boolean mHasTarget = false;
	private boolean mHasRecipient = false;
	
	/** login check 로직 처리후 실행될 액션들 정의	 */
	public static final int CALL_PROCESS_CONFIRM = 300;
	
	/** 다이얼로그 타입 : 프로그레스 **/
	public static final int DIALOG_PROGRESS = 0;
	/** 다이얼로그 타입 : 경고 **/
	public static final int DIALOG_WARN = 1;
	
	/**
	 * Set by changeAfterCommonCenterImplEvent while the my-group tab is current; onCheckByGroup
	 * reads it to decide whether a tap starts the my-group request instead of switching tabs.
	 */
	private boolean isReflashMyGroup = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_main);
		
		// A true result ends onCreate here, before any view field is bound or any tab is
		// registered, so this instance goes no further.
		if(GroupwareApp.isValidationBasicData(OrganizationMainActivity.this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}
		
		sessionData = GroupwareApp.getSessionData();
		
		Intent intent = getIntent();
		// 시작 aciton에 따른 select_type 판단
		String action = intent.getAction();
		// The start action only sets a default. The three plain, note and sign select actions map
		// to SELECT_TYPE_ALL, the mail action to SELECT_TYPE_MAIL, the employee action to
		// SELECT_TYPE_EMPLOYEE, and any other action keeps SELECT_TYPE_NONE.
		if ("com.ixriren.android.gw.action.ORGANIZATION_SELECT".equals(action)
				|| "com.ixriren.android.gw.action.ORGANIZATION_SELECT_NOTE".equals(action)
				|| "com.ixriren.android.gw.action.ORGANIZATION_SELECT_SIGN".equals(action)) {
			mSelectType = SELECT_TYPE_ALL; 
		} else if ("com.ixriren.android.gw.action.ORGANIZATION_SELECT_MAIL".equals(action)) {
			mSelectType = SELECT_TYPE_MAIL;
		} else if ("com.ixriren.android.gw.action.ORGANIZATION_SELECT_EMPLOYEE".equals(action)) {
			mSelectType = SELECT_TYPE_EMPLOYEE;
		}
		// 파라미터에 따른 find personal 여부 판단
		if(intent != null) {
			// An explicit select_type extra wins over the action. For example, the mail select
			// action with select_type 3 ends as SELECT_TYPE_EMPLOYEE, and the switch below then
			// takes the shared ALL/EMPLOYEE branch.
			mSelectType = intent.getIntExtra(EXTRA_SELECT_TYPE, mSelectType);
			mSelectMode = intent.getIntExtra(EXTRA_SELECT_MODE, SELECT_MODE_MULTI);
			mFromOrg = intent.getBooleanExtra(EXTRA_FROM_ORG, false);
			// Only the presence of these extras is kept here. The target payload is read again in
			// initActivitySpec, and the presence flags also decide which tab settingTabLayout
			// checks first.
			mHasTarget = intent.hasExtra(EXTRA_TARGETDATA);
			mHasRecipient = intent.hasExtra(EXTRA_SELECT_RECIPIENT_INFO);
		}
		
		
		// title setting
		GwTitleLayout titleLayout = (GwTitleLayout) findViewById(R.id.gw_title);
		// Cleared before seeding so that entries left by an earlier instance do not count as part
		// of this selection.
		HM_SELECT_PERSONS.clear();
		
		// The type chooses the title and which title buttons show. SELECT_TYPE_NONE keeps the
		// default buttons and seeds nothing.
		switch(mSelectType) {
		case SELECT_TYPE_NONE:
			titleLayout.setTitleText(this.getString(R.string.org_main));
			break;
		
		case SELECT_TYPE_ALL:
		case SELECT_TYPE_EMPLOYEE:
			if("com.ixriren.android.gw.action.ORGANIZATION_SELECT_NOTE".equals(action)) {
				titleLayout.setTitleText(this.getString(R.string.org_select_recipient1));
				
			} else if("com.ixriren.android.gw.action.ORGANIZATION_SELECT_SIGN".equals(action)) {
				titleLayout.setTitleText(this.getString(R.string.org_select_recipient_sign));
			} else {
				titleLayout.setTitleText(this.getString(R.string.org_select_target));
			}
			
			// Each helper makes exactly one child of its title area visible, here cancel on the
			// left and confirm on the right.
			setGWTitleLeftButton(R.id.btn_title_left_cancle);
			setGWTitleRightButton(R.id.btn_title_right_confirm);
			if (intent != null){
				if (intent.hasExtra(EXTRA_RECEIVER_NOTE)){
					// Both the receiver_note list and the recipient list go into the same map, so
					// a person present in both collapses to one entry when the keys are equal.
					ArrayList<NotePerson> orgData = intent.getParcelableArrayListExtra(EXTRA_RECEIVER_NOTE);
					initSettingNormalCheckData(orgData);
				}
			}
			if (mHasRecipient) {
				ArrayList<NotePerson> personData = intent.getParcelableArrayListExtra(EXTRA_SELECT_RECIPIENT_INFO);
				initSettingNormalCheckData(personData);
			}
			break;

		case SELECT_TYPE_MAIL:
			titleLayout.setTitleText(this.getString(R.string.org_select_recipient1));
			// Mail selection shows the back button on the left where the other selection types
			// show cancel.
			setGWTitleLeftButton(R.id.btn_title_left_back);
			setGWTitleRightButton(R.id.btn_title_right_confirm);
			if (intent != null){
				if (intent.hasExtra(EXTRA_RECEIVER_NOTE)){
					ArrayList<NotePerson> orgData = intent.getParcelableArrayListExtra(EXTRA_RECEIVER_NOTE);
					// The mail path first tries to fill in ids from each email address through the
					// local database, then keys the people, so a person found there can end up
					// under an id-based key rather than the email.
					initSettingMailCheckData(orgData);
				}
			}
			if (mHasRecipient) {
				ArrayList<NotePerson> personData = intent.getParcelableArrayListExtra(EXTRA_SELECT_RECIPIENT_INFO);
				initSettingMailCheckData(personData);
			}
			break;
		}

		mIndicator = (GroupLinearLayout) findViewById(R.id.organize_top_menu);
		mContent = (FrameLayout) findViewById(R.id.tabcontent);
		mProgressLayout = findViewById(R.id.progress_layout);
		// These progress views are used by the my-group request path in onCheckByGroup.
		mProgressBar = (ProgressBar) mProgressLayout.findViewById(R.id.progressbar);
		mProgressMsg = (TextView) mProgressLayout.findViewById(R.id.progress_message);
		
		// When applying the organization database table returns true, the update flag on the
		// stored login response is cleared.
		if(GroupwareApp.applyOrganizationDbTable(OrganizationMainActivity.this)) {
			GroupwareApp.getLoginResponse().setUpdateOrganiz(false);
		}
		
		settingTabLayout();
	}
	
	/**
	 * Hides the progress layout on every call, but builds the tabs only once: a set base indicator
	 * means they exist already. The first tab checked is chosen in order: group tab "2" when
	 * target data was passed, selected-result tab "5" when recipients were passed, name tab "3"
	 * when browsing, and otherwise recent-contacts tab "1".
	 */
	private void settingTabLayout() {
		showProgressLayoutVisible(false);
		if(super.getIndicator() != null) return;
		
		if(mSelectType != SELECT_TYPE_NONE) {
			// In any selection mode the second-to-last indicator child is hidden and the
			// selected-result tab is shown; the matching spec is registered in initActivitySpec
			// only under the same condition.
			mIndicator.getChildAt(mIndicator.getChildCount()-2).setVisibility(View.INVISIBLE);
			mIndicator.findViewWithTag(TOP_MENU_CHECK).setVisibility(View.VISIBLE);
		}
		
		initActivitySpec();
		super.setIndicator(mIndicator);
		super.setContent(mContent);
		if(mHasTarget == true) {
			// 결과로 넘겨야하는경우 엑티비티 실행 후에 mIndicator 로 버튼을 체크한다.
			mIndicator.setCheckViewWithTag("2");
		} else if(mHasRecipient) {
			mIndicator.setCheckViewWithTag("5");
		}
		else {
			if (mSelectType == SELECT_TYPE_NONE) {
				mIndicator.setCheckViewWithTag("3");
			} else {
				mIndicator.setCheckViewWithTag("1");
			}
		}
		
		//나의그룹 권한
		if(!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MYGROUP)) {
			// When the my-group menu is not enabled, tab "4" gets a click listener that shows a
			// single-button message dialog with the error text.
			mIndicator.findViewWithTag("4").setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					DialogMessageConfirm dlg = new DialogMessageConfirm(OrganizationMainActivity.this);
					dlg.setButtonGroupSection(0);
					dlg.setMessage(getString(R.string.error_cannot_use_menu));
					dlg.setConfirmButtonName(getString(R.string.ok));
					dlg.show();
				}
			});
		}
		
	}
	
	/**
	 * 선택된 부서 공통 HeaderView
	 * @param viewType 헤더 View 타입
	 * @return 헤더 View
	 */
	public View getCommonHeaderView(CommonViewType viewType) {
		// The company-selector header is inflated once and cached in mCommonHeaderView, so every
		// caller gets the same view object. The search header is inflated fresh on each call and
		// gets a new listener each time.
		LayoutInflater lf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 선택된 부서
		if(viewType.equals(CommonViewType.TYPE_HEADER_SELCOMP_VIEW)) {
			if(mCommonHeaderView == null) {
				mCommonHeaderView = lf.inflate(R.layout.view_list_row_organize_history, null);
				mCommonHeaderView.findViewById(R.id.organize_list_check).setVisibility(View.GONE);
				mCommonHeaderView.findViewById(R.id.organize_comp_icon).setVisibility(View.VISIBLE);
				((TextView)mCommonHeaderView.findViewById(R.id.organize_history_name)).setText(R.string.org_select_comp);
				mCommonHeaderView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the company picker with the current selection type; the result
							// comes back in onActivityResult under
							// ACTIVITY_RESULT_SELECT_COMPANY_CODE.
							Intent intent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_COMPANY");
							intent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
							startActivityForResult(intent, ACTIVITY_RESULT_SELECT_COMPANY_CODE);
						}
					});
			}
			return mCommonHeaderView;
		} 
		
		// 통합검색
		else {
			View view = lf.inflate(R.layout.view_search_layout_1, null);
			GWSearchLayout searchLayout = (GWSearchLayout) view;
			// Every search event is passed to the listener of the current tab through
			// onTapRefreshListener, using the bundle key "keyword" for searches and
			// "keyword_delete" for cancel.
			searchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
				@Override
				public void onGwDeleteClick() {
				}
				
				@Override
				public void onGwCancelClick() {
					KeyboardUtils.softKeyboardLuncher(OrganizationMainActivity.this.getWindow(), false);
					Bundle bundle = new Bundle();
					bundle.putBoolean("keyword_delete", true);
					// Any exception thrown by the tab's listener is printed and swallowed, so a
					// failing refresh leaves the activity running.
					try {
						ActivitySpec currentSpec = OrganizationMainActivity.this.getCurrentSpec();
						if(currentSpec != null) {
							currentSpec.getTapListener().onTapRefreshListener(bundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onGwSearchTextChanged(String keyword) {
					// Each text change runs the same search as the search key, but without closing
					// the soft keyboard.
					searchProcess(keyword);
				}
				
				@Override
				public void onGwSearch(String keyword) {
					KeyboardUtils.softKeyboardLuncher(OrganizationMainActivity.this.getWindow(), false);
					searchProcess(keyword);
				}
				
				private void searchProcess(String keyword){
					Bundle bundle = new Bundle();
					bundle.putString("keyword", keyword);
					try {
						ActivitySpec currentSpec = OrganizationMainActivity.this.getCurrentSpec();
						if(currentSpec != null) {
							currentSpec.getTapListener().onTapRefreshListener(bundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			// setHint
			String currentActivity = OrganizationMainActivity.this.getCurrentId();
			// The hint is fixed when the view is inflated, from the tab current at that moment:
			// "2" gets the group hint, "3" the name hint, and any other tab the general hint.
			if("2".equals(currentActivity)) {
				searchLayout.setSearchHint(this.getString(R.string.search_hint_group));
			}  else if("3".equals(currentActivity)) {
				searchLayout.setSearchHint(this.getString(R.string.search_hint_name));
			} else {
				searchLayout.setSearchHint(this.getString(R.string.search_hint));
			}
			
			return view;
		}
	}
	
	/**
	 * A null or empty list does nothing and null entries are skipped. When getSelectPersonMapKey
	 * gives an empty key, for example for a person with an email of "" that is neither part nor
	 * employee, the person's value is used as the key instead. A later person with the same key
	 * overwrites the earlier one.
	 */
	private void initSettingNormalCheckData(ArrayList<NotePerson> alData) {
		if (alData == null || alData.isEmpty()) return;
		
		for(NotePerson person : alData) {
			if(person == null) {
				continue;
			}
			String key = getSelectPersonMapKey(person);
			if(key == null || key.length() == 0) {
				key = String.valueOf(person.getValue());
			}
			System.out.println("initSettingNormalCheckData() key : " + key);
			System.out.println("persons size : " + HM_SELECT_PERSONS.size());
			HM_SELECT_PERSONS.put(key, person);
		}

	}
	
	private void initSettingMailCheckData(ArrayList<NotePerson> alData) {
		if (alData == null || alData.isEmpty()) return;
		System.out.println("initSettingMailCheckData param size : " + alData.size());
		
		// Keyed by email, so two people sharing an address leave only the later one here to
		// receive ids, though both still go through the final seeding.
		HashMap<String, NotePerson> hmEmailAddress = new HashMap<String, NotePerson>(); 
		for(NotePerson person : alData) {
			if(person == null) {
				continue;
			}
			if(person.email == null || person.email.length() == 0) {
				continue;
			}
			hmEmailAddress.put(person.email, person);
		}
		
		if(hmEmailAddress == null || hmEmailAddress.isEmpty()) {
			// When no person has an email there is nothing to look up, so the list is seeded as
			// given.
			initSettingNormalCheckData(alData);
			return;
		}
		
		System.out.println("hmEmailAddress size : " + hmEmailAddress.size());
		
		String[] address = null;
		
		address = hmEmailAddress.keySet().toArray(new String[hmEmailAddress.size()]);
		
		UcDataBaseHelper db = UcDataBaseHelper.getInstance(this);
				
		Cursor receiver_cursor = null;
		
		// One query covers all collected addresses; each returned row supplies an employee id and
		// the email it matched.
		receiver_cursor = db.searchProfileInfoFromEmail(address);
		
		if(receiver_cursor != null && receiver_cursor.moveToFirst()) {
			do {
				String eid = null;
				String cid = null;
				String pid = null;
				String email = null;
				
				eid = receiver_cursor.getString(receiver_cursor.getColumnIndex("eid"));
				email = receiver_cursor.getString(receiver_cursor.getColumnIndex("email"));
				
				if(eid != null) {
					// For each row with an employee id, a second query fetches that employee's
					// company and department ids; the cursor is closed for every row.
					Cursor c = db.searchEmployee(eid, false);
					if(c != null && c.moveToFirst()) {
						cid = c.getString(c.getColumnIndex("cid"));
						pid = c.getString(c.getColumnIndex("pid"));
					}
					if(c != null) {
						c.close();
						c = null;
					}
				}
				
				// Rows whose email is not one of the collected keys change nothing.
				if(hmEmailAddress.containsKey(email)) {
					NotePerson person = hmEmailAddress.get(email);
					// All three ids are written even when the lookups found none, so a row without
					// an employee id sets them to null on that person.
					person.userId = eid;
					person.compId = cid;
					person.deptId = pid;
				}
				
			} while(receiver_cursor.moveToNext());
		}
		
		if(receiver_cursor != null) {
			receiver_cursor.close(); receiver_cursor = null;
		}
		
		
		// Every person in the original list is seeded, including those without an email or without
		// a database match.
		initSettingNormalCheckData(alData);
	}
	
	@Override
	protected void onDestroy() {
		// Once the handler is null, a my-group response arriving after destroy skips posting the
		// refresh message.
		mOrganizeProgressHandler = null;		
		super.onDestroy();
	}
	
	
	
	/**
	 * 전체 리로드시 메세지 상태 처리
	 * 
	 */
	private void showProgressLayoutVisible(boolean isReload) {
		

		// Views are looked up by id on each call. With true, the tab content is hidden and the
		// progress layout is shown with its background; with false, the reverse happens and the
		// background is cleared.
		View tabContent = findViewById(R.id.tabcontent);
		View organizeProgress = findViewById(R.id.progress_layout);

		if(isReload) {
			tabContent.setVisibility(View.GONE);
			organizeProgress.setVisibility(View.VISIBLE);
			organizeProgress.setBackgroundResource(R.drawable.bg_480_689_40);
		} else {
			tabContent.setVisibility(View.VISIBLE);
			organizeProgress.setVisibility(View.GONE);
			organizeProgress.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Only protocol "P015" is handled. Its string form is parsed, the groups are converted into
	 * the database before the members, the returned sq number is saved in preferences, and only
	 * then is the end message posted.
	 */
	protected void onHttpReceive(String protocol, Object response) {
		if("P015".equals(protocol)) {
			OrganizationMyGroupResponse myGroupResponse =  JSONUtils.toBeanObject(String.valueOf(response), OrganizationMyGroupResponse.class);
			
			MygroupInsertConverter.processMyGroupDbConverter(getApplicationContext(), myGroupResponse.getMygroupList(), null); // 나의 그룹 데이타변환[그룹]
			MygroupInsertConverter.processMyMemberDbConverter(getApplicationContext(), myGroupResponse.getMemberList(), null); // 나의 그룹 데이타변환[그룹멤버]
			/** sq num 설정 **/
			GroupwarePreferences.getInstance(this).setSqNum(myGroupResponse.getSqnum());
			/** 동기화변환데이타 **/
			if(mOrganizeProgressHandler != null) mOrganizeProgressHandler.sendEmptyMessage(HANDLER_ORGANIZE_END);
		}
	}
	
	/**
	 * Shows the child whose id matches and hides every other child; an id that matches no child
	 * leaves the whole left area hidden.
	 */
	private void setGWTitleLeftButton(int viewId) {
		ViewGroup title_content = (ViewGroup) this.findViewById(R.id.layout_title_left);
		int cnt = title_content.getChildCount();
		
		for(int idx=0; idx<cnt; idx++) {
			if(title_content.getChildAt(idx).getId() == viewId) {
				title_content.getChildAt(idx).setVisibility(View.VISIBLE);
			} else {
				title_content.getChildAt(idx).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same rule as the left button for the right title area.
	 */
	private void setGWTitleRightButton(int viewId) {
		ViewGroup title_content = (ViewGroup) this.findViewById(R.id.layout_title_right);		
		int cnt = title_content.getChildCount();
		
		for(int idx=0; idx<cnt; idx++) {
			if(title_content.getChildAt(idx).getId() == viewId) {
				title_content.getChildAt(idx).setVisibility(View.VISIBLE);
			} else {
				title_content.getChildAt(idx).setVisibility(View.GONE);
			}
		}
	}
	
	
	/*
	 * Activity Spec 초기화
	 */
	private void initActivitySpec() {
		
		// When no organization company id is stored yet, it defaults to the company id from the
		// login response.
		if(!StringUtils.isNotNullString(GroupwarePreferences.getInstance(this).getOrganizationCompanyId())) {
			GroupwarePreferences.getInstance(this).setOrganizationCompanyId(GroupwareApp.getLoginResponse().getCompanyID());
		}
		
		final Intent intent = getIntent();
		
		//===================================================================================//
		// 최근연락처
		final Intent favoIntent = new Intent("com.ixriren.android.gw.action.RECENTCONTACTS");
		// Every tab intent carries the same select type, mode and from_org flag, so each child
		// screen applies the same selection rules.
		favoIntent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
		favoIntent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
		favoIntent.putExtra(EXTRA_FROM_ORG, mFromOrg);
		addActivitySpec(TOP_MENU_CONTACT, favoIntent);
		//===================================================================================//
		// 조직도
		final Intent orgIntent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_GROUP");
		orgIntent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
		orgIntent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
		orgIntent.putExtra(EXTRA_FROM_ORG, mFromOrg);
		// The target data is passed only to the group tab, which matches settingTabLayout checking
		// tab "2" when target data is present.
		if(intent.hasExtra(EXTRA_TARGETDATA)) {
			orgIntent.putExtra(EXTRA_TARGETDATA, (Parcelable) intent.getParcelableExtra(EXTRA_TARGETDATA));
		}
		addActivitySpec(TOP_MENU_GROUP, orgIntent);
		//===================================================================================//
		// 이름별
		final Intent nameIntent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_NAME");
		nameIntent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
		nameIntent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
		nameIntent.putExtra(EXTRA_FROM_ORG, mFromOrg);
		addActivitySpec(TOP_MENU_NAME, nameIntent);
		//===================================================================================//
		// 나의그룹
		final Intent mimeIntent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_MIME");
		mimeIntent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
		mimeIntent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
		mimeIntent.putExtra(EXTRA_FROM_ORG, mFromOrg);
		addActivitySpec(TOP_MENU_MIME, mimeIntent);
		//===================================================================================//
		// 선택된결과
		if(mSelectType != SELECT_TYPE_NONE) {
			final Intent recipientIntent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_SELECT_RECIPIENT");
			recipientIntent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
			recipientIntent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
			recipientIntent.putExtra(EXTRA_FROM_ORG, mFromOrg);
			if(intent.hasExtra(EXTRA_SELECT_RECIPIENT_INFO)) {
				recipientIntent.putExtra(EXTRA_SELECT_RECIPIENT_INFO, intent.getParcelableArrayListExtra(EXTRA_SELECT_RECIPIENT_INFO));
			}
			addActivitySpec(TOP_MENU_CHECK, recipientIntent);
		}
		//===================================================================================//
		// 통합검색
		final Intent searchIntent = new Intent("com.ixriren.android.gw.action.ORGANIZATION_SEARCH");
		searchIntent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
		searchIntent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
		searchIntent.putExtra(EXTRA_FROM_ORG, mFromOrg);
		// The search tab is always registered, under id "search" rather than a number.
		addActivitySpec(TOP_MENU_SEARCH, searchIntent);
	}
	
	@Override
	public void finish() {
		// The static map is emptied on every finish that goes through here; goConfirm calls
		// super.finish directly and does not pass through this code.
		HM_SELECT_PERSONS.clear();
		
		// When browsing, the HOME action is started before finishing; if starting it throws, the
		// error is printed and the activity still finishes.
		if(mSelectType == SELECT_TYPE_NONE) {
			// 선택 모드가 아닌 경우 홈 화면으로 이동한 뒤 종료한다.
			try {
				Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.HOME");
				intent.setType("ixriren/groupware");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.finish();
		} else {
			super.finish();
		}
	}
	
	
	
	/**
	 * GW title left btn action
	 * @param view
	 */
	public void goBack(View view){
		
		// Without from_org this goes through finish, which in browse mode also opens HOME; with
		// from_org the normal back handling runs.
		if(!mFromOrg){
			finish();
		} else{			
			onBackPressed();
		}
	}
	
	/**
	 * GW title left btn action
	 * @param view
	 */
	public void goHome(View view){
		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.HOME");
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}
	
	/**
	 * GW title right btn action
	 * @param view
	 */
	public void goConfirm(View view){
		// The list follows the map's iteration order, not the order of selection. In browse mode
		// no extra is added, yet RESULT_OK is still set.
		ArrayList<NotePerson> arrNotePerson = getCheckNotePerson();
		Intent intent = new Intent();
		switch (mSelectType) {
		case SELECT_TYPE_ALL:
		case SELECT_TYPE_MAIL:
		case SELECT_TYPE_EMPLOYEE:
			intent.putExtra(EXTRA_RECEIVER_NOTE, arrNotePerson);
		}
		
		setResult(RESULT_OK, intent);
		// super.finish skips the clear in this class's finish, so the static map keeps the
		// confirmed people until the next onCreate or finish.
		super.finish();
	}
	
	
	
	
	
	
	
	
	
	@Override
	public void onCheckByGroup(ViewGroup group, View checkedView) {
		// When the contact tab id is checked while the my-group flag is set, the progress layout
		// is shown and the my-group request is sent. The return stops the base class from
		// switching tabs.
		KeyboardUtils.softKeyboardLuncher(this.getWindow(), false);
		if(TOP_MENU_CONTACT.equals(checkedView.getTag()) && isReflashMyGroup) {
			showProgressLayoutVisible(true);
			mProgressMsg.setText(R.string.message_mygroup_checking);
			requestHttp(new OrganizationMyGroupRequest(this, sessionData));
			return;
		}
		
		super.onCheckByGroup(group, checkedView);
		// Because && binds before ||, the selected-result tab refreshes on every check, even when
		// getBeforeId() is null. Any other tab refreshes only when it was already the previous
		// tab.
		if(getBeforeId() != null
				&& getBeforeId().equals(checkedView.getTag())
				|| checkedView.getTag().equals(TOP_MENU_CHECK)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean(EXTRA_ISNEW, true);
			getCurrentSpec().getTapListener().onTapRefreshListener(bundle);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isDismiss = false;
		
		switch(requestCode){
		// On success the group tab is checked and made current, then reloaded with is_new so it
		// shows the chosen company. On cancel the indicator is re-checked to the current id so it
		// matches the content shown.
		case ACTIVITY_RESULT_SELECT_COMPANY_CODE:
			if(resultCode == RESULT_OK){
				mIndicator.setDefaultCheckWithTag(TOP_MENU_GROUP);
				super.setCurrentActivity(TOP_MENU_GROUP);
				
				Bundle bundle = new Bundle();
				bundle.putBoolean(EXTRA_ISNEW, true);
				getCurrentSpec().getTapListener().onTapRefreshListener(bundle);
			} else{
				mIndicator.setCheckViewWithTag(getCurrentId());
			}
			isDismiss = true;
		}
		// The company result is handled only here; every other request code goes on to the base
		// class.
		if(isDismiss) return;
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void requestHttp(HttpRequestHandler handler) {
		// The handler is kept in mHttpRequest, and every reply is delivered through
		// mResponseHandler.
		mHttpRequest = handler;
		MessagingController.getInstance(this).request(mHttpRequest, mResponseHandler);
	}
	
	private HttpResponseHandler mResponseHandler = new HttpResponseHandler() {
		@Override
		public void onReceive(String protocol, Object responseVO) {
			onHttpReceive(protocol, responseVO);
		}
		
		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {
			// An error only restores the tab content; no message is shown from here.
			showProgressLayoutVisible(false);
		}
		
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Delegates with null args, so the progress dialog falls back to the default loading text.
		return this.onCreateDialog(id, null);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if(id == DIALOG_PROGRESS){
			ProgressDialog progressDialog = new ProgressDialog(this);

			// The progress dialog uses the "msg" argument when present, otherwise the loading
			// text, and can be cancelled by the user.
			if(args != null && args.containsKey("msg")){
				progressDialog.setMessage(args.getString("msg"));
			} else{
				progressDialog.setMessage(this.getString(R.string.message_loadding));
			}
			progressDialog.setCancelable(true);
			return progressDialog;
		} else if(id == DIALOG_WARN){
			// The warning dialog reads "msg" from args, so it needs a non-null bundle. It is
			// removed on OK, so the next showing is built again with the new message.
			return new AlertDialog.Builder(this)
			.setMessage(args.getString("msg"))
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_WARN);
				}
			})
			.create();
		}
		// Any id other than the two dialog types goes to the one-argument base method.
		return super.onCreateDialog(id);
	}

	@Override
	public void callProcessLogic(int id, Object obj) {
		// The confirm action passes a null view to goConfirm, which does not read it.
		if(CALL_PROCESS_CONFIRM == id) {
			goConfirm(null);
		}
	}

	@Override
	public void changeAfterCommonCenterImplEvent(OnTapListener l) {
		// Runs after a tab change. The buttons are looked up inside the indicator view, so a
		// missing current id or indicator leaves them untouched.
		if(getCurrentId() == null) {
			return;
		}
		View view = getIndicator();
		if(view == null) {
			return;
		}
		View reflashButton = null;
		View contactsButton = null;
		View groupButton = null;
		
		contactsButton = view.findViewById(R.id.btn_select_company);
		
		groupButton = view.findViewById(R.id.btn_select_recent_contact);
		
		reflashButton = view.findViewById(R.id.btn_reflash_mygroup);
		
		// On the my-group tab only the refresh button shows and the flag is set, so the next
		// contact-tab check starts the request. On every other tab the btn_select_recent_contact
		// view shows and the flag is cleared; btn_select_company is hidden in both cases.
		if(getCurrentId().equals(TOP_MENU_MIME)) {
			groupButton.setVisibility(View.GONE);
			contactsButton.setVisibility(View.GONE);
			reflashButton.setVisibility(View.VISIBLE);
			isReflashMyGroup = true;
		} else {
			groupButton.setVisibility(View.VISIBLE);
			contactsButton.setVisibility(View.GONE);
			reflashButton.setVisibility(View.GONE);
			isReflashMyGroup = false;
		}
	}
	
	/**
	 * 액티비티 Error 처리
	 * @param tmozErrorInfo
	 * @param afterAction
	 * @param responseHandler
	 */
	public void goErrorActivity(Parcelable tmozErrorInfo, String afterAction, HttpResponseHandler responseHandler){
		// The given handler's error callback runs before the error screen opens. The cast requires
		// a TmozErrorInfo, and the after-action and type travel with the intent for that screen to
		// use.
		responseHandler.onResponsError((TmozErrorInfo)tmozErrorInfo);
		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.ERROR");
		intent.putExtra("extra_error_info", tmozErrorInfo);
		intent.putExtra("extra_error_after_action", afterAction);
		intent.putExtra("extra_error_after_action_type", "ixriren/groupware");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Builds the selection key: null gives ""; departments give "cid/pid"; employees and my-group
	 * members give "cid/eid". A NotePerson that is a part or an employee gives compId, or "NONE"
	 * when empty, plus "/" and deptId or userId; any other NotePerson gives its email, or makeTime
	 * when email is null. For example, an employee with cid C1 and eid E7 and a member with the
	 * same ids both key as "C1/E7". A NotePerson with an empty compId and userId E7 keys as
	 * "NONE/E7" and matches neither.
	 */
	public static String getSelectPersonMapKey(Object object) {
		if(object == null) {
			return "";
		}
		if(object instanceof PartInfo) {
			PartInfo partInfo = (PartInfo) object;
			
			StringBuffer buf = new StringBuffer();
			buf.append(partInfo.getCid()).append("/").append(partInfo.getPid());
			return buf.toString();
		} else if(object instanceof EmployeeInfo){
			EmployeeInfo employeeInfo = (EmployeeInfo) object;
			StringBuffer buf = new StringBuffer();
			buf.append(employeeInfo.getCid()).append("/").append(employeeInfo.getEid());
			return buf.toString();
		} else if(object instanceof NotePerson){
			NotePerson employeeInfo = (NotePerson) object;
			if(employeeInfo.isPartInfo() == true || employeeInfo.isEmployeeInfo() == true) {
				StringBuffer buf = new StringBuffer();
				buf.append(employeeInfo.compId != null && employeeInfo.compId.length() != 0 ?  employeeInfo.compId : "NONE")
					.append("/").append(employeeInfo.isPartInfo() ? employeeInfo.deptId : employeeInfo.userId);
				return buf.toString();
			} else {
				String email = (employeeInfo.email != null) ? employeeInfo.email : Long.toString(employeeInfo.makeTime);
				return email;
			}
		} else if(object instanceof MyMemberInfo) {
			MyMemberInfo myMemberInfo = (MyMemberInfo) object;
			StringBuffer buf = new StringBuffer();
			buf.append(myMemberInfo.getCid() != null && myMemberInfo.getCid().length() != 0 ? myMemberInfo.getCid() : "NONE")
				.append("/").append(myMemberInfo.getEid());
			return buf.toString();
		} else {
			return object.toString();
		}
	}
	
	/**
	 * Always returns a new list, never null; it is empty when the map is empty and it leaves out
	 * null values.
	 */
	public static ArrayList<NotePerson> getCheckNotePerson() {
		ArrayList<NotePerson> arrPerson = new ArrayList<NotePerson>();
		
		if(HM_SELECT_PERSONS == null || HM_SELECT_PERSONS.isEmpty()) {
			return arrPerson;
		}
		
		Collection<NotePerson> colPerson = HM_SELECT_PERSONS.values();
		
		if(colPerson == null || colPerson.isEmpty()) return arrPerson;
		
		for(NotePerson person : colPerson) {
			if(person == null) {
				continue;
			}
			
			arrPerson.add(person);
		}
		
		return arrPerson;
	}
	
	public static void checkSelectData(Context ctx, Object object, int selectType, boolean isCheck) {
		if(object == null) {
			return;
		}
		
		// Departments count only for the ALL and MAIL types; the EMPLOYEE case below leaves the
		// map unchanged.
		if(object instanceof PartInfo) {
			PartInfo partInfo = (PartInfo) object;
			String mapKey = getSelectPersonMapKey(partInfo);
			switch(selectType) {
			case SELECT_TYPE_ALL:
			case SELECT_TYPE_MAIL:
				// Checking a department first drops any selected department whose path starts with
				// this one's and is longer, that is a sub-department. With paths "A" and "AB",
				// checking "A" removes "AB", while checking "AB" keeps "A". The department itself
				// is then added if absent.
				if(isCheck == true) {
					// 하위 그룹이 선택되어 있는지 확인하여 해당 맵에서 제거한다.
					ArrayList<String> al = new ArrayList<String>();
					for(NotePerson person : HM_SELECT_PERSONS.values()) {
						if(person.isPartInfo()) {
							String path = partInfo.getPath();	// 넘어온 파라미터의 패스
							// Selected departments that the local lookup cannot find are skipped,
							// so they stay selected.
							PartInfo paramPartInfo = OrganizationUtils.getDepartmentInfo(ctx, person.deptId);
							if(paramPartInfo == null) {
								continue;
							}
							String paramPath = paramPartInfo.getPath();
							
							if(path.length() < paramPath.length() && paramPath.startsWith(path)) {
								al.add(getSelectPersonMapKey(paramPartInfo));
							}
						}
					}
					
					// The keys are removed after the loop over the map's values, since removing
					// entries during that iteration would throw ConcurrentModificationException.
					for(String key : al) {
						if(HM_SELECT_PERSONS.containsKey(key)) {
							HM_SELECT_PERSONS.remove(key);
						}
					}
					
					
					
					if(!HM_SELECT_PERSONS.containsKey(mapKey)) {
						HM_SELECT_PERSONS.put(mapKey, new NotePerson(partInfo.getPname(), partInfo.getCid(), partInfo.getPid()));
					}
				} else {
					// Unchecking removes only this department's own key; sub-departments removed
					// earlier are not restored.
					if(HM_SELECT_PERSONS.containsKey(mapKey)) {
						HM_SELECT_PERSONS.remove(mapKey);
					}
				}
				break;
			case SELECT_TYPE_EMPLOYEE:
				break;
			}
			
		} else if(object instanceof EmployeeInfo) {
			EmployeeInfo employeeInfo = (EmployeeInfo) object;
			String mapKey = getSelectPersonMapKey(employeeInfo);
			switch(selectType) {
			case SELECT_TYPE_ALL:
			case SELECT_TYPE_EMPLOYEE:
				// Employees are stored with name and company, department and employee ids. An
				// entry already under the key is kept, not replaced.
				if(isCheck == true) {
					if(!HM_SELECT_PERSONS.containsKey(mapKey)) {
						HM_SELECT_PERSONS.put(mapKey, new NotePerson(employeeInfo.getEname(), employeeInfo.getCid(), employeeInfo.getPid(), employeeInfo.getEid()));
					}
				} else {
					if(HM_SELECT_PERSONS.containsKey(mapKey)) {
						HM_SELECT_PERSONS.remove(mapKey);
					}
				}
				break;
			case SELECT_TYPE_MAIL:
				if(isCheck == true) {
					if(!HM_SELECT_PERSONS.containsKey(mapKey)) {
						// 프로파일 데이터 가져오기
						employeeInfo.setmProfile(OrganizationUtils.getProfile(ctx, employeeInfo));
						
						HM_SELECT_PERSONS.put(mapKey, new NotePerson(employeeInfo));
					}
				} else {
					if(HM_SELECT_PERSONS.containsKey(mapKey)) {
						HM_SELECT_PERSONS.remove(mapKey);
					}
				}
				break;
			
			}
			
		} else if(object instanceof ContactInfo) {
			ContactInfo contactInfo = (ContactInfo) object;
			// Contacts are keyed by email alone and are handled only for SELECT_TYPE_MAIL; every
			// other type ignores them.
			String mapKey = contactInfo.getEmail();
			switch(selectType) {
			case SELECT_TYPE_MAIL:
				if(isCheck == true) {
					if(!HM_SELECT_PERSONS.containsKey(mapKey)) {
						HM_SELECT_PERSONS.put(mapKey, new NotePerson(contactInfo.getName(), contactInfo.getEmail()));
					}
				} else {
					if(HM_SELECT_PERSONS.containsKey(mapKey)) {
						HM_SELECT_PERSONS.remove(mapKey);
					}
				}
				break;
			}
			
		}
	}
}
