/*
 * Central table of intent action strings for the app's screens, plus static launchers that build
 * and start intents from them. Each launcher creates a fresh Intent, sets flags, optionally sets a
 * MIME type and extras, and calls startActivity on the given context; nothing is stored between
 * calls. Actions resolve by exact string against manifest intent filters. Launchers that set the
 * "ixriren/groupware" type reach only filters that declare that type. goHomeRedirect instead names
 * HomeActivity directly and passes a config string and an optional bundle as extras.
 */
package com.ixriren.android.gw.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixriren.android.gw.activity.HomeActivity;

public class ActionConfig {
    //===================================================
    //== ##. Action
    //===================================================
    //== ##-1 : Menu Box
    //===================================================
    public static final String ACTION_LOGIN = "com.ixriren.android.gw.action.LOGIN";
    /**
     * Each value is compared as an exact string with the action in a manifest intent filter.
     * Changing a value here without changing the matching filter stops that filter from matching.
     */
    public static final String ACTION_HOME = "com.ixriren.android.gw.action.HOME";
    public static final String ACTION_HOME_INFO = "com.ixriren.android.gw.action.HOME_INFO";
    public static final String ACTION_SELECT_COMPANY = "com.ixriren.android.gw.action.SELECT_COMPANY";

    public static final String ACTION_MAIL_MAIN = "com.ixriren.android.gw.action.MAIL_MAIN";
    /**
     * Unlike the surrounding constants, these three mail values are short "ACTION."-prefixed
     * strings rather than package-qualified names, and filters must declare them in this exact
     * form.
     */
    public static final String ACTION_MAIL_MESSAGE_LIST = "ACTION.MESSAGEBOX";
    public static final String ACTION_MAIL_FILE_LIST = "ACTION.MAIL_FILE_LIST";
    public static final String ACTION_MAIL_MOVE = "ACTION.MAIL_MOVE";
    /**
     * Names and values differ here: MAIL_CONTENT maps to a value ending in MAIL_DETAIL, and
     * MAIL_WRITE maps to one ending in MAIL_SEND. Search by value when tracing a filter.
     */
    public static final String ACTION_MAIL_CONTENT = "com.ixriren.android.gw.action.MAIL_DETAIL";
    public static final String ACTION_MAIL_WRITE = "com.ixriren.android.gw.action.MAIL_SEND";
    public static final String ACTION_MAIL_ADDRESS_INPUT = "com.ixriren.android.gw.action.MAIL_ADDR_INPUT";
    public static final String ACTION_MAIL_SELECT_RECIPIENT = "com.ixriren.android.gw.action.MAIL_SELECT_RECIPIENT";
    public static final String ACTION_MAIL_SELECT_IMAP_RECIPIENT = "com.ixriren.android.gw.action.MAIL_SELECT_IMAP_RECIPIENT";

    /**
     * Each report box has its own action string, and a filter must name each one separately.
     */
    public static final String ACTION_REPORT_LIST_RECEIVED = "com.ixriren.android.gw.action.REPORT_LIST_RECEIVED";
    public static final String ACTION_REPORT_LIST_REFERENCE = "com.ixriren.android.gw.action.REPORT_LIST_REFERENCE";
    public static final String ACTION_REPORT_LIST_SEND = "com.ixriren.android.gw.action.REPORT_LIST_SEND";
    public static final String ACTION_REPORT_LIST_SAVED = "com.ixriren.android.gw.action.REPORT_LIST_SAVED";
    public static final String ACTION_REPORT_VIEW = "com.ixriren.android.gw.action.REPORT_VIEW";
    public static final String ACTION_REPORT_COMMENT = "com.ixriren.android.gw.action.REPORT_COMMENT";
    public static final String ACTION_REPORT_WRITE = "com.ixriren.android.gw.action.REPORT_WRITE";
    public static final String ACTION_REPORT_FILE_LIST = "com.ixriren.android.gw.action.REPORT_FILE_LIST";
    public static final String ACTION_REPORT_UPDATE = "com.ixriren.android.gw.action.REPORT_UPDATE";
    public static final String ACTION_REPORT_SELECT_KIND = "com.ixriren.android.gw.action.REPORT_SELECT_KIND";
    public static final String ACTION_REPORT_SAVED = "com.ixriren.android.gw.action.REPORT_SAVED";

    public static final String ACTION_DIARY_MAIN = "com.ixriren.android.gw.action.DIARY_MAIN";
    public static final String ACTION_DIARY_VIEW = "com.ixriren.android.gw.action.DIARY_VIEW";

    public static final String ACTION_TTS_MAIN = "com.ixriren.android.gw.action.TTS_MAIN";

    public static final String ACTION_MYQR_MAIN = "com.ixriren.android.gw.action.MYQR_MAIN";

