/*
 * Shows five per-product count tables for the DSEDetails record passed in the launching intent,
 * filled from five SOAP calls. onCreate computes the report date strings and starts the first
 * fetch task. Each task builds its SOAP envelope on the UI thread, posts it and parses the XML
 * reply in the background, then, on success, starts the next task before drawing its own table.
 * The calls therefore run one after another in the order GF, live YF, retail, TD, lost, and a
 * failure shows a toast and stops the chain so later tables stay empty. Session values live in
 * static fields of Login and are saved to and restored from the instance state across
 * configuration changes.
 */
package com.rendania.SmartTracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the date strings shared by all fetch tasks and the dseDetails record whose position id
 * goes into every request. The tasks are inner classes, so they read these fields and call
 * findViewById and createGFTableLayout on this activity directly.
 */
public class ProductDashboardActivity extends Activity {
	DSEDetails dseDetails;
	DSEAddressDetails dseAddress;
	/**
	 * Reused by onCreate and by the GF and live YF onPreExecute methods to assemble day/month/year
	 * strings; each use assigns a new StringBuilder, so no text carries over between uses.
	 */
	StringBuilder builder;
	/**
	 * The date and time parts are captured once in onCreate from the device clock; mMonth is
	 * zero-based as Calendar returns it, which is why the date strings add 1 to it.
	 */
	int mYear;
	int mHour;
	int mMinute;
	int mDay;
	int mMonth;
	TextView followup_7days;
	/**
	 * First day of the current month in dd-MMM-yyyy form, set in onCreate and used as FromDate by
	 * the retail, TD and lost-lead requests.
	 */
	String fromDateMtd;
	TextView td_7days;
	TextView gfmtd;
	TextView yfopen_90days;
	TextView liveYfmtd;
	TextView retailmtd;
	TextView tdmtd;
	TextView newyfmtd;
	TextView lostmtd;
	Tracker myDefault;
	GoogleAnalytics myInstance;
	/**
	 * Overwritten by each task's doInBackground with the current Login artifact; an empty value
	 * makes that task report a connection failure instead of parsing a reply.
	 */
	String SAMLARTIFACT = "";

