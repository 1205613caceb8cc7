/*
 * Receives push-related broadcasts and turns them into either a stored registration token or a
 * status-bar notification. Registration intents save the token (or an empty string on error or
 * unregistration) to C2DMPreferences and report it to the listener. Message intents are parsed
 * into a PushMessageData, may be passed to the listener for a display mode, and then go to
 * showNotification. registerFCM starts the registration path by broadcasting the current Firebase
 * token with ACTION_REGIST. The listener is one static field shared by all receiver instances, so
 * the last setListener call wins.
 */
package com.ixriren.android.gw.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.preference.C2DMPreferences;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.google.firebase.iid.FirebaseInstanceId;

public class C2DMReceiver extends BroadcastReceiver {
	/**
	 * C2DM 등록시 요청을 받아 등록을 처리합니다
	 */
	public static final String ACTION_REGIST = "com.ixriren.android.gw.c2dm.REGISTRATION";
	/**
	 * C2DM 메시지가 왔을때
	 */
	public static final String ACTION_RECEIVE = "com.ixriren.android.gw.c2dm.RECEIVE";
	
	/**
	 * FCM 메시지가 왔을때
	 */
	public static final String ACTION_FCM_RECEIVE = "com.ixriren.android.gw.c2dm.FCM_RECEIVE";

	/**
	 * 무시 처리 알림 상태
	 */
	public static final int NOTIFICATION_IGNORE = 0;
	/**
	 * 알림음만 발생 알림 상태
	 */
	public static final int NOTIFICATION_ONLY_ALRAM = 1;
	/**
	 * 상태바에 notification 추가 alarm 상태
	 */
	public static final int NOTIFICATION_MOVE_INTENT = 2;
	/**
	 * C2DM Receiver를 통해 발생하는 네티피케이션 아이디
	 */
	public static final int C2DM_MESSAGE_NOTIFYCATION_ID = C2DMReceiver.class.getName().hashCode() + 1;
	/**
	 * Each push category gets its own id, derived from the class name's hash plus a fixed offset.
	 * A new push of the same category therefore replaces the previous notification instead of
	 * stacking, and the offsets 1 to 5 and 10 keep the ids distinct.
	 */
	public static final int C2DM_APPROVAL_NOTIFYCATION_ID = C2DMReceiver.class.getName().hashCode() + 2;
	public static final int C2DM_REPORT_NOTIFYCATION_ID = C2DMReceiver.class.getName().hashCode() + 3;
	public static final int C2DM_NOTICE_NOTIFYCATION_ID = C2DMReceiver.class.getName().hashCode() + 4;
	public static final int C2DM_MAIL_NOTIFYCATION_ID = C2DMReceiver.class.getName().hashCode() + 5;
	public static final int C2DM_ETC_NOTIFYCATION_ID = C2DMReceiver.class.getName().hashCode() + 10;
	
	/**
	 * Uses the same hash suffix. createNotification only looks this channel up and uses it when it
	 * already exists.
	 */
	public static final String FCM_COMMON_CHANNEL_ID = "Groupware Channel_"+C2DMReceiver.class.getName().hashCode();
	private final String TAG = StringUtils.getTag(C2DMReceiver.class);
	
	/**
	 * C2DM Message 응답을 처리할 리스너입니다
	 */
	private static OnC2dmBroadCastReceiverListener listener;
	
