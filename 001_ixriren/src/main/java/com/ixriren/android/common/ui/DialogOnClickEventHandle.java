/*
 * Holds one shared click listener that dismisses whichever dialog it is attached to, whatever
 * button was pressed.
 */
package com.ixriren.android.common.ui;

import android.content.DialogInterface;

public class DialogOnClickEventHandle {
	/**
	 * Dialog 의 close 버튼 이벤트 처리기.
	 */
	public static DialogInterface.OnClickListener CLOSE = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
}
