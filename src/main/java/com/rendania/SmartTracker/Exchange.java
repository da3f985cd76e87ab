/*
 * Collects an exchange vehicle's make, model, model year and mileage for a contact's enquiry, and
 * appends them as XML elements to a partial SOAP request passed in by the calling screen. onCreate
 * restores Login's static session fields, reads the contact, enquiry and request from the intent,
 * and starts background loaders that fill the lists behind four spinners. Choosing a make clears
 * the model list and loads models for that make's id. The exchange button checks all four choices,
 * closes the request envelope and hands it, with an intent back to SelectContact, to an update
 * task. Session expiry is checked in onStart and onResume, using touch times recorded by
 * dispatchTouchEvent.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Exchange extends Activity {
	/**
	 * Each list backs one spinner adapter, and the same list and adapter are handed to the loader
	 * task that fills it, so positions in a spinner index straight into its list.
	 */
	ArrayList<String> MILAGE = new ArrayList<String>();
	ArrayList<String> VEHICLE_MODEL = new ArrayList<String>();
	ArrayList<String> VEHICLE_MAKE_NAME = new ArrayList<String>();
	/**
	 * Filled by the make loader alongside VEHICLE_MAKE_NAME; the make listener reads
	 * VEHICLE_MAKE_ID from it at the spinner's selected position, so the two lists are used as if
	 * they line up index by index.
	 */
	ArrayList<ExchangeData> exchangeList = new ArrayList<ExchangeData>();
	ArrayList<String> YEAR = new ArrayList<String>();
	GreenFormData gfd;
	/**
	 * req holds the opening of the SOAP request from the calling screen; the exchange button
	 * appends the vehicle elements and all closing tags to it.
	 */
	String req, MOBILE_NUMBER;
	DSEDetails dse;
	ContactDetails cd;
	SelectContactData sd;
	ArrayAdapter<String> adapterMilage, adapterMake;
	ArrayAdapter<String> adapterModel, adapterYear;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Login keeps the session in static fields, which are empty again if the process is
		// recreated, so they are copied into the bundle here and put back in onCreate.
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
		// A non-null bundle means the activity is being recreated; the statics are restored before
		// onStart runs its session check, which would otherwise see an empty artifact.
		if (savedInstanceState != null) {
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
		setContentView(R.layout.activity_exchange);

		Intent intent = getIntent();
		req = intent.getStringExtra("req");
		dse = intent.getParcelableExtra("dse");
		cd = intent.getParcelableExtra("CONTACT");
		sd = intent.getParcelableExtra("SELECTCONTACT");
		gfd = intent.getParcelableExtra("gfd");

		TextView txtCustName = (TextView) findViewById(R.id.txtCustomerName);
		// The intent must carry a CONTACT parcel, since its getters are called with no null check.
		txtCustName.setText(cd.getFName() + " " + cd.getLName());

		TextView txtMobile = (TextView) findViewById(R.id.txtMobileNumber);
		txtMobile.setText("Mobile Number : " + cd.getMobile_no());

		TextView txtEmailAEX = (TextView) findViewById(R.id.txtEmailAExch);
		// An empty email hides the mail icon, so only contacts with an address show the send
		// option.
		if (cd.getCEmail().equals("")) {
			txtEmailAEX.setText("");
			ImageView ivEmail = (ImageView) findViewById(R.id.imgEmailExchange);
			ivEmail.setVisibility(View.GONE);
		} else {
			txtEmailAEX.setText("Email Id : " + cd.getCEmail());
			ImageView ivEmail = (ImageView) findViewById(R.id.imgEmailExchange);
			ivEmail.setVisibility(View.VISIBLE);
		}

		ImageView imgEmailExch = (ImageView) findViewById(R.id.imgEmailExchange);
		imgEmailExch.setOnClickListener(new OnClickListener() {// MailTo
					@Override
					public void onClick(View v) {
						// The recipient comes from the static SelectContact.mailtoThis, not from
						// cd; when it is empty only a toast is shown.
						if (SelectContact.mailtoThis.equalsIgnoreCase("")) {
							Toast.makeText(Exchange.this,
									"Contact E-Mail is Not Available.",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"Send Email", Toast.LENGTH_SHORT).show();
							final Intent i = new Intent(Intent.ACTION_SEND);
							// The message/rfc822 type narrows the chooser to apps that handle
							// email messages.
							i.setType("message/rfc822");
							i.putExtra(Intent.EXTRA_EMAIL,
									new String[] { SelectContact.mailtoThis });
							i.putExtra(Intent.EXTRA_SUBJECT, "Test Mail");
							i.putExtra(Intent.EXTRA_TEXT, "Test Contents");
							// If no app can take the send intent, startActivity throws
							// ActivityNotFoundException, which is turned into a toast.
							try {
								startActivity(Intent.createChooser(i,
										"Send Mail to Contact "));
							} catch (ActivityNotFoundException ex) {
								Toast.makeText(
										Exchange.this,
										"There are no email clients installed.",
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});

		TextView eid = (TextView) findViewById(R.id.txtenquiryid);
		eid.setText(sd.OPTY_ID);

		prepareDoneButton();
		prepareSyncButton(Exchange.this);

		Spinner milage = (Spinner) findViewById(R.id.SpinnerMilage);
		milage.setAdapter(adapterMilage = new ArrayAdapter<String>(this,
				R.layout.spinner_item, MILAGE));
		// The loader runs in the background, so the spinner starts empty and reports position -1
		// until its list is filled; the exchange button treats that like the hint.
		new GetMileageTypeMob(this, MILAGE, adapterMilage).execute();

		milage.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The first child is the view showing the current choice; it turns white for a
				// real item and takes the hint colour when the prompt text is selected, so this
				// string must match the loader's first entry exactly.
				if (!parent.getSelectedItem().toString()
						.equals("Select Mileage (KM)")) {
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(Exchange.this
							.getApplicationContext().getResources()
							.getColor(R.color.hintcolor));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Spinner make = (Spinner) findViewById(R.id.spinnerMake);
		make.setAdapter(adapterMake = new ArrayAdapter<String>(this,
				R.layout.spinner_item, VEHICLE_MAKE_NAME));

		new GetVehicleIDFromVehicleMob(this, adapterMake, VEHICLE_MAKE_NAME,
				exchangeList).execute();

		Spinner model = (Spinner) findViewById(R.id.SpinnerModel);
		model.setAdapter(adapterModel = new ArrayAdapter<String>(this,
				R.layout.spinner_item, VEHICLE_MODEL));

		make.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Spinner make = (Spinner) findViewById(R.id.spinnerMake);
				if (!parent.getSelectedItem().toString()
						.equals("Select Vehicle Make")) {
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(Exchange.this
							.getApplicationContext().getResources()
							.getColor(R.color.hintcolor));
				}
				// The selected position indexes exchangeList; for example the third make, at
				// position 2, uses exchangeList.get(2).VEHICLE_MAKE_ID. The listener also fires
				// for the hint at position 0 when the spinner is first filled.
				String makeId = exchangeList.get(make.getSelectedItemPosition()).VEHICLE_MAKE_ID;

				// reload the models for the newly selected make
				VEHICLE_MODEL.clear();
				// Clearing and notifying before the new load removes the previous make's models at
				// once, so the model spinner cannot pass the exchange check until the new models
				// arrive.
				adapterModel.notifyDataSetChanged();
				new GetVehicleModelsFromVehicleID_Mob(Exchange.this,
						VEHICLE_MODEL, adapterModel, makeId).execute();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		model.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (!parent.getSelectedItem().toString()
						.equals("Select Vehicle Model")) {
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(Exchange.this
							.getApplicationContext().getResources()
							.getColor(R.color.hintcolor));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Spinner year = (Spinner) findViewById(R.id.SpinnerYear);
		year.setAdapter(adapterYear = new ArrayAdapter<String>(this,
				R.layout.spinner_item, YEAR));

		// Model years do not depend on the make, so they load once here.
		new GetModelYearsMob(this, YEAR, adapterYear).execute();

		year.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (!parent.getSelectedItem().toString()
						.equals("Select Model Year")) {
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(Exchange.this
							.getApplicationContext().getResources()
							.getColor(R.color.hintcolor));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ImageView about = (ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(Exchange.this, About.class);
				mainIntent.putExtra("dse", dse);
				Exchange.this.startActivity(mainIntent);
			}
		});

		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Exchange.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										// Emptying the artifact is what onStart reads as an
										// expired session; ACCT_NAME and ORG are left as they are.
										Login.setSamlArt("");
										Login.LOGIN_ID = "";
										Login.DIV_ID = "";
										Login.ACCOUNT_ID = "";
										// Uses a static manager held by HomeScreenActivity, so
										// that screen must have set it before this runs.
										HomeScreenActivity.mNotificationManager
												.cancelAll();
										Intent mainIntent = new Intent(
												Exchange.this, Login.class);
										// CLEAR_TOP brings an existing Login instance forward and
										// finishes the activities above it in the task.
										mainIntent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										Exchange.this.startActivity(mainIntent);
									}
								})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		ImageView homebtn = (ImageView) findViewById(R.id.btnHome);
		homebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Exchange.this,
						HomeScreenActivity.class);
				// CLEAR_TOP returns to the home screen already in the stack instead of stacking a
				// new one, passing dse along.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				Exchange.this.startActivity(intent);

			}
		});
	}

	/**
	 * Wires the call and sync icons; ctx is passed on to the sync task, which needs a context.
	 */
	private void prepareSyncButton(final Context ctx) {
		ImageView callButton = (ImageView) findViewById(R.id.btnCall);
		callButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty mobile number makes the call icon do nothing. ACTION_CALL dials without
				// a confirmation step and needs the CALL_PHONE permission.
				if (!"".equals(cd.getMobile_no())) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + cd.getMobile_no()));
					startActivity(intent);
				}
			}
		});

		ImageView button = (ImageView) findViewById(R.id.btnSync);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Starts a background check on the contact's mobile number, passing first and last
				// name with it.
				new CheckExistingMobileNumber(cd.getMobile_no(), cd.getFName(),
						cd.getLName(), ctx).execute();
			}
		});
	}

	/**
	 * Wires the exchange button, which checks the four spinners and sends the completed request.
	 */
	private void prepareDoneButton() {
		Button exchangeButton = (Button) findViewById(R.id.btnExchange);
		exchangeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Spinner milage = (Spinner) findViewById(R.id.SpinnerMilage);
				Spinner make = (Spinner) findViewById(R.id.spinnerMake);
				Spinner model = (Spinner) findViewById(R.id.SpinnerModel);
				Spinner year = (Spinner) findViewById(R.id.SpinnerYear);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Exchange.this);
				builder.setTitle(getResources().getString(R.string.app_name));

				// One builder serves every validation message; only the text set in the branch
				// below changes.
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				// Position 0 is the hint, so 0 means nothing chosen, as does -1 while a list is still
				// loading. The checks run in the order make, model, year, mileage, and only the first
				// missing field is reported.
				if (make.getSelectedItemPosition() < 1) {
					builder.setMessage("Please select make.");
					AlertDialog alert = builder.create();
					alert.show();
				} else if (model.getSelectedItemPosition() < 1) {
					builder.setMessage("Please select model.");
					AlertDialog alert = builder.create();
					alert.show();
				} else if (year.getSelectedItemPosition() < 1) {
					builder.setMessage("Please select year.");
					AlertDialog alert = builder.create();
					alert.show();
				} else if (milage.getSelectedItemPosition() < 1) {
					builder.setMessage("Please select mileage.");
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// The adapters wrap these lists, so each selected position reads the chosen
					// text straight from its list.
					String strMilage = MILAGE
							.get(milage.getSelectedItemPosition());
					String strmake = VEHICLE_MAKE_NAME.get(make
							.getSelectedItemPosition());
					String strmodel = VEHICLE_MODEL.get(model
							.getSelectedItemPosition());
					String stryear = YEAR.get(year.getSelectedItemPosition());

					// Escapes ampersands so the text stays well-formed inside the XML elements;
					// for example M&M becomes M&amp;M.
					strmake = strmake.replaceAll("&", "&amp;");
					strmodel = strmodel.replaceAll("&", "&amp;");

					// The suffix closes Opportunity and every enclosing element up to the
					// envelope, so req must end inside an open Opportunity element.
					String completeReq = req
							+ "<TMPPLForExchange>"
							+ strmake
							+ "</TMPPLForExchange>"
							+ "<TMPLForExchange>"
							+ strmodel
							+ "</TMPLForExchange>"
							+ "<TMMileage>"
							+ strMilage
							+ "</TMMileage>"
							+ "<TMModelYear>"
							+ stryear
							+ "</TMModelYear></Opportunity></ListOfOpportunity></ListOfTMOpportunityInterface></SiebelOptyUpdate_Input></SOAP:Body></SOAP:Envelope>";

					Log.d("Exchange req", completeReq);

					// This intent is not started here; it goes to the update task with the
					// request, carrying the contact under CONTACT and dse under dse1.
					Intent intent = new Intent(Exchange.this,
							SelectContact.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("CONTACT", cd);
					intent.putExtra("dse1", dse);
					new SiebelOptyUpdate(Exchange.this, completeReq, intent).execute();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A null or empty artifact means the user signed out or the session was never restored; OK
		// on the dialog sends the user back to Login.
		if ((Login.getSamlArt() == null)
				|| (Login.getSamlArt().equalsIgnoreCase(""))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(
					"Your login session has expired. Please login once again.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();

									Intent mainIntent = new Intent(
											Exchange.this, Login.class);
									mainIntent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									Exchange.this.startActivity(mainIntent);
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// Each touch anywhere on this screen stamps the shared last-activity time that onResume
		// measures idle time from.
		SessionCheck.lastActvityTime = new Date().getTime();
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SessionCheck.currentActivityTime = new Date().getTime();
		// A value of 0 means no touch has been recorded yet, so the idle check is skipped.
		// Example: 31 minutes idle gives 1,860,000 ms, above the 1,800,000 ms limit, so the expiry
		// dialog appears.
		if (SessionCheck.lastActvityTime > 0) {
			SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime
					- SessionCheck.lastActvityTime;
			Log.d("now", "" + SessionCheck.notDoingActivityTime);
			// session expires after 30 minutes without touch input
			if (SessionCheck.notDoingActivityTime > (30 * 60 * 1000)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(
						"Your login session has expired. Please login once again.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();

										Intent mainIntent = new Intent(
												Exchange.this, Login.class);
										mainIntent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										Exchange.this.startActivity(mainIntent);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

}
