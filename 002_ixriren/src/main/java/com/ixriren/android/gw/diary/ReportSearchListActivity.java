/*
 * Lists diary reports from one box (received, sent, reference or temporarily saved), picked from
 * the intent action in onCreate. The reports are fetched from the server page by page. requestData
 * sends the matching request through MessagingController. onHttpReceive parses the reply, fills
 * one adapter with every item and two more with the daily and spot subsets, and updates the unread
 * count in the title. The radio group only chooses which of the three adapters the ListView shows.
 * A footer button loads the next page, and a new search starts again from page 1. Tapping a row
 * opens the view or edit screen. onActivityResult then uses the remembered row to mark it read,
 * reload the list or drop the row.
 */
package com.ixriren.android.gw.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.diary.data.ReportListInfo;
import com.ixriren.android.gw.http.protocol.ReceiveReportListRequest;
import com.ixriren.android.gw.http.protocol.ReceiveReportListResponse;
import com.ixriren.android.gw.http.protocol.ReportRefListRequest;
import com.ixriren.android.gw.http.protocol.ReportRefListResponse;
import com.ixriren.android.gw.http.protocol.ReportSendSaveListRequest;
import com.ixriren.android.gw.http.protocol.ReportSendSaveListResponse;
import com.ixriren.android.gw.http.protocol.SendReportListRequest;
import com.ixriren.android.gw.http.protocol.SendReportListResponse;
import com.ixriren.android.gw.view.CommonRadioLayoutGroup;
import com.ixriren.android.gw.view.GWSearchLayout;

import java.util.ArrayList;
import java.util.List;

public class ReportSearchListActivity extends CommonActivity
{
	
	// 전체
	public static final int SELECT_TOTAL = 20;
	// 일일
	public static final int SELECT_DAILY = 21;
	// 수시
	public static final int SELECT_SPOT = 22;
	

	
	// 수신보고 
	public static final 	int					TYPE_REPORT_RECEIVE		= 10;
	//발신보고 
	public static final 	int					TYPE_REPORT_SEND		= 11;
	// 참조보고 
	public static final 	int					TYPE_REPORT_REFER		= 12;
	// 임시보관
	public static final 	int					TYPE_REPORT_SAVED		= 13;

	// 보기 RESULT 코드
	static final 			int					RESULT_CODE_REPORT_VIEW	= 1;
	// 작성 RESULT 코드
	static final 			int					RESULT_CODE_REPORT_WRITE= 2;
	
	/**
	 * A single ListView is shared by all three adapters; the sort radio group swaps which adapter
	 * it holds.
	 */
	private 				ListView			mListView;
	
	// 리스트 페이지 단위
	private static final 	int					PAGE_ROW_COUNT			= 15;

	private 				GWSearchLayout		mSearchLayout;

	// 한 list 아래에 표시되는 버튼
	private 				View				mListMoreButton;

	private 				String				revTitleName			= null;
	private 				String				sendTitleName			= null;
	private 				String				refTitleName			= null;
	private 				String				savedTitleName			= null;
	
	/**
	 * Set once in onCreate to one of the TYPE_REPORT_* values. It decides which request is sent,
	 * which title is shown, how unread rows look, and where a row tap leads.
	 */
	private 				int					mReportType;
	
	/**
	 * The total adapter holds every loaded item. The daily and spot adapters hold the same object
	 * instances, so changing an item through one of them is seen in all three.
	 */
	private 				ReportListAdapter	mTotalListAdapter		= null;
	private 				ReportListAdapter	mDailyListAdapter		= null;
	private 				ReportListAdapter	mSpotListAdapter		= null;
	
	private 				View				mProgressBar;
	private 				View				mListLayout;
	private 				View				mEmptyView;
	
	/**
	 * Sent with every page request. onGwSearch compares new input against it so that repeating the
	 * same keyword sends no request.
	 */
	private 				String				searchWord 				= "";
	/**
	 * Set by requestData before the reply arrives. onHttpReceive reads it to tell a first page,
	 * which replaces the lists, from a later page, which appends to them.
	 */
	private 				int					currentPage 			= 1;
	private 				int					mSortType;			// 목록 정렬 종류

	/**
	 * Keeps onStart from fetching more than once per instance. onStart runs every time the
	 * activity becomes visible, for example when returning from the report view.
	 */
	private 				boolean				bCreated				= false;
	
