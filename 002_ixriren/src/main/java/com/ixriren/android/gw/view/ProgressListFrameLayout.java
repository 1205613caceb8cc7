/*
 * Wraps the inflated ListView, passing the adapter straight to it, and toggles the separate
 * progress view by visibility alone, so the list keeps its adapter and items while the progress
 * shows.
 */
package com.ixriren.android.gw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixriren.android.gw.R;

/**
 * A list with a progress view over it, shown between startProgress and stopProgress.
 */
public class ProgressListFrameLayout extends FrameLayout {

	private ListView mListView;
	private View mProgress;

	public ProgressListFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_progress_list, this, true);
		mListView = (ListView) findViewById(R.id.list);
		mProgress = findViewById(R.id.view_progresss);
	}

	public void setListAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public ListAdapter getListAapter() {
		return mListView.getAdapter();
	}

	public ListView getListView() {
		return mListView;
	}

	public void startProgress() {
		mProgress.setVisibility(View.VISIBLE);
	}

	public void stopProgress() {
		// GONE rather than INVISIBLE, so the hidden progress view is left out of layout.
		mProgress.setVisibility(View.GONE);
	}
}
