/*
 * Shows one employee's profile: the company name as title, a photo loaded by URL, name and
 * position, the email's local part, the department path, and a list of contact rows. The intent
 * extras read in onCreate decide whether tapping the department just opens the organization screen
 * or opens it for a selection result. That result comes back through onActivityResult and is
 * passed on to this screen's caller. Each contact row is an OrganizationInfo whose linkKey picks
 * its tap action, its long-press copy and its extra call and SMS buttons in
 * OrganizationInfoAdapter.
 */
package com.ixriren.android.gw.organize;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.ContactUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.common.view.WebImageView;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.config.ActionConfig;
import com.ixriren.android.gw.config.AppLinkConfig;
import com.ixriren.android.gw.config.MenuConfig;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.OrganizationImageRequest;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.PartInfo;
import com.ixriren.android.gw.organize.vo.ProfileInfo;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 구성원 정보 화면
 * </pre>
 */
public class OrganizationInfoActivity extends CommonActivity {

	/**
	 * Intent key for the EmployeeInfo parcelable; without it initContent returns at once and the
	 * screen stays unfilled.
	 */
	public static final String EXTRA_DATA = "data"; //intent

	private EmployeeInfo mMemberInfo;
	private boolean mFromOrg;
	/**
	 * A nonzero value means picker mode: the note and contact menu items are hidden, and a
	 * department tap waits for a selection result instead of just browsing.
	 */
	private int mSelectType;
	/**
	 * Defaults to 1001 when absent and is only passed on unchanged to the organization screen.
	 */
	private int mSelectMode;
    /**
     * Receivers already chosen by the caller; they are forwarded to the organization screen only
     * when the list is non-empty.
     */
    private ArrayList<NotePerson> mSelectPersonList = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.org_info);
		super.setGWContent(R.layout.activity_organize_info);

		// 기초정보 검사
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			// Returning here leaves every field unset and skips initContent.
			return;
		}
		mMemberInfo = (EmployeeInfo) getIntent().getParcelableExtra(EXTRA_DATA);
		mFromOrg = getIntent().getBooleanExtra("from_org", false);
		mSelectType = getIntent().getIntExtra("select_type", 0);
		mSelectMode = getIntent().getIntExtra("select_mode", 1001);
		mSelectPersonList = getIntent().getParcelableArrayListExtra("receiver_note");
		
		
		View topMenu = findViewById(R.id.organize_top_menu);
		// Picker mode hides the menu items tagged "note" and "contact".
		if (mSelectType != 0) {
			topMenu.findViewWithTag("note").setVisibility(View.GONE);
			topMenu.findViewWithTag("contact").setVisibility(View.GONE);
		}
		
		System.out.println("==== getParcelableArrayListExtra ===");
		if(mSelectPersonList == null) {
			System.out.println("mSelectPersonList is null");
		} else {
			System.out.println("mSelectPersonList has " + mSelectPersonList.size() + " items");
		}
		
		initContent();
	}


	private void initContent() {
		if (mMemberInfo == null)
			return;

		// 회사명
		Cursor cursor = UcDataBaseHelper.getInstance(this).searchCompany(
				mMemberInfo.getCid());
		// The company row's "cname" replaces the generic org_info title; with no matching row the
		// generic title stays.
		if (cursor != null && cursor.moveToFirst()) {
			super.setGWTitle(cursor.getString(cursor.getColumnIndex("cname")));
		}
		// The cursor is closed whether or not a row was found.
		if (cursor != null)
			cursor.close();

		// 사진
		CommonRequest request = new OrganizationImageRequest(this, sessionData, mMemberInfo.getEid());
		((WebImageView) findViewById(R.id.organize_info_picture))
				.setImageFromURL(request.getUrl() + "?"
						+ request.getUrlParam());


		// 이름
		((TextView) findViewById(R.id.organize_info_name))
				.setText(mMemberInfo.getEname() + " "
						+ mMemberInfo.getPosition());

		//ID
		String email = mMemberInfo.getmProfile() == null ? null : mMemberInfo.getmProfile().getEmail();
		if(email != null && email.indexOf('@') > 0) {
			((TextView) findViewById(R.id.organize_info_id)).setText("(" + email.substring(0, email.indexOf('@')) + ")");
		}

		((TextView) findViewById(R.id.organize_info_team)).setText(mMemberInfo
				.getPath_nm());
		findViewById(R.id.organize_info_team_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The path is '|'-separated and the second-to-last segment is taken:
						// "A|B|C|" becomes "A|B|C", then "C"; "A|B|C" becomes "A|B", then "B".
						String path = mMemberInfo.getPath();
						path = path.substring(0, path.lastIndexOf("|"));
						path = path.substring(path.lastIndexOf("|")+1, path.length());
						
						PartInfo dv = OrganizationUtils.getDepartmentInfo(
								OrganizationInfoActivity.this, path);
						Intent intent = new Intent(
								"com.ixriren.android.gw.action.ORGANIZATION");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						intent.setType("ixriren/groupware");
						// When opened from the organization screen, select type 0 is sent so the
						// next screen only browses.
						intent.putExtra("select_type",
								mFromOrg ?
										0:
								mSelectType);
						intent.putExtra("select_mode",
								mSelectMode);
						intent.putExtra("from_org", mFromOrg);
						intent.putExtra("target_data", dv);
						
						// Only the picker case that did not come from the organization screen
						// waits for a result (request code 0); the other two cases just start the
						// activity.
						if (mFromOrg) {
							startActivity(intent);
							System.out.println("startActivity()");
						}
						else if (mSelectType == 0) {
							startActivity(intent);
							System.out.println("startActivity()");
						} else {
							if(mSelectPersonList != null && mSelectPersonList.size() > 0) {
								intent.putParcelableArrayListExtra("receiver_note", mSelectPersonList);					
							}
							startActivityForResult(intent, 0);
							System.out.println("startActivityFroResult()");
						}
					}
				});

		
		ListView listView = (ListView) findViewById(R.id.list);
		OrganizationInfoAdapter adapter = new OrganizationInfoAdapter(this, R.layout.view_list_row_organize_info);
		listView.setAdapter(adapter);
		
		// Six rows are added in a fixed order; when the profile is missing, every value is "".
		ProfileInfo profile = mMemberInfo.getmProfile();
				
		//핸드폰
		String phone = (profile == null ? "" : profile.getPhone());
		adapter.add(new OrganizationInfo(getString(R.string.org_cellphone), StringUtils.getPhoneNumStyle(phone), "mobile"));
		
		//직통 전화
		String tel = (profile == null ? "" : profile.getTel());
		adapter.add(new OrganizationInfo(getString(R.string.org_phone), StringUtils.getPhoneNumStyle(tel), "tel"));
		
		//팩스
		String fax = (profile == null ? "" : profile.getFax());
		// Fax, address and join date use KEY_LINK_NULL, so they get no call buttons and a tap goes
		// straight to AppLinkConfig with that key.
		adapter.add(new OrganizationInfo(getString(R.string.org_fax), fax, AppLinkConfig.KEY_LINK_NULL));

		//이메일
		String email2 = (profile == null ? "" : profile.getEmail());
		// The "mail" key makes a tap open the mail list addressed to this member instead of a
		// direct link.
		adapter.add(new OrganizationInfo(getString(R.string.org_email), email2, "mail"));

		//주소
		String address = (profile == null ? "" : profile.getAddress());
		adapter.add(new OrganizationInfo(getString(R.string.org_address), address, AppLinkConfig.KEY_LINK_NULL));
		
		//입사일자
		String entrance = (profile == null ? "" : profile.getEntrance());
		adapter.add(new OrganizationInfo(getString(R.string.org_become_date), entrance, AppLinkConfig.KEY_LINK_NULL));
	}

	@Override
	protected void onHttpReceive(String action, Object response) {
	}

	@Override
	public void onBackPressed() {
		// Closes without setting a result, so a waiting caller gets the default cancel.
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data ==null) {
			System.out.println("OrganizationInfo onActivityResult data is null");
		}
		else {
			System.out.println("OrganizationInfo onActivityResult data has Extra" + data.hasExtra("receiver_note"));
		}
		// On RESULT_OK the returned receiver_note list is relayed unchanged to this screen's
		// caller and the screen closes; any other result code leaves it open.
		if (resultCode == RESULT_OK) {
			ArrayList<NotePerson> selectPerons = data.getParcelableArrayListExtra("receiver_note");
			
			Intent intent = new Intent();
			intent.putExtra("receiver_note", selectPerons);
			setResult(RESULT_OK, intent);
			finish();
		}		
	}
	
	
	/**
	 * @desc 선택한 멤버에게 쪽지 보내기
	 * 
	 * @param view
	 */
	public void onSendNoteClick(View view) {
		// The note gets exactly one receiver, built from this member's name and ids, and is sent
		// through the home redirect with the NOTE_WRITE_FROM_PROFILE action.
		List<NotePerson> selectList = new ArrayList<NotePerson>();
		selectList.add(new NotePerson(mMemberInfo.getEname(), mMemberInfo.getCid(), mMemberInfo.getPid(), mMemberInfo.getEid()));
		SendNote sendNote = new SendNote(selectList, null, null);
		Bundle bundle = new Bundle();
		bundle.putParcelable("note_data", sendNote);
		ActionConfig.goHomeRedirect(this, "com.ixriren.android.gw.action.NOTE_WRITE_FROM_PROFILE", bundle);
	}

	/**
	 * @desc 주소록에 저장 눌렀을때의 컨트롤
	 * 
	 * @param view
	 */
	public void onSaveContactClick(View view) {

		// AppLinkConfig turns the member into a phone contact, and ContactUtils wraps it in an
		// intent for the device's contact editor.
		Intent saveContactIntent = ContactUtils.getRegisterContactIntent(AppLinkConfig.getPhoneContact(mMemberInfo));
		saveContactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(saveContactIntent);
	}

	/**
	 * @desc 프로필 복사
	 * 
	 * @param view
	 */
	public void onCopyProfileClick(View view) {
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		String cellPhone, phone, email;
		// The values start as "" so the format below gets empty text, not null, when there is no
		// profile.
		cellPhone = phone = email = "";
		String name = mMemberInfo.getEname() + " " + mMemberInfo.getPosition();
		String path = mMemberInfo.getPath_nm();

		if (mMemberInfo.getmProfile() != null) {
			cellPhone = mMemberInfo.getmProfile().getPhone();
			phone = mMemberInfo.getmProfile().getTel();
			email = mMemberInfo.getmProfile().getEmail();
		}
		
		// profile_format receives five arguments in this order: "name position", department path,
		// mobile, direct phone, email.
		String copy = String.format(getString(R.string.profile_format), name, path, cellPhone, phone, email);
		clip.setText(copy);
		// Vibration and the confirm dialog appear only if the clipboard reports text after
		// setText.
		if (clip.hasText()) {
			// Vibrator
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(100);

			final DialogMessageConfirm copyConfirmDialog = new DialogMessageConfirm(this);
			copyConfirmDialog.setButtonGroupSection(0);
			copyConfirmDialog.setMessage(String.format(getString(R.string.profile_copy_confirm), mMemberInfo.getEname()));
			copyConfirmDialog.setConfirmButtonName(getString(R.string.ok));
			copyConfirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
				@Override
				public void onConfirmClick(View view, Object data) {
					copyConfirmDialog.dismiss();
				}
			});
			copyConfirmDialog.show();
		}
	}

	/**
	 * @desc call.. , send.. (동작)
	 * 
	 * @param info
	 */
	private void processLinkIntent(OrganizationInfo info) {

		// AppLinkConfig maps the row's linkKey and value to an intent; a null result means nothing
		// happens.
		Intent linkIntent = AppLinkConfig.getAppLinkIntent(this, info.linkKey, info.value);
		if(linkIntent != null) {
			startActivity(linkIntent);
		}
	}


	/**
	 * @desc 팝업 보여주기 (Call)
	 * 
	 * @param info
	 */
	private void showCallDialog(final OrganizationInfo info) {
		// Stops when the row's value fails StringUtils.isNotNullString, so no dialog shows for an
		// empty number.
		if (info != null && !StringUtils.isNotNullString(info.value)) return;

		final DialogMessageConfirm callDialog = new DialogMessageConfirm(this);
		callDialog.setButtonGroupSection(1);
		callDialog.setMessage(info.value);
		callDialog.setCancelButtonName(getString(R.string.cancel));
		callDialog.setConfirmButtonName(getString(R.string.btn_call));
		callDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View view, Object data) {
				// Confirming starts the link intent for the row first, then dismisses the dialog.
				processLinkIntent(info);
				callDialog.dismiss();
			}
		});
		callDialog.show();
	}
	
	
	/**
	 * <pre>
	 * 사람 데이터의 list
	 * </pre>
	 *
	 */
	private class OrganizationInfoAdapter extends ListArrayAdapter<OrganizationInfo> {

		/**
		 * Held so views, dimensions and toasts can be created while rows are bound.
		 */
		private Context mContext;

		public OrganizationInfoAdapter(Context context, int resource) {
			super(context, resource);
			mContext = context;
		}

		@Override
		public void onDrawListView(int position, final OrganizationInfo info, View view) {
			
			// Rows with no link key get no link indicator. The mail row also loses it while the
			// mail menu is disabled. A recycled row shows it again first.
			view.findViewById(R.id.organize_list_link).setVisibility(View.VISIBLE);
			if(!StringUtils.isNotNullString(info.linkKey))	view.findViewById(R.id.organize_list_link).setVisibility(View.GONE);
			else if ("mail".equals(info.linkKey) && !MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL))
				view.findViewById(R.id.organize_list_link).setVisibility(View.GONE);
			
			//info setting
			((TextView)view.findViewById(R.id.organize_list_name)).setText(info.title);
			((TextView)view.findViewById(R.id.organize_list_value)).setText(info.value);
			
			// Rows are recycled, so the extra button area is hidden and emptied on every bind;
			// otherwise buttons from earlier binds would pile up or show on other rows.
			LinearLayout extendLayout = (LinearLayout) view.findViewById(R.id.organize_list_extend_Layout);
			extendLayout.setVisibility(View.GONE);
			extendLayout.removeAllViews();
			
			//핸드폰(call, sms)
			if("mobile".equals(info.linkKey))
			{
				extendLayout.setVisibility(View.VISIBLE);
				
				// 콜 버튼
				ImageView callToolItem = new ImageView(mContext);
				LinearLayout.LayoutParams callToolItemLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 5dp right margin converted to pixels for the screen density, for example 10px
				// at density 2.0.
				callToolItemLayoutParams.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()), 0);
				callToolItem.setLayoutParams(callToolItemLayoutParams);
				callToolItem.setBackgroundResource(R.drawable.btn_call_selector);
				callToolItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						processLinkIntent(info);
					}
				});
				extendLayout.addView(callToolItem);
				
				// 메세지 버튼
				ImageView msgToolItem = new ImageView(mContext);
				msgToolItem.setBackgroundResource(R.drawable.btn_sms_selector);
				msgToolItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the SMS composer by MIME type, with the row's value as the
						// "address" extra.
						Intent intent = new Intent(Intent.ACTION_VIEW);
				        intent.setType("vnd.android-dir/mms-sms");
				        intent.putExtra("address", info.value);
				        startActivity(intent);
					}
				});
				extendLayout.addView(msgToolItem);
			}

			//click event
			
			//리스트 클립보드 등록
			view.findViewById(R.id.organize_info_layout).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// An empty value returns false, so the long press is not consumed and nothing
					// is copied.
					if (info.value != null && info.value.length() > 0) {
						ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clip.setText(info.value);

						// 클립보드에 정상적으로 저장이 되었는지를 확인하고
						if (clip.hasText()) {
							// Vibrator
							Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							v2.vibrate(100);
							Toast.makeText(mContext, getString(R.string.clip_complete_message), Toast.LENGTH_SHORT).show();
						}
						return true;
					}
					return false;
				}
			});

			//리스트 용도
			/**
			 * mobile, tel = 권한 확인 후 전화 걸기 팝업
			 * mail = 메일 목록으로 이동
			 * 그 외 = 링크 동작
			 */
			view.findViewById(R.id.organize_info_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mobile and direct-phone rows ask for call permission first; the call dialog
					// appears only when it is granted, and a denial does nothing.
					if ("mobile".equals(info.linkKey) || "tel".equals(info.linkKey)) {
						
						PermissionListener listener = new PermissionListener() {
							@Override
							public void onPermissionGranted(List<String> grantedPermissionList) {
								showCallDialog(info);
							}
							
							@Override
							public void onPermissionDenied(List<String> deniedPermissionList) {
								
							}
						};
						CheckPermission.checkCallPermission(OrganizationInfoActivity.this, null, listener);
					}
					else if("mail".equals(info.linkKey))
					{
						// The mail tap does nothing while the mail menu is disabled or the member
						// has no profile or email.
						if(!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL))	return; //메일이 비활성화 상태
						if(mMemberInfo.getmProfile() == null) return;
						if(mMemberInfo.getmProfile().getEmail() == null || mMemberInfo.getmProfile().getEmail().length() == 0) return;
						Bundle bundle = new Bundle();
						
						String email = mMemberInfo.getmProfile().getEmail();
						String name = mMemberInfo.getEname();
						if (email != null && email.length() > 0) {
							bundle.putString("receive_to", (name == null || name.length() == 0 ? email : name) + "<" + email + ">");
						}
						ActionConfig.goHomeRedirect(OrganizationInfoActivity.this, "com.ixriren.android.gw.action.WEB_MAIL_LIST", bundle);
						
					} else {
						// Any other key, including KEY_LINK_NULL, is handed to AppLinkConfig.
						processLinkIntent(info);
					}
				}
			});
		}	
	}
	
	
	/**
	 * <pre>
	 * 전달하고 싶은 데이터를 저장하고 전달
	 * </pre>
	 *
	 */
	private class OrganizationInfo
	{
		/**
		 * Label shown in the row's name view.
		 */
		String title;
		/**
		 * Text shown in the row and used as the number, address or copy text.
		 */
		String value;
		/**
		 * Chooses the row's behavior: "mobile", "tel", "mail", or another AppLinkConfig key.
		 */
		String linkKey;
		
		public OrganizationInfo(String title, String value, String linkKey) {
			super();
			this.title = title;
			this.value = value;
			this.linkKey = linkKey;
		}
	}	
}
