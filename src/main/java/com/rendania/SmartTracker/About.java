/*
 * Runs the About screen, keeping the "dse" extra it was started with so the Home button can pass
 * it back. The click handlers set up in onCreate each start a different flow. Sign-out asks for
 * confirmation, clears the static session fields held on Login, cancels notifications and returns
 * to Login. Home returns to HomeScreenActivity. The email text opens a mail-app chooser, and the
 * call text starts a phone call.
 */
package com.rendania.SmartTracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("SetJavaScriptEnabled")
public class About extends Activity {

	String MIME_TYPE = "text/html";
	String ENCODING = "utf-8";
	String AUTHORITY = "Retailer";
	DSEDetails dse;
	DSEAddressDetails dseAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Is null if the launching intent carried no "dse" extra; the value is only forwarded,
		// never read here.
		dse = getIntent().getParcelableExtra("dse");

		String texttrack = "<i>TRACKER</i>";
		Spanned ss1 = Html.fromHtml(texttrack);
		TextView smart = (TextView) findViewById(R.id.TextView01);
		String wholetext = smart.getText().toString();
		wholetext.replaceAll("TRACKER", ss1.toString());
		smart.setText(wholetext);

		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(About.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
						.setPositiveButton("YES", new DialogInterface.OnClickListener() {
							@Override
					public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								// Blanking these static values on Login makes the next login start
								// without the previous user's session data.
								Login.setSamlArt("");
								Login.LOGIN_ID = "";
								Login.DIV_ID = "";
								Login.ACCOUNT_ID = "";
								// Cancel all notications
								HomeScreenActivity.mNotificationManager.cancelAll();
								// Start the login screen again.
								Intent intent = new Intent(About.this, Login.class);
								// With CLEAR_TOP, if Login is already in the task, every activity
								// above it is finished instead of a second Login being stacked on
								// top.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								About.this.startActivity(intent);

							}
						}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		ImageView homebtn = (ImageView) findViewById(R.id.btnHome);
		homebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(About.this, HomeScreenActivity.class);
				// CLEAR_TOP brings back an existing HomeScreenActivity and finishes the screens
				// above it, including this one. The dse extra goes with it so the home screen
				// keeps the same user details.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});

		TextView emailText = (TextView) findViewById(R.id.textEmail2);
		emailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Send Email", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type narrows the chooser to apps that handle email rather
				// than any app that accepts shared text.
				i.setType("message/rfc822"); // use from live device
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@company.example" });
				i.putExtra(Intent.EXTRA_SUBJECT, "Test Mail");
				i.putExtra(Intent.EXTRA_TEXT, "Test Contents");
				try {
					// The chooser lets the user pick a mail app. The catch shows a toast instead
					// of crashing when no app can handle the send intent.
					startActivity(Intent.createChooser(i, "Send Mail to Contact "));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(About.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}

		});
		TextView callText = (TextView) findViewById(R.id.textCall);
		callText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call straight away without showing the dialer, which
				// Android allows only when the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:1800 000 0000"));

				startActivity(intent);
			}

		});
	}

}
