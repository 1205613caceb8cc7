/*
 * Lets the user pick note recipients from a list built out of NotePerson objects passed in the
 * intent, matched against employee rows in the local database. The mode extra decides the buttons:
 * interactive mode offers "select all" and "write", while new-note mode offers "confirm" and "add
 * recipient". Checkbox state lives in hmSelectPersons, keyed by
 * OrganizationMainActivity.getSelectPersonMapKey, and every list redraw reads it back. Results
 * from the organization screens come back through onActivityResult, which forwards the returned
 * list as this activity's own result and closes it.
 */
package com.ixriren.android.gw.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.note.vo.SendNote;
import com.ixriren.android.gw.organize.OrganizationMainActivity;
import com.ixriren.android.gw.organize.OrganizationUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NoteSelectRecipientActivity extends CommonActivity{

	/**
	 * 모드에 따라 처리가 달라진다.
	 */
	public static final String EXTRA_SELECT_RECIPIENT_MODE = "select_recipient_mode";
	/**
	 * 수신자를 확인하고 바로 쪽지를 작성하는 모드.
	 */
	public static final int SELECT_INTERACTIVE_MODE = 10;
	
	/**
	 * 쪽지 작성 => 수신자 선택 => 쪽지 작성
	 */
	public static final int SELECT_NEW_NOTE_MODE    = 11;
	
	/**
	 * Request code shared by goRecipientAdd and the adapter's profile click; onActivityResult
	 * handles both the same way.
	 */
	private static final int REQUEST_PERSON     = 1;
	
	/**
	 * NoteSelectRecipientList(본 화면)에 표시할 notePersons (Parcelable) 객체 list를 전달받는 데 사용됨
	 */
	public static final String EXTRA_SELECT_RECIPIENT_INFO = "select_recipient_info";

	private String mAppType = null;
	/**
	 * Used when the intent carries no mode extra; the switch in onCreate and the adapter's click
	 * handler both branch on it.
	 */
	private int mMode = SELECT_NEW_NOTE_MODE;
	
	private ListView mListView = null;
	private NoteSelectRecipientListAdapter mListAdapter = null;

	/**
	 * 인텐트로 전달받은 수신자 정보 list.<br>
	 * init()에서 이 list로 화면에 표시할 인원을 구성한다.
	 */
	private ArrayList<NotePerson> notePersons = null;
	
	/**
	 * 선택된 인원들을 getSelectPersonMapKey() 키별로 저장한다.
	 */
	private HashMap<String, EmployeeInfo> hmSelectPersons = new HashMap<String, EmployeeInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setGWContent(R.layout.activity_note_select_recipient);
		super.setGWTitle(getString(R.string.org_select_recipient1));
		
		// When the check returns true, onCreate stops before the adapter is created, so the click
		// handlers that use mListAdapter must not run in that state.
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;
		
		mListAdapter = new NoteSelectRecipientListAdapter(this, R.layout.view_list_row_note_select_recipient_list,
				new ArrayList<EmployeeInfo>());
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(mListAdapter);


		Intent intent = getIntent();
		if (intent != null) {
			mAppType = intent.getType();
			
			if(intent.hasExtra(EXTRA_SELECT_RECIPIENT_INFO)) {
				// 이전 화면에서 수신인 list를 전달받는다.
				notePersons = intent.getParcelableArrayListExtra(EXTRA_SELECT_RECIPIENT_INFO);
			}
			if (intent.hasExtra(EXTRA_SELECT_RECIPIENT_MODE)) {
				mMode = intent.getIntExtra(EXTRA_SELECT_RECIPIENT_MODE, SELECT_NEW_NOTE_MODE);
			}
		}

		// A mode value other than the two constants changes neither the bottom buttons nor the
		// title button, and the layout's defaults stay in place.
		switch(mMode) {
		case SELECT_INTERACTIVE_MODE:
			setBottomButtonVisible(mMode);
			super.setGWTitleRightButton(R.id.btn_title_right_all_select, getString(R.string.all_select));
			break;
		case SELECT_NEW_NOTE_MODE:
			setBottomButtonVisible(mMode);
			super.setGWTitleRightButton(R.id.btn_title_right_confirm, getString(R.string.ok));
			break;
		}
		// Setup selectedPerson.
		init(notePersons, mMode);
	}
	
	private void setBottomButtonVisible(int mode) {
		View sendButton = findViewById(R.id.btn_write_message);
		View addButton = findViewById(R.id.btn_recipient_add);
		
		switch(mode) {
		case SELECT_INTERACTIVE_MODE:
			sendButton.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
			break;
		case SELECT_NEW_NOTE_MODE:
			sendButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 수신인 추가 click handler
	 */
	public void goRecipientAdd(View v) {
		// The current recipients go along as "receiver_note" so the organization picker can start
		// from them; the list it returns replaces this screen's result rather than merging into
		// it.
		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_SELECT");
		intent.setType("ixriren/groupware");
		if (notePersons != null) {
			intent.putParcelableArrayListExtra("receiver_note", notePersons);
		}
		startActivityForResult(intent, REQUEST_PERSON);
	}
	/**
	 * 메시지 보내기 click handler
	 */  
	public void onWrite(View v) {
		// If nothing is checked, the write screen is still opened, but without the "note_data"
		// extra.
		SendNote mSendNote = null;
		if (hmSelectPersons != null && !hmSelectPersons.isEmpty()) {
			List<NotePerson> mSelectNotePerson = new ArrayList<NotePerson>();
			// HashMap iteration order is unspecified, so the recipient order in the note need not
			// match the list order.
			for(String key: hmSelectPersons.keySet()) {
				EmployeeInfo info = hmSelectPersons.get(key);
				if(info == null) continue;
				mSelectNotePerson.add(new NotePerson(info));
			}
			if(!mSelectNotePerson.isEmpty()) {
				mSendNote = new SendNote(mSelectNotePerson, null, null);
			}
		}
		Intent i = new Intent("com.ixriren.android.gw.action.NOTE_WRITE");
		if (mSendNote != null) {
			i.putExtra("note_data", mSendNote);
		}
		i.setType("ixriren/groupware");
		startActivity(i);
	}
	/**
	 * 전체 인원 선택
	 */
	public void goAllSelect(View v) {
		// Adds every row to the selection; rows already selected keep their entry because
		// containsKey is checked first.
		if (mListAdapter == null || mListAdapter.isEmpty()) return;
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			EmployeeInfo info = mListAdapter.getItem(i);
			if(info == null) continue;
			String empIdx = OrganizationMainActivity.getSelectPersonMapKey(info);
			if (!hmSelectPersons.containsKey(empIdx)) {
				hmSelectPersons.put(empIdx, info);
			}
		}
		// The redraw is what ticks the checkboxes, since onDrawListView sets each box from
		// hmSelectPersons.
		mListAdapter.notifyDataSetChanged();
	}
	/**
	 * 선택된 수신인을 결과로 돌려주고 화면을 닫는다.
	 */
	public void goConfirm(View v) {
		// Confirm does nothing when no one is selected, so the screen stays open and no result is
		// set.
		if (hmSelectPersons == null || hmSelectPersons.isEmpty()) {
			return;
		}
		ArrayList<NotePerson> mSelectNotePerson = new ArrayList<NotePerson>();
		for(String key: hmSelectPersons.keySet()) {
			EmployeeInfo info = hmSelectPersons.get(key);
			if(info == null) continue;
			mSelectNotePerson.add(new NotePerson(info));
		}
		Intent returnIntent = new Intent();
		returnIntent.putExtra("receiver_note", mSelectNotePerson);
		setResult(Activity.RESULT_OK, returnIntent);
		// The caller receives RESULT_OK with a "receiver_note" ArrayList of NotePerson built from
		// the checked employees.
		super.finish();
	}
	
	/**
	 * NotePerson과 EmployeeInfo를 서로 비교하기 위한 키를 만든다.
	 */
	private String getTempMapKey(Object o) {
		// Both kinds of key use the same company_department_user layout so the two types can be
		// compared; for example compId "A", deptId "D1", userId "u7" gives "A_D1_u7". Any other
		// type, or null, yields null.
		if(o == null) return null;
		if(o instanceof NotePerson) {
			NotePerson p = (NotePerson)o;
			return p.compId + "_" + p.deptId +"_" + p.userId;
		} else if(o instanceof EmployeeInfo) {
			EmployeeInfo info = (EmployeeInfo)o;
			return info.getCid() +"_" +info.getPid() +"_" + info.getEid();
		}
		return null;
	}
	
	void init(ArrayList<NotePerson> datas, int mode) {
		// With no incoming persons the list stays empty and nothing is preselected.
		if(datas == null || datas.isEmpty()) return;
		HashMap<String, String> tempMap = new HashMap<String, String>();  // temporary map
		for(NotePerson p: datas) {
			String key = getTempMapKey(p);
			if(key == null) {
				continue;
			}
			// Two NotePersons with the same company, department and user collapse into one key;
			// the map value is the user id used for the database query.
			tempMap.put(key, p.userId);
		}
		
		if(tempMap == null || tempMap.isEmpty()) return;
		Collection<String> data = tempMap.values();
		// The user ids are the only filter passed to searchEmployee, so the cursor can return rows
		// from other departments; the key check below keeps just the exact company and department
		// matches.
		String[] Idxs =(String[]) data.toArray(new String[data.size()]);
		
		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(this);
		Cursor cursor = helper.searchEmployee(Idxs);
		if(cursor != null && cursor.moveToFirst()) {
			do {
				EmployeeInfo employeeInfo = new EmployeeInfo(cursor);
				String key = getTempMapKey(employeeInfo);
				if(key != null && tempMap.containsKey(key)) {
					// Only new-note mode preselects the matched people, and it skips an employee
					// whose selection key is already present, so a person appears once.
					// Interactive mode lists every matching row without checking anything.
					if(mode == SELECT_NEW_NOTE_MODE) {
						// 선택 모드일때 중복 거르기
						String emIdx = OrganizationMainActivity.getSelectPersonMapKey(employeeInfo);
						if(!hmSelectPersons.containsKey(emIdx)) 
							hmSelectPersons.put(emIdx, employeeInfo);
						else
							continue;
					}
					// Rows reach the adapter in cursor order, not in the order of the incoming
					// list.
					mListAdapter.add(employeeInfo);
				}
			} while(cursor.moveToNext());
		}
		// The cursor is closed after the loop on both the filled and the empty path.
		if (cursor != null) {
			cursor.close();
		}
	}


	public void goWrite(View v) {
		Intent i = new Intent("com.ixriren.android.gw.action.NOTE_WRITE");
		i.setType("ixriren/groupware");
		startActivity(i);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_PERSON is handled, and only on RESULT_OK; a cancelled picker leaves this
		// screen open and unchanged.
		switch (requestCode) {
		case REQUEST_PERSON:
			if (resultCode == Activity.RESULT_OK) {
				// The returned list is forwarded unchanged as this activity's result, and the
				// activity finishes, so the caller gets the picker's choice directly.
				ArrayList<NotePerson> sets = data.getParcelableArrayListExtra("receiver_note");
				Intent returnIntent = new Intent();
				returnIntent.putExtra("receiver_note", sets);
				setResult(Activity.RESULT_OK, returnIntent);
				super.finish();
			}
			break;
		}
	}

	@Override
	protected void onHttpReceive(String command, Object response) {
	}

	/**
	 * Draws each employee row with a checkbox that writes through to hmSelectPersons and a row
	 * click that opens the employee's organization info.
	 */
	class NoteSelectRecipientListAdapter  extends ListArrayAdapter<EmployeeInfo> implements View.OnClickListener {
		
		public NoteSelectRecipientListAdapter(Context context, int layoutId, List<EmployeeInfo> items) {
			super(context, layoutId, items);
		}

		@Override
		public void onDrawListView(int position, final EmployeeInfo info, View convertView) {
			// A null item leaves the recycled row view showing whatever it held before.
			if(info == null) return;
			View view = convertView.findViewById(R.id.person_layout);
			view.setClickable(false);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OrganizationUtils.getProfile(getContext(), info);

					Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.ORGANIZATION_INFO");
					intent.putExtra("data", info);
					
					// Interactive mode only shows the profile; new-note mode starts it for a
					// result, so a selection made there returns through onActivityResult and
					// closes this screen.
					switch (mMode) {
					case NoteSelectRecipientActivity.SELECT_INTERACTIVE_MODE:
						intent.putExtra("select_type", 0);
						intent.putExtra("select_mode", 1000);
						intent.putExtra("from_org", false);
						getContext().startActivity(intent);
						break;
					case NoteSelectRecipientActivity.SELECT_NEW_NOTE_MODE:
						intent.putExtra("select_type", 1);
						intent.putExtra("select_mode", 1001);
						intent.putExtra("from_org", false);

						
						// The original incoming recipients, not the current checkbox selection,
						// are what the info screen receives.
						if (null != notePersons && notePersons.size() > 0) {
							intent.putParcelableArrayListExtra("receiver_note", notePersons);
						}
						
						((NoteSelectRecipientActivity)getContext()).startActivityForResult(intent,
								NoteSelectRecipientActivity.REQUEST_PERSON);
						break;
					}
				}
			});

			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(info.getEname());

			TextView part = (TextView) view.findViewById(R.id.part);
			part.setText(info.getPath_nm());

			CheckBox checkBox = (CheckBox) view.findViewById(R.id.list_check);
			// The listener is replaced before setChecked runs below, so when setChecked fires it
			// on a recycled view the change applies to this row's employee and not to the one the
			// view showed before.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String empIdx = OrganizationMainActivity.getSelectPersonMapKey(info);
					if(isChecked) {
						if(!hmSelectPersons.containsKey(empIdx)) {
							hmSelectPersons.put(empIdx, info);
						}
					} else {
						if(hmSelectPersons.containsKey(empIdx)) {
							hmSelectPersons.remove(empIdx);
						}
					}
					NoteSelectRecipientListAdapter.this.notifyDataSetChanged();
				}
			});
			
			// The box always mirrors hmSelectPersons, so checks survive scrolling and the
			// select-all redraw.
			if (hmSelectPersons.containsKey(OrganizationMainActivity.getSelectPersonMapKey(info))) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		}

		@Override
		public void onClick(View v) {
		}
	}
	
}