    /**
     * The value ends in plain ORGANIZATION, with no _MAIN suffix like the constant name.
     */
    public static final String ACTION_ORGANIZATION_MAIN = "com.ixriren.android.gw.action.ORGANIZATION";
    public static final String ACTION_ORGANIZATION_SELECT = "com.ixriren.android.gw.action.ORGANIZATION_SELECT";
    public static final String ACTION_ORGANIZATION_SELECT_RECIPIENT = "com.ixriren.android.gw.action.ORGANIZATION_SELECT_RECIPIENT";
    public static final String ACTION_ORGANIZATION_SELECT_SIGN = "com.ixriren.android.gw.action.ORGANIZATION_SELECT_SIGN";
    public static final String ACTION_ORGANIZATION_SELECT_MAIL = "com.ixriren.android.gw.action.ORGANIZATION_SELECT_MAIL";
    public static final String ACTION_ORGANIZATION_SELECT_EMPLOYEE = "com.ixriren.android.gw.action.ORGANIZATION_SELECT_EMPLOYEE";
    public static final String ACTION_ORGANIZATION_SELECT_NOTICE = "com.ixriren.android.gw.action.ORGANIZATION_SELECT_NOTICE";
    public static final String ACTION_ORGANIZATION_SELECT_NOTE = "com.ixriren.android.gw.action.ORGANIZATION_SELECT_NOTE";
    public static final String ACTION_ORGANIZATION_INFO = "com.ixriren.android.gw.action.ORGANIZATION_INFO";
    public static final String ACTION_ORGANIZATION_COMPANY = "com.ixriren.android.gw.action.ORGANIZATION_COMPANY";
    public static final String ACTION_ORGANIZATION_GROUP = "com.ixriren.android.gw.action.ORGANIZATION_GROUP";
    public static final String ACTION_ORGANIZATION_SUB_GROUP = "com.ixriren.android.gw.action.ORGANIZATION_SUB_GROUP";
    public static final String ACTION_ORGANIZATION_SEARCH = "com.ixriren.android.gw.action.ORGANIZATION_SEARCH";
    public static final String ACTION_ORGANIZATION_MIME = "com.ixriren.android.gw.action.ORGANIZATION_MIME";
    public static final String ACTION_ORGANIZATION_NAME = "com.ixriren.android.gw.action.ORGANIZATION_NAME";

    public static final String ACTION_NOTICE_LIST = "com.ixriren.android.gw.action.NOTICE_LIST";
    public static final String ACTION_NOTICE_WRITE = "com.ixriren.android.gw.action.NOTICE_WRITE";
    public static final String ACTION_NOTICE_VIEW = "com.ixriren.android.gw.action.NOTICE_VIEW";
    public static final String ACTION_NOTICE_COMMENT_LIST = "com.ixriren.android.gw.action.NOTICE_COMMENT_LIST";
    public static final String ACTION_NOTICE_GROUP = "com.ixriren.android.gw.action.NOTICE_GROUP";
    public static final String ACTION_NOTICE_DEPTH_LIST = "com.ixriren.android.gw.action.NOTICE_DEPTH_LIST";
    public static final String ACTION_NOTICE_FILE_LIST = "com.ixriren.android.gw.action.NOTICE_FILE_LIST";
    public static final String ACTION_NOTICE_FILE_LOAD = "com.ixriren.android.gw.action.NOTICE_FILE_LOAD";
    public static final String ACTION_NOTICE_WRITE_SETTING = "com.ixriren.android.gw.action.NOTICE_WRITE_SETTING";

    public static final String ACTION_SIGN_MAIN = "com.ixriren.android.gw.action.SIGN_MAIN";
    public static final String ACTION_SIGN_LIST = "com.ixriren.android.gw.action.SIGN_LIST";
    public static final String ACTION_SIGN_VIEW = "com.ixriren.android.gw.action.SIGN_VIEW";
    public static final String ACTION_SIGN_COMMENT = "com.ixriren.android.gw.action.SIGN_COMMENT";
    public static final String ACTION_SIGN_WRITE = "com.ixriren.android.gw.action.SIGN_WRITE";
    public static final String ACTION_SIGN_FILE = "com.ixriren.android.gw.action.SIGN_FILE";
    public static final String ACTION_SIGN_REFERENCE = "com.ixriren.android.gw.action.SIGN_REFERENCE";

    public static final String ACTION_PROFILE_LIST = "com.ixriren.android.gw.action.PROFILE_LIST";

