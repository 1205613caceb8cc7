/*
 * Lets the user pick a destination mail folder by walking the folder tree stored in the local
 * mailbox database, and returns the chosen folder name to the caller as a result extra. onCreate
 * wires the title bar buttons and shows the top level through moveDepth(null). Tapping a row
 * descends through moveDepth, and Back climbs by looking up the current folder's parent. A history
 * stack carries the folder just left, so it shows as selected after going back up. The inner
 * adapter keeps its own item list and tracks one selected row, which Done reads.
 */
package com.ixriren.bizcomms.mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.bizcomms.R;
import com.ixriren.android.gw.mail.aSync.ASyncThreadTask;
import com.ixriren.android.gw.mail.imap.MailHandler;
import com.ixriren.android.gw.mail.data.GlobalVariables;
import com.ixriren.bizcomms.mail.data.MailBoxInfo;
import com.ixriren.mail.data.FolderInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 메일 이동 대상 폴더 선택
 */
public class MailMoveActivity extends Activity
{
	/**
	 * Key of the string extra that holds the chosen folder name in the RESULT_OK intent.
	 */
	public static final String EXT_KEY_MOVE = "EXT_DIR";
	
	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;
	private MailBoxListAdapter adapter = null;
	private GlobalVariables gVar = null;
	/**
	 * Folder whose children are listed; null means the top level, which onBackPressed treats as
	 * the point to leave the activity.
	 */
	private String currentFolderName = null;
	private Stack<String> historyStack = new Stack<String>();// 이전 선택 저장용 스택
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mail_move_activity);
		
		TextView title = (TextView) findViewById(R.id.titlebar_text);
		title.setText(R.string.title_movemail);
		
		TextView viewBack = (TextView) findViewById(R.id.titlebar_btn_L);
		viewBack.setText(R.string.cancle);
		viewBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MailMoveActivity.this.finish();
			}
		});
		
		TextView viewHome = (TextView) findViewById(R.id.titlebar_btn_R);
		viewHome.setText(R.string.done);
		viewHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// selectPosition is -1 while no row is selected. getItem then returns null and
				// Done does nothing.
				MailBoxInfo info = adapter.getItem(adapter.getSelectIndex());
				if (info == null)
				{
					return;
				} // if
				
				Intent intent = new Intent();
				
				intent.putExtra(EXT_KEY_MOVE, info.getMailBoxName());
				// Only this path sets RESULT_OK; Cancel and Back finish without calling setResult
				// here.
				setResult(RESULT_OK, intent);

				MailMoveActivity.this.finish();
			}
		});
		
		MailHandler mailHandle = new MailHandler(this);
		gVar = mailHandle.getMailGlobalObject();
		
		mailBoxDataBaseHelper = MailBoxDataBaseHelper.getInstance(this);
		
		// The adapter starts with no items, so getCount reports 0 until moveDepth calls setItems.
		adapter = new MailBoxListAdapter(this, R.layout.mailbox_list_row_check, null);
		ListView mailListView = (ListView) findViewById(R.id.checkListView);
		mailListView.setAdapter(adapter);
		mailListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// A keyboard or trackball selection drops the checked row, so Done does nothing
				// until a row is picked again.
				adapter.selectClear();
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// currentFolderName is still null here, so this lists the top-level folders.
		moveDepth(currentFolderName);
	}
	
	@Override
	public void onBackPressed()
	{
		// At the top level, Back closes the shared ASyncThreadTask, if one exists, and leaves the
		// activity.
		if (currentFolderName == null)
		{
			ASyncThreadTask unSyncThreadTask = ASyncThreadTask.getInstance();
			if (unSyncThreadTask != null)
			{
				unSyncThreadTask.close();
			} // if
			super.onBackPressed();
		} // if
		else
		{
			// Otherwise Back climbs one level. The parent comes from the f_parentfoldername
			// column, and a missing row or an empty value maps to null, which means the top level.
			Cursor cursor = mailBoxDataBaseHelper.searchMailFolder(gVar.getUserEmailAddress(), currentFolderName);
			String parentFolderName = null;
			
			if (cursor != null && cursor.moveToFirst())
			{
				parentFolderName = cursor.getString(cursor.getColumnIndex("f_parentfoldername"));
				if (parentFolderName == null || parentFolderName.length() == 0)
				{
					parentFolderName = null;
				} // if
			} // if
			if (cursor != null)
			{
				cursor.close();
			}
			moveDepth(parentFolderName);
		}
	}
	
	/**
	 * 이동 가능한 폴더 구조 화면에 출력
	 * 
	 * @param folderName
	 */
	public boolean moveDepth(String folderName)
	{
		boolean result = true;
		
		ArrayList<FolderInfo> arrayChildFolderNames = mailBoxDataBaseHelper.getChildMailFolderNames(gVar.getUserEmailAddress(), folderName, true);
		
		
		// A folder with no children changes nothing: the current folder, the list and the stack
		// stay as they were. The false result tells the row click to just redraw the new check.
		if (arrayChildFolderNames == null || arrayChildFolderNames.isEmpty())
		{
			result = false;
		} // if
		else
		{
			System.out.println("call moveDepth : " + folderName);
			this.currentFolderName = folderName;
			
			String selectedFolderName = null;
			
			// Example: going from Inbox into Inbox/Work, peek gives "Inbox", which differs, so it
			// is popped, matches no child, and "Inbox/Work" is then pushed. Going back to "Inbox",
			// "Inbox/Work" is popped and its row is marked selected. Going back to the top,
			// "Inbox" is popped and selected.
			if (!historyStack.isEmpty())
			{ // 뒤로 가기를 이용한 선택 추적
				selectedFolderName = historyStack.peek();
				if (!selectedFolderName.equals(folderName))
				{
					selectedFolderName = historyStack.pop();
				} // if
			} // if
			
			ArrayList<MailBoxInfo> arrayMailBoxInfo = new ArrayList<MailBoxInfo>();
			
			for (int i = 0; i < arrayChildFolderNames.size(); i++)
			{
				boolean isSelected = false;
				FolderInfo info = arrayChildFolderNames.get(i);
				String currentItem = info.getFolderName();
				int unReadCount = info.getUnReadMailCount();
				
				if (currentItem.equals(selectedFolderName))
				{
					isSelected = true;
				} // if
				arrayMailBoxInfo.add(new MailBoxInfo(folderName, currentItem, isSelected,unReadCount));
			} // for
			
			// The top level (null) is never pushed, so the stack only holds real folder names.
			if (folderName != null)
			{
				historyStack.push(folderName);
			} // if
			adapter.setItems(arrayMailBoxInfo);
		}
		
		return result;
	}
	
	/**
	 * Mail BOX List Adapter
	 *
	 */
	class MailBoxListAdapter extends ArrayAdapter<MailBoxInfo>
	{
		/**
		 * Kept apart from ArrayAdapter's own list, which receives null; getItem and getCount read
		 * this field instead.
		 */
		private ArrayList<MailBoxInfo> items;
		private int textViewResourceId;
		private LayoutInflater vi;
		/**
		 * Set to the selected row when the list is set, and again while drawing a selected row.
		 */
		private int selectPosition = -1;
		
		MailBoxListAdapter(Context context, int textViewResourceId, ArrayList<MailBoxInfo> items)
		{
			super(context, textViewResourceId, items);
			
			this.items = items;
			this.textViewResourceId = textViewResourceId;
			
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * @param items the items to set
		 */
		public void setItems(ArrayList<MailBoxInfo> items)
		{
			// Rescans the list for the row whose flag is set; if several are set, the last one
			// wins.
			this.items = items;
			selectPosition = -1;
			for (int i = 0; items != null && i < items.size(); i++)
			{
				if (items.get(i).isSelect())
				{
					selectPosition = i;
				} // if
			} // for
			notifyDataSetChanged();
		}
		
		@Override
		public MailBoxInfo getItem(int position)
		{
			MailBoxInfo item = null;
			// getItem(-1) returns null, which is how Done detects that nothing is selected.
			if (position >= 0 && position < items.size())
			{
				item = items.get(position);
			} // if		
			return item;
		}
		
		@Override
		public int getCount()
		{
			return items == null ? 0 : items.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			
			if (v == null)
			{
				v = vi.inflate(this.textViewResourceId, null);
			}
			
			if (items != null && position < items.size())
			{
				final MailBoxInfo item = items.get(position);
				if (item != null)
				{
					final TextView mailBoxName = (TextView) v.findViewById(R.id.mailBoxName);
					final CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
					final View checkLayout = v.findViewById(R.id.checkLayout);
					final String folderFullName =item.getMailBoxName();
					
					if (folderFullName != null)
					{
						// Only the last path segment is shown, e.g. "Inbox/Work" displays as
						// "Work"; a name without "/" is shown whole.
						int index = folderFullName.lastIndexOf("/");
						String viewFolderName;
						
						if (index >= 0)
						{
							viewFolderName = folderFullName.substring(index + 1, folderFullName.length());							
						} // if
						else
						{
							viewFolderName = folderFullName;
						} // else
						
						mailBoxName.setText(viewFolderName);
						checkbox.setChecked(false);
						
						if (item.isSelect())
						{
							// checkLayout must implement Checkable, or the cast below throws.
							checkbox.setChecked(true);
							((Checkable)checkLayout).setChecked(true);
							selectPosition = position;
						} // if
						else
						{
							checkbox.setChecked(false);
							((Checkable)checkLayout).setChecked(false);
						} // else
						
						// Ticking the box only selects the folder. notifyDataSetChanged redraws
						// the list, and getView records the new row in selectPosition.
						checkbox.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								selectClear();;
								item.setSelect(true);
								adapter.notifyDataSetChanged();
							}
						});
						
						// Tapping the row also selects it and then tries to open it. moveDepth
						// replaces the list when the folder has children; otherwise the redraw
						// shows the folder checked as the target.
						v.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								selectClear();;
								item.setSelect(true);
								if (!moveDepth(folderFullName))
								{
									adapter.notifyDataSetChanged();
								} // if
							}
						});					
					} // if				
				} // if
			} // if			
			return v;
		}
		
		public int getSelectIndex(){
			return selectPosition;
		} // get
		
		/**
		 * Unsets only the item at selectPosition, so it relies on at most one item being flagged;
		 * when selectPosition is -1 it does nothing.
		 */
		public void selectClear(){
			if (selectPosition >= 0 && selectPosition < items.size())
			{
				MailBoxInfo item = items.get(selectPosition);
				item.setSelect(false);
				selectPosition = -1;
			}
		} // selectClear
	} // class
}
