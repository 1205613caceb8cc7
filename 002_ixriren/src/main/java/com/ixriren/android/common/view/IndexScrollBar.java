package com.ixriren.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * Side index for an ExpandableListView. It draws one label per run of equal group labels, and
 * touching it scrolls the list to that run.
 */
public class IndexScrollBar extends View {

	private ExpandableListView mListView;
	private ArrayList<Object[]> mIndexList = null;
	private int mIndexListSize = 0;
	/**
	 * Minimum pixel height for each drawn label.
	 */
	private static final int MIN_INDEX_HEIGHT = 30;
	private int mSideIndexHeight = 0;
	Drawable mBackgroud;
	Paint mPaint;
	/** 선택시 배경화면 색 */
	private static final int COLOR_BACKGROUND_TOUCH = 0x66000000;
	private OnIndexCharParser mIndexParser = null;

	public IndexScrollBar(Context context) {
		super(context);
		init();
	}

	public IndexScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(20);
		mPaint.setColor(Color.WHITE);
		mPaint.setShadowLayer(1, 1, 1, Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setDither(true); // 부드럽게 (Enables or disables the dithering flag)
	}

	/* (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int) */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Height and background are captured only when layout changes and the height is positive.
		if (changed && getHeight() > 0) {
			mSideIndexHeight = getHeight();
			mBackgroud = getBackground();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(0, 0);
		drawScrollBar(canvas);
		canvas.restore();
	}

	/** 사이드바 값 전체 초기화 */
	public void clear() {
		mIndexListSize = 0;
	}

	/**
	 * 파라메터로 넘어온 값을 조회하여 사이드 인덱스바를 생성한다.
	 * 
	 * @param listView
	 * @param charParser
	 */
	public void setBinding(ExpandableListView listView, OnIndexCharParser charParser) {
		// The index is built once from the current adapter. A later adapter change needs another
		// setBinding call.
		if (listView == null) {
			throw new NullPointerException("ListView is null");
		}
		if (charParser == null) {
			throw new NullPointerException("OnIndexCharParser is null");
		}
		mListView = listView;
		mIndexParser = charParser;
		mIndexList = createIndex(mListView.getExpandableListAdapter());
		if (mIndexList == null) {
			// 빈 값으로 생성해 놓는다.
			mIndexList = new ArrayList<Object[]>();
		}
		mIndexListSize = mIndexList.size();
	}

	/**
	 * 사이드 인덱스 바를 그린다.
	 * 
	 * @param canvas
	 */
	private void drawScrollBar(Canvas canvas) {
		if (mIndexListSize < 1) {
			return;
		}

		Paint indexBarPaint = mPaint;

		// Integer division. Example: 600 px fits 20 labels; 26 entries halve to 13, so cut is
		// 26/13 = 2 and every second entry is drawn. The gap is 600/13 = 46 px, with the first
		// label at 23.
		int tempSubSectionCountDivisionResult = (int) Math.floor(mSideIndexHeight / MIN_INDEX_HEIGHT); // 높이에 표시 가능한 최대 인덱스 개수
		int countSubSection = mIndexListSize;
		while (countSubSection > tempSubSectionCountDivisionResult) // 표시 가능한 개수 이하가 될 때까지
		{
			countSubSection /= 2; // 절반으로 나눈다.
		}
		float cut = mIndexListSize / countSubSection;
		float increaseNumber = mSideIndexHeight / countSubSection;
		float position = increaseNumber / 2;
		float width = getWidth() / 2;
		for (double counter = 1; counter <= mIndexListSize; counter = counter + cut) // 1부터 cut 만큼 증가시키면서, 각각의 문자를 Index Bar에
		{ // 그림
			canvas.drawText(mIndexList.get((int) counter - 1)[0].toString(), width, position, indexBarPaint);
			position += increaseNumber;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_MOVE : {
				setBackgroundColor(COLOR_BACKGROUND_TOUCH);
				float yValue = event.getY();
				displayListItem(yValue);
				break;
			}
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL : {
				// Returning false here ends the touch sequence for this view. The background
				// drawable captured at layout is restored.
				setBackgroundDrawable(mBackgroud);
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates the index list of the alphabet used as the index range. Duplicates are removed. Implements the dumb, slow way by looping through the list.
	 */
	private ArrayList<Object[]> createIndex(ExpandableListAdapter adapter) {
		if (adapter == null || adapter.isEmpty()) {
			return null;
		}

		ArrayList<Object[]> goodIndex = new ArrayList<Object[]>(); // 연속된 중복문자를 제거한 인덱스 array

		String currentIndex = "";

		int currentItemIndex = 0; // 현재 인덱스가 시작되는 list view의 위치 + 1
		int itemCount = 0; // 지금까지 지나온 group과 child 항목의 수
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			String indexChar = mIndexParser.getIndexString(adapter.getGroup(i));
			if (indexChar != null) {
				if (!indexChar.equals(currentIndex)) {
					goodIndex.add(new Object[]{currentIndex, currentItemIndex - 1, itemCount - 1});
					currentItemIndex = itemCount + 1;
					currentIndex = indexChar;
				}
				itemCount += adapter.getChildrenCount(i) + 1;
			}
		}
		goodIndex.add(new Object[]{currentIndex, currentItemIndex - 1, itemCount - 1});

		// 첫 번째 빈 인덱스 항목을 제거한다.
		if (goodIndex != null && goodIndex.size() > 0) {
			// Drops the placeholder entry for the empty label that existed before the first group.
			goodIndex.remove(0);
		}

		return goodIndex;
	}

	/**
	 * List 아이템을 선택하면 해당 위치에 맞는 리스트를 보여준다.
	 * 
	 * @param yValue
	 */
	private void displayListItem(float yValue) {
		if (mIndexListSize < 1) {
			return;
		}
		// compute number of pixels for every side index item
		double pixelPerIndexItem = (double) mSideIndexHeight / mIndexListSize;

		// compute the item index for given event position belongs to
		int itemPosition = (int) (yValue / pixelPerIndexItem);

		// Touches below the last band are ignored.
		if (itemPosition >= mIndexList.size()) {
			return;
		}
		int currentTop = (int) (itemPosition * pixelPerIndexItem);

		Object[] items;
		try {
			items = mIndexList.get(itemPosition);
		} catch (IndexOutOfBoundsException ae) {

			return;
		}
		// get the first item index for this section
		int sectionFirstItemPosition = Integer.parseInt(items[1].toString());

		// compute pixels per item for this section
		int sectionItemsCount = (Integer.parseInt(items[2].toString()) - sectionFirstItemPosition);
		// At least 1 keeps a run with a zero or negative span from dividing by zero.
		double pixelPerSectionItem = pixelPerIndexItem / Math.max(1, sectionItemsCount);

		// compute the item position inside this section
		int sectionItemPosition = (int) (sectionFirstItemPosition + (yValue - currentTop) / pixelPerSectionItem);

		// setSelection counts header views, so the position is shifted past them.
		sectionItemPosition += mListView.getHeaderViewsCount();
		mListView.setSelection(sectionItemPosition);
	}

	public interface OnIndexCharParser {
		public String getIndexString(Object object);
	}
}