    public static final String ACTION_NOTE_MAIN = "com.ixriren.android.gw.action.NOTE_MAIN";
    public static final String ACTION_NOTE_WRITE = "com.ixriren.android.gw.action.NOTE_WRITE";
    public static final String ACTION_NOTE_WRITE_FROM_PROFILE = "com.ixriren.android.gw.action.NOTE_WRITE_FROM_PROFILE";
    public static final String ACTION_NOTE_LIST_SENDER = "com.ixriren.android.gw.action.NOTE_LIST_SENDER";
    public static final String ACTION_NOTE_LIST_RECEIVED = "com.ixriren.android.gw.action.NOTE_LIST_RECEIVED";
    public static final String ACTION_NOTE_VIEW = "com.ixriren.android.gw.action.NOTE_VIEW";
    public static final String ACTION_NOTE_GROUP_LIST = "com.ixriren.android.gw.action.NOTE_GROUP_LIST";
    public static final String ACTION_NOTE_INTERACTIVE_LIST = "com.ixriren.android.gw.action.NOTE_INTERACTIVE_LIST";
    public static final String ACTION_NOTE_FILE_LIST = "com.ixriren.android.gw.action.NOTE_FILE_LIST";
    public static final String ACTION_NOTE_FILE_LOAD = "com.ixriren.android.gw.action.NOTE_FILE_LOAD";
    public static final String ACTION_NOTE_RECEIPT = "com.ixriren.android.gw.action.NOTE_RECEIPT";
    public static final String ACTION_NOTE_SELECT_RECIPIENT_LIST = "com.ixriren.android.gw.action.NOTE_SELECT_RECIPIENT_LIST";

    /**
     * The value is RECENTCONTACTS, with no underscore, although the constant name has one; filters
     * must use the value as written.
     */
    public static final String ACTION_RECENT_CONTACTS = "com.ixriren.android.gw.action.RECENTCONTACTS";
    public static final String ACTION_PHONECONTACTS = "com.ixriren.android.gw.action.PHONECONTACTS";
    public static final String ACTION_KEYPHONE_MAIN = "com.ixriren.android.gw.action.KEYPHONE_MAIN";
    public static final String ACTION_SUB_RECENT_CONTACTS = "com.ixriren.android.gw.action.SUB_RECENTCONTACTS";
    public static final String ACTION_KEYPHONE_SELECT = "com.ixriren.android.gw.action.KEYPHONE_SELECT";
    public static final String ACTION_KEYPHONE_RECORDER = "com.ixriren.android.gw.action.KEYPHONE_RECORDER";
    public static final String ACTION_KEYHOLDER = "com.ixriren.android.gw.action.KEY_HOLDER";

    /**
     * The value carries an extra MNG segment that the constant name lacks.
     */
    public static final String ACTION_BUSSINES_CARD_MAIN = "com.ixriren.android.gw.action.BUSSINES_CARD_MNG_MAIN";
    public static final String ACTION_BUSSINES_CARD_INFO = "com.ixriren.android.gw.action.BUSSINES_CARD_INFO";

    public static final String ACTION_WEB_MAIL_LIST = "com.ixriren.android.gw.action.WEB_MAIL_LIST";
    public static final String ACTION_WEB_MAILBOX_LIST = "com.ixriren.android.gw.action.WEB_MAILBOX_LIST";
    public static final String ACTION_WEB_MAIL_FILE_LIST = "com.ixriren.android.gw.action.WEB_MAIL_FILE_LIST";
    public static final String ACTION_WEB_MAIL_MOVE = "com.ixriren.android.gw.action.WEB_MAIL_MOVE";
    public static final String ACTION_WEB_MAIL_WRITE = "com.ixriren.android.gw.action.WEB_MAIL_WRITE";
    public static final String ACTION_WEB_MAIL_CONTENT = "com.ixriren.android.gw.action.WEB_MAIL_CONTENT";

    //== ##-2 : Setting
    public static final String ACTION_SETTING_MAIN = "com.ixriren.android.gw.action.SETTING_MAIN";
    public static final String ACTION_SETTING_PROFILE = "com.ixriren.android.gw.action.SETTING_PROFILE";
    public static final String ACTION_SETTING_NOTI_INFO = "com.ixriren.android.gw.action.SETTING_NOTI_INFO";
    public static final String ACTION_SETTING_EXT_MAIL_INFO = "com.ixriren.android.gw.action.SETTING_EXT_MAIL_INFO";
    public static final String ACTION_SETTING_PASSWORD = "com.ixriren.android.gw.action.SETTING_PASSWORD";
    public static final String ACTION_SETTING_ABOUT = "com.ixriren.android.gw.action.SETTING_ABOUT";
    public static final String ACTION_SETTING_FILE_BROWSER = "com.ixriren.android.gw.action.SETTING_FILE_BROWSER";
    public static final String ACTION_SETTING_FILE_ALIGN_BROWSER = "com.ixriren.android.gw.action.SETTING_FILE_ALIGN_BROWSER";

