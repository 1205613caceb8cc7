/*
 * Loads the board box list from the server, builds it into a NoticeNode tree kept in the static
 * NOTICE_TREE_ROOT, and shows it in an expandable list whose groups are top-level boxes and whose
 * rows are their children. The request runs once per instance from onStart. It runs again when a
 * push with separator "05" arrives while the screen is resumed, and after a started screen returns
 * RESULT_OK. Boxes with children open NoticeDepthListActivity, which reads the same static tree,
 * and leaves open the notice list. Back first moves the adapter up the tree and leaves the screen
 * only when it cannot.
 */
package com.ixriren.android.gw.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.ixriren.android.gw.c2dm.PushMessageData;
import com.ixriren.android.gw.http.protocol.BoardBoxListRequest;
import com.ixriren.android.gw.http.protocol.BoardBoxListResponse;
import com.ixriren.android.gw.notice.data.NoticeInfo;
import com.ixriren.android.gw.notice.data.NoticeNode;
import com.ixriren.android.gw.notice.exception.UnknownParentIDException;
import com.ixriren.android.gw.receiver.NoteReceiver;

import java.util.List;

/**
 * <pre>
 * 사내 공지함.
 * </pre>
 */
public class NoticeGroupActivity extends CommonActivity {

	private static final String TAG = StringUtils.getTag(NoticeGroupActivity.class);

	/**
	 * Within this class it is assigned only when a non-empty response builds a tree. Depth screens
	 * look nodes up in it, so it holds the most recent tree loaded.
	 */
	public static NoticeNode NOTICE_TREE_ROOT;

	private View mProgressBar;
	private NoticegroupListAdapter mListAdapter;
	private ExpandableListView mListView;

	/**
	 * Set by the first request so that onStart does not repeat the load each time the activity
	 * comes back to the foreground.
	 */
	private boolean bCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWContent(R.layout.view_progress_expandablelist);
		super.setGWTitle(R.string.notice_main);

		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		mProgressBar = findViewById(R.id.view_progresss);

