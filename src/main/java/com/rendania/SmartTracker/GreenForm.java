/*
 * Activity for filling in a qualification form for one contact's enquiry and sending it on.
 * onCreate reads the dse, CONTACT and SELECTCONTACT extras, shows the contact, and starts
 * GetFieldsAlreadyPopulatedForGFConvMob with the contact id, enquiry id and the shared gfd. It
 * then starts bpmPopulateallGFValuesList to fill the six option lists behind the spinners. The
 * qualify button checks that every spinner is past its first entry and that a purchase-by date is
 * set, then builds a SOAP XML request and either hands it to the Exchange screen or sends it
 * through SiebelOptyUpdate. Session values held as static fields on Login are saved and restored
 * with the instance state, and SessionCheck timestamps drive an idle check on resume.
 */
package com.rendania.SmartTracker;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GreenForm extends Activity {

	/**
	 * sd, cd and dse are assigned from intent extras in onCreate, and their fields are read
	 * without null checks, so all three extras must be present.
	 */
	SelectContactData sd;
	ContactDetails cd;
	DSEDetails dse;
	GetFieldsAlreadyPopulatedForGFConvMob gfdThread;
	/**
	 * A single gfd instance is shared: it goes to the fetch task, to the list task, and as an
	 * extra to the Exchange screen.
	 */
	GreenFormData gfd = new GreenFormData();
	
	/**
	 * Each list backs the adapter declared after it. ArrayAdapter keeps the list object it is
	 * given, so the lists must be filled in place, not replaced, for the spinners to show the new
	 * entries.
	 */
	ArrayList<String>customerTypeList = new ArrayList<String>();
	ArrayAdapter<String> customerTypeListAdapter;
	
	ArrayList<String>customerCategoryList = new ArrayList<String>();
	ArrayAdapter<String> customerCategoryListAdapter;
	
	ArrayList<String>applicationList = new ArrayList<String>();
	ArrayAdapter<String> applicationListAdapter;
	
	ArrayList<String>PL_List = new ArrayList<String>();
	ArrayAdapter<String> PL_ListAdapter;
	
	ArrayList<String>financeRequiredList = new ArrayList<String>();
	ArrayAdapter<String> financeRequiredListAdapter;
	
	ArrayList<String>demoList = new ArrayList<String>();
	ArrayAdapter<String> demoListAdapter;
	String MOBILE_NUMBER;
	
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
		// Login's session values are static, and statics do not survive a process restart, so they
		// are copied into the bundle here and put back in onCreate.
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
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Runs only when the activity is being re-created. It overwrites the Login statics before
		// any view code below reads them.
		if (savedInstanceState != null) {
			Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar) savedInstanceState.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID = savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME = savedInstanceState.getString("ACCT_NAME");
			Login.ORG = savedInstanceState.getString("ORG");
		} 
		setContentView(R.layout.activity_greenform);	
		Intent intent = getIntent();
		// The extra key differs between readers: this screen reads "dse1", while the About, Home
		// and Exchange intents below send the same object as "dse".
		dse =  intent.getParcelableExtra("dse1");
		cd = intent.getParcelableExtra("CONTACT");
		sd = intent.getParcelableExtra("SELECTCONTACT");
		
		((TextView)findViewById(R.id.txtCustomerName)).setText(cd.getFName() + " " + cd.getLName());
		((TextView)findViewById(R.id.txtMobileNumber)).setText("Mobile Number : " + cd.getMobile_no());
			
		// equals is called on the returned email, so a null email would throw here; only an empty
		// string hides the email row.
		if (cd.getCEmail().equals("")) {
			((TextView)findViewById(R.id.txtEmailAGF)).setText("");
			((ImageView)findViewById(R.id.imgEmailAGF)).setVisibility(View.GONE);
		}
		else {
			((TextView)findViewById(R.id.txtEmailAGF)).setText("Email Id : " + cd.getCEmail());
		}
		
		((ImageView)findViewById(R.id.imgEmailAGF)).setVisibility(cd.getCEmail().equals("") ? View.GONE : View.VISIBLE);
		final ImageView imgEmailGF = (ImageView) findViewById(R.id.imgEmailAGF);
		imgEmailGF.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) 
			{
	        	// The click reads the static SelectContact.mailtoThis, not cd's email. An empty
	        	// value gives a toast instead of a send intent.
	        	if (SelectContact.mailtoThis.length() <= 0) {
	        		Toast toast = Toast.makeText(GreenForm.this, "Contact E-Mail is Not Available." , Toast.LENGTH_SHORT);
					toast.show();
				}
				else {
					Toast toast = Toast.makeText(getApplicationContext(), "Send Email" , Toast.LENGTH_SHORT);
					toast.show();
					// The message/rfc822 type limits the chooser to apps that handle mail. If no
					// app can take the intent, the ActivityNotFoundException is caught and a toast
					// is shown.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL  , new String[]{SelectContact.mailtoThis});
					i.putExtra(Intent.EXTRA_SUBJECT, "Test Mail");
					i.putExtra(Intent.EXTRA_TEXT   , "Test Contents");
					try {
					    startActivity(Intent.createChooser(i, "Send Mail to Contact "));
					} 
					catch (ActivityNotFoundException ex) {
						Toast toast1 = Toast.makeText(GreenForm.this, "There are no email clients installed.", Toast.LENGTH_SHORT);
						toast1.show();
					}
				}
			}	
        });
        ((TextView)findViewById(R.id.txtenquiryid)).setText(sd.OPTY_ID);
	
        // Started before the list task, which receives this same task object and gfd.
        gfdThread = new GetFieldsAlreadyPopulatedForGFConvMob(GreenForm.this, cd.getContactId(), sd.OPTY_ID, gfd);
		gfdThread.execute();
		
		// These three calls only attach click listeners; none of them depends on the others having
		// run first.
		prepareDatePicker();
		prepareQualifyButton();
		prepareSyncButton(GreenForm.this);
		
		// The adapter starts over an empty list; entries appear once the list task fills
		// customerTypeList.
		Spinner SpinnerCustomerType = (Spinner) findViewById(R.id.SpinnerCustomerType);
		customerTypeListAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,customerTypeList);
		SpinnerCustomerType.setAdapter(customerTypeListAdapter);
		SpinnerCustomerType.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) 
				{
					// The selected item's text is compared exactly with the placeholder prompt.
					// getChildAt(0) is the spinner's visible view and is cast to TextView, which
					// holds only if spinner_item inflates a TextView. Real choices turn white and
					// the prompt keeps the hint color.
					if(!parent.getSelectedItem().toString().equals("Select Customer Type"))
					{
						((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
					}
					else
					{
						((TextView) parent.getChildAt(0)).
						setTextColor(getApplicationContext().getResources().getColor(R.color.hintcolor));					
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});	
		
		Spinner spinnerCustomerCategory = (Spinner) findViewById(R.id.spinnerCustomerCategory);
		customerCategoryListAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,customerCategoryList);
		spinnerCustomerCategory.setAdapter(customerCategoryListAdapter);
		spinnerCustomerCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				// Same colouring rule as above, keyed to this spinner's own prompt text; a prompt
				// that differs from the list's first entry would be coloured white.
				if(!parent.getSelectedItem().toString().equals("Select Customer Category"))
				{
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				}
				else
				{
					((TextView) parent.getChildAt(0)).
					setTextColor(getApplicationContext().getResources().getColor(R.color.hintcolor));					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			});	
		
		Spinner SpinnerApplication = (Spinner) findViewById(R.id.SpinnerApplication);
		applicationListAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,applicationList);
		SpinnerApplication.setAdapter(applicationListAdapter);
		SpinnerApplication.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				if(!parent.getSelectedItem().toString().equals("Select Application"))
				{
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				}
				else
				{
					((TextView) parent.getChildAt(0)).
					setTextColor(getApplicationContext().getResources().getColor(R.color.hintcolor));	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner SpinnerVarientPL = (Spinner) findViewById(R.id.SpinnerVarientPL);
		PL_ListAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,PL_List);
		SpinnerVarientPL.setAdapter(PL_ListAdapter);
		SpinnerVarientPL.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
			if(!parent.getSelectedItem().toString().equals("Select Varient (PL)"))
			{
				((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
			}
			else
			{
				((TextView) parent.getChildAt(0)).
				setTextColor(getApplicationContext().getResources().getColor(R.color.hintcolor));					
			}
		}
			
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
		});	
		
		Spinner SpinnerFinanceReqd = (Spinner) findViewById(R.id.SpinnerFinanceReqd);
		financeRequiredListAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,financeRequiredList);
		SpinnerFinanceReqd.setAdapter(financeRequiredListAdapter);
		SpinnerFinanceReqd.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
			if(!parent.getSelectedItem().toString().equals("Select Finance Required"))
			{
				((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
			}
			else
			{
				((TextView) parent.getChildAt(0)).
				setTextColor(getApplicationContext().getResources().getColor(R.color.hintcolor));					
			}
		}
				
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});	
		
		final Spinner demo = (Spinner)findViewById(R.id.spinnerDemo);
		demoListAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,demoList);
		demo.setAdapter(demoListAdapter);
		demo.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				if(!parent.getSelectedItem().toString().equals("Select Demo Status"))
				{
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				}
				else
				{
					((TextView) parent.getChildAt(0)).setTextColor(getApplicationContext().
							getResources().getColor(R.color.hintcolor));					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		Log.d("Lob", sd.LOB+"PPL"+sd.PPL_NAME);
		// The task receives every list, adapter and spinner, plus gfdThread and gfd, because the
		// spinners' contents depend on its work. It uses the enquiry's LOB and PPL_NAME.
		new bpmPopulateallGFValuesList(this,sd.LOB, sd.PPL_NAME,customerTypeList,customerCategoryList,applicationList,PL_List,
				financeRequiredList,demoList,customerTypeListAdapter,customerCategoryListAdapter,
				applicationListAdapter,PL_ListAdapter,financeRequiredListAdapter,
				demoListAdapter, gfdThread, gfd, SpinnerCustomerType, spinnerCustomerCategory, SpinnerApplication,
				SpinnerVarientPL, SpinnerFinanceReqd,demo).execute();

		ImageView about = (ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the About screen, passing dse under the key "dse".
				Intent mainIntent1 = new Intent(GreenForm.this, About.class);
				mainIntent1.putExtra("dse", dse);
				startActivity(mainIntent1);

			}
		});
		
		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new OnClickListener() { 
	    	@Override
			public void onClick(View v) 
			{
	    		// Builds a YES/NO confirmation dialog; only YES ends the session.
	    		final AlertDialog.Builder builder = new AlertDialog.Builder(GreenForm.this);
				builder.setTitle(getResources().getString(R.string.app_name));	
				builder.setMessage("Do you want to signout ?").setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								// Clears four Login values; ACCT_NAME and ORG are left as they
								// are. An empty SAML artifact is what onStart reads as an expired
								// session.
								Login.setSamlArt("");
								Login.LOGIN_ID = "";
								Login.DIV_ID = "";
								Login.ACCOUNT_ID = "";
								HomeScreenActivity.mNotificationManager.cancelAll();
								Intent mainIntent3 = new Intent(GreenForm.this, Login.class);
								// With FLAG_ACTIVITY_CLEAR_TOP, if Login is already in the task,
								// the activities above it are finished.
								mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	 								
								startActivity(mainIntent3);
							}
						}).setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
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
			public void onClick(View v) 
			{
				// CLEAR_TOP returns to an existing HomeScreenActivity in the task instead of
				// stacking a new one above this form.
				Intent intent = new Intent(GreenForm.this, HomeScreenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});
	}
	
	/******************************************************************
	 * @Function Name :prepareSyncButton
	 * @Purpose : On clicking sync button , function populates data to send to backend 
	 * 				and call sendrequest class to send data to server.
	 * @Passing Parameter : Context
	 * @Returns : void
	 ******************************************************************/
	@SuppressLint("NewApi")
	private void prepareSyncButton(Context ctx) {
		// The call button is wired here as well as the sync button; it dials only when the mobile
		// number is not the empty string.
		ImageView callButton = (ImageView)findViewById(R.id.btnCall);
        callButton.setOnClickListener(new OnClickListener() {
            
        	public void onClick(View v) {

            	if(!"".equals(cd.getMobile_no())) {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + cd.getMobile_no()) );
					startActivity(intent);
				}
            	
            }
        });  
			final ImageView button = (ImageView)findViewById(R.id.btnSync);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A new CheckExistingMobileNumber is created on every click with the contact's
					// mobile and names and the ctx passed in.
					new CheckExistingMobileNumber(cd.getMobile_no(), cd.getFName(), cd.getLName(), ctx).execute();
				}
			});
	}

    /******************************************************************
	 * @Function Name :prepareQualifyButton
	 * @Purpose : On clicking Qualify button call SiebelOptyUpdate class
	 * @Passing Parameter : void
	 * @Returns : void
	 ******************************************************************/

	private void prepareQualifyButton() 
	{
		// The spinners are looked up at click time, so the check always sees their current
		// selections.
		Button qualifyBtn = (Button)findViewById(R.id.btnQualify);
		qualifyBtn.setOnClickListener(new OnClickListener() { 
	    	@Override
			public void onClick(View v) 
			{
	    		Intent intent;
				Spinner SpinnerCustomerType = (Spinner) findViewById(R.id.SpinnerCustomerType);
				Spinner spinnerCustomerCategory = (Spinner) findViewById(R.id.spinnerCustomerCategory);
				
				Spinner SpinnerApplication = (Spinner) findViewById(R.id.SpinnerApplication);
				Spinner SpinnerVarientPL = (Spinner) findViewById(R.id.SpinnerVarientPL);
				Spinner SpinnerFinanceReqd = (Spinner) findViewById(R.id.SpinnerFinanceReqd);
				Spinner demo = (Spinner) findViewById(R.id.spinnerDemo);
				
				// Position 0 is the prompt entry, so each spinner must be above 0. If a list is
				// still empty, getSelectedItemPosition returns -1. That fails this test, and none
				// of the == 0 checks in the else branch match either, so the generic message is
				// shown.
				if(SpinnerCustomerType.getSelectedItemPosition() > 0 && spinnerCustomerCategory.getSelectedItemPosition() > 0 && SpinnerApplication.getSelectedItemPosition() > 0 && 
						SpinnerVarientPL.getSelectedItemPosition() > 0 && SpinnerFinanceReqd.getSelectedItemPosition() > 0 && demo.getSelectedItemPosition() > 0 && 
						!Login.formatDateMMDDYYY(((TextView)(findViewById(R.id.txtPostponed))).getText().toString()).equalsIgnoreCase(""))
				{
					// Spinner positions index straight into the lists, which is valid because each
					// adapter wraps the matching list.
					String type = customerTypeList.get(SpinnerCustomerType.getSelectedItemPosition());
					String cat = customerCategoryList.get(spinnerCustomerCategory.getSelectedItemPosition());
					String app = applicationList.get(SpinnerApplication.getSelectedItemPosition());
					// Only the variant value has & replaced by &amp;, so it does not break the XML
					// it is inserted into.
					String pl = PL_List.get(SpinnerVarientPL.getSelectedItemPosition()).replaceAll("&","&amp;");
					String fin = financeRequiredList.get(SpinnerFinanceReqd.getSelectedItemPosition());
					String dm = demoList.get(demo.getSelectedItemPosition());
					
					String req;
					// The choice of branch depends only on the customer type, compared
					// case-insensitively.
					if(type.equalsIgnoreCase("Exchange"))
					{
						// The request is left open here; the Exchange screen appends the remaining fields
						req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body>"
							+"<SiebelOptyUpdate_Input xmlns=\"http://siebel.com/asi/\">"
							+"<ListOfTMOpportunityInterface xmlns=\"http://www.siebel.com/xml/TM%20Qualify%20Opportunity%20Interface\">"
							+"<ListOfOpportunity>"
							+"<Opportunity>"
							+"<Id>" +sd.OPTY_ID+"</Id>"
							+"<Channel>MOBILE</Channel>"
							+"<SalesStage>02a Pink Form</SalesStage>"
							+"<ModelVariant>" +pl+"</ModelVariant>"
							+"<Application>"+ app +"</Application>"
							+"<FinanceRequired>"+ fin+"</FinanceRequired>"
							+"<CustomerType>"+type+"</CustomerType>"
							+"<Demo>"+dm+"</Demo>"
							+"<PurchaseBy>"+Login.formatDateMMDDYYY(((TextView)(findViewById(R.id.txtPostponed))).getText().toString())+"</PurchaseBy>"
							+"<CustomerCategory>"+ cat + "</CustomerCategory>";
					
						Log.d("GreenForm >> req ",req);
						// The Exchange screen gets the partial request along with cd, sd, dse and
						// gfd; nothing is sent to the server from this branch.
						intent = new Intent(GreenForm.this, Exchange.class);
						intent.putExtra("CONTACT", cd);
						intent.putExtra("SELECTCONTACT", sd);
						intent.putExtra("req", req);
						intent.putExtra("dse", dse);
						intent.putExtra("gfd", gfd);
						startActivity(intent);
					}
					else
					{
						// The full envelope is built and closed here. It has empty
						// existing-vehicle elements and, unlike the Exchange branch, no Channel
						// element.
						req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body>"
							+"<SiebelOptyUpdate_Input xmlns=\"http://siebel.com/asi/\">"
							+"<ListOfTMOpportunityInterface xmlns=\"http://www.siebel.com/xml/TM%20Qualify%20Opportunity%20Interface\">"
							+"<ListOfOpportunity>"
							+"<Opportunity>"
							+"<Id>" +sd.OPTY_ID+"</Id>"
							+"<SalesStage>02a Pink Form</SalesStage>"
							+"<ModelVariant>" +pl+"</ModelVariant>"
							+"<Application>"+ app +"</Application>"
							+"<FinanceRequired>"+ fin+"</FinanceRequired>"
							+"<CustomerType>"+type+"</CustomerType>"
							+"<Demo>"+dm+"</Demo>"
							+"<PurchaseBy>"+Login.formatDateMMDDYYY(((TextView)(findViewById(R.id.txtPostponed))).getText().toString())+"</PurchaseBy>"
							+"<CustomerCategory>"+ cat + "</CustomerCategory>"
							+"<TMExistingVehicleMake></TMExistingVehicleMake>"
							+"<TMExistingVehicleModel></TMExistingVehicleModel>"
							+"<TMMileage></TMMileage>"
							+"<TMModelYear></TMModelYear>"
							+"</Opportunity>"
							+"</ListOfOpportunity>"
							+"</ListOfTMOpportunityInterface>"
							+"</SiebelOptyUpdate_Input>"
							+"</SOAP:Body>"
							+"</SOAP:Envelope>";
					
						// This intent is not started here; it is handed to SiebelOptyUpdate with
						// the request. It targets SelectContact with CLEAR_TOP and carries dse
						// under "dse1".
						intent = new Intent(GreenForm.this, SelectContact.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("CONTACT", cd);
						intent.putExtra("dse1", dse);
						new SiebelOptyUpdate(GreenForm.this, req, intent).execute();
					}
				}
				else
				{
					// The checks run in form order and the first empty field decides the message.
					// The default text stays only when no position is exactly 0 and a date is
					// present.
					String msg = "Please select values the enquiry form.";
					if (SpinnerCustomerType.getSelectedItemPosition() == 0) {
						msg = "Please select customer type.";
					}
					else if (spinnerCustomerCategory.getSelectedItemPosition() == 0) {
						msg = "Please select customer category.";
					}
					else if (SpinnerApplication.getSelectedItemPosition() == 0) {
						msg = "Please select application.";
					}
					else if (SpinnerVarientPL.getSelectedItemPosition() == 0) {
						msg = "Please select PL value.";
					}
					else if (SpinnerFinanceReqd.getSelectedItemPosition() == 0) {
						msg = "Please select finance required status.";
					}
					else if (demo.getSelectedItemPosition() == 0) {
						msg = "Please select demo status.";
					}
					else if (Login.formatDateMMDDYYY(((TextView)(findViewById(R.id.txtPostponed))).getText().toString()).equalsIgnoreCase("")) {
						msg = "Please enter purchase by date.";
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(GreenForm.this);
					builder.setTitle(getResources().getString(R.string.app_name));	
					builder.setMessage(msg).setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
					AlertDialog alert = builder.create();
					alert.show();
				}
				
			}
		});	
	}

    /******************************************************************
	 * @Function Name :prepareDatePicker
	 * @Purpose : Function initializes DatePikerDialog.
	 * @Passing Parameter : void
	 * @Returns : void
	 ******************************************************************/

	private void prepareDatePicker() {
		   
		    try{
				// The try covers only finding the field and attaching the listener. Code inside
				// the listeners runs later, on click, outside this catch.
				final EditText dateTxtView = (EditText) findViewById(R.id.txtPostponed);
				dateTxtView.setOnClickListener(new OnClickListener() { 
					@Override
					public void onClick(View v) 
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(GreenForm.this);
						builder.setTitle(getResources().getString(R.string.app_name));		
						
						LayoutInflater inflater = getLayoutInflater();
						// The layout is inflated fresh on each click. The alert is created before
						// the OK listener is attached so that the listener can dismiss it.
						final View dialoglayout = inflater.inflate(R.layout.date_picker, null);
						builder.setView(dialoglayout);
						final AlertDialog alert = builder.create();
						Button ok = (Button) dialoglayout.findViewById(R.id.btnOk);
						ok.setOnClickListener(new OnClickListener() { 
					    	@Override
							public void onClick(View v) 
							{
					    		Calendar cal = Login.getCalendar();
					    		// Calendar.MONTH is zero-based, hence the +1. The string has no
					    		// zero padding, which dd-MM-yyyy parsing accepts.
					    		String sysDate = cal.get(Calendar.DATE)+"-"+ (cal.get(Calendar.MONTH)+1) +"-"+cal.get(Calendar.YEAR);
						    	SimpleDateFormat currentFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
								DatePicker dtp= (DatePicker) dialoglayout.findViewById(R.id.datePicker1);
								Integer day = dtp.getDayOfMonth();
								Integer month = dtp.getMonth();
								Integer year = dtp.getYear();
								EditText date = (EditText) findViewById(R.id.txtPostponed);
								// DatePicker.getMonth is also zero-based. For example, day 5 with
								// getMonth() 2 becomes "5-3-" followed by the year.
								String selectedDate = day.toString()+"-"+Integer.toString(month + 1)+"-"+year.toString();
			                    Date dateVisible = null;
			                    Date dateSys = null;
								// Both strings are built from integers just above. A
								// ParseException is only printed, which would leave the Date null.
								try {	                          
			                        dateVisible = currentFormat.parse(selectedDate);
			                        dateSys = currentFormat.parse(sysDate);
			                    } catch (ParseException e) {
			                        e.printStackTrace();
			                    }	
								// English month abbreviations, so "5-3-" plus the year is shown as
								// "05-Mar-" plus the year.
								final SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
								// Both dates are parsed from day-only strings and so fall at
								// midnight. Picking today compares equal and is accepted; any
								// earlier day is refused.
								if(dateVisible.compareTo(dateSys) >= 0)
									{
									
								date.setText(sdf1.format(dateVisible));
								alert.dismiss();
							}
								else{
									// The picker dialog is not dismissed on this path, so the user
									// can choose again after closing the message.
									AlertDialog.Builder builder = new AlertDialog.Builder(GreenForm.this);
									builder.setTitle(getResources().getString(R.string.app_name));	
									builder.setMessage("Please select date on or after "+sdf1.format(dateSys)).setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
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
		}
		catch(Exception e)
		{
			Log.e("Arlenna","$$$$$$$$$$$$$$$$$$$$$$ Exception e="+e);
		}
	
	}
	
    /******************************************************************
	 * @Function Name :onStart
	 * @Purpose : Called when activity start.
	 * @Passing Parameter : void
	 * @Returns : void
	 ******************************************************************/
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including after onCreate and after returning from other screens. A
		// null or empty SAML artifact is treated as a lost session.
		if (Login.getSamlArt() == null || Login.getSamlArt().equalsIgnoreCase(""))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(GreenForm.this);
			builder.setTitle(getResources().getString(R.string.app_name));	
			builder.setMessage("Your login session has expired. Please login once again.").setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// Only the dialog's OK leads back to Login; until it is tapped, the
							// form stays underneath.
							Intent mainIntent3 = new Intent(GreenForm.this, Login.class);
							mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	 								
							startActivity(mainIntent3);
						}
					});
				AlertDialog alert = builder.create();
				alert.show();
		}
	}
	/******************************************************************
	 * @Function Name :dispatchTouchEvent
	 * @Purpose : Records the time of the last touch for the session check.
	 * @Passing Parameter : MotionEvent ev
	 * @Returns : boolean
	 ******************************************************************/
	
  	@Override
	  public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Every touch on this screen records its time before normal dispatch. onResume reads this
	    // value to measure idle time.
	    SessionCheck.lastActvityTime = (new Date()).getTime();
	    return super.dispatchTouchEvent(ev);
	  }
  	
	/***************************************
	* @Function Name :onResume
	* @Purpose : Called when activity resumes.
	* @Passing Parameter : void
	* @Returns : void
	 *************************************/
  	
  	@Override
    protected void onResume() {
        super.onResume();
        // Only a positive recorded last-touch time is measured; the gap is the current time minus
        // the last touch.
        SessionCheck.currentActivityTime = (new Date()).getTime();
        if ( SessionCheck.lastActvityTime  > 0) {
		      SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime - SessionCheck.lastActvityTime;
		      Log.d("now", "" + SessionCheck.notDoingActivityTime);
		      // 1800000 ms is 30 × 60 × 1000. The check is strictly greater, so an idle gap of
		      // exactly 1800000 ms does not expire.
		      if (SessionCheck.notDoingActivityTime > 1800000) { // 30 minutes
		        AlertDialog.Builder builder = new AlertDialog.Builder(GreenForm.this);
				builder.setTitle(getResources().getString(R.string.app_name));	
				builder.setMessage("Your login session has expired. Please login once again.").setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								// Unlike signout, the Login statics are not cleared here before
								// Login is opened with CLEAR_TOP.
								Intent mainIntent3 = new Intent(GreenForm.this, Login.class);
								mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	 								
								startActivity(mainIntent3);
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
		      }
	   }
  }
}
