/*
 * Gathers a permission list and the texts and gravities of three dialogs (alert-window notice,
 * normal permission notice and deny), then starts CheckPermissionActivity with them as intent
 * extras. Before that launch it registers itself on the Otto bus from EventBusProvider. When a
 * PermissionEvent is posted there, onPermissionResult passes its name list to the listener's
 * granted or denied callback and unregisters. Setters and the listener must be set before
 * showPermissionsCheck, because field values are copied into the intent at launch.
 */
package com.ixriren.android.gw.permission;

import android.content.Context;
import android.content.Intent;

import com.ixriren.android.gw.permission.data.PermissionEvent;
import com.ixriren.android.gw.permission.eventbus.EventBusProvider;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class PermisstionCheckInstance {
    private Context context;
    private PermissionListener permissionListener;
    /**
     * Permission names to check. isPermission is false for null or empty, and the list goes into
     * the intent as a Serializable extra because ArrayList has no dedicated putExtra overload.
     */
    private ArrayList<String> permission;

    /**
     * The int gravities default to 0 and the texts to null when their setters are never called,
     * and those defaults are what the activity receives.
     */
    private int mNormalPermissionNotiMessageGravity;
    private String mNormalPermissionNotiMessage;
    private String mNormalPermissionNotiConfirmButtonText;
    private String mNormalPermissionNotiCancelButtonText;

    private int mAlertWindowMessageGravity;
    private String mAlertWindowMessage;
    private String mAlertWindowNotiConfirmButtonText;
    private String mAlertWindowNotiCancelButtonText;

    private int mDenyMessageGravity;
    private String mDenyMessage;
    private String mDenyConfirmButtonText;
    private String mDenyCancelButtonText;

    private String popupTitle;

    public PermisstionCheckInstance(Context context) {
        this.context = context;
    }

    public void showPermissionsCheck() {
        // With a null context nothing is registered or started, so the listener is never called
        // back.
        if (context == null) {
            return;
        }

        // Registering before startActivity means a result posted right after launch still reaches
        // onPermissionResult.
        EventBusProvider.getInstance().register(this);
        Intent intent = new Intent(context, CheckPermissionActivity.class);
        // Extras hold the values as they are now. Changing fields after this call does not affect
        // the started activity.
        intent.putExtra("extra_permissions", permission);
        intent.putExtra("extra_package_name", context.getPackageName());
        intent.putExtra("extra_popup_title", popupTitle);


        intent.putExtra("extra_alert_window_noti_message_gravity", mAlertWindowMessageGravity); // 메시지 객체 Gravity
        intent.putExtra("extra_alert_window_noti_message" , mAlertWindowMessage); // 메시지 내용
        intent.putExtra("extra_alert_windows_permission_noti_confirm_text" , mAlertWindowNotiConfirmButtonText); // 확인버튼 텍스트
        intent.putExtra("extra_alert_windows_permission_noti_cancel_text" , mAlertWindowNotiCancelButtonText); // 취소버튼 텍스트


        // 일반적인 permission 체크 관련
        intent.putExtra("extra_normal_permission_noti_message_gravity", mNormalPermissionNotiMessageGravity); // 메시지 객체 Gravity
        intent.putExtra("extra_normal_permission_noti_message" , mNormalPermissionNotiMessage); // 메시지 내용
        intent.putExtra("extra_normal_permission_noti_confirm_text" , mNormalPermissionNotiConfirmButtonText); // 확인버튼 텍스트
        intent.putExtra("extra_normal_permission_noti_cancel_text" , mNormalPermissionNotiCancelButtonText); // 취소버튼 텍스트


        intent.putExtra("extra_deny_message_gravity", mDenyMessageGravity); // 메시지 객체 Gravity
        intent.putExtra("extra_deny_message" , mDenyMessage); // 메시지 내용
        intent.putExtra("extra_deny_confirm_text" , mDenyConfirmButtonText); // 확인버튼 텍스트
        intent.putExtra("extra_deny_cancel_text" , mDenyCancelButtonText); // 취소버튼 텍스트


        // Android requires NEW_TASK when startActivity is called from a non-Activity context such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public Context getContext() {
        return context;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public PermissionListener getPermissionListener() {
        return permissionListener;
    }

    public void setPermission(ArrayList<String> permission) {
        this.permission = permission;
    }

    public ArrayList<String> getPermission() {
        return this.permission;
    }

    /**
     * For example, null or [] gives false, and ["android.permission.CAMERA"] gives true.
     */
    public boolean isPermission() {
        return this.permission != null && !this.permission.isEmpty();
    }

    public void setPopupTitle(String title) {
        this.popupTitle = title;
    }

    public void setNormalPermissionNotiMessageGravity(int normalPermissionNotiMessageGravity) {
        this.mNormalPermissionNotiMessageGravity = normalPermissionNotiMessageGravity;
    }

    public void setNormalPermissionNotiMessage(String normalPermissionNotiMessage) {
        this.mNormalPermissionNotiMessage = normalPermissionNotiMessage;
    }

    public String getNormalPermissionNotiMessage() {
        return mNormalPermissionNotiMessage;
    }

    public void setNormalPermissionNotiConfirmButton(String confirmButton) {
        this.mNormalPermissionNotiConfirmButtonText = confirmButton;
    }

    public void setNormalPermissionNotiCancelButton(String cancelButton) {
        this.mNormalPermissionNotiCancelButtonText = cancelButton;
    }

    public void setDenyMessageGravity(int denyMessageGravity) {
        this.mDenyMessageGravity = denyMessageGravity;
    }

    public void setDenyMessage(String denyMessage) {
        this.mDenyMessage = denyMessage;
    }

    public void setDenyConfirmButton(String confirmButton) {
        this.mDenyConfirmButtonText = confirmButton;
    }

    public void setDenyCancelButton(String cancelButton) {
        this.mDenyCancelButtonText = cancelButton;
    }

    public void setAlertWindowMessageGravity(int alertWindowNotiMessageGravity) {
        this.mAlertWindowMessageGravity = alertWindowNotiMessageGravity;
    }

    public void setAlertWindowMessage(String normalPermissionNotiMessage) {
        this.mAlertWindowMessage = normalPermissionNotiMessage;
    }

    public void setAlertWindowNotiConfirmButton(String confirmButton) {
        this.mAlertWindowNotiConfirmButtonText = confirmButton;
    }

    public void setAlertWindowNotiCancelButton(String cancelButton) {
        this.mAlertWindowNotiCancelButtonText = cancelButton;
    }

    @Subscribe
    public void onPermissionResult(PermissionEvent pEvent) {
        // Both branches pass the same name list from the event. Only the flag decides which
        // callback runs.
        if (pEvent.isPermission()) {
            //성공
            if (permissionListener != null) {
                permissionListener.onPermissionGranted(pEvent.getListPermissionNames());
            }
        } else {
            if (permissionListener != null) {
                permissionListener.onPermissionDenied(pEvent.getListPermissionNames());
            }
        }

        // Unregistering after the first event makes each showPermissionsCheck handle a single
        // result. Later events are not delivered to this instance.
        EventBusProvider.getInstance().unregister(this);
    }
}
