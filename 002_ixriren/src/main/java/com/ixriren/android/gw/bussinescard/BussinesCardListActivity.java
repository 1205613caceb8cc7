/*
 * Shows a server-backed, paged list of business cards, with tabs for the two group types, a search
 * bar with a choice of search field, and a group list panel that slides in beside the list.
 * onCreate moves the existing content into a new FrameLayout, wires the controls and first asks
 * for the group list. When the group response arrives, onHttpReceive stores the groups and then
 * asks for the first page of cards; card responses fill BussinesCardAdapter. The bRequest flag and
 * mCurrentRequest are shared by every handler: requestServerData sets both, the response and error
 * callbacks clear the flag, and the more button re-sends mCurrentRequest for its next page.
 */
package com.ixriren.android.gw.bussinescard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.view.GroupLinearLayout;
import com.ixriren.android.common.view.GroupLinearLayout.OnCheckGroupListener;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.bussinescard.data.BussinesCardGroupInfo;
import com.ixriren.android.gw.bussinescard.util.PhotoManager;
import com.ixriren.android.gw.dialog.COptionMenu;
import com.ixriren.android.gw.http.CommonRequest;
import com.ixriren.android.gw.http.protocol.bussinesscard.ContactListRequest;
import com.ixriren.android.gw.http.protocol.bussinesscard.ContactListRequest.SearchKind;
import com.ixriren.android.gw.http.protocol.bussinesscard.ContactListResponse;
import com.ixriren.android.gw.http.protocol.bussinesscard.ContactListResponse.BussinesCardSummery;
import com.ixriren.android.gw.http.protocol.bussinesscard.GroupListRequest;
import com.ixriren.android.gw.http.protocol.bussinesscard.GroupListResponse;
import com.ixriren.android.gw.view.GWSearchLayout;
import com.ixriren.android.gw.view.GWSearchLayout.OnGwSearchLayoutListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 명함 전체 리스트 액티비티
 */
public class BussinesCardListActivity extends CommonActivity {

	// 로그출력용 Tag
	static final String TAG = "BussinesCardListActivity";
	static final int REQUEST_GROUP_INFO = 0;
	/**
	 * REQUEST_CARD_INFO is passed when a card row opens the detail screen and is the only code
	 * onActivityResult checks.
	 */
	static final int REQUEST_CARD_INFO = 1;

	/**
	 * Sent as the page size of every card request and compared with each returned page's size: 15
	 * rows shows the more button, 9 rows hides it.
	 */
	static final int DEFAULT_PAGE_SIZE = 15;

	/**
	 * mContentLayer1 is the parent of the GW content, moved into rootView; mContentLayer2 is the
	 * group panel, built on the first slide-open and added under layer 1 at index 0.
	 */
	private ViewGroup mContentLayer1;
	private ViewGroup mContentLayer2;

	private FrameLayout rootView;

	/**
	 * "B" is set by the all tab and "A" by the private tab; the value filters the groups listed in
	 * the panel and is sent with each card request.
	 */
	private String mCurGroupType = "B";

	private GroupLinearLayout mTopMenu = null;

	private List<BussinesCardGroupInfo> mBussinesCardGroupList = null;
	/**
	 * Its group id goes into every card request; it is reset to the default group with id "0"
	 * whenever the tab type changes.
	 */
	private BussinesCardGroupInfo mCurrentGroupInfo = null;

	private BussinesCardAdapter mAdapter = null;
	private BizCardGroupListAdapter mGroupAdapter = null;
	private View mListMoreButton = null;

	/**
	 * Last request sent: onHttpReceive reads its page number to choose between replacing and
	 * appending rows, and moreBussinesCards advances and re-sends it.
	 */
	private CommonRequest mCurrentRequest = null;

	/**
	 * True from sending until a response or error arrives; the search, delete, search-option and
	 * more handlers return early while it is set.
	 */
	private boolean bRequest = false;

	/**
	 * Non-null only while the option menu is open; the dismiss listener clears it, so tapping the
	 * option button again meanwhile does nothing.
	 */
	private COptionMenu menuDialog = null;

	private SearchKind searchKind = SearchKind.NAME;

	/**
	 * Last searched text, kept so that picking a group repeats the search; set to null when the
	 * text is emptied or the delete button is tapped.
	 */
	private String searchWord = null;

