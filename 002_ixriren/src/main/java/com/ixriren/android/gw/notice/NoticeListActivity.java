package com.ixriren.android.gw.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.http.protocol.BoardListRequest;
import com.ixriren.android.gw.http.protocol.BoardListResponse;
import com.ixriren.android.gw.notice.data.BoardInfo;
import com.ixriren.android.gw.notice.data.NoticeInfo;
import com.ixriren.android.gw.notice.data.SendNotice;
import com.ixriren.android.gw.view.GWSearchLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 게시판 리스트 화면
 */
public class NoticeListActivity extends CommonActivity{
	private static final String TAG = StringUtils.getTag(NoticeListActivity.class);
	
	private static final int PAGE_ROW_COUNT = 15;
	
	public static final int REQUEST_VIEW = 1;
	public static final int REQUEST_WRITE = 2;
	
	/**
	 * 전달 파라미터 정의
	 */
	public static final String EXTRA_NOTICEINFO = "ext_notice";
	
	/**
	 * 날짜 포맷
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "kk:mm:ss";
	
	/**
	 * 리스트 어뎁터
	 */
	private NoticeListAdapter mListAdapter;
	
	/**
	 * 리스트 뷰
	 */
	private ListView mListView;
	
	/**
	 * 프로그레스바
	 */
	private View mProgressBar;
	
	/**
	 * 액티비티가 만들어져서 실행이 완료됐는지 
	 */
	private boolean bCreated = false;
	
	/**
	 * 리프레시인지 아닌지.
	 */
	private boolean bRefresh = false;
	
	/**
	 * 리프레시를 한 횟수
	 */
	private int mRefreshCount = 0;
	
	/**
	 * 게시판 정보를 가진 NoticeInfo
	 */
	private NoticeInfo mNoticeBox = null;
	
	/**
	 * 더보기버튼
	 */
	private View mListMoreButton = null;
	
	/**
	 * 현재 페이지 수
	 */
	private int mCurrentPage = 1;
	
	/**
	 * 지연 새로고침용 핸들러
	 */
	private Handler handler = new Handler();
	
