/*
 * Turns HTTP responses, posted as messages whose obj is an HttpResponseHandler, into callbacks and
 * screen changes. handleMessage reads the body as UTF-8. For a 200 status, parsingDataObject
 * extracts the error code and result from the JSON. A success code reaches the handler's
 * onReceive; failures go through goErrorActivity, which notifies the handler and, unless the code
 * is excluded, starts the error screen. Transport, parse and exception failures also reach the
 * optional listener.
 */
package com.ixriren.android.gw.http;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.gw.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 처리내용 : Http Request Post 된 호출 Message Handler
 * 
 */
public class MessagingHandler extends Handler {
	private static final String TAG = "MessagingHandler";

	private Context mContext = null;

	private OnMessagingHandlerListener onMessagingHandlerListener;

	/**
	 * Error codes listed here still reach the response handler but do not open the error screen.
	 */
	public static final String[] EXCEPT_ERROR_ACTIVITY_RESULT_CODES = { "UC0154" };

	public static final String PROTOCOL_RESPONSE_ERRORS = "ERROR";
	public static final String PROTOCOL_RESPONSE_ERROR_CD = "CD_ERR";
	public static final String PROTOCOL_RESPONSE_ERROR_TX = "TX_ERR";
	public static final String PROTOCOL_RESPONSE_RESULT = "RESULT";

	public static final String RESULT_SESSION = "UC60003"; // 세션 오류 코드

	private static final String RESULT_SUCCESS = "0"; // 성공 코드
	
	public MessagingHandler(Context context) {
		super();
		mContext = context;
	}