	/**
	 * C2DM 이벤트를 받습니다
	 */
	public interface OnC2dmBroadCastReceiverListener {
		public int OnC2dmBroadCastReceiverEvent(PushMessageData data);
		public void OnC2dmBroadCastReceiverRegId(String regId);
	}
	public static final String GCM_SENDER = "YOUR_GCM_SENDER_ID";
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_REGIST)) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals(ACTION_RECEIVE)) {
			handleMessage(context, intent);		
		} else if (intent.getAction().equals(ACTION_FCM_RECEIVE)) {
			handleMessage(context, intent);	
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registration = intent.getStringExtra("registration_id");

		// Error and unregistration are checked before the token, so an intent carrying both an
		// error and a registration_id clears the stored token rather than saving it.
		if (intent.getStringExtra("error") != null) {
			System.out.println("Registration_id error~!!");
			Toast.makeText(context, "Push Registration_id error~!", Toast.LENGTH_LONG).show();
			C2DMPreferences p = C2DMPreferences.getInstance(context);
			// An empty string stands for "no token", both in preferences and for the listener.
			p.setGCM("");
			if(listener != null)
				listener.OnC2dmBroadCastReceiverRegId("");
		}
		else if (intent.getStringExtra("unregistered") != null) {
			System.out.println("Registration_id unregistered~!!");
			Toast.makeText(context, "Push Registration_id unregistered~!!",
					Toast.LENGTH_LONG).show();

			C2DMPreferences p = C2DMPreferences.getInstance(context);
			p.setGCM("");
			if(listener != null)
				listener.OnC2dmBroadCastReceiverRegId("");
		} else if (registration != null) {
			
			C2DMPreferences p = C2DMPreferences.getInstance(context);
			p.setGCM(registration);
			if(listener != null)
				listener.OnC2dmBroadCastReceiverRegId(registration);
		}

		
	}

	private void handleMessage(Context context, Intent intent) {
		
		// Notification preferences are read once per message: isLight controls the wake lock here,
		// and isSound and isVibration set the notification defaults later.
		GroupwarePreferences pref = GroupwarePreferences.getInstance(context);
		GroupwarePreferences.NotiInfo info = pref.getNotiInfo();
		

		
		// 스크린켜기
		if(info.isLight) PushWakeLock.acquireCpuWakeLock(context);

		PushMessageData pmd = null;
		try {
			// 메시지 파싱
			Bundle bundle = intent.getExtras();
			
			String sperator 	= bundle.getString("sperator");
			String label 		= bundle.getString("label");
			String new_count 	= bundle.getString("new_count");
			// A missing or empty count becomes 0. A non-numeric count throws in parseInt, is
			// caught below, and drops the message because pmd stays null.
			if(new_count == null || new_count.length() == 0) new_count = "0";
			pmd = new PushMessageData(context, sperator, label, Integer.parseInt(new_count));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(pmd == null) {
			return;
		}
		
		// The listener's return value picks the mode. 0 drops the message, and any other value
		// goes to showNotification. Values other than 1 or 2 leave pIntent null there.
		// A message without a separator is not handed to the listener, whose screens compare it.
		if(listener == null || pmd.getSperator() == null) {
			// 푸시이벤트에 대한 리스너가 없으면 이동 인텐트를 가진 노티피케이션을 발생합니다.
			showNotification(context, pmd, info, NOTIFICATION_MOVE_INTENT);
		} else {
			// 리스너가 있는경우 콜백매서드를 호출해서 결과갑을 받습니다
			int showMessage = listener.OnC2dmBroadCastReceiverEvent(pmd);
			
			// 0일 경우 무시 1은 알림음만 2는 알림음과 상태바에 등록
			if(showMessage == NOTIFICATION_IGNORE) {
				// 무시처리이면 아무것도 하지 않습니다
				return;
			} else {
				showNotification(context, pmd, info, showMessage);
			}
		}
		
	}

	/**
	 * C2DM Message 응답을 등록합니다
	 * @param l
	 */
	public static synchronized void setListener(OnC2dmBroadCastReceiverListener l) {
		listener = l;
	}
	
	/**
	 * 메시지를 노티에 등록합니다.
	 */
	private void showNotification(Context context, PushMessageData pmd, GroupwarePreferences.NotiInfo info, int showMessage) {
		if (context == null || pmd == null)
			return;
		
		PendingIntent pIntent = null;

		ComponentName c = pmd.getMoveComponentName();
		
		switch(showMessage) {
		case NOTIFICATION_IGNORE:
			return;
		case NOTIFICATION_ONLY_ALRAM:
			// Alarm-only mode attaches an empty intent, so tapping the notification opens no
			// particular screen.
			pIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
			break;
		case NOTIFICATION_MOVE_INTENT:
			String sperator = pmd.getSperator();
			if(c != null) {
				// The separator extra tells the opened screen which push category started it.
				Intent intent = new Intent();

				// 새 태스크로 실행하고 히스토리에 남기지 않는다
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
				// 세팅한다
				intent.putExtra("EXTRA_PUSH_SEPERATOR", sperator);
				intent.setComponent(c);
				
				// The MIME type "ixriren/groupware" is set alongside the explicit component and
				// does not replace it.
				intent.setType("ixriren/groupware");
				
				// 요청 코드로 현재 시각을 사용한다
				pIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
			}
			break;
		}

		// 알림 매니저
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = createNotification(context,
				R.mipmap.icon, context.getString(R.string.app_name), pmd.getLabel(), pIntent);

		// Defaults start at 0, so only the sound and vibration the user enabled are added; for
		// example, sound on and vibration off gives DEFAULT_SOUND alone.
		int defaults = 0;
		
		// 알림 사운드 설정 Sound
		if(info.isSound)	defaults |= Notification.DEFAULT_SOUND;

		// 알림 사운드 설정 Vibration
		if(info.isVibration)	defaults |= Notification.DEFAULT_VIBRATE;

		notification.defaults = defaults;
		// Assigned rather than OR-ed, so any flags the builder set are replaced and the
		// notification is removed when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		int notifyCancel = 0;
		// The null separator is checked first so the equals calls below never run on null. Unknown
		// separators, such as FAX_PUSH "101", fall to the shared ETC id.
		if(pmd.getSperator() == null) {
			notifyCancel = C2DM_ETC_NOTIFYCATION_ID;
		} else if(pmd.getSperator().equals(PushMessageData.NOTE_PUSH)) {//쪽지
			notifyCancel = C2DM_MESSAGE_NOTIFYCATION_ID;
		} else if(pmd.getSperator().equals(PushMessageData.SIGN_PUSH)) { // 결재
			notifyCancel = C2DM_APPROVAL_NOTIFYCATION_ID;
		} else if(pmd.getSperator().equals(PushMessageData.REPORT_PUSH)) { // 보고
			notifyCancel = C2DM_REPORT_NOTIFYCATION_ID;
		} else if(pmd.getSperator().equals(PushMessageData.NOTICE_PUSH)) { // 공지
			notifyCancel = C2DM_NOTICE_NOTIFYCATION_ID;
		} else if(pmd.getSperator().equals(PushMessageData.MAIL_PUSH)) { // 메일
			notifyCancel = C2DM_MAIL_NOTIFYCATION_ID;
		} else {
			notifyCancel = C2DM_ETC_NOTIFYCATION_ID;
		}

		mNM.notify(notifyCancel, notification);
	}


	/**
	 * OS 버전 별 몸통 (메시지 바디)를 반환하는 메소드
	 */
	
	public static Notification createNotification(Context context, int small_icon_id, String contentTitle, String contentText, PendingIntent pIntent ) {
		// Below API 16 the support-library builder is used. From 16 on, the platform builder also
		// sets the given icon as the large icon and a separate small icon.
		if(Build.VERSION.SDK_INT < 16)
			return new NotificationCompat.Builder(context).setContentTitle(contentTitle).setContentText(contentText).setSmallIcon(
					small_icon_id).setContentIntent(pIntent).build();
		else {
			Notification.Builder builder = null;
			if(Build.VERSION.SDK_INT >= 26) {
                android.app.NotificationManager notificationManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notifyChannel = notificationManager.getNotificationChannel(FCM_COMMON_CHANNEL_ID);
                String channelId = null;
                // When the channel has not been created, channelId stays null and is passed to the
                // builder as is.
                if(notifyChannel != null) {
                    channelId = notifyChannel.getId();
                }
				builder = new Notification.Builder(context, channelId);
			} else {
                builder = new Notification.Builder(context);
            }

            return builder
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), small_icon_id))
					.setSmallIcon(R.mipmap.notification_small)
					.setContentIntent(pIntent)
					.build();

		}
	}
	
	/**
	 * Broadcasts only when Firebase already has a token. Only receivers holding the named
	 * permission get the intent, and this class then stores the token through handleRegistration.
	 */
	public static void registerFCM(ContextWrapper contextWrapper) {
		String token = FirebaseInstanceId.getInstance().getToken();

		if(token!=null) {
			Intent intent = new Intent(C2DMReceiver.ACTION_REGIST);
			intent.putExtra("registration_id", token);


			contextWrapper.sendBroadcast(intent, "com.ixriren.android.gw.permission.manifestReceiver");
		}
	}
	
}
