/*
 * Downloads the organisation data and then the user's group data into temporary tables, driven by
 * a NOTIFICATION_ACTION broadcast that carries a parcelled SessionData and an update kind.
 * UPDATE_ORGANIZE_ALL requests a file path (reply id P036), downloads and unzips a gzip file on a
 * low-priority thread, and writes its comp, part, employee and profile arrays. It then stores
 * LAST_DT and requests group data (reply id P015), which UPDATE_ORGANIZE_ONLY_MYGROUP requests
 * directly. The group reply writes group and member rows, stores the sequence number and notifies
 * the static listener. The static isUpdateRunning flag blocks new runs until success, a failure or
 * the unregister action resets it.
 */
package com.ixriren.android.gw.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.Toast;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.data.SessionData;
import com.ixriren.android.gw.http.MessagingHandler;
import com.ixriren.android.gw.http.protocol.OrganizationMyGroupRequest;
import com.ixriren.android.gw.http.protocol.OrganizationMyGroupResponse;
import com.ixriren.android.gw.http.protocol.OrganizationZipFileRequest;
import com.ixriren.android.gw.preference.GroupwarePreferences;
import com.ixriren.android.gw.utils.CompressUtils;
import com.ixriren.android.uc.common.database.UcDbInsertConverter;
import com.ixriren.android.uc.common.mygroup.MygroupInsertConverter;

import java.io.File;

import org.json.JSONObject;

///////////////////////////////////////////////////
//
// Name: OrganizeReceiver
//
// 설명 :
//		조직도용 Receiver<br />
//		1. 조직도를 업데이트 한다<br />
//		2. 조직도 업데이트 후 마이그룹을 업데이트하기 위해 서버로 요청한다.<br />
//
///////////////////////////////////////////////////
public class OrganizeReceiver extends BroadcastReceiver {

	public static final String NOTIFICATION_ACTION = "com.ixriren.android.gw.ORGANIZE_DB_FILE_DOWNLOAD";
	public static final String NOTIFICATION_UNREGISTER_ACTION = "com.ixriren.android.gw.ORGANIZE_DB_FILE_DOWNLOAD_UNREGISTER";

	public static final String EXTRA_SESSION_DATA = "extra_sesssion_data";
	/**
	 * Read with getIntExtra and a default of 0, so a broadcast without this extra runs
	 * UPDATE_ORGANIZE_ALL.
	 */
	public static final String EXTRA_UPDATE_KIND = "extra_update_kind";

	public static final long NOTIFICATION_TIME = 30000;  // 30초

	public static final int UPDATE_ORGANIZE_ALL = 0;  // 조직도 전체와 마이그룹을 업데이트한다.
	public static final int UPDATE_ORGANIZE_ONLY_MYGROUP = 1;  // 마이그룹만 업데이트한다.

	/**
	 * The inner handler and the worker thread reach these instance fields through the outer
	 * receiver, so one receiver object carries the session and both values through the whole
	 * asynchronous chain.
	 */
	private SessionData mSession;

	/**
	 * Seeded from the temporary preferences in onReceive. A group-only update therefore reports
	 * the previously stored temporary date to the listener.
	 */
	private String organizeDownloadLastDate;
	private String organizeMyGroupSeqNumber;

	/**
	 * Static so that every receiver instance sees the same flag; it is set before the first
	 * request and reset only through resetOrganizeBaseData.
	 */
	private static boolean isUpdateRunning = false;

	/**
	 * resetOrganizeBaseData clears this after success and on every stop, so each registration
	 * serves at most one run.
	 */
	private static OrganizeReceiverListener organizReceiverListener;
	
	// 업데이트 상태 설정
	private void setUpdateRunning(boolean isUpdateOrganize) {
		OrganizeReceiver.isUpdateRunning = isUpdateOrganize;
	}

	public static boolean isUpdateRunning() {
		return isUpdateRunning;
	}

	
	public interface OrganizeReceiverListener {
		void onOrganizeUpdateSuccess(String organizeDownloadLastDate, String organizeMyGroupSeqNumber);
	}
	
	public static void setOrganizeReceiverListener(OrganizeReceiverListener organizReceiverListener) {
		OrganizeReceiver.organizReceiverListener = organizReceiverListener;
	}
	
