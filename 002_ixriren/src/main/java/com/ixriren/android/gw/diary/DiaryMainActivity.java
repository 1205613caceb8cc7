package com.ixriren.android.gw.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.c2dm.PushMessageData;
import com.ixriren.android.gw.config.ActionConfig;
import com.ixriren.android.gw.config.MenuConfig;
import com.ixriren.android.gw.config.UrlConfig;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.http.protocol.LoginResponse;
import com.ixriren.android.gw.receiver.NoteReceiver;

import org.json.JSONObject;

/**
 * 일일보고<br>
 * 
 */
public class DiaryMainActivity extends CommonActivity {

	/**
	 * Data for one menu row. A count of 0 shows an empty badge. Any other count shows the number
	 * and marks the row selected.
	 */
	class MenuInfo {
		int icon;
		String title;
		int count;

		public MenuInfo(int icon, String title, int count) {
			super();
			this.icon = icon;
			this.title = title;
			this.count = count;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.diary_main);
		super.setGWContent(R.layout.activity_diary_main);
		super.setGWTitleButton(R.id.btn_title_left_back, 0);

		// When this check returns true, onCreate stops here and no menu rows get click handlers.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		if (MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_DIARY)) {
			TextView titleTV = (TextView) findViewById(R.id.diary_title);
			titleTV.setText(getString(R.string.diary_title));
			settingMessageListRow(R.id.diary_month, new MenuInfo(R.drawable.icon_listcal01_selector, getString(R.string.diary_month),
					0), true).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goMyMonthDiary(v);
				}
			});
			// isEnd is false when the report menu is also enabled. That hides this row's divider
			// line (view_w_line), because the report section follows it.
			settingMessageListRow(R.id.diary_search,
					new MenuInfo(R.drawable.icon_listcal02_selector, getString(R.string.diary_search), 0),
					!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_REPORT)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goEmpDiarySearch(v);
						}
					});
		}
		if (MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_REPORT)) {
			// The report section header is shown only when diary and report are both enabled.
			if (MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_DIARY)) {
				findViewById(R.id.report_menu_layout).setVisibility(View.VISIBLE);
			}
			TextView titleTV = (TextView) findViewById(R.id.report_title);
			titleTV.setText(getString(R.string.report_main));

			settingMessageListRow(R.id.write_report,
					new MenuInfo(R.drawable.icon_message04_selector, getString(R.string.report_write), 0), true)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goWriteReport(v);
						}
					});
			settingMessageListRow(R.id.rev_report,
					new MenuInfo(R.drawable.icon_message05_selector, getString(R.string.report_recv), 0), true)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goReportList("com.ixriren.android.gw.action.REPORT_LIST_RECEIVED");
						}
					});
			settingMessageListRow(R.id.send_report,
					new MenuInfo(R.drawable.icon_message06_selector, getString(R.string.report_send), 0), true)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goReportList("com.ixriren.android.gw.action.REPORT_LIST_SEND");
						}
					});
			settingMessageListRow(R.id.ref_report,
					new MenuInfo(R.drawable.icon_message07_selector, getString(R.string.report_refer), 0), true)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goReportList("com.ixriren.android.gw.action.REPORT_LIST_REFERENCE");
						}
					});

			settingMessageListRow(R.id.save_report,
					new MenuInfo(R.drawable.icon_message08_selector, getString(R.string.report_save), 0), true)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goReportList("com.ixriren.android.gw.action.REPORT_LIST_SAVED");
						}
					});
		}
	}

	/**
	 * Returns the row's main_layout child as the click target. Returns null for a negative id, a
	 * null info or a row missing from the layout. Callers chain calls on the result, so rId must
	 * name a row in this layout.
	 */
	private View settingMessageListRow(int rId, final MenuInfo info, boolean isEnd) {
		if (rId < 0 || info == null)
			return null;

		View row = findViewById(rId);
		if (row == null)
			return null;
		ImageView logoIV = (ImageView) row.findViewById(R.id.main_icon);

		// An icon id of 0 or less clears the image.
		if (info.icon <= 0)
			logoIV.setImageBitmap(null);
		else {
			logoIV.setImageResource(info.icon);
		}

		TextView titleTV = (TextView) row.findViewById(R.id.main_title);
		titleTV.setText(info.title);

		TextView numberTV = (TextView) row.findViewById(R.id.main_number);
		if (info.count == 0) {
			/** 읽지않음이 없으면 아무것도 나타내지 않는다 */
			numberTV.setText("");
		} else {
			numberTV.setText(String.valueOf(info.count));
			row.setSelected(true);
		}

		if (!isEnd) {
			View view_w_line = row.findViewById(R.id.view_w_line);
			view_w_line.setVisibility(View.GONE);
		}
		// The row keeps its MenuInfo as its tag.
		row.setTag(info);

		return row.findViewById(R.id.main_layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		removeNotification(C2DMReceiver.C2DM_REPORT_NOTIFYCATION_ID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume and cleared in onPause. Every push event returns 2. Only separators
		// "01", "06" and "03" start a NoteReceiver to reload counts.
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			@Override
			public void OnC2dmBroadCastReceiverRegId(String registrationId) {

			}

			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData dataObj) {
				if (dataObj == null)
					return 2;

				if (dataObj.getSperator().equals("01") || dataObj.getSperator().equals("06") || dataObj.getSperator().equals("03")) {
					NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter());
					NoteReceiver.startNoteReceiver(DiaryMainActivity.this, sessionData);
				}

				return 2;
			}
		});
		// Counts are rebuilt on every resume, not only on create.
		reflashCount();
	}

	@Override
	protected void onHttpReceive(String action, Object data) {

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

	/**
	 * 접수 및 참조 목록 카운트를 갱신한다.
	 */
	private void reflashCount() {
		// Only the received and reference rows carry counts. Any exception here is swallowed, and
		// the rows keep their previous values.
		try {
			settingMessageListRow(
					R.id.rev_report,
					new MenuInfo(R.drawable.icon_message05_selector, getString(R.string.report_recv), (int) NoteReceiver
							.getReportCount()), true).invalidate();
			settingMessageListRow(
					R.id.ref_report,
					new MenuInfo(R.drawable.icon_message07_selector, getString(R.string.report_refer), (int) NoteReceiver
							.getRefReportCount()), true).invalidate();

		} catch (Exception e) {

		}
	}

	/**
	 * 나의 월별 일지 호출<br>
	 * 콘텐츠 버전 목록이 있으면 하이브리드 웹으로, 없으면 일지 웹뷰로 연다.
	 * 
	 * @param v
	 */
	public void goMyMonthDiary(View v) {
		// This assumes a login response is present. A non-empty content version list selects the
		// hybrid web page (P075). Otherwise the DIARY_VIEW activity loads P057 through
		// EXTRA_LOAD_URL.
		LoginResponse logInfo = GroupwareApp.getLoginResponse();
		boolean isEHR = false;
		if ((logInfo.getContentVersionList() == null || logInfo.getContentVersionList().isEmpty()) == false) {
			isEHR = true;
		}

		if (isEHR == false) {
			Intent intent = new Intent("com.ixriren.android.gw.action.DIARY_VIEW");
			intent.setType("ixriren/groupware");
			intent.putExtra(DiaryViewActivity.EXTRA_LOAD_URL, UrlConfig.getProtocolUrl("P057"));
			startActivity(intent);
		} else {
			ActionConfig.goHybridWebActivity(this, UrlConfig.getProtocolUrl("P075"));
		}
	}

	/**
	 * 일일보고 검색 호출<br>
	 * - 전직원 일일보고 일지
	 * 
	 * @param v
	 */
	public void goEmpDiarySearch(View v) {
		// Same rule as goMyMonthDiary: P076 for the hybrid web page, P058 for DIARY_VIEW.
		LoginResponse logInfo = GroupwareApp.getLoginResponse();
		boolean isEHR = false;
		if ((logInfo.getContentVersionList() == null || logInfo.getContentVersionList().isEmpty()) == false) {
			isEHR = true;
		}

		if (isEHR == false) {
			Intent intent = new Intent("com.ixriren.android.gw.action.DIARY_VIEW");
			intent.setType("ixriren/groupware");
			intent.putExtra(DiaryViewActivity.EXTRA_LOAD_URL, UrlConfig.getProtocolUrl("P058"));
			startActivity(intent);
		} else {
			ActionConfig.goHybridWebActivity(this, UrlConfig.getProtocolUrl("P076"));
		}
	}

	/**
	 * "일일/수시 보고" 작성창을 설정에 맞는 메뉴를 보여준다.
	 * 
	 * @param v
	 */
	public void goWriteReport(View v) {
		showReportSelDialog();
	}

	/**
	 * 일일/수시보고 목록 실행
	 * 
	 * @param action
	 *            인텐트액션값
	 */
	public void goReportList(String action) {
		Intent intent = new Intent(action);
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}

	/**
	 * 일보/수시보고 작성창을 실행
	 * 
	 * @param type
	 *            (1:일일보고, 4:수시보고)
	 */
	public void moveActivityWriteReport(int type) {
		Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.REPORT_WRITE");
		// The write screen reads the report type from "extra_type": 1 for daily, 4 for spot
		// reports.
		intent.putExtra("extra_type", type);
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}

	/**
	 * "일일/수시 보고" 작성창을 설정에 맞는 메뉴를 보여준다.
	 */
	private void showReportSelDialog() {
		final COptionMenu COptionMenu = new COptionMenu(this);
		COptionMenu.addMenu(R.string.report_daily_txt);
		COptionMenu.addMenu(R.string.report_spot_txt);
		COptionMenu.addFocusedMenu(R.string.cancel);

		// The switch maps id 0 to daily and id 1 to spot report, in the order the items were added
		// above. Keep the two in step when changing menu order.
		COptionMenu.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				/** 일일 보고 */
				case 0:
					moveActivityWriteReport(1);
					break;

				/** 수시 보고 */
				case 1:
					moveActivityWriteReport(4);
					break;

				default:
					break;
				}
			}
		});
		COptionMenu.show();
	}

	class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener {

		public NoteReceiverAdapter() {
		}

		@Override
		public void onNoteReceiver(JSONObject jSONObject, boolean isSend) {

			// The listener is cleared after its first callback, so one push causes one count
			// refresh.
			reflashCount();
			NoteReceiver.setNoteReceiverListener(null);
		}
	}
}
