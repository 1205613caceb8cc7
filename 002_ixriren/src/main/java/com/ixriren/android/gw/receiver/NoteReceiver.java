/*
 * Polls the server for the note list when a NOTIFICATION_ACTION broadcast carries a parcelled
 * SessionData, then updates the static counters and the stored last message ids, and hands the
 * reply to a one-shot listener. startNoteReceiver marshals the session into a byte-array extra and
 * broadcasts it within the app package under a permission. onReceive unmarshals it and sends a
 * NoteListRequest through MessagingController, and an anonymous handler processes the reply. The
 * static isBusy flag drops broadcasts while a request is outstanding. It is cleared on reply, on
 * error and on the unregister action.
 */
package com.ixriren.android.gw.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.protocol.NoteListRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.uc.common.note.NoteDBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////////////////////
//
// Name: NoteReceiver
//
// 설명 :
//		쪽지용 Receiver<br />
//		
//	
///////////////////////////////////////////////////
public class NoteReceiver extends BroadcastReceiver {

	public static final String NOTIFICATION_ACTION = "com.ixriren.android.gw.NOTE_NOTIFICATION";
	public static final String NOTIFICATION_UNREGISTER_ACTION = "com.ixriren.android.gw.NOTE_NOTI_UNREGISTER";

	/**
	 * The value under this key is raw Parcel bytes from startNoteReceiver, not a Parcelable extra,
	 * so both sides must use the same SessionData parcel layout.
	 */
	public static final String EXTRA_SESSION_DATA = "extra_sesssion_data";

	public static final long NOTIFICATION_TIME = 30000;  // 30초

	public SessionData mSession;
	
	/**
	 * Static so that every instance of the receiver sees the same flag, not only the one that sent
	 * the request.
	 */
	private static boolean isBusy = false;

	/**
	 * These hold the values from the last reply that parsed up to them; until then the getters
	 * return 0.
	 */
	private static long reportCount = 0;
	private static long reportRefCount = 0;
	private static long mailCount = 0;
	private static long signCount = 0;
	
	/**
	 * One-shot: it is set to null after every reply and on error, so callers must register again
	 * before each poll.
	 */
	private static NoteReceiverListener noteReceiverListener;
	
	public interface NoteReceiverListener {
		void onNoteReceiver(JSONObject jsonNoteBox, boolean isData);
	}

	public static void setNoteReceiverListener(
			NoteReceiverListener noteReceiverListener) {
		NoteReceiver.noteReceiverListener = noteReceiverListener;
	}
	public static long getReportCount() {
		return reportCount;
	}

	public static long getRefReportCount() {
		return reportRefCount;
	}

	public static long getMailCount() {
		return mailCount;
	}

	public static long getSignCount() {
		return signCount;
	}
	
	public static boolean isBusy() {
		return isBusy;
	}

