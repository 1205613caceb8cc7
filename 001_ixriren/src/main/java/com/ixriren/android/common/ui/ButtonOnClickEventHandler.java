package com.ixriren.android.common.ui;

import android.view.View;

public class ButtonOnClickEventHandler {
	/**
	 * Activity 의 close 버튼 이벤트 처리기.<br>
	 * 처리할 이벤트 없음.
	 */
	public static View.OnClickListener CLOSE = new View.OnClickListener() {
		// Empty body: setting this listener makes a view clickable while taking no action on
		// click.
		public void onClick(View v) { }
	};
}
