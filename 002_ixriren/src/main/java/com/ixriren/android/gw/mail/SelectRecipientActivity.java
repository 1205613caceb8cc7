/*
 * Shows a checklist of mail recipients and returns the checked ones to the caller. onCreate seeds
 * the list from the "receiver_note" extra, and onSelectAdd launches address input, the
 * organization chart or phone contacts, whose results onActivityResult either appends or swaps in.
 * Two pieces of state stay in step: the adapter holds every row shown, while hmSelectPersons holds
 * only the checked rows, keyed by MailWriteActivity.getMailMapKey. Each row checkbox adds its
 * person to or removes it from that map, and goConfirm sends the map's values back as
 * "receiver_note" with RESULT_OK.
 */
package com.ixriren.android.gw.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.mail.web.MailWriteActivity;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.PartInfo;
import com.ixriren.android.gw.permission.CheckPermission;
import com.ixriren.android.gw.permission.PermissionListener;
import com.ixriren.android.gw.view.Common3StateCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 수신인을 조직도에서 선택하는 화면
 * </pre>
 */
public class SelectRecipientActivity extends CommonActivity {
	/**
	 * Results for REQUEST_PERSON are appended to the current list, while results for
	 * REQUEST_PERSON_FROM_ORG replace it entirely.
	 */
	private static final int REQUEST_PERSON = 1;
	private static final int REQUEST_PERSON_FROM_ORG = REQUEST_PERSON + 1;

	/**
	 * Chosen in onCreate from the intent action; decides which organization picker the menu's
	 * second item opens.
	 */
	private static final int ORG_TYPE_WEB = 1;
	private static final int ORG_TYPE_IMAP = 2;

	private ListView mListView = null;
	private NoteSelectRecipientListAdapter mListAdapter = null;

	private int mOrganizeType = ORG_TYPE_WEB;

