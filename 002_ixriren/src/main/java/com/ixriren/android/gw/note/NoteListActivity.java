package com.ixriren.android.gw.note;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.c2dm.PushMessageData;
import com.ixriren.android.gw.dialog.DialogInputMessage;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.http.protocol.NoteListRequest;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.note.vo.Note;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.NoteReceiver;
import com.ixriren.android.gw.view.GWSearchLayout;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoteListActivity extends CommonActivity
{
	private static final String TAG = StringUtils.getTag(NoteListActivity.class);
	
	public static final String TYPE_MESSAGE_RECEIVE = "0";  	// 수신
	public static final String TYPE_MESSAGE_SEND    = "1";      // 발신
	
	public static final int RESULT_UPDATE = 100;
	public static final int RESULT_DELETE = 101;
	public static final int RESULT_ADD = 102;
	
	private static final int PAGE_ROW_COUNT = 30;
	
	private ListView mListView;
	private NoteListAdapter mListAdapter;
	
	private int mSortType;
	private String mNoteType;
	
	// 더보기 버튼
	private View mListMoreButton = null;
	
	private NoteListRequest mNoteListRequest;
	
	private String searchWord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		super.setGWContent(R.layout.activity_note_list);
		
		/* 기본 데이터 구성여부 Check */
		if ( GroupwareApp.isValidationBasicData(NoteListActivity.this, "com.ixriren.android.gw.action.HOME") )
		{
			return;
		}
		
		String action = getIntent().getAction();
		if ( "com.ixriren.android.gw.action.NOTE_LIST_RECEIVED".equals(action) )
		{
			super.setGWTitle(R.string.note_recv);
			mNoteType = TYPE_MESSAGE_RECEIVE;	// 수신
		}
		else if ( "com.ixriren.android.gw.action.NOTE_LIST_SENDER".equals(action) )
		{
			super.setGWTitle(R.string.note_send);
			mNoteType = TYPE_MESSAGE_SEND;		// 발신
		}
		else
		{
			return;
		}
		
		mSortType = 1;		// Default 값
		
		GWSearchLayout searchLayout = (GWSearchLayout)findViewById(R.id.gw_search);
		searchLayout.setOnGwSearchOptionListener(new GWSearchLayout.OnGwSearchOptionListener(){
			@Override
			public void onSelectType(int position) 
			{
				searchWord = null;
				mSortType = position;
				searchNote(position, searchWord, true, true);
			}
		});
		searchLayout.setSearchOptionVisible(true);
		
		searchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
			
			@Override
			public void onGwSearchTextChanged(String search)
			{
			}
			
			@Override
			public void onGwSearch(String search)
			{
				KeyboardUtils.softKeyboardLuncher(getWindow(), false);
				searchWord = search;
				searchNote(mSortType, searchWord, true, true);
			}
			
			@Override
			public void onGwDeleteClick()
			{
			}

            @Override
			public void onGwCancelClick()
			{
				KeyboardUtils.softKeyboardLuncher(getWindow(), false);
				searchWord = null;
				searchNote(mSortType, searchWord, true, true);
			}
		});
		
		// more view
		LayoutInflater inflater = getLayoutInflater();
		mListMoreButton = inflater.inflate(R.layout.more_list_row, null);
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				searchNote(mSortType, searchWord, false, false);
			}
		});
		
		mListAdapter = new NoteListAdapter(NoteListActivity.this, R.layout.view_list_row_note_list, new ArrayList<Note>());
		
		mListView = (ListView) findViewById(R.id.list);
		mListView.addFooterView(mListMoreButton);
		mListView.setAdapter(mListAdapter);
		
		searchNote(mSortType, "", true, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			
			@Override
			public void OnC2dmBroadCastReceiverRegId(String regid) {}
			
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData msgData) {
				if ( msgData == null ) return 2;
				
				// 쪽지의 경우에는 상태값이 01 인경우 실행
				
				if ( msgData.getSperator().equals("01") ) {
					if ( mNoteType.equals(NoteListActivity.TYPE_MESSAGE_RECEIVE) ) {
						NoteReceiver.startNoteReceiver(NoteListActivity.this, sessionData);
						NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());
						
						return 1;	
					}else if ( mNoteType.equals(NoteListActivity.TYPE_MESSAGE_SEND) ) {
						
						return 2;
					}
				}
				
				return 2;	
			}
		});
	}

	@Override
	protected void onPause() {
		C2DMReceiver.setListener(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	protected void onHttpReceive(String cmd, Object data) {
		
	}
	
	public void gotoNoteView(int position, Note item, String notePassword) {
		
		Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_VIEW");
		intent.putExtra("note_type", mNoteType);
		intent.putExtra("note_id", item.getMid());
		intent.putExtra("note_data", item);
		
		if ( notePassword != null &&  notePassword.length() > 0 ) {
			intent.putExtra("note_password", notePassword);
		}
		intent.setType("ixriren/groupware");	// 그룹웨어 Intent Type
		
		startActivityForResult(intent, position);
	}
	
	public void showPasswordInputDialog(final int position, final Note item)
	{
		DialogInputMessage mInputPwdDialog = new DialogInputMessage(this);
		mInputPwdDialog.setInputType(InputType.TYPE_CLASS_TEXT);
		mInputPwdDialog.setButtonGroupSection(1);
		mInputPwdDialog.setMessage(getString(R.string.insert_password));
		mInputPwdDialog.setCancelButtonName(getString(R.string.cancel));
		mInputPwdDialog.setConfirmButtonName(getString(R.string.ok));
		mInputPwdDialog.setOnConfirmDialogListener(new OnConfirmDialogListener()
		{
			@Override
			public void onConfirmClick(View view, Object result)
			{
				if ( result instanceof String )
				{
					gotoNoteView(position, item, (String)result);
				}
			}
		});
		mInputPwdDialog.show();
	}
	
	/**
	 * 모두 보여졌는지에 따라 리스트의 더보기 버튼 표시
	 */
	private void moreViewVisible(long readCount, long totalCount) {
		
		if ( readCount >= totalCount ) {
			// 더보기 숨김
			mListMoreButton.setVisibility(View.GONE);
		} else {
			// 더보기 표시
			mListMoreButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ( mListAdapter == null ) {
			return;
		}
		
		switch (resultCode) {
		case RESULT_UPDATE:
			if ( mListAdapter.isEmpty() ) {
				return;
			}
			
			if ( data != null && data.hasExtra("note")) {
				mListAdapter.updateItem(requestCode, (Note)data.getParcelableExtra("note"));
			}
			
			break;

		case RESULT_DELETE:
			if ( mListAdapter.isEmpty() ) {
				return;
			}
			
			mListAdapter.removeItem(requestCode);
			
			break;
		}
		
		mListAdapter.notifyDataSetChanged();
	}

	private int searchNote(int searchType, String searchWord, boolean isClear, boolean isInvalidate) {
		// 조건에 맞는 DB 조회
		int readCount = 0;
		int count = PAGE_ROW_COUNT;
		String where = null;
		String orderBy = null;
		String limit = null;
		
		if ( searchWord == null ) {
			searchWord = "";
		}
		searchWord = searchWord.trim();

		GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
		String recvId = pref.getRevMsgId();
		
		if ( recvId.equals("0") && NoteReceiver.isBusy() ) return 0;
		if ( !isClear ) {
			readCount = mListAdapter.getCount();
		} else {
			if ( mListAdapter.getCount() > count ) {
				count = mListAdapter.getCount();
			}
			mListAdapter.clear();
		}
		
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		if ( !dbHelper.isOpen() ) {
			dbHelper.open();
		}
		
		where = searchWhere(searchWord, readCount, count);
		
		switch ( searchType ) {
			case 0:
				if (mNoteType.equals(TYPE_MESSAGE_RECEIVE)) {
					orderBy = "senderName ASC";		// 보낸사람 오름차순
					
				} else if (mNoteType.equals(TYPE_MESSAGE_SEND)) {
					orderBy = "receiverName ASC";	// 받은사람 오름차순
				}
				break;
				
			case 1:
				orderBy = "sDate DESC,sTime DESC";	// 최신순
				break;
		}
		
		if ( readCount == 0 ) {
			limit = "limit " + count;
		} else {
			limit = "limit " + count + " offset " + readCount;
		}
		
        
		long totalCount = getDataBaseCount(where); 
		Cursor cursor = null;
        
	  	try {
	  		cursor = dbHelper.rawQuery(getDataBaseQuery(where, orderBy, limit));
        
	  		if ( cursor != null && cursor.moveToFirst() ) {
	            do {
	                mListAdapter.add(new Note(cursor));
	            } while (cursor.moveToNext());
	        }
        } finally {
        	if ( cursor != null )
        	{
                cursor.close();
            }
        }
		
		moreViewVisible(mListAdapter.getCount(), totalCount);
		mListAdapter.notifyDataSetChanged();
		
		if (isInvalidate) {
			mListAdapter.notifyDataSetInvalidated();
		}
		
		return mListAdapter.getCount();
	}
	
	private long getDataBaseCount(String where) {
		
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);  
        StringBuffer sb = new StringBuffer();
        
        sb.append("select");
        sb.append(" count(*)");
        sb.append(" from ");
        sb.append("NOTE_DATA");
        
        if ( where != null && where.length() > 0 ) {
        	sb.append(" where ");
        	sb.append(where);
        }
        
        Cursor cursor = dbHelper.rawQuery(sb.toString());
        long totalCount = 0;
        try {
			if ( cursor != null && cursor.moveToFirst() ) {
				totalCount = cursor.getLong(0);
			}
	    } catch (Exception e)
		{
			e.printStackTrace();
		} finally {
	    	if ( cursor != null ) {
	       		cursor.close();
	     	}
	     }
		
		return totalCount;
	}
	
	private String getDataBaseQuery(String where, String orderby, String limit) {
		StringBuffer sb = new StringBuffer();
        
        sb.append("select");
        sb.append(" *");
        sb.append(" from ");
        sb.append("NOTE_DATA");
        
        if ( where != null && where.length() > 0 ) {
        	sb.append(" where ");
        	sb.append(where);
        }
        
        if ( orderby != null && orderby.length() > 0 ) {
        	sb.append(" order by ");
        	sb.append(orderby);
        }
        
        if ( limit != null && limit.length() > 0 ) {
        	sb.append(" ");
        	sb.append(limit);
        }
        
		return sb.toString();
	}
	
	private String searchWhere(String searchWord, int readCount, int totalCount) {
		StringBuffer sb = new StringBuffer();
		sb.append("type");
		sb.append("=");
		sb.append(mNoteType);
		
		// 키워드
		if ( searchWord != null && searchWord.length() > 0 ) {
			// 문자열 리터럴 안의 작은따옴표 이스케이프
			searchWord = searchWord.replace("'", "''");
			
			sb.append(" and(");
			sb.append("mText");
			sb.append(" like '%");
			sb.append(searchWord);
			sb.append("%'");
			
			if (mNoteType.equals(TYPE_MESSAGE_RECEIVE)) {
				sb.append(" or ");
				sb.append("senderName");
				sb.append(" like '%");
				sb.append(searchWord);
				sb.append("%'");
				
			} else if (mNoteType.equals(TYPE_MESSAGE_SEND)) {
				sb.append(" or ");
				sb.append("receiverName");
				sb.append(" like '%");
				sb.append(searchWord);
				sb.append("%'");
			}
			sb.append(")");
		}
		
		return sb.toString();
	}
	
	class NoteListAdapter extends ListArrayAdapter<Note> {
		
		public NoteListAdapter(Context context, int textViewResourceId, List<Note> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public void onDrawListView(final int position, final Note object, View drawView) {
			View layout = drawView.findViewById(R.id.view_touch_layout);
			layout.setLongClickable(true);
			
			TextView date = (TextView)layout.findViewById(R.id.note_list_date);
			date.setText(object.getCustomDate());
			
			TextView title = (TextView)layout.findViewById(R.id.note_list_title);
			String mtext = object.getMtext();
			if ((mtext == null) || (mtext.length() == 0)) {
				title.setText(R.string.nodata);
				
			} else {
				title.setText(mtext);
			}
			
			String preFixTitle;
			
			if (TYPE_MESSAGE_RECEIVE.equals(mNoteType)) {
				preFixTitle = "from " + object.getSenderName();
			} else {
				preFixTitle = "to " + object.getReceiverName();
			}
			
			TextView member = (TextView)layout.findViewById(R.id.note_list_member);
			member.setText(preFixTitle);
			
			View file = layout.findViewById(R.id.note_list_file);
			if ("Y".equals(object.getFileYn())) {
				file.setVisibility(View.VISIBLE);
			} else {
				file.setVisibility(View.GONE);
			}
			
			if ("0".equals(object.getStatus())) {
				title.setSelected(true);
				file.setSelected(true);
				
			} else {
				title.setSelected(false);
				file.setSelected(false);
			}
			
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if ("Y".equals(object.getSecuYn())) {
						showPasswordInputDialog(position, object);
					} else {
						gotoNoteView(position, object, null);
					}
				}
			});
			
			if (TYPE_MESSAGE_RECEIVE.equals(mNoteType)) {
				layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						showReadAllDialog();
						return true;
					}
				});
				
			} else {
				layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						return false;
					}
				});
			}
		}
	};
	
	private void updateReadAllNote() {
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		ContentValues values = new ContentValues();
		values.put("status", "1");
		dbHelper.getDatabase().update("NOTE_DATA", values, "type=" + TYPE_MESSAGE_RECEIVE, null);
	}
	
	//전부읽음 확인창
	private void showReadAllDialog() {
		
		final DialogMessageConfirm msgReadAllDialog = new DialogMessageConfirm(this);
		msgReadAllDialog.setButtonGroupSection(1);
		msgReadAllDialog.setMessage(getString(R.string.readall_yn));
		msgReadAllDialog.setCancelButtonName(getString(R.string.cancel));
		msgReadAllDialog.setConfirmButtonName(getString(R.string.ok));
		msgReadAllDialog.setOnConfirmDialogListener(new OnConfirmDialogListener()
		{
			@Override
			public void onConfirmClick(View view, Object result)
			{
				updateReadAllNote();
				searchNote(mSortType, searchWord, true, false);
				
				msgReadAllDialog.dismiss();
			}
		});
			
		msgReadAllDialog.show();
	}
	
	class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener {

		@Override
		public void onNoteReceiver(JSONObject json, boolean isSucceed) {
			searchNote(mSortType, searchWord, true, false);
			NoteReceiver.setNoteReceiverListener(null);
		}
		
	}
}
