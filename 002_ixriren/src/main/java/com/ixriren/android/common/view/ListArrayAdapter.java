/*
 * Wraps ArrayAdapter so that a subclass only fills in rows: getView reuses the recycled row view
 * or inflates the row layout, then hands the position, item and view to onDrawListView. The add,
 * update, remove and insert helpers work on the adapter's own list. The bulk helpers turn off
 * notify-on-change and call notifyDataSetChanged once at the end, which also turns
 * notify-on-change back on.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An ArrayAdapter whose rows are inflated from one layout and filled in by onDrawListView.
 */
public abstract class ListArrayAdapter<T> extends ArrayAdapter<T> {
	private int mRowResId;
	private LayoutInflater mInflater;

	public ListArrayAdapter(Context context, int rowResId) {
		super(context, rowResId);
		init(context, rowResId);
	}

	public ListArrayAdapter(Context context, int rowResId, List<T> objects) {
		super(context, rowResId, objects);
		init(context, rowResId);
	}

	private void init(Context context, int rowResId) {
		mRowResId = rowResId;
		mInflater = LayoutInflater.from(context);
	}

	public abstract void onDrawListView(int position, T item, View rowView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// attachToRoot is false so the ListView adds the row itself; parent is still passed so
			// the layout's parameters apply.
			view = mInflater.inflate(mRowResId, parent, false);
		}
		// This also runs for recycled views, so onDrawListView must set every value it shows, or
		// the previous row's values stay visible.
		onDrawListView(position, getItem(position), view);
		return view;
	}

	public boolean addItem(T item) {
		add(item);
		return true;
	}

	public boolean addAllItems(List<T> items) {
		if (items == null) return false;
		addAll(items);
		return true;
	}

	/** Puts item in place of the row at position. */
	public void updateItem(int position, T item) {
		setNotifyOnChange(false);
		// remove takes the item, not the index, so when equal items appear more than once the
		// first equal one is removed and the new item is then inserted at position.
		remove(getItem(position));
		insert(item, position);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		remove(getItem(position));
	}

	public boolean addAllItems(int index, List<T> items) {
		if (items == null) return false;
		setNotifyOnChange(false);
		for (int i = 0; i < items.size(); i++) {
			// Items go in at index, index+1 and so on, keeping their order: for index 2 and three
			// items they land at 2, 3 and 4.
			insert(items.get(i), index + i);
		}
		notifyDataSetChanged();
		return true;
	}
}
