/*
 * Lists companies and highlights the one whose id matches the current company id. Tapping a row
 * makes that company current, redraws the list so only that row is highlighted, and reports the
 * choice to the registered OnOrganizeListener.
 */
package com.ixriren.android.gw.organize.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.organize.vo.CompInfo;

import java.util.List;

public class CompanyAdapter extends ListArrayAdapter<CompInfo> {

	private OnOrganizeListener<CompInfo> mOnOrganizeListener;
	
	/**
	 * 넘어온 OnOrganizeListener 이벤트리스너를 등록한다.
	 * @param listener
	 */
	public void setOnOrganizeListener(OnOrganizeListener<CompInfo> listener) {
		mOnOrganizeListener = listener;
	}
	
	private String mCid;
	
	public CompanyAdapter(Context context, int resource, List<CompInfo> objects) {
		
		super(context, resource, objects);
	}
	
	/**
	 * 현재 선택된 회사의 id를 설정한다.
	 * @param cid
	 */
	public void setCompanyId(String cid) {
		mCid = cid;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDrawListView(int position, final CompInfo item, View convertView) {
		
		final View layout = convertView.findViewById(R.id.organize_com_layout);
		
		// setCompanyId must be called before rows are drawn, because mCid is dereferenced here.
		if (mCid.equals(item.getCid())) {
			layout.setSelected(true);
		} else {
			layout.setSelected(false);
		}
		
		TextView txtName = (TextView) layout.findViewById(R.id.organize_list_name);
		txtName.setText(item.getCname());
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mCid = item.getCid();
				notifyDataSetChanged();
				
				// A listener must be registered with setOnOrganizeListener before any row is
				// tapped.
				mOnOrganizeListener.onListClick(item);
			}
		});
	}
}