	public void setOnMessagingHandlerListener(OnMessagingHandlerListener onMessagingHandlerListener) {
		this.onMessagingHandlerListener = onMessagingHandlerListener;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be an HttpResponseHandler; any other object makes this cast throw.
		HttpResponseHandler responseHandler = (HttpResponseHandler) msg.obj;
		HttpResponse response = responseHandler.getResponse();
		Resources res = mContext.getResources();

		String requestId = responseHandler.getRequestId();
		
		if (response != null) {
			HttpEntity entity = null;

			entity = response.getEntity();
			// With a response but no entity, nothing is reported to the handler or the listener.
			if (entity != null) {
				try {
					int httpStatus = response.getStatusLine().getStatusCode();
					String bodyBuf = EntityUtils.toString(entity, "utf-8");

					if (httpStatus == HttpStatus.SC_OK) {
						parsingDataObject(bodyBuf, requestId, responseHandler);
					}
					else {
						// The status is appended to the network error text; for example, status
						// 500 gives "<error_network>(500)".
						TmozErrorInfo errorinfo = new TmozErrorInfo(requestId, httpStatus, res
								.getString(R.string.error_network)
								+ "(" + httpStatus + ")");
						goErrorActivity(errorinfo, null, responseHandler);
						if (onMessagingHandlerListener != null) {
							onMessagingHandlerListener.onErrorMessageHandler(errorinfo, responseHandler);
						}
					}
				}
				catch (ParseException e) {
					e.printStackTrace();
					// -700 marks body parsing failures, and -800 below marks JSON or other
					// exceptions, including ones thrown from the handler's onReceive.
					TmozErrorInfo errorinfo = new TmozErrorInfo(requestId, -700, e.getMessage());
					goErrorActivity(errorinfo, null, responseHandler);
					if (onMessagingHandlerListener != null) {
						onMessagingHandlerListener.onErrorMessageHandler(errorinfo, responseHandler);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
					TmozErrorInfo errorinfo = new TmozErrorInfo(requestId, -800, e.getMessage());
					goErrorActivity(errorinfo, null, responseHandler);
					if (onMessagingHandlerListener != null) {
						onMessagingHandlerListener.onErrorMessageHandler(errorinfo, responseHandler);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					TmozErrorInfo errorinfo = new TmozErrorInfo(requestId, -800, e.getMessage());
					goErrorActivity(errorinfo, null, responseHandler);
					if (onMessagingHandlerListener != null) {
						onMessagingHandlerListener.onErrorMessageHandler(errorinfo, responseHandler);
					}
				}
			}
		}
		else {
			// No response at all is reported as -800 with the generic network error text.
			TmozErrorInfo errorinfo = new TmozErrorInfo(requestId, -800, res.getString(R.string.error_network));
			goErrorActivity(errorinfo, null, responseHandler);
			if (onMessagingHandlerListener != null) {
				onMessagingHandlerListener.onErrorMessageHandler(errorinfo, responseHandler);
			}
		}
	}

	/**
	 * The 1- and 2-argument forms pass no handler, so they only parse and return, and the error
	 * screen can still open. requestId must not be null because it is compared with equals.
	 */
	public JSONObject parsingDataObject(final String bodyBuf) throws Exception {
		return parsingDataObject(bodyBuf, "", null);
	}

	public JSONObject parsingDataObject(final String bodyBuf, final String requestId) throws Exception {
		return parsingDataObject(bodyBuf, requestId, null);
	}

	public JSONObject parsingDataObject(final String bodyBuf, final String requestId, HttpResponseHandler responseHandler) throws Exception {
		// These two request IDs get the raw body string without any JSON parsing, and the handler
		// is reset afterwards.
		if (requestId.equals("KEY_HOLDER_LIST100") || requestId.equals("KEY_HOLDER_OPEN100")) {
			if (responseHandler != null) {
				responseHandler.onReceive(requestId, bodyBuf);
				responseHandler.reset();
			}
			return null;
		}
		
		JSONObject responseJsonObj = new JSONObject(bodyBuf);
		
		/** HYBRID_WEBVIE100 은 JSON 데이터 전체를 그대로 전달한다. */
		if(requestId.equals("HYBRID_WEBVIE100")){
			if (responseHandler != null) {
				responseHandler.onReceive(requestId, responseJsonObj);
				responseHandler.reset();
			}
			return responseJsonObj;
		}
		
		String resultCode = null;
		String resultName = null;
		// Only the first ERROR element is used. A body without ERROR is treated as code -700 ("no
		// data").
		if (responseJsonObj.has(PROTOCOL_RESPONSE_ERRORS)) {
			JSONArray errorArray = responseJsonObj.getJSONArray(PROTOCOL_RESPONSE_ERRORS);
			JSONObject errorObject = errorArray.getJSONObject(0);
			resultCode = errorObject.getString(PROTOCOL_RESPONSE_ERROR_CD);
			resultName = errorObject.getString(PROTOCOL_RESPONSE_ERROR_TX);
		}
		else {
			resultCode = "-700";
			resultName = "데이타가 없습니다.";
		}

		Object resultData = null;
		// RESULT is read only when the code is "0". Example: [{a:1}] becomes the object {a:1}; []
		// becomes null and then an empty JSONObject; two or more elements stay a JSONArray.
		if (RESULT_SUCCESS.equals(resultCode) && responseJsonObj.has(PROTOCOL_RESPONSE_RESULT)) {
			JSONArray resultArray = responseJsonObj.getJSONArray(PROTOCOL_RESPONSE_RESULT);
			resultData = resultArray;
			// 결과가 한 건 이하이면 배열 대신 단일 객체로 전달한다.
			if (resultArray.length() <= 1) {
				if (resultArray.length() != 0) {
					resultData = resultArray.getJSONObject(0);
				}
				else {
					resultData = null;
				}
			}
		}

		if (resultData == null) {
			resultData = new JSONObject();
		}
		
		// Unlike the early-return branches, this path does not call reset on the handler.
		if (RESULT_SUCCESS.equals(resultCode)) {
			if (responseHandler != null) {
				responseHandler.onReceive(requestId, resultData);
			}
		}
		else if ("-1".equals(resultCode)) {
			// -1 goes to the home screen without notifying the handler.
			goHomeActivity();
		}
		else if ("-2".equals(resultCode)) {
			// -2 and the session code both open the error screen with the LOGIN after-action, so
			// dismissing it leads to login.
			goErrorActivity(new TmozErrorInfo(requestId, resultCode, resultName), "com.ixriren.android.gw.action.LOGIN", responseHandler);
		}
		else if (MessagingHandler.RESULT_SESSION.equals(resultCode)) {
			goErrorActivity(new TmozErrorInfo(requestId, resultCode, resultName), "com.ixriren.android.gw.action.LOGIN", responseHandler);
		}
		else {
			goErrorActivity(new TmozErrorInfo(requestId, resultCode, resultName + "(" + resultCode + ")"), null, responseHandler);
		}

		// An array result returns only its first element, while the handler above received the
		// whole array.
		if (resultData instanceof JSONArray) {
			return ((JSONArray) resultData).getJSONObject(0);
		}
		else {
			return (JSONObject) resultData;
		}
	}

	public void goHomeActivity() {
		Intent intent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.HOME");
		intent.setType("ixriren/groupware");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * errorInfo must be a TmozErrorInfo. The handler is notified before the exclusion check, so
	 * excluded codes still reach onResponsError.
	 */
	public void goErrorActivity(final Parcelable errorInfo, final String afterAction, final HttpResponseHandler responseHandler) {
		if (responseHandler != null) {
			responseHandler.onResponsError((TmozErrorInfo) errorInfo);
		}
		for (int i = 0; i < EXCEPT_ERROR_ACTIVITY_RESULT_CODES.length; i++) {
			if (EXCEPT_ERROR_ACTIVITY_RESULT_CODES[i].equals(((TmozErrorInfo) errorInfo).getErrorCode())) {
				return;
			}
		}
		Intent errorIntent = IntentBuilder.gotoAction(false, "com.ixriren.android.gw.action.ERROR");
		errorIntent.putExtra("extra_error_info", errorInfo);
		// afterAction may be null, meaning the error screen has no follow-up action.
		errorIntent.putExtra("extra_error_after_action", afterAction);
		errorIntent.putExtra("extra_error_after_action_type", "ixriren/groupware");
		errorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(errorIntent);
	}

	public interface OnMessagingHandlerListener {
		public void onErrorMessageHandler(TmozErrorInfo errorInfo, HttpResponseHandler responseHandler);
	}
}