	/** 선택된 맴버 타입을 가진 그룹 보기 여부 */
	private boolean bSlideOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this check returns true, onCreate stops here and no layout, listener or request is
		// set up.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		// The content's parent is taken out of its own parent and placed in a new FrameLayout that
		// becomes the content view, so the group panel can sit under it and layer 1 can be shifted
		// aside.
		mContentLayer1 = (ViewGroup) getGWContent().getParent();
		ViewGroup parent = (ViewGroup) mContentLayer1.getParent();
		parent.removeView(mContentLayer1);

		rootView = new FrameLayout(this);
		rootView.addView(mContentLayer1);

		View.inflate(this, R.layout.activity_bussinescard_list, getGWContent());
		setContentView(rootView);

		// 타이틀 설정
		String totalBizCard = getString(R.string.bussiness_card_search_total);
		// The title is the two strings joined by an underscore; the same format is reused whenever
		// the group changes.
		String mytitle = String.format("%s_%s", totalBizCard, getString(R.string.bussiness_card));
		setGWTitle(mytitle);
		setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_list);
		// 최초 초기화 총괄 정보
		mCurrentGroupInfo = getDefaultGroupInfo();

		// 버튼 눌럿을때 이벤트 처리
		mTopMenu = (GroupLinearLayout) findViewById(R.id.bzcard_view_top_menu);
		// mCurGroupType is "B" at this point, so btn_all starts checked.
		int initButtonResId = "A".equals(mCurGroupType) ? R.id.btn_private : R.id.btn_all;
		mTopMenu.setCheckViewById(initButtonResId);
		mTopMenu.setOnGroupListener(new OnCheckGroupListener() {

			@Override
			public void onCheckByGroup(ViewGroup group, View chkView) {
				// The old type is kept so the group resets only when the tab really changes;
				// tapping the tab already checked reloads page 1 of the current group.
				String tempGroupType = mCurGroupType;
				int viewId = chkView.getId();
				switch (viewId) {
				case R.id.btn_all:
					mCurGroupType = "B";
					break;
				case R.id.btn_private:
					mCurGroupType = "A";
					break;
				}

				if (!tempGroupType.equals(mCurGroupType)) {
					mCurrentGroupInfo = getDefaultGroupInfo();
					setGWTitle(String.format("%s_%s", mCurrentGroupInfo.getGroupName(), getString(R.string.bussiness_card)));
				}

				// This first-page request carries no search option even if searchWord is set.
				ContactListRequest request = new ContactListRequest(BussinesCardListActivity.this, sessionData, mCurGroupType,
						mCurrentGroupInfo.getGroupId(), DEFAULT_PAGE_SIZE, 1);
				requestServerData(request);
			}
		});

		final GWSearchLayout search = (GWSearchLayout) findViewById(R.id.gw_search);
		search.setSearchOptionVisible(true);
		search.setOnGwSearchLayoutListener(new OnGwSearchLayoutListener() {

			@Override
			public void onGwSearchTextChanged(String text) {
				// Emptying the text only forgets the search word; the list is not reloaded.
				if (text.length() == 0) {
					searchWord = null;
				}
			}

			@Override
			public void onGwSearch(String text) {
				searchBussinesCard(text);
			}

			@Override
			public void onGwDeleteClick() {
				// Delete clears the search and reloads page 1 of the current group without a
				// search option, unless a request is pending.
				if (bRequest) {
					return;
				}

				searchWord = null;

				// 서버 요청.
				ContactListRequest request = new ContactListRequest(BussinesCardListActivity.this, sessionData, mCurGroupType,
						mCurrentGroupInfo.getGroupId(), DEFAULT_PAGE_SIZE, 1);
				requestServerData(request);
			}

			@Override
			public void onGwCancelClick() {
			}

		});

		View btn_search_option = search.findViewById(R.id.btn_search_section);
		btn_search_option.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bRequest) {
					return;
				}
				onSearchConditionOptionClick();
			}
		});

		// Puts the label of the current search kind, NAME at start, on the option button.
		initSearchOptionView();

		// 검색 버튼
		View btn_search = search.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchtext = search.getEditText().getText().toString();
				searchBussinesCard(searchtext);
			}
		});

		// The footer starts hidden; moreViewVisible shows it only after a full page arrives.
		mListMoreButton = getLayoutInflater().inflate(R.layout.more_list_row, null);
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moreBussinesCards();
			}
		});

		mAdapter = new BussinesCardAdapter(this, R.layout.view_list_row_bussinescard);
		ListView list = (ListView) findViewById(R.id.list);
		// Added before setAdapter, which older Android releases require for footer views.
		list.addFooterView(mListMoreButton);
		// The card adapter also listens to scrolling so that photos are loaded only while the list
		// is idle.
		list.setOnScrollListener(mAdapter);
		list.setAdapter(mAdapter);

		// Only the group list is requested here; the first card request is sent from onHttpReceive
		// once the groups are stored.
		GroupListRequest request = new GroupListRequest(this, sessionData);
		requestServerData(request);
	}

	/**
	 * Default group of the current type, with id "0" and the total label; the panel's first row
	 * uses the same values, so it is marked selected when no other group is chosen.
	 */
	public BussinesCardGroupInfo getDefaultGroupInfo() {
		String totalBizCard = getString(R.string.bussiness_card_search_total);
		return new BussinesCardGroupInfo(mCurGroupType, "0", totalBizCard);
	}

	/**
	 * Screen width in pixels, the basis of every slide offset in goList.
	 */
	public int displayWidth() {
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		return defaultDisplay.getWidth();
	}

	/**
	 * Toggles the group panel, doing nothing until the group list has arrived. Opening leaves 100
	 * px of layer 1 on screen at the left and puts the panel to its right with a 100 px left
	 * margin; closing sets layer 1's margins back to zero.
	 */
	public void goList(View v) {
		if (mBussinesCardGroupList == null) {
			return;
		}

		// Offsets are pixels and are divided by the width below because RELATIVE_TO_SELF takes
		// fractions of the view's own width.
		int xStart = 0, xEnd = 0;

		if (!bSlideOpen) {
			bSlideOpen = true;

			xStart = displayWidth() - 100;
			xEnd = 0;

			if (mGroupAdapter == null) {
				mGroupAdapter = new BizCardGroupListAdapter(this, R.layout.mailbox_list_row);
			}

			if (mContentLayer2 == null) {
				mContentLayer2 = (ViewGroup) View.inflate(this, R.layout.view_list, null);
				mContentLayer2.setBackgroundResource(R.drawable.bg_480_689_40);
				((ListView) mContentLayer2).setAdapter(mGroupAdapter);
				rootView.addView(mContentLayer2, 0);
			}

			// The rows are rebuilt on every opening so they match the current type and selected
			// group: the default row first, then each group of the current type.
			mGroupAdapter.clear();
			mGroupAdapter.setSelectedItem(mCurrentGroupInfo.getGroupId());
			mGroupAdapter.add(new BussinesCardGroupInfo(mCurGroupType, "0", getString(R.string.bussiness_card_search_total)));
			for (BussinesCardGroupInfo info : mBussinesCardGroupList) {
				if (mCurGroupType.equals(info.getGroupType())) {
					mGroupAdapter.add(info);
				}
			}

			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			lp.setMargins(100, 0, 0, 0);
			mContentLayer2.setLayoutParams(lp);

			lp = (LayoutParams) mContentLayer1.getLayoutParams();
			// With a 480 px screen the margins become -380 left and 380 right, keeping layer 1 480
			// px wide but placed at x = -380.
			lp.setMargins(-(displayWidth() - 100), 0, displayWidth() - 100, 0);
		} else {
			bSlideOpen = false;

			xStart = -(displayWidth() - 100);
			xEnd = 0;

			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			lp.setMargins(0, 0, 0, 0);
			mContentLayer1.setLayoutParams(lp);
		}

		// Opening at 480 px animates from 380/480 to 0, so layer 1 appears to move from x = 0 to
		// its new x = -380; closing animates from -380/480 to 0 after the margins reset, so it
		// moves back from -380 to 0, over 500 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, (float) xStart / (float) displayWidth(), Animation.RELATIVE_TO_SELF,
				(float) xEnd / (float) displayWidth(), Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(500);
		mContentLayer1.startAnimation(animation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful return from the card detail only redraws the rows; nothing is fetched
		// again.
		if (REQUEST_CARD_INFO == requestCode && RESULT_OK == resultCode) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 서버요청
	 */
	private void requestServerData(CommonRequest request) {
		// A null request is ignored without touching bRequest or the progress view.
		if (request == null) {
			return;
		}
		// The flag and current request are set before sending; the progress view stays visible
		// until onHttpReceive or onHttpError hides it.
		bRequest = true;

		mCurrentRequest = request;
		MessagingController controller = MessagingController.getInstance(this);
		controller.request(request, getResponseHandler());

		View progressView = findViewById(R.id.view_progresss);
		progressView.setVisibility(View.VISIBLE);
	}

	private void searchBussinesCard(String searchtext) {
		// A search always restarts at page 1 of the current group with the chosen search kind; an
		// empty text is stored as is, so a later group pick still attaches it.
		if (bRequest) {
			return;
		}

		searchWord = searchtext;

		ContactListRequest request = new ContactListRequest(BussinesCardListActivity.this, sessionData, mCurGroupType, mCurrentGroupInfo.getGroupId(), DEFAULT_PAGE_SIZE, 1);
		request.setSearchOption(searchKind, searchtext);
		requestServerData(request);
	}

	/**
	 * 응답처리 onHttpReceive
	 */
	@Override
	protected void onHttpReceive(String protocolType, Object response) {
		// The flag and progress view are cleared for every protocol type, including ones neither
		// branch handles.
		bRequest = false;

		View progressView = findViewById(R.id.view_progresss);
		progressView.setVisibility(View.GONE);

		// 그룹 정보 받기
		if ("P106".equals(protocolType)) {
			// If parsing yields null the old group list stays and no card request follows.
			GroupListResponse res = JSONUtils.toBeanObject(response.toString(), GroupListResponse.class);
			if (res == null) {
				return;
			}

			mBussinesCardGroupList = res.getList();

			// 그룹 정보 세팅된 후 리스트 요청
			ContactListRequest request = new ContactListRequest(this, sessionData, mCurGroupType, mCurrentGroupInfo.getGroupId(), DEFAULT_PAGE_SIZE, 1);
			requestServerData(request);

		} else if ("P107".equals(protocolType)) { // 명함 리스트 정보 받기

			ContactListResponse res = JSONUtils.toBeanObject(response.toString(), ContactListResponse.class);
			if (res == null) {
				return;
			}

			if (mAdapter != null) {
				View listview = mContentLayer1.findViewById(R.id.list);
				View noView = mContentLayer1.findViewById(R.id.view_empty);

				List<BussinesCardSummery> listData = res.getList();
				// An empty page 1 swaps the list for the empty view; an empty later page leaves
				// the rows as they are and only hides the footer.
				if (listData == null || listData.size() == 0) {
					if (1 == ((ContactListRequest) mCurrentRequest).getCurrentPageNumber()) {
						noView.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}

					moreViewVisible(0, DEFAULT_PAGE_SIZE);
				} else {
					noView.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);

					// A full page of 15 shows the footer; any shorter page hides it.
					moreViewVisible(listData.size(), DEFAULT_PAGE_SIZE);

					// Page 1 replaces the rows, which also clears the photo manager; later pages
					// are appended.
					if (1 == ((ContactListRequest) mCurrentRequest).getCurrentPageNumber()) {
						mAdapter.clear();
					}

					mAdapter.addAll(listData);
				}
			}
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		// Clearing the flag lets the next tap send a request again; the list and footer are left
		// as they were.
		bRequest = false;
		// A further page that failed is asked for again on the next tap of more.
		if (mCurrentRequest instanceof ContactListRequest && ((ContactListRequest) mCurrentRequest).getCurrentPageNumber() > 1) {
			((ContactListRequest) mCurrentRequest).previousPage();
		}

		View progressView = findViewById(R.id.view_progresss);
		progressView.setVisibility(View.GONE);
	}

	/**
	 * 추가페이지 요청.
	 */
	private void moreBussinesCards() {
		// The same request object, with its group and search options, is advanced by morePage and
		// sent again, so the page number onHttpReceive reads is the one just requested.
		if (bRequest) {
			return;
		}
		if (mCurrentRequest instanceof ContactListRequest) {
			ContactListRequest request = (ContactListRequest) mCurrentRequest;
			request.morePage();

			requestServerData(request);
		}
	}

	/**
	 * 더보기 버튼 보이기 여부 설정
	 */
	private void moreViewVisible(int realCount, int pageCount) {
		// 15 rows against 15 shows the button and 14 hides it; a last page of exactly 15 leaves it
		// visible, and the next tap's empty page hides it.
		if (0 == realCount || realCount < pageCount) {
			mListMoreButton.setVisibility(View.GONE);
		} else {
			mListMoreButton.setVisibility(View.VISIBLE);
		}
	}

	public void onSearchConditionOptionClick() {
		// Only one option menu is shown at a time.
		if (menuDialog != null) {
			return;
		}

		menuDialog = new COptionMenu(this);

		// Entries are added in the order NAME, COMPNAME, CELLPHONE, PHONE, DUTY, which the switch
		// below maps from ids 0 to 4.
		menuDialog.addMenu(getString(SearchKind.NAME.getResId()));
		menuDialog.addMenu(getString(SearchKind.COMPNAME.getResId()));
		menuDialog.addMenu(getString(SearchKind.CELLPHONE.getResId()));
		menuDialog.addMenu(getString(SearchKind.PHONE.getResId()));
		menuDialog.addMenu(getString(SearchKind.DUTY.getResId()));
		menuDialog.addFocusedMenu(R.string.cancel);

		menuDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				menuDialog = null;
			}
		});

		menuDialog.setCOptionMenuListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picking an option only changes searchKind, its label and opens the keyboard; no
				// search runs until the user submits. Any other id, such as cancel, changes
				// nothing.
				switch (v.getId()) {
				case 0:
					searchKind = SearchKind.NAME;
					initSearchOptionView();
					KeyboardUtils.softKeyboardLuncher(getWindow(), true);
					break;
				case 1:
					searchKind = SearchKind.COMPNAME;
					initSearchOptionView();
					KeyboardUtils.softKeyboardLuncher(getWindow(), true);
					break;
				case 2:
					searchKind = SearchKind.CELLPHONE;
					initSearchOptionView();
					KeyboardUtils.softKeyboardLuncher(getWindow(), true);
					break;
				case 3:
					searchKind = SearchKind.PHONE;
					initSearchOptionView();
					KeyboardUtils.softKeyboardLuncher(getWindow(), true);
					break;
				case 4:
					searchKind = SearchKind.DUTY;
					initSearchOptionView();
					KeyboardUtils.softKeyboardLuncher(getWindow(), true);
					break;
				default:
					break;
				}
			}
		});

		menuDialog.show();
	}

	/**
	 * The option label always reflects searchKind, so every change of it is followed by this call.
	 */
	private void initSearchOptionView() {
		GWSearchLayout search = (GWSearchLayout) findViewById(R.id.gw_search);
		TextView tv_searchoption = (TextView) search.findViewById(R.id.tv_search_section);
		tv_searchoption.setText(searchKind.getResId());
	}

	/**
	 * 리스트 어댑터
	 * 
	 */
	private class BizCardGroupListAdapter extends ArrayAdapter<BussinesCardGroupInfo> {
		/**
		 * Rows of the group panel; mSelectedItem holds the group id whose row shows the selected
		 * icon.
		 */
		private LayoutInflater mLayoutInflater = null;
		private int mResourceId = 0;

		private String mSelectedItem = null;

		public BizCardGroupListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);

			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
		}

		public void setSelectedItem(String groupId) {
			mSelectedItem = groupId;
		}

		/**
		 * This overload ignores null, leaving the previous selection.
		 */
		public void setSelectedItem(BussinesCardGroupInfo item) {
			if (item == null) {
				return;
			}
			mSelectedItem = item.getGroupId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = mLayoutInflater.inflate(mResourceId, null);
			}
			final BussinesCardGroupInfo item = getItem(position);
			// View 및 데이터 세팅
			if (item != null) {
				ViewGroup groupInfoLayout = (ViewGroup) v.findViewById(R.id.boxInfoLayout);
				groupInfoLayout.setTag(item);

				ImageView groupIconImageView = (ImageView) groupInfoLayout.findViewById(R.id.boxIcon);
				ImageView selImageView = (ImageView) groupInfoLayout.findViewById(R.id.selectedIcon);

				TextView groupNameTextView = (TextView) groupInfoLayout.findViewById(R.id.mailBoxName);
				TextView unReadCountTextView = (TextView) groupInfoLayout.findViewById(R.id.mailUnReadCount);
				View checkLayout = groupInfoLayout.findViewById(R.id.checkLayout);

				// The mailbox row layout carries a count view that group rows never show.
				unReadCountTextView.setVisibility(View.GONE);

				// Only the row whose group id equals mSelectedItem shows the icon; a null
				// selection marks none.
				if (mSelectedItem == null || !mSelectedItem.equals(item.getGroupId())) {
					selImageView.setVisibility(View.GONE);
				} else {
					selImageView.setVisibility(View.VISIBLE);
				}

				groupNameTextView.setText(item.getGroupName());

				groupInfoLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// goList runs while bSlideOpen is still true, so it takes the closing
						// branch and slides layer 1 back before the new group is applied.
						goList(v);
						mCurrentGroupInfo = item;
						setGWTitle(String.format("%s_%s", mCurrentGroupInfo.getGroupName(), getString(R.string.bussiness_card)));
						mCurGroupType = mCurrentGroupInfo.getGroupType();
						// The checked tab follows the chosen group's type, "A" for private and
						// anything else for all.
						mTopMenu.setCheckViewById("A".equals(mCurGroupType) ? R.id.btn_private : R.id.btn_all);

						ContactListRequest request = new ContactListRequest(BussinesCardListActivity.this, sessionData, mCurGroupType,
								mCurrentGroupInfo.getGroupId(), DEFAULT_PAGE_SIZE, 1);

						// 검색어가 있으면 검색어를 포함시킨다.
						if (searchWord != null) {
							request.setSearchOption(searchKind, searchWord);
						}

						requestServerData(request);
					}
				});
			}
			return v;
		}
	}

	/**
	 * Keeps rows in its own mSummeryList instead of ArrayAdapter's storage, so getCount, getItem,
	 * addAll and clear all work on that list.
	 */
	private class BussinesCardAdapter extends ArrayAdapter<BussinesCardSummery> implements OnScrollListener {

		private int mResId = 0;

		private ArrayList<BussinesCardSummery> mSummeryList = null;
		private PhotoManager mPhotoManager = null;

		private boolean mUseScroll = false;
		private LayoutInflater layoutInflater;

		public BussinesCardAdapter(Context context, int resId) {
			super(context, resId);
			mPhotoManager = PhotoManager.getInstance(context);
			this.mResId = resId;
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mSummeryList = new ArrayList<BussinesCardSummery>();
		}

		public int getCount() {
			return mSummeryList.size();
		}

		/**
		 * A null list is ignored; otherwise rows are appended and the view redrawn.
		 */
		public void addAll(List<BussinesCardSummery> list) {
			if (list == null) {
				return;
			}

			mSummeryList.addAll(list);

			this.notifyDataSetChanged();
		}

		/**
		 * An out-of-range position gives null, and getView then returns the row without binding
		 * it.
		 */
		public BussinesCardSummery getItem(int position) {
			if (position >= 0 && mSummeryList.size() > position) {
				return mSummeryList.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				view = layoutInflater.inflate(mResId, null);
			}

			final BussinesCardSummery item = getItem(position);
			if (item == null) {
				return view;
			}

			View contentLayout = view.findViewById(R.id.card_summery_layout);
			// A recycled row's click listener is dropped before the row is bound again.
			contentLayout.setOnClickListener(null);
			// No photo is requested while the list is moving; when scrolling stops,
			// notifyDataSetChanged binds the visible rows again and their photos load then.
			if (!mUseScroll) {
				mPhotoManager.displayPhoto(item.getId(), (ImageView) view.findViewById(R.id.card_picture));
			}

			TextView card_name = (TextView) view.findViewById(R.id.card_name);
			card_name.setText(item.getUserName());

			TextView card_compname = (TextView) view.findViewById(R.id.card_compname);
			card_compname.setText(item.getCompanyName());

			TextView card_duty = (TextView) view.findViewById(R.id.card_duty);
			card_duty.setText(item.getDutyName());

			TextView card_email = (TextView) view.findViewById(R.id.card_email);
			card_email.setText(item.getEmail());

			TextView card_phone_number = (TextView) view.findViewById(R.id.card_phone_number);
			card_phone_number.setText(item.getBizNum());

			TextView card_cellphone_number = (TextView) view.findViewById(R.id.card_cellphone_number);
			card_cellphone_number.setText(item.getPhoneNum());

			View cardSummeryLayout = view.findViewById(R.id.card_summery_layout);
			cardSummeryLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the card detail with the card's group and contact ids; a RESULT_OK
					// return only redraws the list.
					Intent intent2 = IntentBuilder.gotoAction(true,
							"com.ixriren.android.gw.action.BUSSINES_CARD_INFO");
					intent2.setType("ixriren/groupware");
					intent2.putExtra("ext_group_id", item.getGroupId());
					intent2.putExtra("ext_contact_id", item.getId());
					startActivityForResult(intent2, REQUEST_CARD_INFO);
				}
			});

			return view;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Idle clears the flag and redraws; every other scroll state sets it.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				mUseScroll = false;

				this.notifyDataSetChanged();
			} else {
				mUseScroll = true;
			}
		}

		@Override
		public void clear() {

			if (mPhotoManager != null) {
				mPhotoManager.clear();
			}
			if (mSummeryList != null) {
				mSummeryList.clear();
			}
		}
	}
}
