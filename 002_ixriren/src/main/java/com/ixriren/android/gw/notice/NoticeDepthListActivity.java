/*
 * Shows one level of the notice box tree. It looks up the box passed in the intent within the tree
 * that NoticeGroupActivity stores in NOTICE_TREE_ROOT when the board list loads, so that tree must
 * be built before this screen opens. The box itself is shown as a header row and its children are
 * listed below it. A child row with children of its own opens another depth list, and any other
 * child opens the notice list. Either way the row's NoticeInfo goes under EXTRA_NOTICEINFO, so the
 * next depth screen repeats the same lookup.
 */
package com.ixriren.android.gw.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.notice.data.NoticeInfo;
import com.ixriren.android.gw.notice.data.NoticeNode;

import java.util.List;

/**
 * <pre>
 * 공지함 깊이 리스트.
 * </pre>
 */
public class NoticeDepthListActivity extends CommonActivity {

	private static final String TAG = StringUtils.getTag(NoticeDepthListActivity.class);

	public static final String EXTRA_NOTICEINFO = "ext_notice";

	private boolean bCreated = false;

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "kk:mm:ss";

	private NoticeListAdapter mListAdapter;
	private ListView mListView;
	private NoticeInfo mNoticeBox = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWContent(R.layout.view_list);

		// When the basic-data check returns true, onCreate stops here: the layout is set, but
		// there is no title and no list.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		mNoticeBox = (NoticeInfo)getIntent().getParcelableExtra(EXTRA_NOTICEINFO);

		// Without a box extra, only the default title is set and no adapter is created, so
		// mListView and mListAdapter stay null.
		if (mNoticeBox == null) {
			super.setGWTitle(R.string.notice_main);
		} else {
			super.setGWTitle(mNoticeBox.getMenuName());

			// The lookup is by menu id against the shared static tree, so the children shown come
			// from the tree built in NoticeGroupActivity, not from anything carried in the intent.
			NoticeNode nodes = NoticeNode.searchNode(NoticeGroupActivity.NOTICE_TREE_ROOT, mNoticeBox.getMenuId());

			mListView = (ListView)findViewById(R.id.list);
			// The header is added before setAdapter so that it sits above the child rows.
			mListView.addHeaderView(getListHeaderView(nodes));

			mListAdapter = new NoticeListAdapter(this, R.layout.view_list_row_notice_item, nodes.getChildes());
			mListView.setAdapter(mListAdapter);
			mListView.setVerticalFadingEdgeEnabled(false);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onHttpReceive(String serviceID, Object result) {

	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		super.onHttpError(errorInfo);
	}

	/**
	 * Builds the header from the same row layout as the children but hides the icon and the group
	 * arrow. Only the box's name, its count and the list arrow depend on its data.
	 */
	private View getListHeaderView(NoticeNode node) {

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.view_list_row_notice_item, null);

		final NoticeInfo rootInfo = node.getData();

		if (rootInfo != null) {
			View layout = rootView.findViewById(R.id.notice_item_layout);

			View mIcon = layout.findViewById(R.id.notice_list_icon);
			mIcon.setVisibility(View.GONE);

			TextView menuName = (TextView)layout.findViewById(R.id.notice_list_name);
			menuName.setText(rootInfo.getMenuName());

			View mListGroupArrow = layout.findViewById(R.id.notice_listgroup_arrow);
			mListGroupArrow.setVisibility(View.GONE);

			// A count of zero or less clears the number and hides the arrow; a count of 3 shows
			// "3" with the list arrow visible.
			if (rootInfo.getBoardCount() > 0) {
				TextView mTextcount = (TextView)layout.findViewById(R.id.notice_number);
				mTextcount.setText(Integer.toString(rootInfo.getBoardCount()));

				View mListArrowview = layout.findViewById(R.id.notice_list_arrow);
				mListArrowview.setVisibility(View.VISIBLE);
			} else {
				TextView mTextcount = (TextView)layout.findViewById(R.id.notice_number);
				mTextcount.setText("");

				View mListArrowview = layout.findViewById(R.id.notice_list_arrow);
				mListArrowview.setVisibility(View.GONE);
			}

			// Tapping the header opens the notice list for the selected box itself, not for one of
			// its children.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTICE_LIST");
					intent.setType("ixriren/groupware");
					intent.putExtra(EXTRA_NOTICEINFO, rootInfo);
					startActivity(intent);
				}
			});
		}

		return rootView;
	}

	@Override
	public void onBackPressed() {
		// Back finishes this screen directly, so each nested level removes one screen.
		finish();
	}

	/**
	 * <pre>
	 * 리스트 어댑터.
	 * </pre>
	 */
	class NoticeListAdapter extends ListArrayAdapter<NoticeNode> {

		/**
		 * <pre>
		 * 생성자.
		 * </pre>
		 *
		 * @param context
		 * @param layoutResId
		 * @param objects
		 */
		public NoticeListAdapter(Context context, int layoutResId, List<NoticeNode> objects) {
			super(context, layoutResId, objects);
		}

		@Override
		public void onDrawListView(int position, final NoticeNode noticeNode, View convertView) {

			if (noticeNode == null) {
				System.out.println(" notice node is null ");
				return;
			}

			final NoticeInfo noticeInfo = noticeNode.getData();

			if (noticeInfo != null) {
				View layout = convertView.findViewById(R.id.notice_item_layout);

				View mIcon = layout.findViewById(R.id.notice_list_icon);
				mIcon.setVisibility(View.VISIBLE);

				TextView menuName = (TextView)layout.findViewById(R.id.notice_list_name);
				menuName.setText(noticeInfo.getMenuName());

				if (noticeInfo.getBoardCount() > 0) {
					TextView mTextcount = (TextView)layout.findViewById(R.id.notice_number);
					mTextcount.setText(Integer.toString(noticeInfo.getBoardCount()));
				} else {
					TextView mTextcount = (TextView)layout.findViewById(R.id.notice_number);
					mTextcount.setText("");
				}

				// A row with children shows the group arrow and leads one level deeper when
				// tapped; a leaf shows the list arrow and leads to the notice list. Both arrows
				// are set in each branch.
				if (noticeNode.hasChilde()) {
					layout.findViewById(R.id.notice_list_arrow).setVisibility(View.GONE);
					layout.findViewById(R.id.notice_listgroup_arrow).setVisibility(View.VISIBLE);
				} else {
					layout.findViewById(R.id.notice_list_arrow).setVisibility(View.VISIBLE);
					layout.findViewById(R.id.notice_listgroup_arrow).setVisibility(View.GONE);
				}

				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (noticeNode.hasChilde()) {
							// Deeper levels are started with FLAG_ACTIVITY_NEW_TASK; leaves are
							// opened without it.
							Intent intent = IntentBuilder.gotoAction(true, "com.ixriren.android.gw.action.NOTICE_DEPTH_LIST");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setType("ixriren/groupware");
							intent.putExtra(EXTRA_NOTICEINFO, noticeInfo);
							startActivity(intent);
						} else {
							Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.NOTICE_LIST");
							intent.setType("ixriren/groupware");
							intent.putExtra(EXTRA_NOTICEINFO, noticeInfo);
							startActivity(intent);
						}
					}
				});
			}
		}
	}
}