    //== ##-3 : Temp
    public static final String ACTION_UPLOAD_LIST = "com.ixriren.android.gw.action.UPLOAD_FILE_LIST";
    public static final String ACTION_WIDE_WRITE = "com.ixriren.android.gw.action.WIDE_WRITE";
    /**
     * The value is spelled HYBRID_WEBACTIVY, and filters must declare it exactly that way.
     */
    public static final String ACTION_HYBRID_WEBVIEW = "com.ixriren.android.gw.action.HYBRID_WEBACTIVY";
    public static final String ACTION_DOC_BOX = "com.ixriren.android.gw.action.DOC_BOX";
    public static final String ACTION_ERROR = "com.ixriren.android.gw.action.ERROR";

    //== ##-4 : FAX
    public static final String ACTION_FAX_MAIN = "com.ixriren.android.gw.action.FAX_MAIN";
    public static final String ACTION_FAX_LIST = "com.ixriren.android.gw.action.FAX_LIST";
    public static final String ACTION_FAX_SEND = "com.ixriren.android.gw.action.FAX_SEND";
    public static final String ACTION_FAX_NUM_LIST = "com.ixriren.android.gw.action.FAX_NUM_LIST";
    public static final String ACTION_FAX_CONTACTS = "com.ixriren.android.gw.action.FAX_CONTACTS";
    public static final String ACTION_FAX_CONTACT_VIEW = "com.ixriren.android.gw.action.FAX_CONTACT_VIEW";
    public static final String ACTION_FAX_RESERVE_SETTING = "com.ixriren.android.gw.action.FAX_RESERVE_SETTING";
    public static final String ACTION_FAX_VIEW = "com.ixriren.android.gw.action.FAX_VIEW";

    //== ##-5 : Home Redirect open
	public static void goHomeRedirect(Context context, String config, Bundle bundle) {
		// A null or empty config returns without starting anything, so the caller gets neither a
		// screen nor an error.
		if (config == null || config.length() == 0) {
			return;
		}
		// Naming HomeActivity makes this an explicit intent. The target is fixed by class rather
		// than by an action filter, so the type set below plays no part in choosing it.
		Intent intent = new Intent(context, HomeActivity.class);
		// addFlags ORs these into the fresh intent's zero flags, which gives the same result as
		// setFlags here. NEW_TASK lets a non-Activity context such as a service start the
		// activity. CLEAR_TOP with SINGLE_TOP delivers the intent to an existing HomeActivity in
		// the task instead of creating another.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// The config travels under the key "redirect_action_config", and readers of the intent
		// must use that exact key.
		intent.putExtra("redirect_action_config", config);
		// An empty bundle is dropped, so "redirect_action_data" is present only when the bundle
		// has at least one entry; readers must handle its absence.
		if(bundle != null && !bundle.isEmpty()) {
			intent.putExtra("redirect_action_data", bundle);
		}
		// The type is still carried in the intent, so the started activity can read it with
		// getType.
		intent.setType("ixriren/groupware");

		// If no activity matches, startActivity throws ActivityNotFoundException to the caller.
		context.startActivity(intent);
	}

    /**
     * Returns to the home screen through the HOME action. The "ixriren/groupware" type means only
     * filters declaring that MIME type match. setFlags replaces any earlier flags. CLEAR_TOP with
     * SINGLE_TOP clears the screens above an existing home instance instead of stacking a new one.
     */
    public static void goMain(Context context) {
        Intent newIntent = new Intent(ACTION_HOME);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.setType("ixriren/groupware");
        context.startActivity(newIntent);
    }

    /**
     * Uses the same flags and type as goMain with the LOGIN action. An existing login screen in
     * the task receives the intent, and the screens above it are cleared.
     */
    public static void goLogin(Context context) {
        Intent newIntent = new Intent(ACTION_LOGIN);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.setType("ixriren/groupware");
        context.startActivity(newIntent);
    }

	/**
	 * Only NEW_TASK is set and no type is given, so the intent matches only filters for this
	 * action that declare no data or MIME type. The page string goes into "extra_load_page"
	 * unchanged, null included.
	 */
	public static void goHybridWebActivity(Context context, String page) {
        Intent intent = new Intent(ACTION_HYBRID_WEBVIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_load_page", page);
        context.startActivity(intent);
    }

    /**
     * Uses the same flags and type as goMain with the DIARY_MAIN action; the target filter must
     * declare both the action and the "ixriren/groupware" type.
     */
    public static void goDiary(Context context) {
        Intent intent = new Intent(ACTION_DIARY_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("ixriren/groupware");
        context.startActivity(intent);
    }

    /**
     * Every member is static, so callers need no instance; this constructor only calls Object's.
     */
    public ActionConfig() {
        super();
    }
}
