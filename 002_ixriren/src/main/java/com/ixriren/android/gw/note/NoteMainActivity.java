package com.ixriren.android.gw.note;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.c2dm.PushMessageData;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.receiver.NoteReceiver;
import com.ixriren.android.uc.common.note.NoteDBHelper;

import org.json.JSONObject;

public class NoteMainActivity extends CommonActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.note_main);
		super.setGWContent(R.layout.activity_note_main);
		super.setGWTitleButton(R.id.btn_title_left_back, 0);
		
		if (GroupwareApp.isValidationBasicData(NoteMainActivity.this, "com.ixriren.android.gw.action.HOME")) return;
		
		settingMessageListRow(R.id.write_message, new MenuInfo(R.drawable.icon_message01_selector, getString(R.string.note_write), 0), true)
		.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				goWriteNote(view);
			}
		});
		
		settingMessageListRow(R.id.rev_massage_box, new MenuInfo(R.drawable.icon_message03_selector, getString(R.string.note_recv), 0), true)
		.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				goReceivedNotes(view);
			}
		});
		
		settingMessageListRow(R.id.send_massage_box, new MenuInfo(R.drawable.icon_message02_selector, getString(R.string.note_send), 0), true)
		.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				goSenderNotes(view);
			}
		});
	}
	
	private View settingMessageListRow(int itemId, MenuInfo info, boolean visibleLIne) {
		if (itemId < 0 || info == null) return null;
		View item = findViewById(itemId);
		if (item == null) return null;
		
		ImageView icon = (ImageView)item.findViewById(R.id.main_icon);
		if (info.icon <= 0) {
			icon.setImageBitmap(null);
			
		} else {
			icon.setImageResource(info.icon);
		}
		
		TextView title = (TextView)item.findViewById(R.id.main_title);
		title.setText(info.title);
		
		TextView number = (TextView)item.findViewById(R.id.main_number);
		if (info.count == 0) {
			number.setText("");

		} else {
			number.setText(String.valueOf(info.count));
			item.setSelected(true);
		}
		
		if (!visibleLIne) {
			item.findViewById(R.id.view_w_line).setVisibility(View.GONE);
		}
		
		item.setTag(info);
		
		return item.findViewById(R.id.main_layout);
	}
	
	private void reflashCount() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
		if (pref.getRevMsgId().equals("0")){
			if ( NoteReceiver.isBusy() ) return;
		}
		
		try {
			int receiveCount = NoteDBHelper.getNoteCount(this, NoteListActivity.TYPE_MESSAGE_RECEIVE, "0");
			int sendCount = NoteDBHelper.getNoteCount(this, NoteListActivity.TYPE_MESSAGE_SEND, "0");
			

			settingMessageListRow(R.id.rev_massage_box, new MenuInfo(R.drawable.icon_message03_selector, getString(R.string.note_recv), receiveCount), true)
			.invalidate();
			
			settingMessageListRow(R.id.send_massage_box, new MenuInfo(R.drawable.icon_message02_selector, getString(R.string.note_send), sendCount), false)
			.invalidate();
			
			settingMessageListRow(R.id.rev_report, 
					new MenuInfo(R.drawable.icon_message05_selector, getString(R.string.report_recv), (int)NoteReceiver.getReportCount()),
					true)
					.invalidate();
			
			settingMessageListRow(R.id.ref_report, 
					new MenuInfo(R.drawable.icon_message07_selector, getString(R.string.report_refer), (int)NoteReceiver.getRefReportCount()),
					true)
					.invalidate();
			
		} catch (Exception e) {
			Log.e("NoteMainActivity", "Failed to refresh note counts", e);
		}	
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());
		NoteReceiver.startNoteReceiver(NoteMainActivity.this, sessionData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			@Override
			public void OnC2dmBroadCastReceiverRegId(String regid) {}
			
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData msgData) {

				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());
				NoteReceiver.startNoteReceiver(NoteMainActivity.this, sessionData);
				
				return 2;	
			}
		});
		
		reflashCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
		C2DMReceiver.setListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHttpReceive(String cmd, Object data) {
		
	}
	
	public void goWriteNote(View view) {
		Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_WRITE");
		intent.setType("ixriren/groupware");	// 그룹웨어 Intent Type
		startActivity(intent);
	}
	
	public void goReceivedNotes(View view) {
		Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_LIST_RECEIVED");
		intent.setType("ixriren/groupware");	// 그룹웨어 Intent Type
		startActivity(intent);
	}
	
	public void goSenderNotes(View view) {
		Intent intent = new Intent("com.ixriren.android.gw.action.NOTE_LIST_SENDER");
		intent.setType("ixriren/groupware");	// 그룹웨어 Intent Type
		startActivity(intent);
	}
	
	class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener {
		@Override
		public void onNoteReceiver(JSONObject json, boolean isSucceed) {
			reflashCount();
			NoteReceiver.setNoteReceiverListener(null);
		}
	}
	
	class MenuInfo{
		int icon;
		String title;
		int count;
		
		public MenuInfo(int _icon, String _title, int _count){
			icon=_icon;
			title=_title;
			count=_count;
		}
	}
}
