/*
 * Shows the recipients already chosen for a note as a checkable list of employees and departments,
 * and lets the user uncheck, recheck, select all or clear all of them. onCreate reads the
 * recipient list and options from the launching Intent and passes them to init. init sorts the
 * recipients, resolves each one into an EmployeeInfo or PartInfo through OrganizationUtils, drops
 * duplicates and fills the inner adapter. hmSelectPersons records which rows are checked. Each
 * change the user makes updates that map and also calls OrganizationMainActivity.checkSelectData,
 * so the shared selection stays in step. A tab refresh rebuilds the list from
 * OrganizationMainActivity.getCheckNotePerson.
 */
package com.ixriren.android.gw.organize;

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

import com.ixriren.android.common.view.activity.OnTapListener;
import com.ixriren.android.gw.CommonTabActivity;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.note.vo.NotePerson;
import com.ixriren.android.gw.organize.adapter.OnOrganizeCheckListener;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.PartInfo;
import com.ixriren.android.gw.view.Common3StateCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectRecipientActivity extends CommonTabActivity 
									 implements OnTapListener, OnOrganizeCheckListener {
	
	/**
	 * Request code matched in onActivityResult. On RESULT_OK the returned "receiver_note" list is
	 * passed on as this activity's own result.
	 */
	private static final int REQUEST_PERSON = 1;
	
	private String mAppType = null;
	
	private ListView mListView = null;
	private NoteSelectRecipientListAdapter mListAdapter = null;
	
	/**
	 * When this is 0, rows show no active checkbox and get no tap handler. The value is also
	 * passed to every checkSelectData call.
	 */
	private int mSelectType = 0;
	
	private int mSelectMode = 1001;
	private boolean mFromOrg = false;
	
	/**
	 * Maps OrganizationMainActivity.getSelectPersonMapKey of a row object to that EmployeeInfo or
	 * PartInfo. A key being present is what draws a row as checked, and init uses the same keys to
	 * skip duplicate recipients.
	 */
	private HashMap<String,Object> hmSelectPersons = new HashMap<String,Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_organize_select_recipient);
        
		// The adapter has to exist before init runs, because init starts by clearing it.
		mListAdapter = new NoteSelectRecipientListAdapter(this, new ArrayList<Object>());
		mListView = (ListView) findViewById(R.id.list);
    	mListView.setAdapter(mListAdapter);
		
		Intent i = getIntent();
		
		ArrayList<NotePerson> receiver = null;
		if (i != null) {
			
			mAppType = i.getType();
			
			// Without this extra, receiver stays null and init leaves the list empty.
			if (i.hasExtra("select_recipient_info")) {
				receiver = i.getParcelableArrayListExtra("select_recipient_info");
			}
			
			mSelectType = i.getIntExtra("select_type", 0);
			mSelectMode = i.getIntExtra("select_mode", 1001);
			mFromOrg = i.getBooleanExtra("from_org", false);
		}
		
		init(receiver);
	}

	@Override
	protected void onStart() {
		
		super.onStart();
	}
	
	@Override
	protected void onHttpReceive(String result, Object responseObject) {
		
	}
	
	@Override
	public void onTapRefreshListener(Bundle savedState) {
		
		// Only a bundle carrying "is_new" triggers a reload. The reload replaces the rows and
		// resets every check to the recipients currently in the shared selection.
		if (savedState.containsKey("is_new")) {
			
			ArrayList<NotePerson> receiver = OrganizationMainActivity.getCheckNotePerson();
			init(receiver);
		} 
	}
	
	/**
	 * Unchecks every row that is checked and reports each one to checkSelectData as deselected.
	 * The rows stay in the list; only their checks and the map entries go.
	 */
	public void onClearAll(View v) {
		
		if (mListAdapter == null || mListAdapter.isEmpty()) {
			return;
		}
		
		for (int i = 0 ; i < mListAdapter.getCount() ; i++) {
			
			Object obj = mListAdapter.getItem(i);
			if (obj != null) {
		
				String key = OrganizationMainActivity.getSelectPersonMapKey(obj);
				if (hmSelectPersons.containsKey(key)) {
					
					hmSelectPersons.remove(key);
					OrganizationMainActivity.checkSelectData(this, obj, mSelectType, false);
				}
			}
		}
		
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Rows that are already checked are skipped, so checkSelectData is never told twice that the
	 * same object was selected.
	 */
	public void onSelectAll(View v) {
		
		if (mListAdapter == null || mListAdapter.isEmpty()) {
			return;
		}
		
		for (int i = 0 ; i < mListAdapter.getCount() ; i++) {
			
			Object obj = mListAdapter.getItem(i);
			if (obj != null) {
		
				String key = OrganizationMainActivity.getSelectPersonMapKey(obj);
				if (hmSelectPersons.containsKey(key)) {
					continue;
				}
				
				hmSelectPersons.put(key, obj);
				OrganizationMainActivity.checkSelectData(this, obj, mSelectType, true);
			}
		}
		
		mListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onTapBackPressed() {
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
    	switch(requestCode) {
    		case REQUEST_PERSON:

    			if (resultCode == RESULT_OK) {

    				// Assumes data is non-null whenever the result is RESULT_OK.
    				ArrayList<NotePerson> receiver = data.getParcelableArrayListExtra("receiver_note");
    				
    				Intent i = new Intent();
    				i.putExtra("receiver_note", receiver);
    				
    				setResult(RESULT_OK, i);
    				
    				super.finish();
    			}
    			break;
    	}
    }
	
	/**
	 * 주소록 목록을 초기화하기 위해 정렬한다.
	 * @param receiver
	 */
	void init(ArrayList<NotePerson> receiver) {
		
		// Both the map and the list are emptied first, so a null or empty receiver gives an empty
		// list with nothing checked.
		hmSelectPersons.clear();
		mListAdapter.clear();
		if (receiver == null || receiver.isEmpty()) {
			return;
		}
		
		// Sorts the caller's list in place by makeTime, oldest first. If either entry is null, the
		// comparator treats the pair as equal.
		Collections.sort(receiver, new Comparator<NotePerson>() {

			@Override
			public int compare(NotePerson lhs, NotePerson rhs) {
				
				if (lhs != null && rhs != null) {
					
					if (lhs.makeTime > rhs.makeTime) {
						return 1;
					} else if (lhs.makeTime == rhs.makeTime) {
						return 0;
					} else {
						return -1;
					}
				} else {
					
					return 0;
				}	
			}
		});
		
		for (NotePerson person : receiver) {
			
			Object selectInfo = null;
			// A null or empty userId marks a department entry, which is looked up by deptId
			// instead.
			if (person.userId != null && person.userId.length() != 0) {
				
				selectInfo = OrganizationUtils.getMember(this, person.userId);
				
			} else {
				
				selectInfo = OrganizationUtils.getDepartmentInfo(this, person.deptId);
			}
			
			String key = OrganizationMainActivity.getSelectPersonMapKey(selectInfo);
			// Duplicates collapse into one row, for example two NotePerson entries with the same
			// userId. Each row that is added starts out checked, because its key was just put into
			// the map.
			if (hmSelectPersons.containsKey(key)) {
				continue;
			}
			
			hmSelectPersons.put(key, selectInfo);
			
			// add ignores null, so a failed lookup adds no row, although its key has already been
			// stored.
			mListAdapter.add(selectInfo);
		}
	}
	
	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		return mListAdapter.onOrganizeCheckPersons();
	}
	
	/**
	 * Holds the resolved EmployeeInfo and PartInfo rows. Each row reads its check state from the
	 * outer activity's hmSelectPersons rather than keeping its own.
	 */
	class NoteSelectRecipientListAdapter extends BaseAdapter implements OnOrganizeCheckListener {
		
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		private List<Object> mObjects;
		/**
		 * clear and add take this lock around changes to mObjects.
		 */
		private Object mLock = new Object();
		
		/**
		 * 리스트 아답터 생성자
		 * @param context
		 * @param objects
		 */
		public NoteSelectRecipientListAdapter(Context context, List<Object> objects) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mObjects = new ArrayList<Object>();
			// Copies the given list, so later changes to the caller's list do not reach the
			// adapter.
			mObjects.addAll(objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Object obj = getItem(position);
			
			if (obj == null) {
			    return null;
			}
			
			View v = convertView;
			if (obj instanceof EmployeeInfo) {
				
				final EmployeeInfo employee = (EmployeeInfo)obj;
				// A new row is inflated on every call instead of reusing convertView, so each row
				// gets the layout that matches its type.
				v = mInflater.inflate(R.layout.view_list_row_organize_member, null);
				settingEmployeeInfoRow(v, employee);
				
			} else if (obj instanceof PartInfo) {
				
				final PartInfo partInfo = (PartInfo)obj;
				v = mInflater.inflate(R.layout.view_list_row_organize_group2, null);
				settingPartInfoRow(v, partInfo);
			}
			
			return v;
		}

		/**
		 * 직원목록의 해당 Row를 구성한다.
		 * @param v
		 * @param employee
		 */
		private void settingEmployeeInfoRow(View v, final EmployeeInfo employee) {
			
			final View layout = v.findViewById(R.id.organize_member_layout);
			
			TextView txtName = (TextView) layout.findViewById(R.id.organize_list_name);
			txtName.setText(employee.getEname());
			
			TextView txtPart = (TextView) layout.findViewById(R.id.organize_list_part);
			txtPart.setText(employee.getPath_nm());
			
			TextView txtCount = (TextView) layout.findViewById(R.id.organize_list_part_cnt);
			txtCount.setVisibility(View.GONE);
			
			View ivArrorw = layout.findViewById(R.id.organize_list_arrow);
			ivArrorw.setVisibility(View.GONE);
			
			final Common3StateCheckBox check = (Common3StateCheckBox) layout.findViewById(R.id.organize_list_check);
            // With mSelectType 0 the checkbox keeps its layout default and the row gets no click
            // handler.
            if (mSelectType != 0) {
                
                check.setVisibility(View.VISIBLE);
                // The listener is removed before setChecked. Otherwise restoring the state from
                // the map would fire checkSelectData and change the map again.
                check.setOnCheckedChangeListener(null);
                
                String key = OrganizationMainActivity.getSelectPersonMapKey(employee);
                if (hmSelectPersons.containsKey(key)) {
                	
                	check.setChecked(true);
                	
                } else {
                	
                	check.setChecked(false);
                }
                
                check.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(Common3StateCheckBox buttonView, boolean isChecked) {
                        
                    	OrganizationMainActivity.checkSelectData(SelectRecipientActivity.this, 
                    			employee, mSelectType, isChecked);
                    	
                    	String key = OrganizationMainActivity.getSelectPersonMapKey(employee);
                    	if (isChecked) {
                    		
                    		if (!hmSelectPersons.containsKey(key)) {
                    			hmSelectPersons.put(key, employee);
                    		}
                    		
                    	} else {
                    		
                    		if (hmSelectPersons.containsKey(key)) {
                    			hmSelectPersons.remove(key);
                    		}
                    	}
                    	
                    	// Redraws all rows, which rebuilds their checks from the updated map.
                    	notifyDataSetChanged();
                    }
                    
                });
                
                // Tapping anywhere on the row flips the checkbox, which fires the listener above.
                layout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        check.setChecked(!check.isChecked());
                    }
                });
            }
		}
		
		/**
		 * 부서목록의 해당 Row를 구성한다.
		 * @param v
		 * @param partInfo
		 */
		private void settingPartInfoRow(View v, final PartInfo partInfo) {
			
			final View layout = v.findViewById(R.id.organize_member_layout);
			
			TextView txtName = (TextView) layout.findViewById(R.id.organize_list_name);
			txtName.setText(partInfo.getPname());
			
			TextView txtPart = (TextView) layout.findViewById(R.id.organize_list_part);
			String pname = partInfo.getPathName();
			// Removes the department's own name and the one separator before it. For example,
			// "A>B>C" with name "C" gives "A>B". A path that is only the name gives an empty
			// text, and a path without the name is shown whole.
			int nameIdx = pname.lastIndexOf(partInfo.getPname());
			if (nameIdx > 0) {
				pname = pname.substring(0, nameIdx - 1);
			} else if (nameIdx == 0) {
				pname = "";
			}
			txtPart.setText(pname);
			
			TextView txtCount = (TextView) layout.findViewById(R.id.organize_list_part_cnt);
			txtCount.setVisibility(View.GONE);
			
			View ivArrorw = layout.findViewById(R.id.organize_list_arrow);
			ivArrorw.setVisibility(View.GONE);
			
			// Works like the employee row, but uses a plain CheckBox with CompoundButton's
			// listener type on the same view id.
			final CheckBox check = (CheckBox) layout.findViewById(R.id.organize_list_check);
            if (mSelectType != 0) {
                
            	check.setVisibility(View.VISIBLE);
            	check.setOnCheckedChangeListener(null);
                
                String key = OrganizationMainActivity.getSelectPersonMapKey(partInfo);
                if (hmSelectPersons.containsKey(key)) {
                	
                	check.setChecked(true);
                	
                } else {
                	
                	check.setChecked(false);
                }
                
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        
                    	OrganizationMainActivity.checkSelectData(SelectRecipientActivity.this, 
                    			partInfo, mSelectType, isChecked);
                    	
                    	String key = OrganizationMainActivity.getSelectPersonMapKey(partInfo);
                    	if (isChecked) {
                    		
                    		if (!hmSelectPersons.containsKey(key)) {
                    			hmSelectPersons.put(key, partInfo);
                    		}
                    		
                    	} else {
                    		
                    		if (hmSelectPersons.containsKey(key)) {
                    			hmSelectPersons.remove(key);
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
		}
		
		/**
		 * {@inheritDoc} 
		 */
		@Override
		public List<NotePerson> onOrganizeCheckPersons() {
			// Returns the shared selection held by OrganizationMainActivity, not the rows held by
			// this adapter.
			return OrganizationMainActivity.getCheckNotePerson();
		}
		
		/**
		 * {@inheritDoc} 
		 */
		@Override
		public int getCount() {
			return mObjects.size();
		}

		/**
		 * {@inheritDoc} 
		 */
		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		/**
		 * {@inheritDoc} 
		 */
		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids change whenever init rebuilds the list.
			return position;
		}
		
		/**
		 * 이 아답터에 데이터를 모두 삭제한다.
		 */
		public void clear() {
			synchronized (mLock) {
				mObjects.clear();
			}
			// Listeners are notified outside the lock.
			notifyDataSetChanged();
		}
		
		/**
		 * 이 아답터에 데이터를 추가한다.
		 * @param object The object to add.
		 */
		public void add(Object object) {
			
			if (object == null) {
				return;
			}
			
			synchronized (mLock) {
				mObjects.add(object);
			}
			
			notifyDataSetChanged();
		}
	}
}
