/*
 * Lets a user ask for a password reset by composing an email to a fixed helpdesk address, with the
 * entered username in the subject, body and signature, and sending it through the platform's app
 * chooser.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class ForgotPassword extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		Button mail = (Button) findViewById(R.id.btnSendMail);
		mail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The username is read from the view with id txtMobileNo; only an exactly empty
				// string is rejected, so text made only of spaces passes.
				String username = ((TextView) findViewById(R.id.txtMobileNo))
						.getText().toString();
				if (username.equalsIgnoreCase("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ForgotPassword.this);
					builder.setMessage("Please enter USERNAME.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					builder.setTitle(getResources().getString(
							R.string.app_name));
					builder.show();
				} else {

					// For username user01 the subject is "Request to reset password for user01",
					// and the body ends with "Regards," followed by user01.
					String Subject = "Request to reset password for " + username;
					String Body = "Dear Executive,"
							+ "\nPlease reset password  for username: "
							+ username
							+ "\nKindly do the needful.\nRegards,\n"
							+ username;

					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { "helpdesk@support.example" });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							Subject);
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							Body);

					// The chooser lets the user pick the mail app; the fixed recipient, subject
					// and body are filled in before it opens.
					startActivity(Intent.createChooser(emailIntent,
							"Send e-mail"));
				}
			}
		});
	}
}