	/**
	 * 검색 키워드
	 */
	private String mCurrentKeyword = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setGWContent(R.layout.activity_notice_list);
		super.setGWTitle(R.string.notice_main);
		super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_home);
		
		// 기본 데이터가 유효하지 않으면 리턴
		if(GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) return;
		
		mProgressBar = findViewById(R.id.view_progresss);
		
		Intent mIntent = getIntent();
		if(mIntent != null){
			if(mIntent.hasExtra(EXTRA_NOTICEINFO)){
				mNoticeBox = (NoticeInfo) mIntent.getParcelableExtra(EXTRA_NOTICEINFO);
			}
		}
		
		// The screen cannot work without the board passed in EXTRA_NOTICEINFO.
		if(mNoticeBox == null){
			throw new NullPointerException("mNoticeBox is null~!!");
		}
		
		//메뉴명 타이틀로 설정
		super.setGWTitle(mNoticeBox.getMenuName());
		
		//공지 게시판이 아닐경우
		if (!"N".equals(mNoticeBox.getBoardKind())) {
			//기본 게시판일경우
			if(NoticeInfo.MenuType.MTYPE_F_BASIC.equals(mNoticeBox.getMenuType())){
				//글쓰기 가능권한이 있을경우.
				if(mNoticeBox.isWriteYn()){
					// The home button is replaced by the add button only for a non-"N" board of
					// the basic menu type where the user may write.
					super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_add);
				}
			}
		}
		
		// 검색바 리스너 설정
		GWSearchLayout gwSearch = (GWSearchLayout)findViewById(R.id.gw_search);
		gwSearch.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
			public void onGwSearch(String query) {
				// 키보드 숨김
				KeyboardUtils.softKeyboardLuncher(getWindow(), false);

				// 공지사항 검색
				requestNotice(query);
			}
			public void onGwCancelClick() {
				// 공지사항 요청
				requestNotice();
			}
			public void onGwSearchTextChanged(String query) { }
			public void onGwDeleteClick() { }
		});
		
		//더보기 버튼 추가
		mListMoreButton = getLayoutInflater().inflate(R.layout.more_list_row, null);
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				moreNotice();
			}
		});
		
		mListView = (ListView) findViewById(R.id.list);
		mListView.setVerticalFadingEdgeEnabled(false);
		// The footer is added before any adapter is set, as older platform versions require.
		mListView.addFooterView(mListMoreButton);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The first load runs once per activity instance. Returning from the view or write screen
		// does not reload; those paths use refreshNotice instead.
		if(!bCreated){
			mCurrentPage = 1;
			requestNotice();
			bCreated = true;
		}
	}
	
	/**
	 * 글쓰기 화면으로 이동
	 * @param view
	 */
	public void goAdd(View view){
		
		Intent mIntent = IntentBuilder.gotoAction(true,
				"com.ixriren.android.gw.action.NOTICE_WRITE");
		SendNotice mSendNotice = null;
		
		//공지일경우
		if(mNoticeBox.getBoardKind().equals("N")){
			mSendNotice = new SendNotice(SendNotice.BoardKind.NOTICE, mNoticeBox);
		}else if(mNoticeBox.getBoardKind().equals("F")){
			mSendNotice = new SendNotice(SendNotice.BoardKind.PLACARD, mNoticeBox);
		}
		
		if(mSendNotice == null){
			Toast.makeText(this, "sendNotice is null~!!", Toast.LENGTH_LONG).show();
			return;
		}
		
		mIntent.putExtra("notice_write_data", mSendNotice);
		mIntent.putExtra("notice_box_data", mNoticeBox);
		mIntent.setType("ixriren/groupware");
		startActivityForResult(mIntent, REQUEST_WRITE);
	}
	
	/**
	 * 리스트 요청
	 */
	private void requestNotice(){
		requestNotice(null);
	}
	/**
	 * 공지사항 요청
	 * @param query
	 */
	private void requestNotice(String query){
		
		//검색 여부가 바뀔 경우
		if((query != null && query.length() > 0 && !query.equals(mCurrentKeyword))
		|| (mCurrentKeyword != null && mCurrentKeyword.length() > 0 && (query == null || query.length() == 0))){
			//리스트 초기화
			if(mListAdapter != null){
				mListAdapter.clear();
			}
			//페이지 초기화
			mCurrentPage = 1;
		}
		
		mCurrentKeyword = query;
		
		mProgressBar.setVisibility(View.VISIBLE);
		BoardListRequest bReq = new BoardListRequest(this, sessionData,
				mNoticeBox.getMenuId(),mNoticeBox.getBoardKind());
		
		if(query != null && query.length() > 0){
			//검색을 위한제목중에서 해당 쿼리가 들어간 리스트 요청
			bReq.setSearchKeyword(BoardListRequest.KEYWORD_TYPE.SUBJECT, query);
			//현재 페이지 리스트 요청
			bReq.setPage(PAGE_ROW_COUNT, mCurrentPage);
		}else{
			//현재 페이지 리스트 요청
			bReq.setPage(PAGE_ROW_COUNT, mCurrentPage);
		}
		MessagingController.getInstance(this).request(bReq, getResponseHandler());
	}
	
	/**
	 * 리스트 더보기 요청
	 */
	private void moreNotice(){
		
		mProgressBar.setVisibility(View.VISIBLE);
		BoardListRequest bReq = new BoardListRequest(this, sessionData,
				mNoticeBox.getMenuId(),mNoticeBox.getBoardKind());
		
		if (mCurrentKeyword != null && mCurrentKeyword.length() > 0) {
			// 검색을 위한제목중에서 해당 쿼리가 들어간 리스트 요청
			bReq.setSearchKeyword(BoardListRequest.KEYWORD_TYPE.SUBJECT, mCurrentKeyword);
		} 
		//현재 페이지에서 한페이지 늘려서
		bReq.setPage(PAGE_ROW_COUNT, ++mCurrentPage);
		
		MessagingController.getInstance(this).request(bReq, getResponseHandler());
	}
	
	/**
	 * 리스트 새로고침 요청
	 */
	private void refreshNotice(){
		
		mProgressBar.setVisibility(View.VISIBLE);
		bRefresh = true;
		BoardListRequest bReq = new BoardListRequest(this, sessionData,
				mNoticeBox.getMenuId(),mNoticeBox.getBoardKind());

		if (mCurrentKeyword != null && mCurrentKeyword.length() > 0) {
			// 검색을 위한제목중에서 해당 쿼리가 들어간 리스트 요청
			bReq.setSearchKeyword(BoardListRequest.KEYWORD_TYPE.SUBJECT, mCurrentKeyword);
		}
		//첫 페이지
		bReq.setPage(PAGE_ROW_COUNT, 1);
		MessagingController.getInstance(this).request(bReq, getResponseHandler());
	}
	
	
	/**
	 * 리스트 처리
	 * @param pList
	 */
	private void initList(List<BoardInfo> pList){
		// The button is shown only when the server returned a full page. For example, 15 rows
		// shows it, while 14 or fewer hides it.
		moreViewVisible(pList.size());
		
		// Rows beyond a page, if a server sent them, are dropped here.
		if(pList.size() > PAGE_ROW_COUNT){
			pList.remove(pList.size()-1);
		}
		//댓글보기권한 여부 설정
		setReplyAttachInfo(pList);
		
		if(mListAdapter == null){
			mListAdapter = new NoticeListAdapter(this, R.layout.view_list_row_notice_list, pList);
			mListView.setAdapter(mListAdapter);
		}else{
			mListAdapter.addAllItems(pList);
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 리스트 데이터 리프레시
	 * @param pList
	 */
	private void refreshList(List<BoardInfo> pList){
		
		// With no rows shown yet the refreshed rows become the list.
		if(mListAdapter == null || mListAdapter.isEmpty()){
			initList(pList);
		}else{
			
			setReplyAttachInfo(pList);
			
			//가장 최근에 있는아이템
			BoardInfo lastInfo = mListAdapter.getItem(0);
			BoardInfo currentInfo = null;
			ArrayList<BoardInfo> addItems = new ArrayList<BoardInfo>();
			
			// Rows are collected in server order until one has the same board id as the current top
			// row. Those newer rows are then inserted at position 0. If no row matches, all
			// fetched rows are prepended.
			for(int index = 0; index < pList.size(); index++){
				currentInfo = pList.get(index);
				
				if(currentInfo == null){
					continue;
				}
				
				if(lastInfo.getBoardId().equals(currentInfo.getBoardId())){
					break;
				}else{
					addItems.add(currentInfo);
				}
			}
			
			//변화된부분이 있을경우.
			if(!addItems.isEmpty()){
				mListAdapter.addAllItems(0, addItems);
			}
		}
	}
	
	@Override
	protected void onHttpReceive(String mURI, Object pRawData) {
		
		mProgressBar.setVisibility(View.GONE);
		
		// Only the P025 response is handled here; any other URI is ignored.
		if("P025".equals(mURI)){
			
			mListView.setVisibility(View.VISIBLE);
			BoardListResponse boardListResponse = JSONUtils.toBeanObject(pRawData.toString(), BoardListResponse.class);
			
			List<BoardInfo> mList = boardListResponse.getList();
			// An empty response shows the empty view only when nothing is already listed. An empty
			// further page leaves the shown rows alone and hides the more button.
			if(mList == null || mList.size() == 0){
				bRefresh = false;
				moreViewVisible(0);
				if(mListAdapter == null || mListAdapter.isEmpty()){
					findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.view_empty).setVisibility(View.GONE);
				}
				return;
			}
			
			findViewById(R.id.view_empty).setVisibility(View.GONE);
			
			// bRefresh routes exactly one non-empty response to refreshList and is then cleared.
			// mRefreshCount counts these merges for onBackPressed.
			if(bRefresh){
				refreshList(mList);
				bRefresh = false;
				mRefreshCount++;
			}else{
				initList(mList);
			}
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo pErrorInfo) {
		super.onHttpError(pErrorInfo);
		
		bRefresh = false;
		mProgressBar.setVisibility(View.GONE);
		// Any HTTP error hides the whole list, including rows that were already loaded.
		mListView.setVisibility(View.GONE);
		findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
	}
	
	/*
	 * 리스트 개수로 인해서 더보기 버튼 보여줄지 여부 결정
	 */
	private void moreViewVisible(long pSize){
		if(pSize < PAGE_ROW_COUNT){
			mListMoreButton.setVisibility(View.GONE);
		}else{
			mListMoreButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch(requestCode){
		//조회 페이지일경우
		case REQUEST_VIEW:
			
			//내용이 바뀌었으므로 리프레시 요청
			if(RESULT_OK ==  resultCode){
				
				//뷰에서 업데이트된 정보가 있는 경우.
				if(data.hasExtra("ext_board_info")){
					
					BoardInfo updateInfo = data.getParcelableExtra("ext_board_info");
					//현재 행의 보드인포
					BoardInfo currentInfo = mListAdapter.getSelectedItem();
					
					// Returning here also skips the delete and refresh handling below.
					if(updateInfo == null || currentInfo == null){
						return;
					}
					
					//변화를 변경된 아이템에 적용
					currentInfo.setReplyCount(Integer.toString(updateInfo.getReplyCount()));
					currentInfo.setReadCount(Integer.toString(updateInfo.getReadCount()));
					mListAdapter.notifyDataSetChanged();
				}
				
				// A deleted post is removed locally. Any other OK result from the view screen
				// schedules a refresh.
				if(data.hasExtra("ext_delete")){
					BoardInfo currentInfo = mListAdapter.getSelectedItem();
					
					if(currentInfo == null){
						return;
					}
					
					mListAdapter.remove(currentInfo);
					mListAdapter.notifyDataSetChanged();
					
				}else{
					// The refresh runs on this activity's handler, 1.5 seconds later.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshNotice();
						}
					}, 1500);
				}
			}
			break;
		case REQUEST_WRITE:
			
			//글쓰기를 성공했으므로 리프레시 요청
			if(RESULT_OK ==  resultCode){
				
				//현재 내용을 리프레시
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshNotice();
					}
				}, 1500);
			}
			break;
		}
		
	}
	
	/**
	 * 댓글보기 허용 상태를 각 아이템별로 설정에 적용 
	 */
	private void setReplyAttachInfo(List<BoardInfo> data){
		
		for(BoardInfo mInfo : data){
			if(mInfo == null){
				continue;
			}
			
			//댓글보기 권한 적용
			mInfo.setReplyAttachYn(mNoticeBox.isReplyAttachYn());
		}
	}
	
	class NoticeListAdapter extends ListArrayAdapter<BoardInfo>{
		
		/**
		 * 현재 선택된 정보를 가진 객체
		 */
		private BoardInfo currentSelectedItem = null;
		
		public NoticeListAdapter(Context context, int textViewResourceId,
				List<BoardInfo> objects) {
			super(context, textViewResourceId, objects);
			
		}
		
		/**
		 * 선택된 아이템을 리턴
		 * @return
		 */
		public BoardInfo getSelectedItem(){
			return currentSelectedItem;
		}

		@Override
		public void onDrawListView(int position, final BoardInfo item, View view) {
			
			//롱클릭 가능하도록 설정
			final View mRowlayout = view.findViewById(R.id.view_touch_layout);
			mRowlayout.setLongClickable(true);
			
			//공지사항 중요글 설정
			if(item.isTopNotiYn()){
				mRowlayout.findViewById(R.id.note_list_top_noti).setVisibility(View.VISIBLE);
			}else{
				mRowlayout.findViewById(R.id.note_list_top_noti).setVisibility(View.GONE);
			}
			
			//댓글을 관리하는 아이콘들이 존재하는 레이아웃
			ViewGroup replyLayout = (ViewGroup) mRowlayout.findViewById(R.id.note_list_reply);
			//기존 아이템 삭제
			replyLayout.removeAllViews();
			
			if(item.getDepth() > 0){
				for(int index = 0; index < item.getDepth(); index++){
					//depth가 7보다 크면 아이콘 5개 뒤에 "..."과 아이콘 하나로 줄여서 보여준다.
					if(item.getDepth() > 7 && 5 == index){
						//새로운 텍스트 추가
						TextView tView = new TextView(NoticeListActivity.this);
						tView.setText("...");
						tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						replyLayout.addView(tView);
						
						ImageView iView = new ImageView(NoticeListActivity.this);
						iView.setBackgroundResource(R.drawable.icon_reply);
						replyLayout.addView(iView);
						
						break;
					}
					
					//새로운 이미지 추가
					ImageView iView = new ImageView(NoticeListActivity.this);
					iView.setImageResource(R.drawable.icon_reply);
					// 2dp of horizontal padding, converted to pixels for the current display.
					int pixPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
					iView.setPadding(pixPadding, 0, pixPadding, 0);
					replyLayout.addView(iView);
				}
			}
			
			//날짜
			TextView tView = (TextView)mRowlayout.findViewById(R.id.note_list_date);
			tView.setText(item.getCustomDate());
			
			//제목
			tView = (TextView)mRowlayout.findViewById(R.id.note_list_title);
			tView.setText(item.getMenuSubject());
			
			View nView = mRowlayout.findViewById(R.id.note_list_new);
			if(item.isNewNotiYn()){
				nView.setVisibility(View.VISIBLE);
			}else{
				nView.setVisibility(View.GONE);
			}
			
			//댓글 개수
			tView = (TextView)mRowlayout.findViewById(R.id.note_list_comment_cnt);
			//댓글이 존재한다면
			if(item.getReplyCount() > 0){
				tView.setVisibility(View.VISIBLE);
				tView.setText(String.format("(%1$s) ",item.getReplyCount()));
			}else{
				tView.setVisibility(View.GONE);
			}
			
			//이름
			if(NoticeInfo.MenuType.MTYPE_F_ANONY.equals(mNoticeBox.getMenuType())){
				//익명일경우 목록에서 익명처리로 출력
				((TextView)mRowlayout.findViewById(R.id.note_list_member)).setText(R.string.anonyous);
			}
			else{
					((TextView)mRowlayout.findViewById(R.id.note_list_member)).setText(String.format("%s %s", item.getUserName(), item.getUserJobName()));
			}
			
			//첨부파일여부
			View mFileView = mRowlayout.findViewById(R.id.note_list_file);
			if(item.getFileYn()){
				mFileView.setVisibility(View.VISIBLE);
			}else{
				mFileView.setVisibility(View.GONE);
			}
			
			mRowlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//클릭한 아이템을 선택된 아이템으로 지정함
					currentSelectedItem = item;
					Intent mIntent = IntentBuilder.gotoAction(false,
							"com.ixriren.android.gw.action.NOTICE_VIEW");
					mIntent.setType("ixriren/groupware");
					
					//게시판 정보를 전달
					mIntent.putExtra("ext_notice_info", mNoticeBox);
					
					mIntent.putExtra("ext_board_info", item);
					
					startActivityForResult(mIntent, REQUEST_VIEW);
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		
		//해당 게시판에서 새로고침이 있었으면 결과를 OK로 반환
		if(("3333333".equals(mNoticeBox.getMenuId())
				|| "7777777".equals(mNoticeBox.getMenuId()))
			&& mRefreshCount > 0){
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}
	
}