	/**
	 * Returns true when the stored and temporary order dates differ as strings. getLastorderdt
	 * must not return null, or equals throws.
	 */
	public static boolean isOrganizeUpdateState(Context baseContext) {
			
		GroupwarePreferences prefs = GroupwarePreferences.getInstance(baseContext);
		String lastOrderDate = prefs.getLastorderdt();
		String temporaryLastOrderDate = prefs.getTemporaryLastorderdt();
		
		if ( lastOrderDate.equals(temporaryLastOrderDate) ) {

			return false;
		}

		return true;
	}
	
	/**
	 * Same comparison as isOrganizeUpdateState, applied to the stored and temporary sequence
	 * numbers.
	 */
	public static boolean isMyGroupUpdateState(Context baseContext) {
		
		GroupwarePreferences prefs = GroupwarePreferences.getInstance(baseContext);
		String sqNum = prefs.getSqNum();
		String temporarySqNum = prefs.getTemporarySqNum();

		if ( sqNum.equals( temporarySqNum ) ) {

			return false;
		}

		return true;
	}

	@Override
	public void onReceive(final Context baseContext, Intent intent) {

		String action = intent.getAction();

		if (NOTIFICATION_ACTION.equals(action)) {  // action 을 체크한다.

			if (GroupwareApp.isValidationBasicData(baseContext)) { return; }

			// A broadcast that arrives while a run is in progress is dropped, not queued.
			if (isUpdateRunning ) return;

			if (intent != null ) {

				if (!intent.hasExtra(EXTRA_SESSION_DATA)) {
					return;
				}

				byte[] temp = intent.getByteArrayExtra(EXTRA_SESSION_DATA);

				if ( temp == null || temp.length == 0 ) {
					return;
				}

				Parcel p = Parcel.obtain();
				p.unmarshall(temp, 0, temp.length);
				p.setDataPosition(0);

				mSession = SessionData.CREATOR.createFromParcel(p);
				// Recycled as soon as the session is read, because nothing else uses this Parcel.
				p.recycle();

				if ( mSession == null ) {
					return;
				}

				int organizeUpdateKind = intent.getIntExtra( EXTRA_UPDATE_KIND, 0 );

				organizeDownloadLastDate = GroupwarePreferences.getInstance( baseContext ).getTemporaryLastorderdt();
				organizeMyGroupSeqNumber = GroupwarePreferences.getInstance( baseContext ).getTemporarySqNum();

				// 업데이트 중이라는 것을 설정한다.
				setUpdateRunning( true );

				// Both cases send a request with a new OrganizaHttpResponseHandler. Its onReceive
				// tells the replies apart by id, so one class serves both.
				switch ( organizeUpdateKind ) {
					case UPDATE_ORGANIZE_ALL:

						OrganizationZipFileRequest mOrganizeRequest = new OrganizationZipFileRequest( baseContext, mSession );
						MessagingController.getInstance(baseContext).request(
									  mOrganizeRequest, new OrganizaHttpResponseHandler( baseContext ));

						break;
					case UPDATE_ORGANIZE_ONLY_MYGROUP:

						OrganizationMyGroupRequest mGroupRequest = new OrganizationMyGroupRequest( baseContext, mSession, true );
						MessagingController.getInstance(baseContext).request(
								mGroupRequest, new OrganizaHttpResponseHandler( baseContext ));

						break;
				}
						

			} 

		} else if (NOTIFICATION_UNREGISTER_ACTION.equals(action)) {

			// The unregister action clears the session, listener and running flag, then cancels
			// the alarm.
			stopOrganizeReceiver( baseContext );
		}

	}

	/**
	 * 조직도를 업데이트 하는 기능을 시작하는 함수
	 * @param context
	 * @param session
	 * @param organizeUpdateKind
	 */
	public static void startOrganizeReceiver( Context context, SessionData session, int organizeUpdateKind ) {

		// Returns without broadcasting for a null context or session, or when
		// isValidationBasicData reports true.
		if( context == null || session == null ) {

			return;
		}

		if (GroupwareApp.isValidationBasicData(context)) { return; }

		// Broadcast 형태로 넘긴다.
		Parcel p = Parcel.obtain();

		session.writeToParcel(p, 0);
		p.setDataPosition(0);

		Intent intent = new Intent(NOTIFICATION_ACTION);
		intent.putExtra(OrganizeReceiver.EXTRA_UPDATE_KIND, organizeUpdateKind);
		// The session is passed as marshalled bytes, so the Parcel can be recycled right after
		// marshall.
		intent.putExtra(EXTRA_SESSION_DATA, p.marshall());
		p.recycle();

		context.sendBroadcast(intent, "com.ixriren.android.gw.permission.manifestReceiver");
	}