	/**
	 * Copies the static Login session values into the bundle, because statics are lost if the
	 * process is killed in the background; onCreate puts them back before any request reads them.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save information while changing orientation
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
		// restore the details when screen orientation changed

		if (savedInstanceState != null) {
			// Restoring happens before setContentView and before the first task starts, so the GF
			// request already sees the saved artifact and ids.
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
	
		setContentView(R.layout.activity_product_dashboard);
		
		// Every request reads dseDetails.getPositionID(), so the launching intent must carry a
		// "dse" extra; without it getParcelableExtra returns null and the first onPreExecute
		// throws a NullPointerException.
		dseDetails = getIntent().getParcelableExtra("dse");

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		// Uses the next day number as the range end: on day 15 of month index 2 this yields
		// "16/3/yyyy ", which dateFormatConversion turns into "16-Mar-yyyy" in an English locale.
		// On the last day of a month the day becomes, say, 32, and the default lenient parse rolls
		// it into the first of the next month instead of failing.
		builder = new StringBuilder().append(mDay + 1).append("/")
				.append(mMonth + 1).append("/").append(mYear).append(" ");
		todayDate = builder.toString();
		todayDate = dateFormatConversion(todayDate);

		// Day 1 of the current month, for example month index 2 gives "1/3/yyyy " and then
		// "01-Mar-yyyy"; this is the start of the month-to-date range.
		builder = new StringBuilder().append(1).append("/").append(mMonth + 1)
				.append("/").append(mYear).append(" ");
		fromDateMtd = builder.toString();
		fromDateMtd = dateFormatConversion(fromDateMtd);

		// Starts only the first task; the other four are started one by one from each
		// predecessor's onPostExecute, and only after a successful result.
		new GetPPLwiseGFCountMtd().execute();
		
		
		// Opens SearchContact with the same dse record so the next screen can keep using it.
		ImageView proceed = (ImageView) findViewById(R.id.proceed);
		proceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(ProductDashboardActivity.this,
						SearchContact.class);
				mainIntent.putExtra("dse", dseDetails);
				startActivity(mainIntent);
			}
		});

		ImageView about = (ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(ProductDashboardActivity.this,
						About.class);
				mainIntent.putExtra("dse", dseDetails);
				startActivity(mainIntent);
			}
		});

		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ProductDashboardActivity.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
										// Clears the session artifact and ids held in Login
										// statics; with an empty artifact, any task that runs
										// afterwards reports a connection failure rather than
										// parsing a reply.
										Login.setSamlArt("");
										Login.LOGIN_ID = "";
										Login.DIV_ID = "";
										Login.ACCOUNT_ID = "";
										// The notification manager is a static field of
										// HomeScreenActivity; this line assumes it has already
										// been assigned, otherwise the call throws a
										// NullPointerException.
										HomeScreenActivity.mNotificationManager
												.cancelAll();
										Intent mainIntent = new Intent(
												ProductDashboardActivity.this,
												Login.class);
										// When a Login instance is already in the task,
										// FLAG_ACTIVITY_CLEAR_TOP removes the activities above it,
										// so Back does not lead back to this dashboard.
										mainIntent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(mainIntent);

									}
								})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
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
				Intent intent = new Intent(ProductDashboardActivity.this,
						HomeScreenActivity.class);
				// Same flag as sign-out: an existing home screen in the task is brought forward
				// and the activities above it, including this one, are removed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dseDetails);
				startActivity(intent);
			}
		});
	}

	public void drawTable() {
	}

	String todayDate;

	/**
	 * Reparses a "d/M/yyyy" string and rewrites it as "dd-MMM-yyyy", the form every request sends;
	 * "5/3/yyyy " becomes "05-Mar-yyyy" in an English locale. The trailing space is ignored
	 * because DateFormat.parse stops once the pattern is matched. Parsing is lenient, so
	 * out-of-range day or month numbers roll over into neighbouring months. If parsing fails, the
	 * exception is printed and an empty string is returned, which then goes into the request as an
	 * empty date.
	 */
	@SuppressLint("SimpleDateFormat")
	public String dateFormatConversion(String date_str) {
		String formattedDate = "";
		SimpleDateFormat originalformat = new SimpleDateFormat("dd/MM/yyyy");
		// No Locale is passed, so the MMM month abbreviation follows the device's default locale.
		SimpleDateFormat newformatter = new SimpleDateFormat("dd-MMM-yyyy");

		try {
			Date date = originalformat.parse(date_str);
			formattedDate = newformatter.format(date);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return formattedDate;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a two-column table of name and count, one row per entry. Callers pass the list length
	 * as numRows, which drives the row loop. Both lists need at least numRows items, or get()
	 * throws.
	 */
	private TableLayout createGFTableLayout(ArrayList<String> plValues,
			ArrayList<String> gfValues, int numCols, int numRows) {

		// 1) Create a tableLayout and its params
		TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();

		TableLayout tableLayout = new TableLayout(this);

		// 2) create tableRow params
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
		// Weight 1 on every cell splits each row's width evenly between the name and count
		// columns; the same params object is shared by all cells.
		tableRowParams.setMargins(1, 2, 1, 2);
		tableRowParams.weight = 1;

		// With numRows 0 the loop adds nothing and an empty table is returned, which the caller
		// still places in its ScrollView.
		for (int i = 0; i < numRows; i++) {
			// 3) create tableRow
			TableRow tableRow = new TableRow(this);
			tableRow.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The grey row background shows through the 1 and 2 pixel cell margins as grid lines,
			// since each cell is painted white.
			tableRow.setBackgroundColor(Color.GRAY);
			tableRow.setGravity(Gravity.CENTER_VERTICAL);

			// Exactly two cells per row: j 0 takes the name from the first list and j 1 the count
			// from the second, both at the same index i.
			for (int j = 0; j < 2; j++) {

				// 4) create textView
				TextView textView = new TextView(this);
				textView.setBackgroundColor(Color.WHITE);
				textView.setGravity(Gravity.LEFT);
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(15);
				textView.setPadding(10, 5, 5, 5);
				if (j == 0) {
					textView.setText(plValues.get(i));
				} else if (j == 1) {
					textView.setText(gfValues.get(i));
				}

				// 5) add textView to tableRow
				tableRow.addView(textView, tableRowParams);
			}

			// 6) add tableRow to tableLayout
			tableLayout.addView(tableRow, tableLayoutParams);

		}

		return tableLayout;
	}

	/**
	 * First task in the chain: requests GF, YF and PF counts per PPL and shows their sum per PPL
	 * in the GF table. The lists are filled in doInBackground and read in onPostExecute, which
	 * AsyncTask runs on the UI thread after the background work ends.
	 */
	public class GetPPLwiseGFCountMtd extends AsyncTask<String, Void, Boolean> {
		/**
		 * Parallel lists keyed by position: entry i of each count list belongs to entry i of
		 * pplValuesGF. From the reply, only the PPL, GF, YF and PF lists receive values.
		 */
		ArrayList<String> pplValuesGF, gfCountgf, yfCountgf, pfCountgf,
				vaCountgf, scCountgf, printedCountgf, lostCountgf,
				totalGFcount;
		String url, req;

		ProgressDialog mProgressDialog;
		/**
		 * Default text for the failure toast; a missing artifact or an "err" element in the reply
		 * replaces it.
		 */
		String message = "Unable to fetch data. Please try again.";
		Context context = ProductDashboardActivity.this;

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cancelable, so Back triggers the onCancel listener
			// below instead of silently closing it.
			mProgressDialog = ProgressDialog
					.show(context, context.getResources().getString(
							R.string.app_name),
							"Please wait while we fetch data", true, true,
							new DialogInterface.OnCancelListener() {

								// Cancelling asks for confirmation. Yes cancels this task and
								// finishes the activity, while No shows the progress dialog again
								// and the task keeps running.
								public void onCancel(DialogInterface dialog) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setTitle(context.getResources()
											.getString(R.string.app_name));
									builder.setMessage(
											"Do you want to stop the process ?")
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
															// cancel(true) interrupts the background thread if
															// it is running; a cancelled AsyncTask calls
															// onCancelled instead of onPostExecute, so the next
															// task in the chain is not started.
															cancel(true);
															((Activity) context)
																	.finish();
															mProgressDialog
																	.dismiss();
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
															mProgressDialog
																	.show();
														}

													});

									AlertDialog alert = builder.create();
									alert.show();

								}
							});
			// The from-date is day 1 of mMonth - 1 read as a one-based month, which is two months
			// before the current one. For example, mMonth 5 gives "1/4/yyyy " and then
			// "01-Apr-yyyy".
			builder = new StringBuilder().append(1).append("/")
					.append(mMonth - 1).append("/").append(mYear).append(" ");
			String from_Date = builder.toString();

			from_Date = dateFormatConversion(from_Date);
			// The envelope carries the position id and the date range as element text; ToDate is
			// todayDate from onCreate, so the range ends on the day after the current one.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetLiveGFMTDProduct xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Positionid>" + dseDetails.getPositionID()
					+ "</Positionid>"
					+ "<FromDate>"+from_Date+"</FromDate><ToDate>"+todayDate+"</ToDate>"
					
					+ "</GetLiveGFMTDProduct></SOAP:Body></SOAP:Envelope>";

			Log.d("GET GF>> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ProductDashboardActivity.this;

			// The artifact is read from Login at run time and appended to the configured service
			// URL, so a sign-out or restore before this point changes which session is used.
			SAMLARTIFACT = Login.getSamlArt();
			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;

			// The request is sent as bytes in the platform default charset, and the reply comes
			// back as one XML string for the parser below.
			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			Boolean success = false;

			String xml = sc.getResponce();
			Log.d("GET GF >> Response ", xml);
			// An empty artifact counts as a connection failure whatever the server replied, and
			// the reply is then not parsed.
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
				success = false;

			} else {

				String currentTag = null;
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();

					xmlParser.setInput(new StringReader(xml));
					int eventType = xmlParser.getEventType();
					// Walks the pull-parser events until the end of the document; success turns
					// true only at the closing response element, so a reply without that element
					// returns false.
					while (eventType != XmlPullParser.END_DOCUMENT) {

						switch (eventType) {
						case XmlPullParser.END_DOCUMENT:
							success = true;
							break;
						case XmlPullParser.START_TAG:
							currentTag = xmlParser.getName();
							Log.v("START_TAG", currentTag);
							// The response element creates the lists, so they stay null until it
							// is seen. A PPL or count element outside it would throw a
							// NullPointerException, which the catch below absorbs.
							if (currentTag
									.equalsIgnoreCase("GetLiveGFMTDProductResponse")) {
								pplValuesGF = new ArrayList<String>();
								gfCountgf = new ArrayList<String>();
								yfCountgf = new ArrayList<String>();
								pfCountgf = new ArrayList<String>();
								 vaCountgf = new ArrayList<String>();
								 scCountgf = new ArrayList<String>();
								 printedCountgf = new ArrayList<String>();
								 lostCountgf = new ArrayList<String>();
							

							} else if (currentTag.equalsIgnoreCase("tuple")) {

							} else if (currentTag.equalsIgnoreCase("PPL")) {
								// nextText reads the element's text and leaves the parser on its
								// end tag, so the following next() call continues after this
								// element.
								String name = xmlParser.nextText();
								pplValuesGF.add(name);

							} else if (currentTag.equalsIgnoreCase("GF")) {
								String count = xmlParser.nextText();
								gfCountgf.add(count);

							} else if (currentTag.equalsIgnoreCase("PF")) {
								String count = xmlParser.nextText();
								pfCountgf.add(count);

							} else if (currentTag.equalsIgnoreCase("YF")) {
								String count = xmlParser.nextText();
								yfCountgf.add(count);

							} 
							else {
								// The text of an "err" element becomes the toast message; if the
								// response element still closes afterwards, success turns true and
								// the message is never shown.
								if (currentTag.equalsIgnoreCase("err")) {
									message = xmlParser.nextText();
								}

							}

							break;
						case XmlPullParser.END_TAG:
							currentTag = xmlParser.getName();

							if (currentTag
									.equalsIgnoreCase("GetLiveGFMTDProductResponse")) {
								success = true;
								Log.d("PPL count", pplValuesGF.size() + "");
							}
							break;
						}
						eventType = xmlParser.next();
					}

				} catch (Exception e) {
					// Parse errors are only printed; success keeps its current value, so an error
					// before the closing response element yields false.
					e.printStackTrace();
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The task can outlive its activity, for example after a rotation or Back while the
			// reply is in flight; returning here avoids dismissing a dialog and touching the views
			// of a destroyed activity.
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			totalGFcount = new ArrayList<String>();
			if (result == true) {
				
				// The next task is started before this table is drawn; execute runs its
				// onPreExecute, with its own progress dialog and request, immediately on this
				// thread.
				new GetPPLwiseLiveYFCountMtd().execute();
				if (pplValuesGF.size() > 0) {
					// Sums the three counts at each index: GF "3", YF "2" and PF "1" give "6". The
					// reply must hold one numeric GF, YF and PF value for every PPL, otherwise
					// parseInt throws NumberFormatException or get throws
					// IndexOutOfBoundsException.
					for (int i = 0; i < pplValuesGF.size(); i++) {
						int gf=Integer.parseInt(gfCountgf.get(i));
						int yf=Integer.parseInt(yfCountgf.get(i));
						int pf=Integer.parseInt(pfCountgf.get(i));
						
			int total=gf+yf+pf;
						totalGFcount.add(total+"");
					}

				}

				// Every PPL is shown, including those whose total is 0, unlike the filtered YF,
				// retail and lost tables.
				ScrollView sv = (ScrollView) findViewById(R.id.gfMTDTable);
				TableLayout tableLayout = createGFTableLayout(pplValuesGF,totalGFcount, 2,
						pplValuesGF.size());
				sv.addView(tableLayout);

			} else {
				// message holds the "err" text, the connection-failure text or the default text.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Second task: fetches the live YF count per PPL from the first day two months back up to
	 * todayDate and lists only PPLs whose count is not "0". It runs only after a successful GF
	 * task and starts the retail task on its own success.
	 */
	public class GetPPLwiseLiveYFCountMtd extends AsyncTask<String, Void, Boolean> {
		/**
		 * Only pplValues and yfCount are filled; the filter in onPostExecute pairs them by index,
		 * so the reply must give one LIEYF value per PPL in the same order.
		 */
		ArrayList<String> pplValues, yfCount, gfCount, retailCount, lostCount;
		String url, req;
		ProgressDialog mProgressDialog;
		String message = "Unable to fetch data. Please try again.";
		Context context = ProductDashboardActivity.this;

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog
					.show(context, context.getResources().getString(
							R.string.app_name),
							"Please wait while we fetch data.", true, true,
							new DialogInterface.OnCancelListener() {

								public void onCancel(DialogInterface dialog) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setTitle(context.getResources()
											.getString(R.string.app_name));
									builder.setMessage(
											"Do you want to stop the process ?")
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
															cancel(true);
															((Activity) context)
																	.finish();
															mProgressDialog
																	.dismiss();
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
															mProgressDialog
																	.show();
														}

													});

									AlertDialog alert = builder.create();
									alert.show();

								}
							});
			// Same from-date rule as the GF task: day 1 of the month two before the current one.
			builder = new StringBuilder().append(1).append("/")
					.append(mMonth - 1).append("/").append(mYear).append(" ");
			String from_Date = builder.toString();

			from_Date = dateFormatConversion(from_Date);

			String to_Date = mDay + "/" + (mMonth + 1) + "/" + mYear + " ";

			to_Date = dateFormatConversion(to_Date);

			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetLiveYFMTDProduct xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Positionid>"
					+ dseDetails.getPositionID()
					+ "</Positionid>"
					+ "<FromDate>"+from_Date+"</FromDate><ToDate>"+todayDate+"</ToDate>"
					
					+ "</GetLiveYFMTDProduct></SOAP:Body></SOAP:Envelope>";

			Log.d("GET live yf> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ProductDashboardActivity.this;

			SAMLARTIFACT = Login.getSamlArt();
			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			Boolean success = false;

			String xml = sc.getResponce();
			Log.d("GET live yf >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
				success = false;

			} else {

				String currentTag = null;
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();

					xmlParser.setInput(new StringReader(xml));
					int eventType = xmlParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {

						switch (eventType) {
						case XmlPullParser.END_DOCUMENT:
							success = true;
							break;
						case XmlPullParser.START_TAG:
							currentTag = xmlParser.getName();
							// LIEYF elements carry this operation's counts, while TABLE elements
							// only group rows and are passed over.
							if (currentTag
									.equalsIgnoreCase("GetLiveYFMTDProductResponse")) {
								pplValues = new ArrayList<String>();
								yfCount = new ArrayList<String>();
							} else if (currentTag.equalsIgnoreCase("TABLE")) {

							} else if (currentTag.equalsIgnoreCase("PPL")) {
								String name = xmlParser.nextText();
								pplValues.add(name);

							} else if (currentTag
									.equalsIgnoreCase("LIEYF")) {
								String count = xmlParser.nextText();
								yfCount.add(count);

							}

							else {
								if (currentTag.equalsIgnoreCase("err")) {
									message = xmlParser.nextText();
								}

							}

							break;
						case XmlPullParser.END_TAG:
							currentTag = xmlParser.getName();
							if (currentTag
									.equalsIgnoreCase("GetLiveYFMTDProductResponse")) {
								success = true;
								Log.d("PPL count", pplValues.size() + "");
								Log.d("yf count", yfCount.size() + "");
							}
							break;
						}
						eventType = xmlParser.next();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			ArrayList<String> shownPpl = new ArrayList<String>();
			ArrayList<String> shownYfCount = new ArrayList<String>();
			if (result == true) {

				// Starts the retail task before this table is drawn, continuing the chain.
				new GetPPLwiseRetailCountMtd().execute();

				// Drops rows whose count text equals "0" exactly; the comparison is on text, so
				// "00" or " 0" would stay. Counts "2", "0", "5" for PPLs A, B, C leave A with 2
				// and C with 5.
				for (int i = 0; i < yfCount.size(); i++) {
					if (!yfCount.get(i).equals("0")) {

						shownYfCount.add(yfCount.get(i));
						// pplValues.get(i) needs the PPL list to be at least as long as the count
						// list.
						shownPpl.add(pplValues.get(i));
					}
				}

				ScrollView sv = (ScrollView) findViewById(R.id.yfMTDTable);
				TableLayout tableLayout = createGFTableLayout(shownPpl,
						shownYfCount, 2, shownPpl.size());
				sv.addView(tableLayout);

			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * Third task: fetches retail counts per PPL for the current month to date, using fromDateMtd
	 * rather than the two-months-back date, and shows only non-zero rows. On success it starts the
	 * TD task.
	 */
	public class GetPPLwiseRetailCountMtd extends
			AsyncTask<String, Void, Boolean> {
		ArrayList<String> pplValues, retailCount;
		String url, req;
		ProgressDialog mProgressDialog;
		String message = "Unable to fetch data. Please try again.";
		Context context = ProductDashboardActivity.this;

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog
					.show(context, context.getResources().getString(
							R.string.app_name),
							"Please wait while we fetch data.", true, true,
							new DialogInterface.OnCancelListener() {

								public void onCancel(DialogInterface dialog) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setTitle(context.getResources()
											.getString(R.string.app_name));
									builder.setMessage(
											"Do you want to stop the process ?")
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
															cancel(true);
															((Activity) context)
																	.finish();
															mProgressDialog
																	.dismiss();
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
															mProgressDialog
																	.show();
														}

													});

									AlertDialog alert = builder.create();
									alert.show();

								}
							});

			// Both dates come from fields set in onCreate, so this task builds no date of its own.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetRetailMTDProduct xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Positionid>"
					+ dseDetails.getPositionID()
					+ "</Positionid>"
					+ "<FromDate>"+fromDateMtd+"</FromDate><ToDate>"+todayDate+"</ToDate>"
					
					+ "</GetRetailMTDProduct></SOAP:Body></SOAP:Envelope>";

			Log.d("GET retail >> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ProductDashboardActivity.this;

			SAMLARTIFACT = Login.getSamlArt();
			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			Boolean success = false;

			String xml = sc.getResponce();
			Log.d("GET retail >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
				success = false;

			} else {

				String currentTag = null;
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();

					xmlParser.setInput(new StringReader(xml));
					int eventType = xmlParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {

						switch (eventType) {
						case XmlPullParser.END_DOCUMENT:
							success = true;
							break;
						case XmlPullParser.START_TAG:
							currentTag = xmlParser.getName();
							// RETAILMTD elements hold the counts; their order must match the PPL
							// elements, since the two lists are paired by index.
							if (currentTag
									.equalsIgnoreCase("GetRetailMTDProductResponse")) {
								pplValues = new ArrayList<String>();
								retailCount = new ArrayList<String>();
							} else if (currentTag.equalsIgnoreCase("TABLE")) {

							} else if (currentTag.equalsIgnoreCase("PPL")) {
								String name = xmlParser.nextText();
								pplValues.add(name);

							} else if (currentTag
									.equalsIgnoreCase("RETAILMTD")) {
								String count = xmlParser.nextText();
								retailCount.add(count);

							}

							else {
								if (currentTag.equalsIgnoreCase("err")) {
									message = xmlParser.nextText();
								}

							}

							break;
						case XmlPullParser.END_TAG:
							currentTag = xmlParser.getName();
							if (currentTag
									.equalsIgnoreCase("GetRetailMTDProductResponse")) {
								success = true;
								Log.d("PPL count", pplValues.size() + "");
								Log.d("retail count", retailCount.size() + "");
							}
							break;
						}
						eventType = xmlParser.next();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			ArrayList<String> shownPpl = new ArrayList<String>();
			ArrayList<String> shownRetailCount = new ArrayList<String>();
			if (result == true) {

				new GetPPLwiseTDCountMtd().execute();

				// Same text filter as the live YF table: a count of exactly "0" hides that PPL.
				for (int i = 0; i < retailCount.size(); i++) {
					if (!retailCount.get(i).equals("0")) {

						shownRetailCount.add(retailCount.get(i));
						shownPpl.add(pplValues.get(i));
					}
				}

				ScrollView sv = (ScrollView) findViewById(R.id.retailMTDTable);
				TableLayout tableLayout = createGFTableLayout(shownPpl,
						shownRetailCount, 2, shownPpl.size());
				sv.addView(tableLayout);

			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

			}

		}
	}
	
	/**
	 * Fourth task: fetches seven per-PPL counts for the current month to date and shows their sum
	 * per PPL, keeping zero totals. On success it starts the lost-lead task.
	 */
	public class GetPPLwiseTDCountMtd extends AsyncTask<String, Void, Boolean> {
		/**
		 * IP texts go into printedTDCount and CL texts into lostTDCount. All seven count lists
		 * must hold one numeric value per PPL for the totals to be computed.
		 */
		ArrayList<String> pplValuesTd, gfTDCount, yfTDCount, pfTDCount,
				vaTDCount, scTDCount, printedTDCount, lostTDCount,
				totalTDcount;
		String url, req;

		ProgressDialog mProgressDialog;
		String message = "Unable to fetch data. Please try again.";
		Context context = ProductDashboardActivity.this;

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog
					.show(context, context.getResources().getString(
							R.string.app_name),
							"Please wait while we fetch data.", true, true,
							new DialogInterface.OnCancelListener() {

								public void onCancel(DialogInterface dialog) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setTitle(context.getResources()
											.getString(R.string.app_name));
									builder.setMessage(
											"Do you want to stop the process ?")
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
															cancel(true);
															((Activity) context)
																	.finish();
															mProgressDialog
																	.dismiss();
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
															mProgressDialog
																	.show();
														}

													});

									AlertDialog alert = builder.create();
									alert.show();

								}
							});

			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetTDMTDProduct xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Positionid>"
					+ dseDetails.getPositionID()
					+ "</Positionid>"
					+ "<FromDate>"+fromDateMtd+"</FromDate><ToDate>"+todayDate+"</ToDate>"
					
					+ "</GetTDMTDProduct></SOAP:Body></SOAP:Envelope>";

			Log.d("GET GF YF RI>> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ProductDashboardActivity.this;

			SAMLARTIFACT = Login.getSamlArt();
			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			Boolean success = false;

			String xml = sc.getResponce();
			Log.d("GET td >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
				success = false;

			} else {

				String currentTag = null;
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();

					xmlParser.setInput(new StringReader(xml));
					int eventType = xmlParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {

						switch (eventType) {
						case XmlPullParser.END_DOCUMENT:
							success = true;
							break;
						case XmlPullParser.START_TAG:
							currentTag = xmlParser.getName();
							Log.v("START_TAG", currentTag);
							if (currentTag
									.equalsIgnoreCase("GetTDMTDProductResponse")) {
								pplValuesTd = new ArrayList<String>();
								gfTDCount = new ArrayList<String>();
								yfTDCount = new ArrayList<String>();
								pfTDCount = new ArrayList<String>();
								vaTDCount = new ArrayList<String>();
								scTDCount = new ArrayList<String>();
								printedTDCount = new ArrayList<String>();
								lostTDCount = new ArrayList<String>();

							} else if (currentTag.equalsIgnoreCase("tuple")) {

							} else if (currentTag.equalsIgnoreCase("PPL")) {
								String name = xmlParser.nextText();
								pplValuesTd.add(name);

							} else if (currentTag.equalsIgnoreCase("GF")) {
								String count = xmlParser.nextText();
								gfTDCount.add(count);

							} else if (currentTag.equalsIgnoreCase("PF")) {
								String count = xmlParser.nextText();
								pfTDCount.add(count);

							} else if (currentTag.equalsIgnoreCase("YF")) {
								String count = xmlParser.nextText();
								yfTDCount.add(count);

							} else if (currentTag.equalsIgnoreCase("VA")) {
								String count = xmlParser.nextText();
								vaTDCount.add(count);

							} else if (currentTag.equalsIgnoreCase("IP")) {
								String count = xmlParser.nextText();
								printedTDCount.add(count);

							} else if (currentTag.equalsIgnoreCase("SC")) {
								String count = xmlParser.nextText();
								scTDCount.add(count);

							} else if (currentTag.equalsIgnoreCase("CL")) {
								String count = xmlParser.nextText();
								lostTDCount.add(count);

							}

							else {
								if (currentTag.equalsIgnoreCase("err")) {
									message = xmlParser.nextText();
								}

							}

							break;
						case XmlPullParser.END_TAG:
							currentTag = xmlParser.getName();

							if (currentTag
									.equalsIgnoreCase("GetTDMTDProductResponse")) {
								success = true;
								Log.d("PPL count", pplValuesTd.size() + "");
							}
							break;
						}
						eventType = xmlParser.next();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			totalTDcount = new ArrayList<String>();
			if (result == true) {
				
				// Starts the last task before drawing this table; the chain ends with it.
				new GetPPLwiseLostCountMtd().execute();
				if (pplValuesTd.size() > 0) {
					// Example: GF 1, YF 2, PF 0, VA 3, SC 0, IP 1 and CL 2 give a total of 9,
					// stored as the text "9". A sum above the int range would wrap silently.
					for (int i = 0; i < pplValuesTd.size(); i++) {
						int gf=Integer.parseInt(gfTDCount.get(i));
						int yf=Integer.parseInt(yfTDCount.get(i));
						int pf=Integer.parseInt(pfTDCount.get(i));
						int va=Integer.parseInt(vaTDCount.get(i));
						int sc=Integer.parseInt(scTDCount.get(i));
						int ip=Integer.parseInt(printedTDCount.get(i));
						int l=Integer.parseInt(lostTDCount.get(i));
			int total=gf+yf+pf+va+sc+ip+l;
						totalTDcount.add(total+"");
					}

				}

				ScrollView sv = (ScrollView) findViewById(R.id.tdMTDTable);
				TableLayout tableLayout = createGFTableLayout(pplValuesTd,totalTDcount, 2,
						pplValuesTd.size());
				sv.addView(tableLayout);

			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

		}
	}


	
	
	
	/**
	 * Last task in the chain: fetches lost-lead counts per PPL for the current month to date and
	 * lists only non-zero rows; its onPostExecute starts no further task.
	 */
	public class GetPPLwiseLostCountMtd extends AsyncTask<String, Void, Boolean> {
		ArrayList<String> pplValues, lostCount;
		String url, req;
		ProgressDialog mProgressDialog;
		String message = "Unable to fetch data. Please try again.";
		Context context = ProductDashboardActivity.this;

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog
					.show(context, context.getResources().getString(
							R.string.app_name),
							"Please wait while we fetch data.", true, true,
							new DialogInterface.OnCancelListener() {

								public void onCancel(DialogInterface dialog) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setTitle(context.getResources()
											.getString(R.string.app_name));
									builder.setMessage(
											"Do you want to stop the process ?")
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
															cancel(true);
															((Activity) context)
																	.finish();
															mProgressDialog
																	.dismiss();
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
															mProgressDialog
																	.show();
														}

													});

									AlertDialog alert = builder.create();
									alert.show();

								}
							});

			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetLostLeadMTDProduct xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Positionid>"
					+ dseDetails.getPositionID()
					+ "</Positionid>"
					+ "<FromDate>"+fromDateMtd+"</FromDate><ToDate>"+todayDate+"</ToDate>"
					
					+ "</GetLostLeadMTDProduct></SOAP:Body></SOAP:Envelope>";

			Log.d("GET lost lead> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ProductDashboardActivity.this;

			SAMLARTIFACT = Login.getSamlArt();
			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			Boolean success = false;

			String xml = sc.getResponce();
			Log.d("GET lost lead >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
				success = false;

			} else {

				String currentTag = null;
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();

					xmlParser.setInput(new StringReader(xml));
					int eventType = xmlParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {

						switch (eventType) {
						case XmlPullParser.END_DOCUMENT:
							success = true;
							break;
						case XmlPullParser.START_TAG:
							currentTag = xmlParser.getName();
							if (currentTag
									.equalsIgnoreCase("GetLostLeadMTDProductResponse")) {
								pplValues = new ArrayList<String>();
								lostCount = new ArrayList<String>();
							} else if (currentTag.equalsIgnoreCase("TABLE")) {

							} else if (currentTag.equalsIgnoreCase("PPL")) {
								String name = xmlParser.nextText();
								pplValues.add(name);

							} else if (currentTag
									.equalsIgnoreCase("LOSTLEADMTD")) {
								String count = xmlParser.nextText();
								lostCount.add(count);

							}

							else {
								if (currentTag.equalsIgnoreCase("err")) {
									message = xmlParser.nextText();
								}

							}

							break;
						case XmlPullParser.END_TAG:
							currentTag = xmlParser.getName();
							if (currentTag
									.equalsIgnoreCase("GetLostLeadMTDProductResponse")) {
								success = true;
								Log.d("PPL count", pplValues.size() + "");
								Log.d("lost count", lostCount.size() + "");
							}
							break;
						}
						eventType = xmlParser.next();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			ArrayList<String> shownPpl = new ArrayList<String>();
			ArrayList<String> shownLostCount = new ArrayList<String>();
			if (result == true) {
				// Same text filter as the YF and retail tables, so each PPL whose count reads
				// exactly "0" is left out.
				for (int i = 0; i < lostCount.size(); i++) {
					if (!lostCount.get(i).equals("0")) {

						shownLostCount.add(lostCount.get(i));
						shownPpl.add(pplValues.get(i));
					}
				}

				ScrollView sv = (ScrollView) findViewById(R.id.lostMTDTable);
				TableLayout tableLayout = createGFTableLayout(shownPpl,
						shownLostCount, 2, shownPpl.size());
				sv.addView(tableLayout);

			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

			}

		}
	}
}
