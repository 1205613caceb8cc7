/*
 * Builds a search bar from view_gw_search, reads its XML attributes, then wires the field and
 * buttons. Typing, the keyboard search action and the search button all report to one
 * OnGwSearchLayoutListener, and a sort menu opened from the option label reports to
 * OnGwSearchOptionListener. Either listener may be unset, and every handler checks for null before
 * calling it.
 */
package com.ixriren.android.gw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.COptionMenu;

/**
 * Search bar: an optional option button with its label (by default a sort by name / date menu
 * for the option listener; the button passes its click to the label), a text field with a delete
 * button, a search button and a cancel button. autoSearch searches on every text change.
 */
public class GWSearchLayout extends LinearLayout {

	public interface OnGwSearchLayoutListener {
		void onGwSearch(String search);

		void onGwSearchTextChanged(String search);

		void onGwCancelClick();

		void onGwDeleteClick();
	}

	public interface OnGwSearchOptionListener {
		void onSelectType(int position);
	}

	private EditText mEditText;
	/**
	 * When true, each text change fires onGwSearch as well as onGwSearchTextChanged.
	 */
	private boolean mAutoSearch;
	private OnGwSearchLayoutListener mListener;
	private OnGwSearchOptionListener mOptionListener;

	public GWSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_gw_search, this, true);
		mEditText = (EditText) findViewById(R.id.edit_search);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GWSearchLayout);
		mAutoSearch = a.getBoolean(R.styleable.GWSearchLayout_autoSearch, false);
		// The option button and its label are hidden unless isOptionButton is true in XML.
		setSearchOptionVisible(a.getBoolean(R.styleable.GWSearchLayout_isOptionButton, false));
		// The hint and option label are set only when their attributes are present, so the
		// layout's own values stay otherwise.
		if (a.getString(R.styleable.GWSearchLayout_searchEditHint) != null) {
			setSearchHint(a.getString(R.styleable.GWSearchLayout_searchEditHint));
		}
		if (a.getString(R.styleable.GWSearchLayout_searchOptionButtonText) != null) {
			((TextView) findViewById(R.id.tv_search_section)).setText(
					a.getString(R.styleable.GWSearchLayout_searchOptionButtonText));
		}
		a.recycle();

		mEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Runs before the listener check, so the delete button shows for non-empty text
				// and hides for empty text even with no listener.
				findViewById(R.id.btn_search_del).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				if (mListener == null) return;
				mListener.onGwSearchTextChanged(s.toString());
				// With autoSearch, typing "a" then "b" reports the text "a" and then "ab" to both
				// callbacks.
				if (mAutoSearch) mListener.onGwSearch(s.toString());
			}
		});
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions return false, so their default handling still runs.
				if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
				search();
				return true;
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});
		findViewById(R.id.btn_search_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting null clears the field and fires afterTextChanged with empty text, which
				// hides this button and, with a listener, reports the empty text before
				// onGwDeleteClick.
				mEditText.setText(null);
				if (mListener != null) mListener.onGwDeleteClick();
			}
		});
		findViewById(R.id.btn_search_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mEditText.setText(null);
				// Unlike delete, cancel also takes focus off the field.
				mEditText.clearFocus();
				if (mListener != null) mListener.onGwCancelClick();
			}
		});
		findViewById(R.id.tv_search_section).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showOptionMenu();
			}
		});
		findViewById(R.id.btn_search_section).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Forwarding through performClick sends both views to the label's handler, so the
				// menu opens from one place.
				findViewById(R.id.tv_search_section).performClick();
			}
		});
	}

	private void search() {
		if (mListener != null) mListener.onGwSearch(getSerchText());
	}

	private void showOptionMenu() {
		COptionMenu menu = new COptionMenu(getContext());
		menu.addMenu(R.string.sort_name);
		menu.addMenu(R.string.sort_date);
		menu.addFocusedMenu(R.string.cancel);
		menu.setCOptionMenuListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ids 0 and 1 are acted on only when an option listener is set: 0 sets the label
				// to the name sort text, 1 to the date sort text, and the id goes on as the
				// position.
				if (v.getId() > 1 || mOptionListener == null) return;
				((TextView) findViewById(R.id.tv_search_section)).setText(v.getId() == 0 ? R.string.sort_name : R.string.sort_date);
				mOptionListener.onSelectType(v.getId());
			}
		});
		menu.show();
	}

	public void setOnGwSearchLayoutListener(OnGwSearchLayoutListener listener) {
		mListener = listener;
	}

	public void setOnGwSearchOptionListener(OnGwSearchOptionListener listener) {
		mOptionListener = listener;
	}

	public void setSearchOptionVisible(boolean visible) {
		findViewById(R.id.btn_search_section).setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.tv_search_section).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSearchHint(String hint) {
		mEditText.setHint(hint);
	}

	public void setSearchText(String text) {
		mEditText.setText(text);
	}

	/**
	 * Returns an empty string, not null, when the field is empty.
	 */
	public String getSerchText() {
		return mEditText.getText().toString();
	}

	public EditText getEditText() {
		return mEditText;
	}
}