	/**
	 * Used on success, where only the state needs resetting; the stop path adds
	 * clearAbortBroadcast and the alarm cancel.
	 */
	private void resetOrganizeBaseData() {

		mSession = null;

		setOrganizeReceiverListener( null );

		setUpdateRunning( false );
	}

	/**
	 * Every failure path ends here, so a failed run leaves no listener and lets the next broadcast
	 * start a new run.
	 */
	public void stopOrganizeReceiver( Context baseContext ) {

		resetOrganizeBaseData();

		clearAbortBroadcast();

		AlarmManager alarmManager = (AlarmManager) baseContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(PendingIntent.getBroadcast(baseContext, 0, new Intent(NOTIFICATION_ACTION), PendingIntent.FLAG_CANCEL_CURRENT));

	}

	/**
	 * Declared as an inner class so it can update organizeMyGroupSeqNumber and
	 * organizeDownloadLastDate and call stopOrganizeReceiver on the enclosing receiver.
	 */
	class OrganizaHttpResponseHandler extends HttpResponseHandler {

		private Context context;

		OrganizaHttpResponseHandler( Context context ) {

			this.context = context;
		}

		@Override
		public void onReceive(String id, Object result) {

			if ( "P036".equals( id ) ) {  // 조직도 업데이트 요청에 대한 응답일 경우

				JSONObject jsonOrganize = (JSONObject) result;

				String filePath;

				try {
					filePath = jsonOrganize.getString( "File_Path" );

					// An empty or null path stops the run, because there is nothing to download.
					if( filePath == null || filePath.length() == 0 ) {

						stopOrganizeReceiver( context );

						return;
					}

					parsingOrganization(filePath);

				} catch (Exception e) {

					e.printStackTrace();

					stopOrganizeReceiver( context );
				}

			} else if ( "P015".equals(id) ) {  // 마이그룹 요청에 대한 응답일 경우

				// The result is turned back into a string with String.valueOf and then mapped to
				// OrganizationMyGroupResponse, not cast like the P036 reply.
				OrganizationMyGroupResponse jsonMygroupData = JSONUtils.toBeanObject( String.valueOf( result ), OrganizationMyGroupResponse.class );

				// 마이 그룹에 대한 정보를 처리하는 DB 부분.
				MygroupInsertConverter.processMyGroupTempDbConverter(  // 마이그룹 Temporary DATA 정보를 기록한다.
						context.getApplicationContext(),
						jsonMygroupData.getMygroupList(),
						null);

				// 마이 그룹 멤버에 대한 정보를 처리하는 DB 부분.
				MygroupInsertConverter.processMyMemberTempDbConverter(  // 마이그룹 멤버 Temporary 정보를 기록한다.
						context.getApplicationContext(),
						jsonMygroupData.getMemberList(),
						null);

				// Kept on the outer receiver so the listener gets it together with the date stored
				// earlier in the same run.
				organizeMyGroupSeqNumber = jsonMygroupData.getSqnum();  // MyGroup 의 seq number 를 기록한다.

				GroupwarePreferences.getInstance(context).setTemporarySqNum( organizeMyGroupSeqNumber );  // Shared Preference 에도 기록한다.

				if ( organizReceiverListener != null ) {

					organizReceiverListener.onOrganizeUpdateSuccess( organizeDownloadLastDate, organizeMyGroupSeqNumber );
				}

				// On success the running flag and listener are cleared, but the alarm is left
				// scheduled.
				resetOrganizeBaseData();

			}

		}


		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {

			stopOrganizeReceiver(context);

		}