	// 읽지 않은 보고서 개수
	private 				int					unReadReportCount		= 0;
	/**
	 * Remembers the tapped row so that onActivityResult can update or remove that exact object
	 * after the opened screen closes.
	 */
	private 				ReportListInfo		detailSelectListInfo	= null;			// 상세 화면으로 선택한 목록 항목
	
	/**
	 * A failed request hides the spinner and the list and shows the empty view in their place.
	 */
	@Override
	protected void onHttpError(TmozErrorInfo e)
	{
		super.onHttpError(e);
		
		mProgressBar.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		super.setGWContent(R.layout.activity_report_list);
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) 
		{
			return;
		}
		
		this.revTitleName = this.getString(R.string.report_recv);
		this.sendTitleName = this.getString(R.string.report_send);
		this.refTitleName = this.getString(R.string.report_refer);
		this.savedTitleName = this.getString(R.string.report_save);
		
		// The action decides the box type and the base title. For any other action onCreate
		// returns before the views, listeners and adapters below are set up.
		String action = getIntent().getAction();
		
		if ("com.ixriren.android.gw.action.REPORT_LIST_RECEIVED".equals(action))
		{
			super.setGWTitle(revTitleName);
			this.mReportType = TYPE_REPORT_RECEIVE;
		}
		else if ("com.ixriren.android.gw.action.REPORT_LIST_SEND".equals(action))
		{
			super.setGWTitle(sendTitleName);
			this.mReportType = TYPE_REPORT_SEND;
		}
		else if ("com.ixriren.android.gw.action.REPORT_LIST_REFERENCE".equals(action))
		{
			super.setGWTitle(refTitleName);
			this.mReportType = TYPE_REPORT_REFER;
		}
		else if ("com.ixriren.android.gw.action.REPORT_LIST_SAVED".equals(action))
		{
			super.setGWTitle(savedTitleName);
			this.mReportType = TYPE_REPORT_SAVED;
		}
		else{
			return;
		}

		// 진행바
		this.mProgressBar = findViewById(R.id.view_progresss);
		
		// 목록 레이아웃
		this.mListLayout = findViewById(R.id.view_list_layout);
		
		this.mEmptyView = findViewById(R.id.view_empty);

