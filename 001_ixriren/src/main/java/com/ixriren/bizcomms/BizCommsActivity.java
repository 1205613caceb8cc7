/*
 * Shows a mail settings form prefilled from stored mail settings, then passes whatever the user
 * typed to another activity when the button is pressed. The target is found by action and MIME
 * type, and only an activity in a package signed like this app is accepted. If none qualifies, the
 * intent is limited to this app's own package. One checkbox sets the SSL flag for both receiving
 * and sending.
 */
package com.ixriren.bizcomms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixriren.android.gw.mail.imap.MailHandler;
import com.ixriren.android.gw.mail.data.GlobalVariables;

public class BizCommsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // The handler's global settings object supplies only the initial field values; nothing
        // here writes edits back to it.
        final MailHandler mailHandle = new MailHandler(this);
        GlobalVariables gVar = mailHandle.getMailGlobalObject();
        final EditText email = (EditText) findViewById(R.id.tvEmail);
        final EditText passwd = (EditText) findViewById(R.id.tvPassword);
        final EditText imapHost = (EditText) findViewById(R.id.tvIMapHost);
        final EditText imapPort = (EditText) findViewById(R.id.tvIMapPort);
        final EditText smtpHost = (EditText) findViewById(R.id.tvSmtpHost);
        final EditText smtpPort = (EditText) findViewById(R.id.tvSmtpPort);
        final CheckBox sslBox = (CheckBox) findViewById(R.id.radio1);
        email.setText(gVar.getUserEmailAddress());
        passwd.setText(gVar.getPassword());
        imapHost.setText(gVar.getRevHost());
        imapPort.setText(gVar.getRevPort());
        smtpHost.setText(gVar.getSendHost());
        smtpPort.setText(gVar.getSendPort());
        // The box starts from the receive-side SSL setting only, yet both SSL extras below take
        // its value.
        sslBox.setChecked(gVar.isRevSSL());
        
        final View btn = findViewById(R.id.button1);
        btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action and the type set below select the target, kept to an app signed like this one.
				// startActivity throws ActivityNotFoundException when no activity accepts both.
				Intent intent = new Intent("com.ixriren.android.gw.action.MAIL_MAIN");
				
				// Values are read when the button is clicked, so the extras carry the user's
				// edits; ports go out as strings, not numbers.
				intent.putExtra("email_address", email.getText().toString());
				intent.putExtra("email_password", passwd.getText().toString());
				intent.putExtra("receive_host", imapHost.getText().toString());
				intent.putExtra("receive_port", imapPort.getText().toString());
				intent.putExtra("smtp_host", smtpHost.getText().toString());
				intent.putExtra("smtp_port", smtpPort.getText().toString());
				intent.putExtra("receive_ssl", sslBox.isChecked());
				intent.putExtra("smtp_ssl", sslBox.isChecked());
				intent.setType("ixriren/groupware"); 
				ComponentName target = findTrustedTarget(intent);
				if (target != null) {
					intent.setComponent(target);
				} else {
					// With no signed match, only this app's own activities can receive the intent.
					intent.setPackage(getPackageName());
				}
				// If the target already runs in this task, the activities above it are finished
				// and it gets the new intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
    }

    /**
     * Returns the first activity, in PackageManager's order, whose package passes the signature
     * check, or null for an empty or fully rejected list.
     */
    private ComponentName findTrustedTarget(Intent intent) {
        PackageManager pm = getPackageManager();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            // Any result other than SIGNATURE_MATCH, such as mismatched signatures, an unsigned
            // package or an unknown package, skips that candidate.
            if (pm.checkSignatures(getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH) {
                return new ComponentName(pkg, info.activityInfo.name);
            }
        }
        return null;
    }

}
