/*
 * Opens the screen that matches a push notification's separator code, or the login screen when the
 * app is not ready to show it. On NOTIFICATION_ACTION, it sends the user to LoginActivity with the
 * code when isValidationBasicData reports true or no running task is returned. It does the same
 * when the newest task's base or top activity is from another package, or when its base is
 * C2dmActivity. Otherwise it maps the code to an activity, sets a reload flag for two codes, and
 * starts that activity unless it or LoginActivity is already on top.
 */
package com.ixriren.android.gw.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.activity.C2dmActivity;
import com.ixriren.android.gw.activity.LoginActivity;
import com.ixriren.android.gw.diary.DiaryMainActivity;
import com.ixriren.android.gw.fax.FaxMainActivity;
import com.ixriren.android.gw.mail.web.MailListActivity;
import com.ixriren.android.gw.note.NoteGroupActivity;
import com.ixriren.android.gw.notice.NoticeGroupActivity;
import com.ixriren.android.gw.setting.SettingMainActivity;
import com.ixriren.android.gw.sign.SignMainActivity;

import java.util.List;

///////////////////////////////////////////////////
//
// Name: PushMoveReceiver
//
// 설명 :
//		푸시 알림의 구분값에 따라 해당 업무 화면으로 이동한다.<br />
//		
//	
///////////////////////////////////////////////////
public class PushMoveReceiver extends BroadcastReceiver {

	public static final String NOTIFICATION_ACTION = "com.ixriren.android.gw.PUSH_MOVE_NOTIFICATION";
	public static final String NOTIFICATION_UNREGISTER_ACTION = "com.ixriren.android.gw.PUSH_MOVE_NOTI_UNREGISTER";
	
	public static final String EXTRA_SEPERATOR = "seperator";

	@Override
	public void onReceive(final Context baseContext, Intent intent) {

		String action = intent.getAction();

		// Read before the action check. It may be null: the login path then passes a null code,
		// and the foreground path returns without moving.
		String seperator = intent.getStringExtra(EXTRA_SEPERATOR);

		if (NOTIFICATION_ACTION.equals(action)) {  // action 을 체크한다.

			if (GroupwareApp.isValidationBasicData(baseContext)) {

				goLoginActivity(baseContext, seperator);
				return;
			}

			// 실행중인 APP 의 top task 정보를 가져온다.
			List<ActivityManager.RunningTaskInfo> taskInfo = this.getActivityStatck(baseContext, 2);

			if( taskInfo == null || taskInfo.isEmpty() ) {

				goLoginActivity(baseContext, seperator);
				return;
			}

			// Only the first entry is examined, which is the most recent task.
			ActivityManager.RunningTaskInfo info = taskInfo.get(0);

			ComponentName topActivity = info.topActivity;
			ComponentName baseActivity = info.baseActivity;

			String topPkgName = topActivity.getPackageName();
			String topClsName = topActivity.getClassName(); // top 에 있는 task 정보
			String basePkgName = baseActivity.getPackageName(); 
			String baseClsName = baseActivity.getClassName();

			// Both the base and the top activity must belong to this package; otherwise login is
			// shown, so the code is only handled inside the app's own task.
			if(!basePkgName.equals(baseContext.getPackageName()) || !topPkgName.equals(baseContext.getPackageName())) {

				goLoginActivity(baseContext, seperator);
				return;
			}

			if (baseClsName.equals(C2dmActivity.class.getName())) {

				goLoginActivity(baseContext, seperator);
				return;
			}
			
			if (topClsName.equals(LoginActivity.class.getName())) {  // 로그인 화면이 최상위이면 이동하지 않는다.

				return;
			}

			Bundle bundle = new Bundle();
			String activityName = null;

			if (seperator == null) { return; }

			// Codes "03" and "102" both open DiaryMainActivity. The reload flag uses the key
			// data_reload for NoteGroupActivity but EXTRA_DATA_RELOAD for MailListActivity,
			// matching what each screen reads.
			if(seperator.equals("01")) {

				bundle.putBoolean("data_reload", true);

				activityName = NoteGroupActivity.class.getName();

			} else if(seperator.equals("04")) {

				activityName = SignMainActivity.class.getName();

			} else if(seperator.equals("03")) {

				activityName = DiaryMainActivity.class.getName();

			} else if(seperator.equals("05")) {

				activityName = NoticeGroupActivity.class.getName();

			} else if(seperator.equals("06")) {

				bundle.putBoolean("EXTRA_DATA_RELOAD", true);

				activityName = MailListActivity.class.getName();

			} else if(seperator.equals("101")) {

				activityName = FaxMainActivity.class.getName();

			} else if(seperator.equals("102")) {

				activityName = DiaryMainActivity.class.getName();

			} else if(seperator.equals("103")) {

				activityName = SettingMainActivity.class.getName();
				
			} 

			// An unrecognised code ends here without starting anything.
			if (activityName == null) {

				return;
			}

			// 이미 해당 화면이 최상위이면 이동하지 않는다.
			if (topClsName.equals(activityName)) { return; }

			moveActivity(baseContext, activityName, bundle);

		} else if (NOTIFICATION_UNREGISTER_ACTION.equals(action)) {

			clearAbortBroadcast();

		}

	}
	

	/**
	 * The code is passed under EXTRA_PUSH_SEPERATOR even when it is null. putString still adds the
	 * key, so the bundle is non-empty and is attached by moveActivity.
	 */
	private void goLoginActivity(Context baseContext, String seperator) {

		Bundle bundle = new Bundle();

		bundle.putString( "EXTRA_PUSH_SEPERATOR" , seperator );

		moveActivity(baseContext, LoginActivity.class.getName(), bundle);
	}
	
	/**
	 * 실행되고 있는 task 목록을 가져온다. count 가 0 이하이면 10개를 가져온다.
	 */
	private List<ActivityManager.RunningTaskInfo> getActivityStatck(Context baseContext, int count) {

		ActivityManager actvityManager = (ActivityManager) baseContext.getSystemService(Context.ACTIVITY_SERVICE);

		// The two tests together accept only positive counts; the caller passes 2, so at most two
		// tasks are returned.
		int taskCount = 10;

		if (count != 0 && count >= 0) {

			taskCount = count;
		}

		return actvityManager.getRunningTasks(taskCount);
	}

	/**
	 * Builds an explicit component in this package with a fixed MIME type. FLAG_ACTIVITY_NEW_TASK
	 * is needed because a receiver's context is not an activity, and CLEAR_TOP with SINGLE_TOP
	 * reuses an existing instance in the task.
	 */
	private void moveActivity(Context baseContext, String activityName, Bundle bundle) {

		ComponentName comp = new ComponentName(baseContext.getPackageName(), activityName);

		if (comp == null) { return; }

		Intent intent = new Intent();

		intent.setComponent(comp);
		intent.setType("ixriren/groupware");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
		
		// An empty bundle is not attached, so screens reached without a reload flag receive no
		// extras.
		if (bundle != null && !bundle.isEmpty()) {

			intent.putExtras(bundle);
		}

		baseContext.startActivity(intent);
	}
}
