/*
 * Builds a title bar from view_title_layout and keeps its child views in fields. The text title,
 * the image title and the progress group exclude one another: showTitle and the three-argument
 * progress setter each set all three visibilities, so the setter called last decides what shows.
 * The title button is handled on its own and keeps its state.
 */
package com.ixriren.android.gw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriren.android.gw.R;

/**
 * Title bar: a text or image title, or a horizontal progress bar with a text, and a text button.
 * The left/right title button groups of frame_main are its XML children.
 */
public class GwTitleLayout extends RelativeLayout {

	private TextView mTitleText;
	private ImageView mTitleImage;
	private View mProgressLayout;
	private ProgressBar mProgressBar;
	private TextView mProgressText;
	private TextView mButtonText;

	public GwTitleLayout(Context context) {
		this(context, null);
	}

	public GwTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_title_layout, this, true);
		mTitleText = (TextView) findViewById(R.id.titlebar_text);
		mTitleImage = (ImageView) findViewById(R.id.main_title);
		mProgressLayout = findViewById(R.id.progressbar_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
		mProgressText = (TextView) findViewById(R.id.progressbar_text);
		mButtonText = (TextView) findViewById(R.id.titleButton_text);
	}

	/**
	 * true shows the text and hides the image; in both cases the progress group is hidden.
	 */
	private void showTitle(boolean text) {
		mProgressLayout.setVisibility(View.GONE);
		mTitleText.setVisibility(text ? View.VISIBLE : View.GONE);
		mTitleImage.setVisibility(text ? View.GONE : View.VISIBLE);
	}

	public void setTitleText(String title) {
		showTitle(true);
		mTitleText.setText(title);
	}

	public void setTitleText(int resId) {
		setTitleText(getContext().getString(resId));
	}

	public void setTitleImage(int resId) {
		showTitle(false);
		mTitleImage.setImageResource(resId);
	}

	public void setTilteProgressbarHeorizontal(String title, int progress) {
		// Keeps the bar's current maximum, so with max 100 a progress of 40 fills 40 of 100.
		setTilteProgressbarHeorizontal(title, progress, mProgressBar.getMax());
	}

	public void setTilteProgressbarHeorizontal(String title, int progress, int max) {
		mTitleText.setVisibility(View.GONE);
		mTitleImage.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);
		mProgressText.setText(title);
		// Max is set before progress so that a progress above the old max is not clamped to it.
		mProgressBar.setMax(max);
		mProgressBar.setProgress(progress);
	}

	public void setTilteButton(String name, View.OnClickListener listener) {
		View layout = findViewById(R.id.titleButton_layout);
		// A null name hides the button group; the listener goes on the whole group, so its whole
		// area takes the click.
		layout.setVisibility(name == null ? View.GONE : View.VISIBLE);
		mButtonText.setText(name);
		layout.setOnClickListener(listener);
	}
}