		mListView = (ExpandableListView)findViewById(R.id.list);
		mListView.setVerticalFadingEdgeEnabled(false);
	}

	private void initListAdapter(NoticeNode noticeTree) {
		mListAdapter = new NoticegroupListAdapter(this, R.layout.view_list_row_notice_item, noticeTree);
		mListView.setAdapter(mListAdapter);
		// Every group is expanded at once, so the list reads as section headers followed by their
		// rows.
		mListAdapter.notifyListViewExpand(mListView);
	}

	@Override
	protected void onStart() {
		super.onStart();

		this.removeNotification(C2DMReceiver.C2DM_NOTICE_NOTIFYCATION_ID);

		if (!bCreated) {
			onHttpRequest();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The push listener is registered again on every onResume and cleared in onPause.
		// Separators "01", "06" and "03" restart the note receiver with its listener cleared, and
		// "05" reloads the board list.
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData pmd) {
				if (pmd != null) {
					if (pmd.getSperator().equals("01") || pmd.getSperator().equals("06") || pmd.getSperator().equals("03")) {
						NoteReceiver.setNoteReceiverListener(null);
						NoteReceiver.startNoteReceiver(NoticeGroupActivity.this, sessionData);
					} else if (pmd.getSperator().equals("05")) {
						onHttpRequest();
					}
				}
				return 2;
			}

			@Override
			public void OnC2dmBroadCastReceiverRegId(String regid) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		C2DMReceiver.setListener(null);
	}

	/**
	 * <pre>
	 * HTTP 요청.
	 * </pre>
	 */
	private void onHttpRequest() {
		mProgressBar.setVisibility(View.VISIBLE);
		// The answer arrives in onHttpReceive or onHttpError, and both hide the progress view
		// again.
		MessagingController.getInstance(this).request(new BoardBoxListRequest(this, sessionData), getResponseHandler());
		bCreated = true;
	}

	@Override
	public void onBackPressed() {
		// The adapter gets the first chance to handle back by moving up the tree. The activity
		// closes only when there is no adapter yet or the adapter cannot move further.
		if (mListAdapter == null || !mListAdapter.goBackTravel()) {
			super.onBackPressed();
		}
	}

	@Override
	public void goBack(View v) {
		onBackPressed();
	}

	@Override
	public void goHome(View v) {
		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.HOME");
		intent.setType("ixriren/groupware");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any started screen that returns RESULT_OK reloads the list, whatever the request code.
		if (RESULT_OK == resultCode) {
			onHttpRequest();
		}
	}

	@Override
	protected void onHttpReceive(String serviceID, Object result) {

		mProgressBar.setVisibility(View.GONE);

		// Only the "P024" service is handled; any other service id just hides the progress view.
		if ("P024".equals(serviceID)) {

			mListView.setVisibility(View.VISIBLE);

			BoardBoxListResponse response = JSONUtils.toBeanObject(result.toString(), BoardBoxListResponse.class);

			try {
				List<NoticeInfo> nodes = response.getList();

				// A null or empty list shows the empty view and leaves any earlier tree and
				// adapter in place.
				if (nodes == null || nodes.size() == 0) {
					findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
				} else {
					NOTICE_TREE_ROOT = NoticeNode.makeTree(nodes);
					initListAdapter(NOTICE_TREE_ROOT);
					findViewById(R.id.view_empty).setVisibility(View.GONE);
				}

			} catch (UnknownParentIDException e) {
				e.printStackTrace();
				mListView.setVisibility(View.GONE);
				findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		super.onHttpError(errorInfo);

		mProgressBar.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		findViewById(R.id.view_empty).setVisibility(View.VISIBLE);

	}

	/**
	 * <pre>
	 * 리스트 어댑터.
	 * </pre>
	 */
	public class NoticegroupListAdapter extends BaseExpandableListAdapter {

		/**
		 * The adapter reads the tree two levels deep: groups are the children of mNoticeTree, and
		 * a group's rows are that child's own children. Deeper levels are reached through
		 * NoticeDepthListActivity. goBackTravel can move mNoticeTree to a parent node.
		 */
		private Context mContext;
		private NoticeNode mNoticeTree;
		private LayoutInflater mLayoutInflater;
		private int mResId;

		public NoticegroupListAdapter(Context context, int resId, NoticeNode tree) {
			this.mContext = context;
			this.mNoticeTree = tree;
			this.mResId = resId;
			mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public NoticeNode getChild(int groupPosition, int childPosition) {
			NoticeNode groupnode = getGroup(groupPosition);
			return groupnode.getChildes().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, and hasStableIds reports true.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			NoticeNode node = getChild(groupPosition, childPosition);
			View childView = makeChildeView(node, convertView);
			return childView;
		}

		/**
		 * <pre>
		 * 공지함 항목 뷰를 만든다.
		 * </pre>
		 */
		public View makeChildeView(final NoticeNode node, View view) {
			// Returns null for a null node, and inflates a new row only when no view is passed in.
			if (node == null) {
				return null;
			}

			final NoticeInfo noticebox = node.getData();

			if (view == null) {
				view = mLayoutInflater.inflate(mResId, null);
			}

			if (noticebox != null) {
				View itemLayout = view.findViewById(R.id.notice_item_layout);

				TextView menuName = (TextView)itemLayout.findViewById(R.id.notice_list_name);
				menuName.setText(noticebox.getMenuName());

				if (noticebox.getBoardCount() > 0) {
					TextView boardCount = (TextView)itemLayout.findViewById(R.id.notice_number);
					boardCount.setText(Integer.toString(noticebox.getBoardCount()));

				} else {
					TextView boardCount = (TextView)itemLayout.findViewById(R.id.notice_number);
					boardCount.setText("");
				}

				if (node.hasChilde()) {
					itemLayout.findViewById(R.id.notice_list_arrow).setVisibility(View.GONE);
					itemLayout.findViewById(R.id.notice_listgroup_arrow).setVisibility(View.VISIBLE);
				} else {
					itemLayout.findViewById(R.id.notice_list_arrow).setVisibility(View.VISIBLE);
					itemLayout.findViewById(R.id.notice_listgroup_arrow).setVisibility(View.GONE);
				}

				itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (node.hasChilde()) {
							// Boxes with children open the depth list with a plain startActivity.
							// Leaves open the notice list for request code 0, so a RESULT_OK
							// return reloads this screen through onActivityResult.
							Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.NOTICE_DEPTH_LIST");
							intent.setType("ixriren/groupware");
							intent.putExtra(NoticeDepthListActivity.EXTRA_NOTICEINFO, noticebox);
							((NoticeGroupActivity)mContext).startActivity(intent);
						} else {
							Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.NOTICE_LIST");
							intent.setType("ixriren/groupware");
							intent.putExtra(NoticeDepthListActivity.EXTRA_NOTICEINFO, noticebox);
							((NoticeGroupActivity)mContext).startActivityForResult(intent, 0);
						}
					}
				});

			}

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			NoticeNode node = getGroup(groupPosition);
			return node.getChildCount();
		}

		@Override
		public NoticeNode getGroup(int groupPosition) {
			return mNoticeTree.getChildes().get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mNoticeTree.getChildCount();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = null;

			NoticeNode node = getGroup(groupPosition);

			// A group that has children, or a childless box at step 2, is drawn as a divider
			// showing only its name and with no click handler. Any other top-level box is drawn as
			// an ordinary tappable row. convertView is ignored, so every group view is inflated
			// fresh.
			if (node.hasChilde() || node.getData().getStep() == 2) {
				view = mLayoutInflater.inflate(R.layout.view_list_row_organize_div, null);
				TextView noticeboxName = (TextView)view.findViewById(R.id.organize_div_name);
				NoticeInfo noticebox = node.getData();
				noticeboxName.setText(noticebox.getMenuName());
			} else {
				view = makeChildeView(node, null);
			}

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public void notifyListViewExpand(ExpandableListView listview) {

			int size = getGroupCount();

			for (int i = 0; i < size; i++) {
				if (!listview.isGroupExpanded(i)) {
					listview.expandGroup(i);
				}
			}
		}

		/**
		 * Moves the shown tree one step toward the root and returns true. It returns false when
		 * there is no tree or the current tree has no parent. For example, if mNoticeTree is C and
		 * its parent B sits directly under NOTICE_TREE_ROOT, the adapter switches to
		 * NOTICE_TREE_ROOT; if B sits deeper, it switches to B.
		 */
		public boolean goBackTravel() {

			if (mNoticeTree == null) {
				return false;
			}

			NoticeNode node = mNoticeTree.getParent();

			if (node != null) {
				if (node.getParent().equals(NOTICE_TREE_ROOT)) {
					mNoticeTree = NOTICE_TREE_ROOT;
				} else {
					mNoticeTree = node;
				}

				// After the switch, the groups are redrawn and expanded again on the activity's
				// list.
				this.notifyDataSetChanged();
				notifyListViewExpand(mListView);

				return true;
			}
			return false;
		}
	}
}