		// 더보기 버튼
		this.mListMoreButton = getLayoutInflater().inflate(R.layout.more_list_row, null);
		// The footer stays hidden until a reply fills a whole page; moreViewVisible decides this.
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Asks for the page after the last one requested; onHttpReceive appends it because
				// currentPage is then greater than 1.
				requestData(currentPage + 1);
			}
		});
		
		// 리스트
		mListView = (ListView) findViewById(R.id.list);
		// The footer is added before any adapter is set, which older Android versions require for
		// footer views.
		mListView.addFooterView(mListMoreButton);
		
		// 전체보고 
		this.mTotalListAdapter = new ReportListAdapter(this, R.layout.view_list_row_report_list, new ArrayList<ReportListInfo>());
		// 일일보고
		this.mDailyListAdapter = new ReportListAdapter(this, R.layout.view_list_row_report_list, new ArrayList<ReportListInfo>());
		// 수시보고
		this.mSpotListAdapter = new ReportListAdapter(this, R.layout.view_list_row_report_list, new ArrayList<ReportListInfo>());

		// 전체 일일 수시 변경 리스너
		CommonRadioLayoutGroup sortBtnGroupLayout = (CommonRadioLayoutGroup) findViewById(R.id.sort_btn_group_layout);
		// Switching the sort option only swaps in an adapter that is already filled, so no new
		// request is sent.
		sortBtnGroupLayout.setOnCheckedChangeListener(new CommonRadioLayoutGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CommonRadioLayoutGroup group, int checkedId)
			{
				switch (checkedId)
				{ 
					case R.id.btn_sort_total:
					{
						mSortType = SELECT_TOTAL;
						mListView.setAdapter(mTotalListAdapter);
						mTotalListAdapter.notifyDataSetChanged();
						
						break;
					}
					
					case R.id.btn_sort_daily:
					{
						mSortType = SELECT_DAILY;
						mListView.setAdapter(mDailyListAdapter);
						mDailyListAdapter.notifyDataSetChanged();
						
						break;
					}
					
					case R.id.btn_sort_spot:
					{
						mSortType = SELECT_SPOT;
						mListView.setAdapter(mSpotListAdapter);
						mSpotListAdapter.notifyDataSetChanged();
						
						break;
					}
				}
			}
		});

		// 검색
		this.mSearchLayout = (GWSearchLayout) findViewById(R.id.gw_search);
		mSearchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener()
		{
			
			@Override
			public void onGwSearchTextChanged(String gwSearch)
			{
			}
			
			@Override
			public void onGwSearch(String gwSearch)
			{
				// Hides the soft keyboard before the search runs.
				KeyboardUtils.softKeyboardLuncher(getWindow(),
												false);
				Bundle bundle = new Bundle();
				bundle.putString("keyword", gwSearch);

				if (searchWord == null)
				{
					searchWord = "";
				}

				// A repeated keyword is ignored. For example, pressing search twice with "abc"
				// sends only one request.
				if (searchWord.equals(gwSearch))
				{
					return;
				}
				searchWord = gwSearch;
				// A new keyword restarts from page 1, so the old results are cleared when the
				// reply arrives.
				requestData(1);
			}
			
			@Override
			public void onGwDeleteClick()
			{
			}
			
			@Override
			public void onGwCancelClick()
			{
				KeyboardUtils.softKeyboardLuncher(getWindow(), false);
			}
		});

		// The total list is the default view; the branch checks the radio button that matches
		// mSortType.
		mSortType = SELECT_TOTAL;
		if (mSortType == SELECT_TOTAL)
			sortBtnGroupLayout.check(R.id.btn_sort_total);
		else if (mSortType == SELECT_DAILY)
			sortBtnGroupLayout.check(R.id.btn_sort_daily);
		else if (mSortType == SELECT_SPOT)
			sortBtnGroupLayout.check(R.id.btn_sort_spot);
		
		// With the flag false and currentPage still 1, the next onStart loads the first page.
		this.bCreated = false;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
	    if (!this.bCreated)
	    {
			requestData(currentPage);
			this.bCreated = true;
	    }
	}
	
	/**
	 * Loads one page of PAGE_ROW_COUNT (15) rows for the current box and keyword. Pages of 0 or
	 * less are ignored. The reply comes back through onHttpReceive, or through onHttpError on
	 * failure.
	 */
	private void requestData(int page)
	{
		if (page <= 0)
		{
			return;
		}
		this.mProgressBar.setVisibility(View.VISIBLE);
		// Stored before the request goes out, so the reply is handled against the page that was
		// asked for.
		this.currentPage = page;
		switch (this.mReportType)
		{
			// 수신 보고 목록
			case TYPE_REPORT_RECEIVE:
			{
				ReceiveReportListRequest rrlRequest = new ReceiveReportListRequest(ReportSearchListActivity.this, sessionData);
				rrlRequest.setPage(PAGE_ROW_COUNT, this.currentPage);
				rrlRequest.setSearchKeywordName(this.searchWord);
				MessagingController.getInstance(ReportSearchListActivity.this).request(rrlRequest, getResponseHandler());
				break;
			}

			// 발신 보고 목록
			case TYPE_REPORT_SEND:
			{
				SendReportListRequest rslRequest = new SendReportListRequest(ReportSearchListActivity.this, sessionData);
				rslRequest.setPage(PAGE_ROW_COUNT, this.currentPage);
				rslRequest.setSearchKeywordName(this.searchWord);
				MessagingController.getInstance(ReportSearchListActivity.this).request(rslRequest, getResponseHandler());
				break;
			}

			// 참조 보고 목록
			case TYPE_REPORT_REFER:
			{
				ReportRefListRequest rrlRequest = new ReportRefListRequest(ReportSearchListActivity.this, sessionData);
				rrlRequest.setPage(PAGE_ROW_COUNT, this.currentPage);
				rrlRequest.setSearchKeywordName(this.searchWord);
				MessagingController.getInstance(ReportSearchListActivity.this).request(rrlRequest, getResponseHandler());
				break;
			}

			// 임시 보관 목록
			case TYPE_REPORT_SAVED:
			{
				ReportSendSaveListRequest rsslRequest = new ReportSendSaveListRequest(ReportSearchListActivity.this, sessionData);
				rsslRequest.setPage(PAGE_ROW_COUNT, this.currentPage);
				rsslRequest.setSearchKeywordName(this.searchWord);
				MessagingController.getInstance(ReportSearchListActivity.this).request(rsslRequest, getResponseHandler());
				break;
			}
		}
	}
	
	/**
	 * A full page suggests more rows may exist, so the button shows. For example, 15 rows shows it
	 * and 7 rows hides it. If the last page holds exactly 15 rows, the next request returns 0 rows
	 * and the button is hidden then.
	 */
	private void moreViewVisible(long count)
	{
		if (count < PAGE_ROW_COUNT)
		{
			this.mListMoreButton.setVisibility(View.GONE);
		}
		else
		{
			this.mListMoreButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called with the protocol code of the request that replied. Each of the four codes is parsed
	 * into its own response type. A null parse result leaves list null, which on page 1 leads to
	 * the empty view.
	 */
	@Override
	protected void onHttpReceive(String action, Object result)
	{
		this.mProgressBar.setVisibility(View.GONE);
		this.mListView.setVisibility(View.VISIBLE);
		findViewById(R.id.view_empty).setVisibility(View.GONE);

		// 수신보고 결과값 Parsing
		List<ReportListInfo> list = null;
		// P027, P028, P035 and P034 answer the received, sent, reference and saved requests that
		// requestData sends.
		if ("P027".equals(action))
		{
			this.mListLayout.setVisibility(View.VISIBLE);
			
			ReceiveReportListResponse rrlResponse = JSONUtils.toBeanObject(result.toString(), ReceiveReportListResponse.class);
			if (rrlResponse != null)
			{
				list = rrlResponse.getList();
				
				this.unReadReportCount = rrlResponse.getUnReadReportCount();
			}
		}
		// 발신 보고 결과값 Parsing
		else if ("P028".equals(action))
		{
			this.mListLayout.setVisibility(View.VISIBLE);
			
			SendReportListResponse srlResponse = JSONUtils.toBeanObject(result.toString(), SendReportListResponse.class);
			if (srlResponse != null)
			{
				list = srlResponse.getList();
				
				this.unReadReportCount = srlResponse.getUnReadReportCount();
			}
		}
		// 참조 보고 결과값 Parsing
		else if ("P035".equals(action))
		{
			this.mListLayout.setVisibility(View.VISIBLE);
			
			ReportRefListResponse rrlResponse = JSONUtils.toBeanObject(result.toString(), ReportRefListResponse.class);
			if (rrlResponse != null)
			{
				list = rrlResponse.getList();
				
				this.unReadReportCount = rrlResponse.getUnReadReportCount();
			}
		}
		// 임시 보관 결과값 Parsing
		else if ("P034".equals(action))
		{
			this.mListLayout.setVisibility(View.VISIBLE);
			
			ReportSendSaveListResponse rsslResponse = JSONUtils.toBeanObject(result.toString(), ReportSendSaveListResponse.class);
			if (rsslResponse != null)
			{
				list = rsslResponse.getList();
				
				this.unReadReportCount = rsslResponse.getUnReadReportCount();
			}
		}
		
		// A first page replaces all three lists, so a new search or a reload after a delete does
		// not mix with older rows.
		if (this.currentPage == 1)
		{
			this.mTotalListAdapter.clear();
			this.mDailyListAdapter.clear();
			this.mSpotListAdapter.clear();
		}
		
		// The empty view appears only on page 1. A later page with no rows just hides the more
		// button and keeps the rows already loaded.
		if (this.currentPage == 1 && (list == null || list.size() == 0))
		{
			this.mListLayout.setVisibility(View.GONE);
			moreViewVisible(0);
			findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
		}
		else
		{
			this.mListLayout.setVisibility(View.VISIBLE);
			
			moreViewVisible((list != null) ? list.size() : 0);
			
			if (list != null)
			{
				// Every item goes into the total list. Report type 1 also goes into the daily list
				// and type 4 into the spot list; any other type appears only in the total list.
				for(ReportListInfo rlInfo : list) 
				{
					this.mTotalListAdapter.add(rlInfo);
					// 1: 일일보고, 4: 수시보고
					if(rlInfo.getReportType() == 1) 
					{
						this.mDailyListAdapter.add(rlInfo);
					}
					else if(rlInfo.getReportType() == 4) 
					{
						this.mSpotListAdapter.add(rlInfo);
					}
				}
			}
		}
		
		reLoadTitle();
		
		reLoadListView();
	}
	
	/**
	 * Appends the unread count to the box title when it is positive. For example, a count of 3
	 * shows as "name(3)"; 0 shows the plain name.
	 */
	private void reLoadTitle()
	{
		switch (this.mReportType)
		{
			// 수신 보고 목록
			case TYPE_REPORT_RECEIVE:
			{
				if (this.unReadReportCount > 0)
				{
					super.setGWTitle(this.revTitleName + "(" + this.unReadReportCount + ")");
					
				}
				else 
				{
					super.setGWTitle(this.revTitleName);
				}
				break;
			}

			// 발신 보고 목록
			case TYPE_REPORT_SEND:
			{
				if (this.unReadReportCount > 0)
				{
					super.setGWTitle(this.sendTitleName + "(" + this.unReadReportCount + ")");
					
				}
				else 
				{
					super.setGWTitle(this.sendTitleName);
				}
				break;
			}

			// 참조 보고 목록
			case TYPE_REPORT_REFER:
			{
				if (this.unReadReportCount > 0)
				{
					super.setGWTitle(this.refTitleName + "(" + this.unReadReportCount + ")");
					
				}
				else 
				{
					super.setGWTitle(this.refTitleName);
				}
				break;
			}

			// 임시 보관 목록
			case TYPE_REPORT_SAVED:
			{
				if (this.unReadReportCount > 0)
				{
					super.setGWTitle(this.savedTitleName + "(" + this.unReadReportCount + ")");
					
				}
				else 
				{
					super.setGWTitle(this.savedTitleName);
				}
				break;
			}
		}
	}
	
	/**
	 * Notifies only the adapter on screen. The hidden ones are refreshed by the radio listener
	 * when the user switches to them.
	 */
	private void reLoadListView()
	{
		switch (this.mSortType)
		{
			case SELECT_TOTAL:
			{	
				if (this.mTotalListAdapter != null)
				{
					this.mTotalListAdapter.notifyDataSetChanged();
				}
				break;
			}

			case SELECT_DAILY:
			{
				if (this.mDailyListAdapter != null)
				{
					this.mDailyListAdapter.notifyDataSetChanged();
				}
				break;
			}

			case SELECT_SPOT:
			{
				if (this.mSpotListAdapter != null)
				{
					this.mSpotListAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	class ReportListAdapter extends ListArrayAdapter<ReportListInfo>
	{
		
		public ReportListAdapter(Context context, int textViewResourceId, List<ReportListInfo> objects)
		{
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public void onDrawListView(int position, final ReportListInfo item, View view)
		{
			View Layout = view.findViewById(R.id.view_touch_layout);
			
			((TextView) Layout.findViewById(R.id.report_list_title1)).setText(item.getTitle1());
			
			TextView reportTitleTextView = (TextView) Layout.findViewById(R.id.report_list_title2);
			reportTitleTextView.setText(item.getTitle2());
			// Rows in the sent box are never highlighted. In the other boxes, an unread item's
			// second title line is put in the selected state.
			if (ReportSearchListActivity.this.mReportType == ReportSearchListActivity.TYPE_REPORT_SEND)
			{
				reportTitleTextView.setSelected(false);
			}
			else
			{
				if (!item.isRead())
				{
					reportTitleTextView.setSelected(true);
				}
				else
				{
					reportTitleTextView.setSelected(false);
				}
			}
			
			((TextView) Layout.findViewById(R.id.report_list_title3)).setText(item.getTitle3());
			
			ImageView comment = (ImageView) Layout.findViewById(R.id.report_list_comment);
			
			View seperateIcon = Layout.findViewById(R.id.report_list_icon_seperator);
			
			ImageView attach = (ImageView) Layout.findViewById(R.id.report_list_attach);
			
			// The comment icon uses its read or unread drawable. The separator shows only when
			// both the comment and the attachment icons are visible.
			if (item.isComment())
			{
				comment.setVisibility(View.VISIBLE);
				if (item.isRead())
				{
					comment.setImageResource(R.drawable.icon_coment2_read_selector);
				}
				else 
				{
					comment.setImageResource(R.drawable.icon_coment2_unread_selector);
				}
			}
			else 
			{
				comment.setVisibility(View.GONE);
			}
			
			if (item.isAttachYn())
			{
				attach.setVisibility(View.VISIBLE);
			}
			else 
			{
				attach.setVisibility(View.GONE);
			}
			
			if (item.isComment() && item.isAttachYn())
			{
				seperateIcon.setVisibility(View.VISIBLE);
			}
			else 
			{
				seperateIcon.setVisibility(View.GONE);
			}
			
			Layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Saved here so that onActivityResult knows which row the opened screen was
					// about.
					detailSelectListInfo = item;
					
					// A saved draft opens the edit screen with RESULT_CODE_REPORT_WRITE. Every
					// other box opens the viewer with RESULT_CODE_REPORT_VIEW and a box number: 2
					// for received, 1 for sent, 3 for reference.
					if (mReportType == TYPE_REPORT_SAVED)
					{
						Intent intent = new Intent("com.ixriren.android.gw.action.REPORT_SAVED");
						intent.putExtra("extra_report_id", item.getReportID());
						
						intent.setType("ixriren/groupware");
						
						startActivityForResult(intent, RESULT_CODE_REPORT_WRITE);
					}
					else
					{
						Intent intent = new Intent("com.ixriren.android.gw.action.REPORT_VIEW");
						intent.putExtra("extra_report_id", item.getReportID());
						intent.putExtra("extra_type", item.getReportType());
						
						switch (mReportType)
						{
							// 수신 보고 목록
							case TYPE_REPORT_RECEIVE:
							{
								intent.putExtra("extra_boxtype", 2);
								break;
							}
				
							// 발신 보고 목록
							case TYPE_REPORT_SEND:
							{
								intent.putExtra("extra_boxtype", 1);
								break;
							}
				
							// 참조 보고 목록
							case TYPE_REPORT_REFER:
							{
								intent.putExtra("extra_boxtype", 3);
								break;
							}
						}
						
						intent.setType("ixriren/groupware");
						
						startActivityForResult(intent, RESULT_CODE_REPORT_VIEW);
					}
				}
			});
		}
	}
	
	/**
	 * Uses the remembered row from the last tap to bring the list in line with what happened in
	 * the opened screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case RESULT_CODE_REPORT_VIEW:
			{
				if (resultCode == RESULT_OK)
				{
					// 보고서 보기에서 삭제된 경우 목록 갱신
					if(data.getBooleanExtra("extra_delete", false)){
						requestData(1);
					}
				}
				
				// In these boxes the opened report now counts as read. The count drops only if the
				// item was unread and the count is positive. For example, opening an unread item
				// with a count of 2 leaves 1; opening an already read item leaves 2.
				if (this.mReportType == TYPE_REPORT_RECEIVE 
						|| this.mReportType == TYPE_REPORT_REFER 
						|| this.mReportType == TYPE_REPORT_SAVED)
				{
					if (this.detailSelectListInfo == null)
					{
						break;
					}
					
					boolean wasRead = this.detailSelectListInfo.isRead();
					this.detailSelectListInfo.setRead(true);
					
					if (!wasRead && this.unReadReportCount > 0)
					{
						this.unReadReportCount--;
					}
					
					reLoadTitle();
					
					reLoadListView();
				}
				
				break;
			}
    		
    		case RESULT_CODE_REPORT_WRITE:
    		{
    			if (resultCode == RESULT_OK)
    			{
					// Without a remembered row there is nothing to remove, so the method returns.
					if (this.detailSelectListInfo == null)
					{
						return;
					}
					// Removes the item from all three adapters, then refreshes the one picked by
					// mSortType.
					this.mTotalListAdapter.remove(this.detailSelectListInfo);
					this.mDailyListAdapter.remove(this.detailSelectListInfo);
					this.mSpotListAdapter.remove(this.detailSelectListInfo);
					// Only the adapter on screen is notified here; the other two are notified when
					// the radio selection switches to them.
					switch (this.mSortType)
					{
						case SELECT_TOTAL:
						{	
							if (this.mTotalListAdapter != null)
							{
								this.mTotalListAdapter.remove(this.detailSelectListInfo);
								this.mTotalListAdapter.notifyDataSetChanged();
							}
							break;
						}

						case SELECT_DAILY:
						{
							if (this.mDailyListAdapter != null)
							{
								this.mDailyListAdapter.remove(this.detailSelectListInfo);
								this.mDailyListAdapter.notifyDataSetChanged();
							}
							break;
						}

						case SELECT_SPOT:
						{
							if (this.mSpotListAdapter != null)
							{
								this.mSpotListAdapter.remove(this.detailSelectListInfo);
								this.mSpotListAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
    			
    			break;
    		}
			
			// Request codes not started from this screen are ignored.
			default : {
				break;
			}
		}
	}
}
