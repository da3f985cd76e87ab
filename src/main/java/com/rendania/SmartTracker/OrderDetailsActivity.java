/*
 * Shows one order of a selected contact. onCreate reads the order id, status and dates plus three
 * parcelable objects from the launching intent, fills the contact and enquiry views, wires the
 * header buttons, then starts GetOrderDetails. That task builds a SOAP request in onPreExecute and
 * posts it in doInBackground to the configured URL with Login's session artifact appended. It
 * parses the XML reply into the amount, the order number and three parallel payment lists.
 * onPostExecute, on the UI thread, writes those values, adds a payment table built by
 * createGFTableLayout, and sets the receipt date from a sorted copy of the dates.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OrderDetailsActivity extends Activity {
	
	SelectContactData sd;
	ContactDetails cd;
	String order_id,order_status,estimated_date,revised_date,yfCraetionDt;
	/**
	 * This default instance is replaced in onCreate by whatever getParcelableExtra returns, which
	 * is null when the intent has no "dse" extra; the About and Home buttons pass it on as it
	 * stands.
	 */
	DSEDetails dse= new DSEDetails();
	TextView txtOrderNo,txtOrderStatus,txtEstimatedDate,
	txtRevisedDate,txtBookingAmt,txtYfDate,txtDateOfReceipt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);

		Intent intent = getIntent();
		order_id = intent.getStringExtra("Order_Id");
		order_status =intent.getStringExtra("order_status");
		estimated_date =intent.getStringExtra("Est_date");
		revised_date =intent.getStringExtra("rev_date");
		yfCraetionDt =intent.getStringExtra("yfCreationDate");
		
		// Each extra is read in its own try so one failing read does not stop the others; a
		// failure only prints the stack and leaves the field at its previous value.
		try{
			dse=intent.getParcelableExtra("dse");
	   }catch(Exception e){e.printStackTrace();}
	   
		try{
		   cd=intent.getParcelableExtra("CONTACT");
		}catch(Exception e){e.printStackTrace();}
		
		try{
	       sd=intent.getParcelableExtra("SELECTCONTACT");
		}catch(Exception e){e.printStackTrace();}
		
		txtOrderNo =(TextView)findViewById(R.id.txtOrder_No);
		txtOrderStatus = (TextView)findViewById(R.id.txtOrder_Status);
		txtEstimatedDate = (TextView)findViewById(R.id.txtEstDt);
		txtRevisedDate = (TextView)findViewById(R.id.txtRevisedDt);
		txtBookingAmt = (TextView)findViewById(R.id.txtBookingAmt_Recv);
		txtYfDate = (TextView)findViewById(R.id.txtYFCreationDt);
		txtDateOfReceipt = (TextView)findViewById(R.id.txtDtofReceipt);
		
		
		((TextView)findViewById(R.id.txtCustomerName)).setText(cd.getFName()+ " "+cd.getLName());
		((TextView)findViewById(R.id.txtMobileNumber)).setText("Mobile Number : "+cd.getMobile_no());
		((TextView)findViewById(R.id.txtenquiryid)).setText(sd.OPTY_ID);
		
		// A non-empty address in SelectContact.mailtoThis takes priority over the contact's own
		// email; otherwise the contact's email is used, with a null email giving only the prefix.
		if(!(SelectContact.mailtoThis.equalsIgnoreCase("")))
		{
			((TextView)findViewById(R.id.txtemailAList)).setText("Email Id : "+SelectContact.mailtoThis);
			((TextView)findViewById(R.id.txtemailAList)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.imgalist)).setVisibility(View.VISIBLE);
		}
		else
		{
			((TextView)findViewById(R.id.txtemailAList)).setText(cd.getCEmail() == null?"Email Id : ":"Email Id : "+cd.getCEmail());
			((TextView)findViewById(R.id.txtemailAList)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.imgalist)).setVisibility(View.VISIBLE);
		}
		
		// When neither source gave an address, the text is just the bare prefix, so the label and
		// the mail icon are hidden. A contact email of "" ends up here too.
		if(((TextView)findViewById(R.id.txtemailAList)).getText().toString().equalsIgnoreCase("Email Id : "))
		{
			((TextView)findViewById(R.id.txtemailAList)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.imgalist)).setVisibility(View.INVISIBLE);
		}
		
		ImageView imgEmailAPMD = (ImageView)findViewById(R.id.imgalist);
		
		imgEmailAPMD.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Only SelectContact.mailtoThis is checked here, so when the shown address came
				// from the contact's own email, tapping the icon shows the not-available toast.
				if(SelectContact.mailtoThis.equalsIgnoreCase(""))
				{
					Toast.makeText(OrderDetailsActivity.this, "Contact E-Mail is Not Available.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Send Email", Toast.LENGTH_SHORT).show();
					final Intent i = new Intent(android.content.Intent.ACTION_SEND);
					
				    // The message/rfc822 type limits the chooser to apps that handle email; with
				    // no handler, startActivity throws ActivityNotFoundException, which is caught
				    // below.
				    i.setType("message/rfc822");
				    i.putExtra(Intent.EXTRA_EMAIL, new String[]{SelectContact.mailtoThis});
				    i.putExtra(Intent.EXTRA_SUBJECT, "Test Mail");
				    i.putExtra(Intent.EXTRA_TEXT   , "Test Contents");
				    try {
				        startActivity(Intent.createChooser(i, "Send Mail to Contact "));
				    } catch (ActivityNotFoundException ex) {
				        Toast.makeText(OrderDetailsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				    }
				}
			}
		});
		
		((TextView)findViewById(R.id.TextView13)).setText(sd.PPL_NAME);
		TextView stage=(TextView)findViewById(R.id.TextView05);
		stage.setText(sd.SALE_STAGE);
		
		LinearLayout lyt=(LinearLayout)findViewById(R.id.laoutoptydetails);
		// Both substrings must be present and the first match wins, so order matters. A stage
		// containing "Green" and "02a" also contains "02", so it takes the green branch before the
		// pink check is reached. Any stage matching none gets the white background.
		if(sd.SALE_STAGE.contains("Lost") && sd.SALE_STAGE.contains("07")){
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_orange)); 
		}else if(sd.SALE_STAGE.contains("Sale") && sd.SALE_STAGE.contains("06")){
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_blue)); 
		}else if(sd.SALE_STAGE.contains("Green") && sd.SALE_STAGE.contains("02")){
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_green)); 
		}else if(sd.SALE_STAGE.contains("Pink") && sd.SALE_STAGE.contains("02a")){
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_pink)); 
		}else if(sd.SALE_STAGE.contains("Open Yellow") && sd.SALE_STAGE.contains("03")){
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_yellow)); 
		}else{
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_white)); 
		}
		
		((TextView)findViewById(R.id.TextView01)).setText(Login.formatDate(sd.CREATION_DATE));
		((TextView)findViewById(R.id.TextView08)).setText(sd.SOURCE);
		
		prepareSyncButton(OrderDetailsActivity.this);
		
		ImageView callButton = (ImageView) findViewById(R.id.btnCall);
		callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The call is skipped only for an exact empty string; ACTION_CALL dials directly
				// rather than opening the dialer.
				if(!"".equals(cd.getMobile_no()))
				{
					Intent intent =new Intent(android.content.Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+cd.getMobile_no()));
					startActivity(intent);
				}
			}
		});
		
		txtOrderStatus.setText(order_status);
		txtEstimatedDate.setText(Login.formatDate(estimated_date));
		txtRevisedDate.setText(Login.formatDate(revised_date));
		txtYfDate.setText(Login.formatDate(yfCraetionDt));

		// The order number, booking amount, payment table and receipt date stay unset until this
		// task's onPostExecute runs.
		new GetOrderDetails(order_id).execute();

		ImageView about = (ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent1 = new Intent(OrderDetailsActivity.this,
						About.class);
				mainIntent1.putExtra("dse", dse);
				startActivity(mainIntent1);
			}
		});
		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);

		btnSignout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						OrderDetailsActivity.this);

				builder.setTitle(getResources().getString(R.string.app_name));

				builder.setMessage("Do you want to signout ?")
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
										// The session artifact and the three Login ids are cleared
										// before Login is started with CLEAR_TOP, so later
										// requests built from Login.getSamlArt() carry an empty
										// artifact.
										Login.setSamlArt("");
										Login.LOGIN_ID = "";
										Login.DIV_ID = "";
										Login.ACCOUNT_ID = "";

										// Uses the static notification manager held by
										// HomeScreenActivity.
										HomeScreenActivity.mNotificationManager.cancelAll();
										Intent mainIntent3 = new Intent(
												OrderDetailsActivity.this, Login.class);
										
										mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(mainIntent3);
									}
								})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									@Override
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
		homebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(OrderDetailsActivity.this,HomeScreenActivity.class);
				
				// To clean up all activities
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holds the parsed reply in its fields; doInBackground fills them on a worker thread and
	 * onPostExecute reads them on the UI thread, in that order.
	 */
	public class GetOrderDetails extends AsyncTask<String, Void, Boolean> {
		Context context;
		ProgressDialog progressDialog;
		String message = "Unable to fetch data. Please try again.",url,SAMLARTIFACT;
		String orderId,amount,orderNo,orderstatus;
		ArrayList<String> modeOfPayList;
		ArrayList<String> amountList;
		ArrayList<String> receiptDate=new ArrayList<String>();

		/**
		 * Keeps the most recent TEXT event; each END_TAG branch stores it. An element with no text
		 * therefore takes the last text seen before it.
		 */
		private String text;
		/**
		 * Each list starts with a column label, so index 0 becomes the table's header row and
		 * later indexes match payments in reply order.
		 */
		public GetOrderDetails(String orderId) {
			this.orderId = orderId;
			modeOfPayList = new ArrayList<String>();
			amountList = new ArrayList<String>();
			modeOfPayList.add("Mode");
			amountList.add("Amount Rs");
			receiptDate.add("Payment Date");
		}

		/**
		 * Built in onPreExecute and read in doInBackground; AsyncTask runs them in that order.
		 */
		String req;

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(OrderDetailsActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we fetch data.");
			progressDialog.setTitle(R.string.app_name);
			progressDialog.show();
			
			// The order id is placed as the PrimaryRowId of the query body; the rest of the
			// envelope is fixed text.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Header xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><header xmlns=\"http://schemas.cordys.com/General/1.0/\">"
					+ "<Logger xmlns=\"http://schemas.cordys.com/General/1.0/\" /></header></SOAP:Header>"
					+ "<SOAP:Body><ZBSiebelOrderQueryById_Input xmlns=\"http://siebel.com/asi/\">"
					+ "<PrimaryRowId>" + orderId + "</PrimaryRowId>"
					+ "</ZBSiebelOrderQueryById_Input></SOAP:Body></SOAP:Envelope>";
				
			Log.d("Get Order details >> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Context is set here and used later by the failure toast in onPostExecute.
			context = OrderDetailsActivity.this;
			SAMLARTIFACT = Login.getSamlArt();

			// The session artifact is appended straight after the URL string resource, so that
			// resource must end where the artifact belongs.
			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean success = false;
			// Getting Response XMl from server in string format
			String xml = sc.getResponce();
			
			Log.d("Get Order details >> Response ",xml);
			// Object instantiation
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser = factory.newPullParser();
				xmlParser.setInput(new StringReader(xml));

				int eventType = xmlParser.getEventType();

				// The loop stops when END_DOCUMENT is reached. success becomes true only when a
				// closing ListOfOrderInterface tag is seen, so a reply without that element leads
				// to the failure toast.
				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.END_DOCUMENT:
						success = true;
						break;
					case XmlPullParser.START_TAG:
						if (xmlParser.getName().equalsIgnoreCase("Orders")) {
						}
						break;
					case XmlPullParser.TEXT:
						text = xmlParser.getText();
						break;
					case XmlPullParser.END_TAG:
						String tagName = xmlParser.getName();

						if (tagName.equalsIgnoreCase("ListOfOrderInterface")) {
							success = true;
							break;
						}
						if (tagName.equalsIgnoreCase("TotalPaymentsEntered")) {
							amount = text;
							break;
						}
						if (tagName.equalsIgnoreCase("OrderNumber")) {
							orderNo = text;
							break;
						}
						
						if (tagName.equalsIgnoreCase("TMCVDealerReceiptDate")) {
							receiptDate.add(dateFmtConversion(text));								
							break;
						}
						
						if (tagName.equalsIgnoreCase("PaymentMethod")) {
							modeOfPayList.add(text);
																
							break;
						}
						
						if (tagName.equalsIgnoreCase("TMCVPaymentAmount")) {
							amountList.add(text);
							break;
						}

						// A payment without one of its three elements gets an empty cell there, so
						// the lists stay the same length and each row holds one payment.
						if (tagName.equalsIgnoreCase("Payments")) {
							// Example: a payment with a method and an amount but no receipt date
							// leaves sizes 2, 2 and 1; n is 2, so one "" is added to receiptDate.
							int n = Math.max(modeOfPayList.size(), Math.max(amountList.size(), receiptDate.size()));
							while (modeOfPayList.size() < n) modeOfPayList.add("");
							while (amountList.size() < n) amountList.add("");
							while (receiptDate.size() < n) receiptDate.add("");
							break;
						}

					}
					eventType = xmlParser.next();
				}

			} catch (Exception e) {
				// A parse error keeps whatever was collected, and success keeps its value at that
				// point.
				e.printStackTrace();

			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			progressDialog.dismiss();
			// On false, the views keep their layout defaults and only the toast is shown.
			if (result) {
				txtBookingAmt.setText(amount);
				txtOrderNo.setText(orderNo);
				
				ScrollView modeTable = (ScrollView) findViewById(R.id.ModeTable);
				// rowCount comes from modeOfPayList, and the builder reads the same index from the
				// other two lists. The padding done at each Payments end tag keeps all three lists
				// the same length.
				TableLayout paymentTable = createGFTableLayout(modeOfPayList,
						amountList, 3, modeOfPayList.size(),receiptDate);
				modeTable.addView(paymentTable);
				
				// Sorting a copy leaves receiptDate in reply order, which keeps the table rows
				// aligned.
				String[] dates = new String[receiptDate.size()];
				for(int i =0 ; i<receiptDate.size() ; i++){
					dates[i] = receiptDate.get(i);
				}
				// The "Payment Date" header does not parse, so the comparator returns -1 for it.
				Arrays.sort(dates, new Comparator<String>() {
				    // Uses the same pattern that dateFmtConversion produces, so converted dates
				    // parse here.
				    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
				    @Override
				    public int compare(String o1, String o2) {
				        // An empty string, from padding or a failed conversion, also fails to
				        // parse and returns -1, like the header.
				        int result = -1;
				        try {
				            result = sdf.parse(o1).compareTo(sdf.parse(o2));
				        } catch (ParseException ex) {
				            ex.printStackTrace();
				        }
				        return result;
				    }
				});

				// Reads the second-to-last entry after sorting; with no payment there is only the
				// header, and no date is shown.
				txtDateOfReceipt.setText(dates.length < 2 ? "" : dates[dates.length - 2]);
				
				
				
			} else
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The mobile number and names are read from cd at click time, not when the listener is set.
	 */
	private void prepareSyncButton(final Context ctx) {
		final ImageView button = (ImageView) findViewById(R.id.btnSync);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckExistingMobileNumber(cd.getMobile_no(),cd.getFName(),cd.getLName(),ctx).execute();
			    }
		    });
		   }
	
	/**
	 * Builds one TableRow per index below rowCount. Each row has three cells: mode, amount and
	 * date.
	 */
	private TableLayout createGFTableLayout(ArrayList<String> mode,
			ArrayList<String> amount, int columnCount, int rowCount,
			ArrayList<String> dateOfPayment) {
		// 1) Create a tableLayout and its params
		TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();
		TableLayout tableLayout = new TableLayout(this);
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
		// One params object with small margins is shared by every cell; the gaps it leaves show
		// the row's AppBlue background between the tableback-coloured cells.
		tableRowParams.setMargins(1, 2, 1, 2);
		tableRowParams.weight = 1;

		for (int i = 0; i < rowCount; i++) {
			TableRow tableRow = new TableRow(this);
			// The tableLayoutParams passed to addView below replace these row params.
			tableRow.setLayoutParams(new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

			tableRow.setBackgroundColor(getApplicationContext().getResources()
					.getColor(R.color.AppBlue));
			tableRow.setGravity(Gravity.CENTER_VERTICAL);
			for (int j = 0; j < 3; j++) {
				TextView textView = new TextView(this);

				textView.setBackgroundColor(getApplicationContext()
						.getResources().getColor(R.color.tableback));
				textView.setGravity(Gravity.LEFT);
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(15);
				textView.setPadding(10, 5, 5, 5);
				if (j == 0) {
					// Each of the three lists must hold at least rowCount entries, or get(i)
					// throws IndexOutOfBoundsException.
					textView.setText(mode.get(i).toString());
				} else if (j == 1) {
					textView.setText(amount.get(i).toString());
				}
				else if (j == 2) {
					textView.setText(dateOfPayment.get(i).toString());
				}

				tableRow.addView(textView, tableRowParams);

			}
			tableLayout.addView(tableRow, tableLayoutParams);
		}
		return tableLayout;
	}
	
	/**
	 * Converts the reply's month/day/year text into day, short month name and year, for example a
	 * two-digit month 03 becomes "Mar" in the default locale. Any failure, including null input,
	 * is caught and returns "", which then appears as an empty cell.
	 */
	public String dateFmtConversion(String date_str){
		String formattedDate = "";
		SimpleDateFormat originalformat = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat newformatter = new SimpleDateFormat("dd-MMM-yyyy");
		Date date;
		try {
			date = originalformat.parse(date_str);
			formattedDate = newformatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return formattedDate;
		
	}
}