		/**
		 * Downloads filePath to organization.gz under FILE_DIR_PATH. Only the success and failure
		 * statuses act; progress messages are ignored.
		 */
		private void parsingOrganization( String filePath ) {

			DownloadManager manager = new DownloadManager();

			manager.setOnDownloadListener( new DownloadManager.OnDownloadListener() {

				@Override
				public void OnDownloadingMessage(int fileSize, int downloadSize) {

				}

				@Override
				public void OnDownloadException(Exception e) {

					stopOrganizeReceiver(context);

					// When the callback passes no exception, the message falls back to the
					// error_update_organize string resource.
					String message = (e == null) ? context.getString(R.string.error_update_organize) : e.getMessage();

					Toast.makeText( context, message, Toast.LENGTH_LONG).show();

				}

				@Override
				public void OnDownloadStatus(final int downloadStatus) {

					// Created on every status callback, but used only on the success path to parse
					// the unzipped text.
					final MessagingHandler messageHandler = new MessagingHandler( context );

					switch( downloadStatus ) {
						case DownloadManager.DOWNLOAD_END_SUCCESS:  // Download Complete
						{
							// Unzipping and the database writes run off the callback thread at
							// minimum priority. The follow-up group request is also sent from this
							// thread.
							Thread tempThread = new Thread() {

								@Override
								public void run() {

									// Reads the same path that startDownload wrote to; null means
									// the file could not be unpacked, and the run stops.
									byte[] unzipBytes = CompressUtils.unGZip( new File(GroupwareApp.FILE_DIR_PATH + File.separator + "organization.gz") );

									if ( unzipBytes == null ) {
										stopOrganizeReceiver(context);
										return;
									}

									try {

										String jsonStr = new String( unzipBytes, "UTF-8" );

										// A missing comp, part, employee or profile key throws and
										// stops the run; arrays processed before it have already
										// been handed to their converters.
										JSONObject jsonOrganize = messageHandler.parsingDataObject( jsonStr );

										// Organization 항목의 회사 정보를 기록한다.
										UcDbInsertConverter.processCompanyTempDbConverter(
												context.getApplicationContext(),
												jsonOrganize.getJSONArray( "comp" ),
												null
												);

										// Organization 항목의 부서 정보를 기록한다.
										UcDbInsertConverter.processPartTempDbConverter(
												context.getApplicationContext(),
												jsonOrganize.getJSONArray( "part" ),
												null );

										// Organization 항목의 직원 정보를 기록한다.
										UcDbInsertConverter.processEmployeeTempDbConverter(
												context.getApplicationContext(),
												jsonOrganize.getJSONArray( "employee" ),
												null );

										// Organization 항목의 Profile 정보를 기록한다.
										UcDbInsertConverter.processProfileTempDbConverter(
												context.getApplicationContext(),
												jsonOrganize.getJSONArray( "profile" ),
												null
												);

										// LAST_DT is read only after all four arrays are written,
										// so an earlier failure leaves the temporary order date as
										// it was.
										organizeDownloadLastDate = jsonOrganize.getString( "LAST_DT" );

										// 임시적으로 다운로드된 OrganizeDownloadLastDate 를 Shared Preferences에도 기록한다.
										GroupwarePreferences.getInstance( context ).setTemporaryLastorderdt( organizeDownloadLastDate );

										// -----------------------------------------------------------------------------------
										// 조직도를 성공적으로 업데이트 완료한 다음 MyGroup 정보를 요청한다.
										OrganizationMyGroupRequest mGroupRequest = new OrganizationMyGroupRequest( context, mSession, true );
										// The chained request gets a new handler on the same outer
										// receiver, so the P015 reply updates this run's fields
										// and session.
										MessagingController.getInstance(context).request(
												mGroupRequest, new OrganizaHttpResponseHandler( context ));
										// -----------------------------------------------------------------------------------


									} catch (Exception e) {

										e.printStackTrace();

										stopOrganizeReceiver(context);
									}

								}

							};

							tempThread.setPriority(Thread.MIN_PRIORITY);
							tempThread.start();

							break;
						}

						// A failed download stops the run; any other status is ignored and leaves
						// it waiting.
						case DownloadManager.DOWNLOAD_END_FAIL:  // Download Fail
							stopOrganizeReceiver(context);
							break;
						default:
							break;
					}
				}
			});

			manager.startDownload( filePath, GroupwareApp.FILE_DIR_PATH + File.separator + "organization.gz", 20L );

		}

	}
}
