package com.ixriren.android.gw.mail.data;

/**
 * Mail box entries of the mail data package; MailBoxResponse reads its list with this class loader.
 */
public class ImapMailBoxInfo {
}
