/*
 * Runs the screen that closes an enquiry as lost. It fills the contact labels from the parcelable
 * extras "CONTACT" and "SELECTCONTACT" and offers mail and call actions. A reason spinner reveals
 * either the brand and sub brand spinners or the postponed-till date field. The Done button checks
 * the inputs in a fixed order and builds a SOAP update request. It hands that request to
 * bpmUpdateLostStage with an intent back to SelectContact. Session data lives in static fields of
 * Login and SessionCheck, which are saved and restored around a process kill and checked on start
 * and resume.
 */
package com.rendania.SmartTracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LostOpty extends Activity {
	String MOBILE_NUMBER;
	/**
	 * These three lists back adapterREASON, adapterBRAND and adapterSUBBRAND, so a spinner
	 * position indexes straight into the matching list, both in the listeners and in the Done
	 * handler.
	 */
	ArrayList<String> REASON = new ArrayList<String>();
	ArrayList<String> BRAND = new ArrayList<String>();
	ArrayList<String> SUBBRAND = new ArrayList<String>();
	ArrayAdapter<String> adapterBRAND;
	ArrayAdapter<String> adapterSUBBRAND;
	/**
	 * Holds the contact's email when it is not null; otherwise it keeps its empty initial value.
	 */
	public String mailToThis = "";
	ContactDetails cd;
	SelectContactData sd;
	ArrayAdapter<String> adapterREASON;
	DSEDetails dse;

	/**
	 * Writes the static Login session values into the bundle under fixed keys, and the two
	 * calendars go in as Serializable. onCreate reads the same keys back, so a key renamed here
	 * must be renamed there too.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) { // save the
															// activity
															// resources in case
															// of os kills it
															// before time
		outState.putString("SAMLARTIFACT", Login.getSamlArt());
		outState.putString("LOGIN_ID", Login.LOGIN_ID);
		outState.putString("DIV_ID", Login.DIV_ID);
		outState.putString("ACCOUNT_ID", Login.ACCOUNT_ID);
		outState.putString("ACCT_NAME", Login.ACCT_NAME);
		outState.putString("ORG", Login.ORG);
		outState.putSerializable("cal", Login.getCal());
		outState.putSerializable("today", Login.getToday());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The restore runs before setContentView and before any listener is built, so every later
		// read of Login in this activity sees the saved values.
		if (savedInstanceState != null) { // re initialize the variables if app
											// was killed by android os and then
											// activity is recreated
			Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar) savedInstanceState
					.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID = savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME = savedInstanceState.getString("ACCT_NAME");
			Login.ORG = savedInstanceState.getString("ORG");
		}
		setContentView(R.layout.activity_lost_opty);
		Intent intent = getIntent();

		// Each extra is read inside its own try block, so a failure on one still lets the others
		// load; a failed read leaves that field null.
		try {
			dse = intent.getParcelableExtra("dse");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			cd = intent.getParcelableExtra("CONTACT");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			sd = intent.getParcelableExtra("SELECTCONTACT");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The name, mobile and enquiry labels read cd and sd without a null check, so both extras
		// must be present when the activity starts.
		TextView name = (TextView) findViewById(R.id.txtCustomerName);
		name.setText(cd.getFName() + " " + cd.getLName());

		TextView mobilenumber = (TextView) findViewById(R.id.txtMobileNumber);
		mobilenumber.setText("Mobile Number : " + cd.getMobile_no());

		TextView enquiryID = (TextView) findViewById(R.id.txtenquiryid);
		enquiryID.setText(sd.OPTY_ID);

		TextView emailId = (TextView) findViewById(R.id.txtALOppEmailId);
		// With no email, the email label and the send-mail icon are set INVISIBLE, which keeps
		// their space in the layout rather than collapsing it.
		if (cd.getCEmail() != null) {
			emailId.setText("Email Id : " + cd.getCEmail());
			mailToThis = cd.getCEmail();

			emailId.setVisibility(View.VISIBLE);
			ImageView imgALOppSendMail = (ImageView) findViewById(R.id.imgALOppSendMail);
			imgALOppSendMail.setVisibility(View.VISIBLE);
		} else {
			emailId.setVisibility(View.INVISIBLE);
			ImageView imgALOppSendMail = (ImageView) findViewById(R.id.imgALOppSendMail);
			imgALOppSendMail.setVisibility(View.INVISIBLE);
		}
		// The click decides by the static SelectContact.mailtoThis. An empty value only shows a
		// toast. Otherwise it opens a chooser for an ACTION_SEND intent of type message/rfc822,
		// and an ActivityNotFoundException from the chooser becomes a toast.
		ImageView imgALOppSendMail = (ImageView) findViewById(R.id.imgALOppSendMail);
		imgALOppSendMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SelectContact.mailtoThis.equalsIgnoreCase("")) {
					Toast.makeText(LostOpty.this,
							"Contact E-Mail is Not Available.",
							Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(getApplicationContext(), "Send Email",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL,
							new String[] { SelectContact.mailtoThis });
					i.putExtra(Intent.EXTRA_SUBJECT, "Test Mail");
					i.putExtra(Intent.EXTRA_TEXT, "Test Contents");
					try {
						startActivity(Intent.createChooser(i,
								"Send Mail to Contact "));
					} catch (android.content.ActivityNotFoundException ex) {
						Toast.makeText(LostOpty.this,
								"There are no email clients installed.",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// call cutomer button method
		ImageView imgALOppCallContact = (ImageView) findViewById(R.id.imgALOppCallContact);
		// Only a non-empty mobile number starts the call. ACTION_CALL dials at once without a
		// confirmation screen and needs the CALL_PHONE permission.
		imgALOppCallContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(cd.getMobile_no())) {

					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + cd.getMobile_no()));
					startActivity(intent);
				}
			}
		});

		prepareDoneButton();
		prepareDatePicker();

		// The adapter starts on the empty REASON list, so the spinner has no selection until
		// PopulateReasonOfLost runs.
		Spinner reason = (Spinner) findViewById(R.id.spinnerReasonForLoss);
		adapterREASON = new ArrayAdapter<String>(this, R.layout.spinner_item,
				REASON);
		reason.setAdapter(adapterREASON);
		reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// parent.getChildAt(0) is the view showing the current choice. The placeholder
				// "Select Reason For Loss" takes the hint colour, and any real reason is drawn
				// white.
				if (!parent.getSelectedItem().toString()
						.equals("Select Reason For Loss"))
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				else
					((TextView) parent.getChildAt(0)).setTextColor(getApplicationContext().getResources().getColor(R.color.hintcolor));

				// REASON is the adapter's own list, so position indexes it directly. Brand and sub
				// brand show only for "Lost to competition", ignoring case.
				if (REASON.get(position).equalsIgnoreCase("Lost to competition")) {
					Spinner brand = (Spinner) findViewById(R.id.SpinnerLostToBrand);
					Spinner subB = (Spinner) findViewById(R.id.SpinnerLostToSubBrand);
					brand.setVisibility(View.VISIBLE);
					subB.setVisibility(View.VISIBLE);
				} else {
					Spinner brand = (Spinner) findViewById(R.id.SpinnerLostToBrand);
					Spinner subB = (Spinner) findViewById(R.id.SpinnerLostToSubBrand);
					brand.setVisibility(View.GONE);
					subB.setVisibility(View.GONE);
				}

				// The date container parentDate is shown only for "Postponed", ignoring case, and
				// is removed from the layout for every other reason.
				if (REASON.get(position).equalsIgnoreCase("Postponed")) {
					RelativeLayout r = (RelativeLayout) findViewById(R.id.parentDate);
					r.setVisibility(View.VISIBLE);
				} else {
					RelativeLayout r = (RelativeLayout) findViewById(R.id.parentDate);
					r.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The reason list and its adapter are passed together with "TMPC" to PopulateReasonOfLost
		// and started with execute().
		new PopulateReasonOfLost(LostOpty.this, "TMPC", REASON, adapterREASON)
				.execute();

		/************************* LOST TO BRAND ********************************/
		Spinner brand = (Spinner) findViewById(R.id.SpinnerLostToBrand);
		adapterBRAND = new ArrayAdapter<String>(this, R.layout.spinner_item,
				BRAND);
		brand.setAdapter(adapterBRAND);
		// BRAND and adapterBRAND are handed to PopulateLostToBrand together with the same "TMPC"
		// value.
		new PopulateLostToBrand(LostOpty.this, "TMPC", BRAND, adapterBRAND)
				.execute();
		/*************** LOST TO SUB BRAND *****************************/
		Spinner subB = (Spinner) findViewById(R.id.SpinnerLostToSubBrand);
		adapterSUBBRAND = new ArrayAdapter<String>(this, R.layout.spinner_item,
				SUBBRAND);
		subB.setAdapter(adapterSUBBRAND);
		// Position 0 starts no load. Any other position passes the brand name at that index of
		// BRAND to PopulateLostToSubBrandForABrand, together with SUBBRAND and its adapter.
		brand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> o, View v, int pos,
					long arg3) {
				if (pos>0){
				new PopulateLostToSubBrandForABrand(LostOpty.this, BRAND
						.get(pos), SUBBRAND, adapterSUBBRAND).execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// about us
		ImageView about = (ImageView) findViewById(R.id.infoButton);
		// Opens About and forwards the dse extra unchanged.
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mainIntent1 = new Intent(LostOpty.this, About.class);
				mainIntent1.putExtra("dse", dse);
				startActivity(mainIntent1);

			}
		});

		// Signout
		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Builder builder = new Builder(LostOpty.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Emptying the SAML artifact makes this activity's onStart
										// check treat the session as expired. LOGIN_ID, DIV_ID and
										// ACCOUNT_ID are also emptied, while ACCT_NAME and ORG
										// keep their values.
										dialog.cancel();

										// sign out
										Login.setSamlArt("");
										Login.LOGIN_ID = "";
										Login.DIV_ID = "";
										Login.ACCOUNT_ID = "";

										// cancel all notification
										HomeScreenActivity.mNotificationManager
												.cancelAll();
										Intent mainIntent3 = new Intent(
												LostOpty.this, Login.class);
										// FLAG_ACTIVITY_CLEAR_TOP means that if Login is already
										// in the task, the activities above it are finished when
										// it is brought forward.
										mainIntent3
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(mainIntent3);
										
									}
									
								})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				final AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// Home button
		ImageView homebtn = (ImageView) findViewById(R.id.btnHome);
		homebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to HomeScreenActivity with CLEAR_TOP and passes dse back as the "dse"
				// extra.
				Intent intent = new Intent(LostOpty.this,
						HomeScreenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				startActivity(intent);

			}
		});
	}

	// escape user text before placing it inside the SOAP body
	private static String escapeXml(String text) {
		// "&" is replaced first, so the "&" of the entities added afterwards is not escaped again.
		// For example, "a<b&c" becomes "a&lt;b&amp;c". Quotes are not replaced.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/**
	 * Wires the Done button. Each click reads the spinners, remarks and date at that moment,
	 * checks them, and sends the update only when every check passes.
	 */
	private void prepareDoneButton() {

		Button donebtn = (Button) findViewById(R.id.btnDone);
		donebtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// This intent is not started here. It goes to bpmUpdateLostStage, carrying the
				// contact, the selected enquiry and dse under the key "dse1".
				Intent intent = new Intent(LostOpty.this, SelectContact.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("CONTACT", cd);
				intent.putExtra("SELECTCONTACT", sd);
				intent.putExtra("dse1", dse);
				Spinner reason = (Spinner) findViewById(R.id.spinnerReasonForLoss);
				Spinner brand = (Spinner) findViewById(R.id.SpinnerLostToBrand);
				Spinner subB = (Spinner) findViewById(R.id.SpinnerLostToSubBrand);
				TextView remarksET = (TextView) findViewById(R.id.txtRemarks);
				String remarks = remarksET.getText().toString();
				TextView DateET = (TextView) findViewById(R.id.txtPostponed);
				String dt = DateET.getText().toString();
				// The date field holds text written by the date picker as dd-MMM-yyyy, and it is
				// rewritten as MM/dd/yyyy for the request. Text that fails to parse, such as an
				// empty field, leaves dt as "", which the Postponed check then rejects.
				SimpleDateFormat currentFormat = new SimpleDateFormat(
						"dd-MMM-yyyy", Locale.ENGLISH);
				SimpleDateFormat reqdFormat = new SimpleDateFormat(
						"MM/dd/yyyy", Locale.ENGLISH);
				Date dateSys;
				try {
					dateSys = currentFormat.parse(dt);
					dt = reqdFormat.format(dateSys);
				} catch (ParseException e) {
					e.printStackTrace();
					dt = "";
				}
				// One builder serves every validation branch. Its message is replaced before each
				// show, so the empty message set here is never shown.
				final Builder builder = new Builder(LostOpty.this);

				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("").setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				// Index 0 is the placeholder reason, so any position below 1 means nothing was
				// chosen; -1 while the list is still loading.
				String strReason = reason.getSelectedItemPosition() < 1 ? "" : REASON.get(reason.getSelectedItemPosition());

				// The checks run in order: a reason must be chosen, then "Postponed" needs a date,
				// then "Lost to Competition" needs a brand and a sub brand above position 0, then
				// remarks must be non-empty. Only the first failing check is reported.
				if (reason.getSelectedItemPosition() < 1) {
					builder.setMessage("Please select reason for loss.");
					AlertDialog alert = builder.create();
					alert.show();
				} else if (strReason.equalsIgnoreCase("Postponed")
						&& dt.equalsIgnoreCase("")) {
					builder.setMessage("Please select postponed till date.");
					AlertDialog alert = builder.create();
					alert.show();
				} else if (strReason.equalsIgnoreCase("Lost to Competition")
						&& (brand.getSelectedItemPosition() < 1 || subB
								.getSelectedItemPosition() < 1)) {
					builder.setMessage("Please select brand and sub brand.");
					AlertDialog alert = builder.create();
					alert.show();
				} else if (remarks.equalsIgnoreCase("")) {
					builder.setMessage("Please enter REMARKS");
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// Only the fields of the chosen reason are sent; the others go empty.
					String till = "", lostToBrand = "", lostToSubBrand = "";
					if (strReason.equalsIgnoreCase("Postponed")) {
						till = dt;
					} else if (strReason
							.equalsIgnoreCase("Lost to Competition")) {
						// The positions were checked to be at least 1 above, so these reads skip
						// index 0 of each list.
						lostToBrand = BRAND.get(brand.getSelectedItemPosition());
						lostToSubBrand = SUBBRAND.get(subB.getSelectedItemPosition());
					}

					// SalesStage is always "07 Closed Lost", and the reason is written to both
					// ReasonWonLost and ClosureSummary. The remarks, brand and sub brand are free
					// text and go through escapeXml.
					String Req_inp_xml = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
							+ "<SOAP:Body><STTMPCOPTYInsertOrUpdate_Input xmlns=\"http://siebel.com/asi/\">"
							+ "<ListOfTMOpportunityInterface xmlns=\"http://www.siebel.com/xml/TM%20Opportunity%20Interface\">"
							+

							"<Opportunity operation=\"Update\" searchspec=\"\">"
							+ " <Id>"
							+ sd.OPTY_ID
							+ "</Id>"
							+ "   <ReasonWonLost>"
							+ strReason
							+ "</ReasonWonLost>"
							+ "   <Description>"
							+ escapeXml(remarks)
							+ "</Description>"
							+

							"     <SalesStage>07 Closed Lost</SalesStage>"
							+ "     <ClosureSummary>"
							+ strReason
							+ "</ClosureSummary>"
							+ "<TMPostponedTill>" + till + "</TMPostponedTill>"
							+ "<TMLostToBrand>" + escapeXml(lostToBrand) + "</TMLostToBrand>"
							+ "<TMLostToSubBrand>" + escapeXml(lostToSubBrand) + "</TMLostToSubBrand>"
							+ "      </Opportunity>"
							+

							"  </ListOfTMOpportunityInterface>"
							+ "    <StatusObject />"
							+ "  </STTMPCOPTYInsertOrUpdate_Input>"
							+ " </SOAP:Body></SOAP:Envelope>";

					// The built request, this activity and the prepared intent are given to
					// bpmUpdateLostStage and started with execute().
					new bpmUpdateLostStage(Req_inp_xml, LostOpty.this, intent)
							.execute();
				}
			}
		});
	}

	/**
	 * Wires a click on the postponed-date field to a dialog with a DatePicker. A date earlier than
	 * Login.getCalendar() is refused, and an accepted date is written back to the field.
	 */
	private void prepareDatePicker() {
		try {
			TextView DateET = (TextView) findViewById(R.id.txtPostponed);
			DateET.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Builder builder = new Builder(LostOpty.this);

					builder.setTitle(getResources().getString(
							R.string.app_name));
					final LayoutInflater inflater = getLayoutInflater();
					// The alert is created before the OK listener is set, so the listener can
					// dismiss it once a valid date is picked.
					final View dialoglayout = inflater.inflate(
							R.layout.date_picker, null);
					builder.setView(dialoglayout);
					final AlertDialog alert = builder.create();
					Button ok = (Button) dialoglayout.findViewById(R.id.btnOk);
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SimpleDateFormat sdf1 = new SimpleDateFormat(
									"dd-MMM-yyyy", Locale.ENGLISH);
							SimpleDateFormat currentFormat = new SimpleDateFormat(
									"dd-MM-yyyy", Locale.ENGLISH);
							DatePicker dtp = (DatePicker) dialoglayout
									.findViewById(R.id.datePicker1);
							// DatePicker months count from 0, so one is added. The string is built
							// without zero padding: day 5 with month index 2 gives "5-3-" plus the
							// year, which the "dd-MM-yyyy" parser still accepts because the fields
							// are separated by hyphens.
							Integer day = dtp.getDayOfMonth();
							Integer month = dtp.getMonth() + 1;
							Integer year = dtp.getYear();

							String selectedDate = day.toString() + "-"
									+ month.toString() + "-" + year.toString();
							System.out
									.println("&&&&&&&&&&&&&&&&&& selectedDate="
											+ selectedDate);
							
							// The current date is built the same way from Login.getCalendar(), so
							// both values parse to the start of their day and compare by day only.
							// The ">= 0" test below therefore accepts today.
							String sysDate = Login.getCalendar().get(
									Calendar.DATE)
									+ "-"
									+ (Login.getCalendar().get(Calendar.MONTH) + 1)
									+ "-"
									+ Login.getCalendar().get(Calendar.YEAR);
							Date dateVisible = null;
							Date dateSys = null;
							try {
								dateVisible = currentFormat
										.parse(selectedDate);
								dateSys = currentFormat.parse(sysDate);

							} catch (ParseException e) {
								e.printStackTrace();
							}
							if (dateVisible.compareTo(dateSys) >= 0) {
								TextView DateET = (TextView) findViewById(R.id.txtPostponed);
								// Written as dd-MMM-yyyy, the format that the Done button parses
								// back.
								DateET.setText(sdf1.format(dateVisible));
								alert.dismiss();
							} else {
								// A refused date opens a second dialog over the picker, and the
								// picker dialog stays open for another try.
								final Builder builder = new Builder(
										LostOpty.this);
								builder.setTitle(getResources().getString(
										R.string.app_name));
								builder.setMessage(
										"Please select date on or after "
												+ sdf1.format(dateSys))
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
													}
												});
								AlertDialog alert = builder.create();
								alert.show();
							}
						}
					});
					alert.show();
				}
			});

		} catch (Exception e) {
			// Any exception while wiring the listener is only logged, so the date field would then
			// stay without a click handler.
			Log.e("Karan", " Exception e=" + e);
		}
	}

	/**
	 * On each start, a null or empty SAML artifact shows an expiry dialog. Its OK button returns
	 * to Login with CLEAR_TOP.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (Login.getSamlArt() == null
				|| Login.getSamlArt().equalsIgnoreCase("")) {
			Builder builder = new Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(
					"Your login session has expired. Please login once again.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									Intent mainIntent3 = new Intent(
											LostOpty.this, Login.class);
									mainIntent3
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(mainIntent3);
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Every touch on this screen stores the current time before normal dispatch, and onResume
	 * measures idle time from that value.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) { // update the idle time
														// value
		SessionCheck.lastActvityTime = new Date().getTime();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The time of resuming is stored, and the idle gap is the difference from the last stored
		// touch time.
		SessionCheck.currentActivityTime = new Date().getTime();
		Log.d("now", "" + SessionCheck.currentActivityTime);
		Log.d("now", "" + SessionCheck.lastActvityTime);

		// The check runs only once a touch time above 0 has been stored. A gap over 1800000 ms,
		// which is 30 minutes, shows the expiry dialog and then opens Login.
		if (SessionCheck.lastActvityTime > 0) {
			SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime
					- SessionCheck.lastActvityTime;

			Log.d("now", "" + SessionCheck.notDoingActivityTime);
			if (SessionCheck.notDoingActivityTime > 1800000) {
				Builder builder = new Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(
						"Your login session has expired. Please login once again.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										Intent mainIntent3 = new Intent(
												LostOpty.this, Login.class);
										mainIntent3
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(mainIntent3);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

}