	/**
	 * Checked recipients only. Entries that share a mail map key collapse into one, so goConfirm
	 * returns each key once even if the adapter shows duplicates.
	 */
	private HashMap<String, NotePerson> hmSelectPersons = new HashMap<String, NotePerson>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWContent(R.layout.activity_mail_select_recipient);
		super.setGWTitle(R.string.org_select_check);
		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);

		// When the basic-data check returns true, onCreate stops here, before the adapter, list
		// view or initial recipients are set up.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		// The adapter starts empty so that init can fill it and the selection map together.
		mListAdapter = new NoteSelectRecipientListAdapter(this, new ArrayList<NotePerson>());
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(mListAdapter);

		Intent oIntent = getIntent();
		ArrayList<NotePerson> oItems = null;
		if (oIntent != null) {
			// The IMAP action switches the organization menu item to the employee picker instead
			// of the mail picker.
			if ("com.ixriren.android.gw.action.MAIL_SELECT_IMAP_RECIPIENT".equals(oIntent.getAction())) {
				mOrganizeType = ORG_TYPE_IMAP;
			}

			if (oIntent.hasExtra("receiver_note")) {
				oItems = oIntent.getParcelableArrayListExtra("receiver_note");
			}
		}

		// Every initial recipient is added checked, so confirming at once returns the same set.
		init(oItems);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onHttpReceive(String sActionName, Object oData) {
	}

	/**
	 * Returns only checked recipients, in the map's iteration order rather than the on-screen
	 * order.
	 */
	public void goConfirm(View view) {
		ArrayList<NotePerson> list = new ArrayList<NotePerson>();
		list.addAll(hmSelectPersons.values());

		Intent oIntent = new Intent();
		oIntent.putParcelableArrayListExtra("receiver_note", list);
		setResult(RESULT_OK, oIntent);

		finish();
	}

	public void onSelectAdd(View oView) {
		COptionMenu mnu = new COptionMenu(this);
		mnu.addMenu(R.string.btn_email_address_input);
		mnu.addMenu(R.string.org_main);
		mnu.addMenu(R.string.btn_contract);
		mnu.addFocusedMenu(R.string.cancel);
		mnu.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gotIntent = null;
				boolean isSendPending = false;

				// The cases read the clicked item's id as its position in the order the items were
				// added; the cancel item, added fourth, matches no case and does nothing.
				switch (v.getId()) {
					case 0: // 이메일 주소 입력..
						gotIntent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.MAIL_ADDR_INPUT");
						gotIntent.setType("ixriren/groupware");
						// Results come back under REQUEST_PERSON and are added to the existing
						// rows.
						startActivityForResult(gotIntent, REQUEST_PERSON);
						break;

					case 1: // 조직도
						if (ORG_TYPE_WEB == mOrganizeType) {
							gotIntent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT_MAIL");
						} else {
							gotIntent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT_EMPLOYEE");
						}
						// The launch is deferred to the shared block below so the current rows can
						// be attached first.
						isSendPending = true;
						break;

					case 2: // 전화번호부
						// The contacts screen opens only after the permission is granted, which
						// may happen later, so it repeats the attach-and-launch steps itself
						// instead of using isSendPending. A denial closes this whole screen
						// without setting a result.
						PermissionListener permissionlistener = new PermissionListener() {
							@Override
							public void onPermissionGranted(List<String> deniedPermissions) {
								Intent gotIntent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.PHONECONTACTS");
								// Every listed row is sent, checked or not, so the contacts screen
								// receives the full current list.
								if (mListAdapter != null && mListAdapter.getCount() > 0) {
									ArrayList<NotePerson> noteList = new ArrayList<NotePerson>();
									for (int i = 0; i < mListAdapter.getCount(); i++) {
										noteList.add(mListAdapter.getItem(i));
									}
									gotIntent.putParcelableArrayListExtra("receiver_note", noteList);
								}
								if (gotIntent != null) {
									gotIntent.setType("ixriren/groupware");
									startActivityForResult(gotIntent, REQUEST_PERSON_FROM_ORG);
								}
							}

							@Override
							public void onPermissionDenied(List<String> deniedPermissions) {
								finish();
							}
						};
						CheckPermission.checkContactPermission(SelectRecipientActivity.this, getString(R.string.permission_search_phone_contact), permissionlistener);
						break;
				}

				if (isSendPending) {
					// As with contacts, all rows in the adapter are passed, not just the checked
					// ones, and nothing is attached when the list is empty.
					if (mListAdapter != null && mListAdapter.getCount() > 0) {
						ArrayList<NotePerson> noteList = new ArrayList<NotePerson>();
						for (int i = 0; i < mListAdapter.getCount(); i++) {
							noteList.add(mListAdapter.getItem(i));
						}
						gotIntent.putParcelableArrayListExtra("receiver_note", noteList);
					}

					if (gotIntent != null) {
						gotIntent.setType("ixriren/groupware");
						startActivityForResult(gotIntent, REQUEST_PERSON_FROM_ORG);
					}
				}
			}
		});
		mnu.show();
	}

	/**
	 * A null or empty list leaves the current state untouched; otherwise both the map and the
	 * adapter are reset, and each non-null person is added and marked checked.
	 */
	void init(ArrayList<NotePerson> pListPersons) {
		if (pListPersons == null || pListPersons.isEmpty()) {
			return;
		}

		hmSelectPersons.clear();
		mListAdapter.clear();
		for (NotePerson oPerson : pListPersons) {
			if (oPerson == null) {
				continue;
			}

			hmSelectPersons.put(MailWriteActivity.getMailMapKey(oPerson), oPerson);
			mListAdapter.add(oPerson);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PERSON) {
			if (resultCode == RESULT_OK) {
				// Direct address input adds its people to the existing rows, checking each one and
				// overwriting any map entry with the same key.
				ArrayList<NotePerson> list = data.getParcelableArrayListExtra("receiver_note");
				for (NotePerson oPerson : list) {
					if (oPerson == null) {
						continue;
					}
					hmSelectPersons.put(MailWriteActivity.getMailMapKey(oPerson), oPerson);
					mListAdapter.add(oPerson);
				}
			}

		} else if (requestCode == REQUEST_PERSON_FROM_ORG) {
			if (resultCode == RESULT_OK) {
				ArrayList<NotePerson> list = data.getParcelableArrayListExtra("receiver_note");

				// Both stores are cleared first because the organization and contacts screens were
				// given the whole list and return the complete new set.
				hmSelectPersons.clear();
				mListAdapter.clear();
				for (NotePerson oPerson : list) {
					if (oPerson == null) {
						continue;
					}
					hmSelectPersons.put(MailWriteActivity.getMailMapKey(oPerson), oPerson);
					mListAdapter.add(oPerson);
				}
			}
		}
	}

	/**
	 * Holds its own copy of the rows, kept in ascending makeTime order by re-sorting after each
	 * add; selection state lives in the outer hmSelectPersons.
	 */
	class NoteSelectRecipientListAdapter extends BaseAdapter {

		private Object mLock = new Object();
		private Context mContext;
		private LayoutInflater mInflater;
		private List<NotePerson> mObjects;

		/**
		 * Orders by makeTime ascending, e.g. 5 against 9 yields -1, so 5 comes first. A null on
		 * either side compares as equal.
		 */
		private Comparator<NotePerson> comparator = new Comparator<NotePerson>() {
			@Override
			public int compare(NotePerson lhs, NotePerson rhs) {
				if (lhs == null || rhs == null) {
					return 0;
				}
				if (lhs.makeTime > rhs.makeTime) {
					return 1;
				} else if (lhs.makeTime == rhs.makeTime) {
					return 0;
				} else {
					return -1;
				}
			}
		};

		/**
		 * The given list is copied, so later changes to it do not reach the adapter.
		 */
		public NoteSelectRecipientListAdapter(Context context, List<NotePerson> objects) {
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mObjects = new ArrayList<NotePerson>();
			mObjects.addAll(objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NotePerson data = getItem(position);
			if (data == null) {
				return null;
			}

			View view = null;

			if (data.isPartInfo()) {
				// Department and employee rows look up their display data in the organization
				// store by id, not from the NotePerson itself.
				PartInfo deptInfo = OrganizationUtils.getDepartmentInfo(mContext, data.deptId);
				view = mInflater.inflate(R.layout.view_list_row_organize_group2, null);
				settingPartInfoRow(view, deptInfo, data);
			} else if (data.isEmployeeInfo()) {
				EmployeeInfo empInfo = OrganizationUtils.getMember(mContext, data.userId);
				view = mInflater.inflate(R.layout.view_list_row_organize_member, null);
				settingEmployeeInfoRow(view, empInfo, data);
			} else {
				view = mInflater.inflate(R.layout.view_list_row_note_select_recipient_list, null);
				settingRecipientRow(view, data);
			}

			return view;
		}

		/**
		 * <pre>
		 * 조직원 Row 정보 세팅
		 * </pre>
		 * 
		 * @param view
		 * @param pEmpInfo
		 * @param pData
		 */
		private void settingEmployeeInfoRow(View view, EmployeeInfo pEmpInfo, final NotePerson pData) {
			View layout = view.findViewById(R.id.organize_member_layout);

			TextView name = (TextView) layout.findViewById(R.id.organize_list_name);
			name.setText(pEmpInfo.getEname());

			TextView part = (TextView) layout.findViewById(R.id.organize_list_part);
			part.setText(pEmpInfo.getPath_nm());

			TextView partCount = (TextView) layout.findViewById(R.id.organize_list_part_cnt);
			partCount.setVisibility(View.GONE);
			layout.findViewById(R.id.organize_list_arrow).setVisibility(View.GONE);

			final Common3StateCheckBox check = (Common3StateCheckBox) layout.findViewById(R.id.organize_list_check);
			check.setVisibility(View.VISIBLE);

			// The listener is detached before restoring the checked state so that binding a
			// recycled checkbox does not add to or remove from the map.
			check.setOnCheckedChangeListener(null);
			if (hmSelectPersons.containsKey(MailWriteActivity.getMailMapKey(pData))) {
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
			check.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(Common3StateCheckBox buttonView, boolean isChecked) {
					String strKey = MailWriteActivity.getMailMapKey(pData);
					if (isChecked) {
						if (!hmSelectPersons.containsKey(strKey)) {
							hmSelectPersons.put(strKey, pData);
						}
					} else {
						if (hmSelectPersons.containsKey(strKey)) {
							hmSelectPersons.remove(strKey);
						}
					}
					// Redraws every row so that any other row with the same key shows the same
					// checked state.
					notifyDataSetChanged();
				}
			});

			// Tapping anywhere on the row flips the checkbox, which then runs the listener above.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					check.setChecked(!check.isChecked());
				}
			});
		}

		/**
		 * <pre>
		 * 부서 Row 정보 세팅
		 * </pre>
		 * 
		 * @param view
		 * @param pPartInfo
		 * @param data
		 */
		private void settingPartInfoRow(View view, PartInfo pPartInfo, final NotePerson data) {
			View layout = view.findViewById(R.id.organize_member_layout);

			TextView name = (TextView) layout.findViewById(R.id.organize_list_name);
			name.setText(pPartInfo.getPname());

			TextView part = (TextView) layout.findViewById(R.id.organize_list_part);
			String path = pPartInfo.getPathName();
			// Drops the department's own name and the one separator before it. For "HQ/Sales/Team"
			// with name "Team", lastIndexOf gives 9, so substring(0, 8) leaves "HQ/Sales". The
			// name must appear in the path, or the negative end index throws.
			path = path.substring(0, path.lastIndexOf(pPartInfo.getPname()) - 1);
			part.setText(path);

			TextView partCount = (TextView) layout.findViewById(R.id.organize_list_part_cnt);
			partCount.setVisibility(View.GONE);
			layout.findViewById(R.id.organize_list_arrow).setVisibility(View.GONE);

			// Department rows use a plain CheckBox, while employee rows use Common3StateCheckBox
			// with its own listener type.
			final CheckBox check = (CheckBox) layout.findViewById(R.id.organize_list_check);
			check.setVisibility(View.VISIBLE);

			check.setOnCheckedChangeListener(null);
			if (hmSelectPersons.containsKey(MailWriteActivity.getMailMapKey(data))) {
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String strKey = MailWriteActivity.getMailMapKey(data);
					if (isChecked) {
						if (!hmSelectPersons.containsKey(strKey)) {
							hmSelectPersons.put(strKey, data);
						}
					} else {
						if (hmSelectPersons.containsKey(strKey)) {
							hmSelectPersons.remove(strKey);
						}
					}

					notifyDataSetChanged();
				}
			});

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					check.setChecked(!check.isChecked());
				}
			});
		}

		/**
		 * <pre>
		 * Row 정보 세팅
		 * </pre>
		 * 
		 * @param view
		 * @param pPerson
		 */
		public void settingRecipientRow(View view, final NotePerson pPerson) {
			// A null person leaves the inflated row unfilled.
			if (pPerson == null) {
				return;
			}

			View layout = view.findViewById(R.id.person_layout);
			layout.setClickable(false);

			String strName = null;
			String strPart = null;
			// Labels are chosen in order: employee, department, contact (name with email below), a
			// bare non-empty email shown as the name, and finally "NO DATA".
			if (pPerson.isEmployeeInfo()) {
				EmployeeInfo oItem = OrganizationUtils.getMember(mContext, pPerson.userId);
				strName = oItem.getEname();
				strPart = oItem.getPath_nm();
			} else if (pPerson.isPartInfo()) {
				PartInfo oItem = OrganizationUtils.getDepartmentInfo(mContext, pPerson.deptId);
				strName = oItem.getPname();

				strPart = oItem.getPathName();
				strPart = strPart.substring(0, strPart.lastIndexOf(oItem.getPname()) - 1);
			} else if (pPerson.isContactInfo()) {
				strName = pPerson.name;
				strPart = pPerson.email;
			} else if (pPerson.email != null && pPerson.email.length() > 0) {
				strName = pPerson.email;
				strPart = "";
			} else {
				strName = "NO DATA";
				strPart = "";
			}

			TextView name = (TextView) layout.findViewById(R.id.name);
			name.setText(strName);

			TextView part = (TextView) layout.findViewById(R.id.part);
			part.setText(strPart);

			CheckBox box = (CheckBox) layout.findViewById(R.id.list_check);
			// Same pattern as the other rows: detach, restore from the map, then reattach so
			// binding does not change the selection.
			box.setOnCheckedChangeListener(null);
			if (hmSelectPersons.containsKey(MailWriteActivity.getMailMapKey(pPerson))) {
				box.setChecked(true);
			} else {
				box.setChecked(false);
			}
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String strKey = MailWriteActivity.getMailMapKey(pPerson);
					if (isChecked) {
						if (!hmSelectPersons.containsKey(strKey)) {
							hmSelectPersons.put(strKey, pPerson);
						}
					} else {
						if (hmSelectPersons.containsKey(strKey)) {
							hmSelectPersons.remove(strKey);
						}
					}
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public NotePerson getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift whenever add re-sorts the list.
			return position;
		}

		public void clear() {
			// The lock guards only the list change; the change notice is sent after it is
			// released.
			synchronized (mLock) {
				mObjects.clear();
			}
			notifyDataSetChanged();
		}

		public void add(NotePerson data) {
			// Null entries are dropped here as well as by the callers.
			if (data == null) {
				return;
			}
			synchronized (mLock) {
				mObjects.add(data);
				// Sorting after every add keeps the list in makeTime order. Collections.sort is
				// stable, so rows with equal makeTime stay in the order they were added.
				Collections.sort(mObjects, comparator);
			}
			notifyDataSetChanged();
		}
	}
}