	/**
	 * synchronized locks only this instance; what keeps requests from overlapping is the static
	 * isBusy flag.
	 */
	@Override
	public synchronized void onReceive(final Context baseContext, Intent intent) {

		String action = intent.getAction();

		if (NOTIFICATION_ACTION.equals(action)) {  // action 을 체크한다.

			// Processing stops here whenever isValidationBasicData reports true, before the extra
			// is read.
			if (GroupwareApp.isValidationBasicData(baseContext)) { return; }

			if (isBusy)	return;

			if (intent != null ) {

				if (!intent.hasExtra(EXTRA_SESSION_DATA)) {
					return;
				}

				byte[] temp = intent.getByteArrayExtra(EXTRA_SESSION_DATA);

				if ( temp == null || temp.length == 0 ) {
					return;
				}

				// The bytes must be unmarshalled and the position rewound to 0 before
				// createFromParcel can read the session fields from the start.
				Parcel p = Parcel.obtain();
				p.unmarshall(temp, 0, temp.length);
				p.setDataPosition(0);

				mSession = SessionData.CREATOR.createFromParcel(p);

				if ( mSession == null ) {
					return;
				}
				
				// Set before the request is sent, so a second broadcast that arrives before the
				// reply returns at the isBusy check.
				isBusy = true;
				
				// 서버로 요청한다.
				MessagingController.getInstance(baseContext).request(
					new NoteListRequest(baseContext,mSession), new HttpResponseHandler() {

						@Override
						public void onReceive(String id, Object result) {
							
							// Cleared first, so a JSONException below still leaves the receiver
							// able to poll again.
							isBusy = false;

							try {

								// getLong throws on a missing key. For example, a reply without
								// mail_count still updates reportCount and reportRefCount, but not
								// mailCount or signCount.
								JSONObject jsonNoteBox = (JSONObject) result;
								long revLastMsgId = jsonNoteBox.getLong("recivelastmid");
								long sednLastMsgId = jsonNoteBox.getLong("sendlastmid");
								
								reportCount = jsonNoteBox.getLong("report_count");
								reportRefCount = jsonNoteBox.getLong("report_refcount");
								mailCount = jsonNoteBox.getLong("mail_count");
								signCount = jsonNoteBox.getLong("approval_count");

								GroupwarePreferences prefs = GroupwarePreferences.getInstance(baseContext);
								
								boolean isFirstSync = false;

								// A stored receive id of "0" marks a first sync, and that flag is
								// passed to processNoteDbConverter.
								if ( prefs.getRevMsgId().equals( "0" ) ) {  // revLastMsgID 가 0 이면 현재 쌓인 데이터가 없는 상태이다.
									isFirstSync = true;
								}

								boolean isData = false;
								// getJSONArray throws rather than returning null when LIST is
								// missing, so isData ends up true only for a non-empty list.
								JSONArray jsonListData = jsonNoteBox.getJSONArray( "LIST" );

								if (jsonListData != null && jsonListData.length() > 0) {

									isData = true;
								}
								
								// 쪽지에 대한 Local DB 데이터를 구성한다.
								NoteDBHelper.processNoteDbConverter( baseContext,
																	GroupwarePreferences.getInstance(baseContext).getMyEid(),
																	jsonListData,
																	isFirstSync,
																	10,
																	0,
																	null);

								//마지막 쪽지  사용자 설정에 저장 한다.	

								prefs.setRevMsgId(String.valueOf(revLastMsgId));
								// The ids are stored only after the list conversion, so a
								// JSONException earlier leaves the old ids and the next first-sync
								// check unchanged.
								prefs.setSendMsgId(String.valueOf(sednLastMsgId));


								if ( noteReceiverListener != null ) {
									
									noteReceiverListener.onNoteReceiver(jsonNoteBox, isData);
								}
								
							} catch (JSONException e) {
								
								e.printStackTrace();
								clearAbortBroadcast();

							} finally {

								// 사용이 끝났으므로 해당 리스너는 null 처리한다.
								setNoteReceiverListener(null);

							}
						}
						

						// On error the alarm is also cancelled, so polling stops until it is
						// scheduled again.
						@Override
						public void onResponsError(TmozErrorInfo errorInfo) {
							
							isBusy = false;
							
							setNoteReceiverListener(null);
							
							clearAbortBroadcast();
							
							stopNoteReceiver(baseContext);
						}
				});
					
			} 

		} else if (NOTIFICATION_UNREGISTER_ACTION.equals(action)) {

		
			// The unregister path resets the busy flag, cancels the alarm and removes any queued
			// request with id P059 from MessagingController.
			isBusy = false;
			
			clearAbortBroadcast();

			stopNoteReceiver(baseContext);

			MessagingController.getInstance(baseContext).remove("P059");
		}

	}
	
	
	/**
	 * Returns silently for a null context or session, or when isValidationBasicData reports true.
	 * setPackage limits delivery to this app, and the permission string limits it to receivers
	 * holding that permission.
	 */
	public static void startNoteReceiver( Context context, SessionData session) {

		if( context == null || session == null ) {

			return;
		}

		if (GroupwareApp.isValidationBasicData(context)) { return; }

		// Broadcast 형태로 넘긴다.
		Parcel p = Parcel.obtain();

		session.writeToParcel(p, 0);
		p.setDataPosition(0);

		Intent intent = new Intent(NOTIFICATION_ACTION);
		intent.putExtra(EXTRA_SESSION_DATA, p.marshall());
		intent.setPackage(context.getPackageName());

		context.sendBroadcast(intent, "com.ixriren.android.gw.permission.manifestReceiver");
	}

	/**
	 * The PendingIntent matches by Intent.filterEquals, which ignores extras. An alarm registered
	 * with request code 0 and an Intent that has only this action is therefore cancelled here.
	 */
	public void stopNoteReceiver(Context baseContext) {
		
		mSession = null;
		
		AlarmManager alarmManager = (AlarmManager) baseContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(PendingIntent.getBroadcast(baseContext, 0, new Intent(NOTIFICATION_ACTION),PendingIntent.FLAG_CANCEL_CURRENT));

	}
}
