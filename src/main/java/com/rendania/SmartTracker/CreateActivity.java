/*
 * Lets a sales user create a new activity or view and update an existing one for a contact's
 * enquiry, then sends the result to a server as a SOAP request. onCreate reads the contact,
 * enquiry, user and optional existing activity from the launching Intent, fills the status and
 * mode spinners, and locks the form when the sale is closed or the activity is no longer Open.
 * prepareSaveButton validates the form and builds one of two request bodies, which it hands to a
 * bpmConvertActivityToDone task together with an Intent back to ActivityList. Session values live
 * in static fields on Login and SessionCheck, which this screen saves, restores, clears on
 * sign-out and checks in onStart and onResume.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity form for one contact; the fields below carry the Intent extras from onCreate into the
 * button listeners that run later.
 */
public class CreateActivity extends Activity {
	/**
	 * Contact from the "CONTACT" extra; its names, mobile number and contact id feed the header
	 * labels, the call and sync buttons, and both save requests.
	 */
	ContactDetails cd = null;
	/**
	 * User details from the "dse1" extra; passed on as "dse" to the home, about and ActivityList
	 * screens, and its EMP_ROW_ID goes into every save request.
	 */
	DSEDetails dse = null;
   /**
    * Enquiry from the "SELECTCONTACT" extra; OPTY_ID is shown and sent on save, and SALE_STAGE
    * decides whether the form is read-only.
    */
   SelectContactData sd = null;
   /**
    * Existing activity from the "ACTIVITYDATA" extra; null means a new activity is being created,
    * non-null means the form is prefilled and ACTIVITY_ID is reused on save.
    */
   ActivityListData ad = null;
   static String testDriveActvity = "";
   /**
    * Activity type that drives every "Test Drive" branch; set from the "ACTIVITY_NAME" extra and
    * then replaced by ad.ACTIVITY_TYPE when an existing activity is passed in.
    */
   String ACTIVITY_NAME,MOBILE_NUMBER;
   /**
    * Backing list of the status spinner; index 0 is the "Select Status" placeholder, and the save
    * handler reads the chosen text by spinner position, so this list and the adapter must stay in
    * the same order.
    */
   ArrayList<String> statusList = new ArrayList<String>();
   /**
    * Backing list of the mode spinner, built the same way as statusList with its placeholder at
    * index 0.
    */
   ArrayList<String> modeList = new ArrayList<String>();
   @Override  
   protected void onSaveInstanceState(Bundle outState) {  
       outState.putString("SAMLARTIFACT",Login.getSamlArt());
       outState.putString("LOGIN_ID",Login.LOGIN_ID);
       outState.putString("DIV_ID",Login.DIV_ID);
       outState.putString("ACCOUNT_ID",Login.ACCOUNT_ID);
       outState.putString("ACCT_NAME",Login.ACCT_NAME);
       outState.putString("ORG",Login.ORG);
       outState.putSerializable("cal", Login.getCal());
	   outState.putSerializable("today", Login.getToday());
       super.onSaveInstanceState(outState);  
   }  
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the activity is being recreated, so the static session is
		// restored before any view is built and before onStart checks the SAML artifact.
		if (savedInstanceState != null) {
			Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar) savedInstanceState.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID	= savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME = savedInstanceState.getString("ACCT_NAME");
			Login.ORG = savedInstanceState.getString("ORG");
		}
		setContentView(R.layout.activity_createactivity);
		LinearLayout nextDt =(LinearLayout)findViewById(R.id.time1);
		// The next-planned-date row starts hidden; only the status spinner's listener shows it.
		nextDt.setVisibility(View.GONE);
       TextView name= (TextView)findViewById(R.id.txtCustomerName);
       TextView mob = (TextView)findViewById(R.id.txtMobileNumber);
       TextView activityName = (TextView)findViewById(R.id.txtActivityName);
       Spinner mode= (Spinner)findViewById(R.id.SpinnerModeOfContact);
       Spinner status = (Spinner)findViewById(R.id.SpinnerStatus);
       TextView date = (TextView)findViewById(R.id.txtPlannedDate);
       TextView time = (TextView)findViewById(R.id.txtTime);
       TextView dateN = (TextView)findViewById(R.id.txtPlannedDate1);
       TextView timeN = (TextView)findViewById(R.id.txtTime1);
       Button cal = (Button)findViewById(R.id.btnCalander);
       TextView remarks = (TextView)findViewById(R.id.txtRemarks);
       Intent intent = getIntent();
       try{
    	   // A new activity gets its type from this extra; test drives get two more statuses,
    	   // "Declined" and "Rescheduled".
    	   ACTIVITY_NAME = intent.getStringExtra("ACTIVITY_NAME");
    	   Log.d("ACTIVITY_NAME crate activity", intent.getStringExtra("ACTIVITY_NAME"));
    	   activityName.setText(ACTIVITY_NAME);
    	   if(ACTIVITY_NAME.equalsIgnoreCase("Test Drive")){
        	   String [ ] _status = {  "Select Status", "Open", "Done","Declined","Rescheduled" };
                statusList.clear();
                statusList.addAll(Arrays.asList(_status));
           }else{
        	   String [ ] _status = {  "Select Status", "Open", "Done" };
               statusList.clear();
               statusList.addAll(Arrays.asList(_status));
           }
    	 }catch(Exception e){
			 e.printStackTrace();
    	 }
       
      try{
    	  dse = (DSEDetails)intent.getParcelableExtra("dse1");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
      try{
      // Fills the header from the contact; any failure in this try skips the rest of the block,
      // including the email listener.
      cd = (ContactDetails)intent.getParcelableExtra("CONTACT");
      name.setText(cd.getFName()+" "+cd.getLName());
      mob.setText("Mobile Number : "+cd.getMobile_no());
	  
		TextView txtEmailACA =(TextView)findViewById(R.id.txtEmailACA);	
		// An empty contact email hides the email icon and clears its label.
		if (cd.getCEmail().equals(""))
		{
			txtEmailACA.setText("");
			ImageView imgEmailACA=  (ImageView)findViewById(R.id.imgEmailACA);
			imgEmailACA.setVisibility(View.GONE);
		}else{
			txtEmailACA.setText("Email : "+cd.getCEmail());
			ImageView imgEmailACA=  (ImageView)findViewById(R.id.imgEmailACA);
			imgEmailACA.setVisibility(View.VISIBLE);
		}
		ImageView	imgEmailACA=  (ImageView)findViewById(R.id.imgEmailACA);
		imgEmailACA.setOnClickListener(new View.OnClickListener() {				
		@Override
			public void onClick(View v) {
				// The email action reads the static SelectContact.mailtoThis, not cd's email, so
				// it depends on whatever value that other screen left there.
				if (SelectContact.mailtoThis.equalsIgnoreCase("")){
					Toast.makeText(CreateActivity.this, "Contact E-Mail is Not Available.", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "Send Email", Toast.LENGTH_SHORT).show();
					// message/rfc822 limits the chooser to mail apps; ActivityNotFoundException is
					// caught so that having no mail client only shows a toast.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL  , new String[]{SelectContact.mailtoThis});
					i.putExtra(Intent.EXTRA_SUBJECT, "Test Mail");
					i.putExtra(Intent.EXTRA_TEXT   , "Test Contents");
					try {

						startActivity(Intent.createChooser(i, "Send Mail to Contact "));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(CreateActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					}		
				}
			}
		});
      }catch(Exception e){
    	  e.printStackTrace();
      }
      try{
      // The enquiry id is shown before the stage check, so it still appears when the form goes
      // read-only.
      sd = (SelectContactData)intent.getParcelableExtra("SELECTCONTACT");
      TextView enquiryID = (TextView)findViewById(R.id.txtenquiryid); 
      enquiryID.setText(sd.OPTY_ID);
      // A closed or lost sale locks every input and hides the save button, which makes the screen
      // read-only.
      if(sd.SALE_STAGE.equalsIgnoreCase("06 Sale Closed")||sd.SALE_STAGE.equalsIgnoreCase("07 Closed Lost")){
    	  Button saveBtn = (Button)findViewById(R.id.btnAdd);
          saveBtn.setVisibility(View.GONE);  
          status.setEnabled(false);
		  mode.setEnabled(false);
		  time.setEnabled(false);
        date.setEnabled(false);
          cal.setEnabled(false);
          remarks.setEnabled(false);
          timeN.setEnabled(false);
		  dateN.setEnabled(false);
      } 
      }catch(Exception e){
    	  e.printStackTrace();
      }
      try{
      // With an existing activity, its stored type replaces the one from the Intent, and the
      // status list is rebuilt from it.
      ad = (ActivityListData)intent.getParcelableExtra("ACTIVITYDATA");	
      Log.d("ACTIVITY_NAME",ad.ACTIVITY_TYPE);
       ACTIVITY_NAME = ad.ACTIVITY_TYPE;
      activityName.setText(ad.ACTIVITY_TYPE);
	  if(ACTIVITY_NAME.equalsIgnoreCase("Test Drive")){
    	   String [ ] _status = {  "Select Status", "Open", "Done","Declined","Rescheduled" };
              statusList.clear();
              statusList.addAll(Arrays.asList(_status));
         }else{
        	 statusList.clear();
        	 // "Cancelled" is offered only when the stored status is already Cancelled, so that
        	 // status can be shown for such an activity but can't be chosen for others.
        	 if(ad.ACTIVITY_STATUS.equalsIgnoreCase("Cancelled")){
         String [ ] _status = {  "Select Status", "Open", "Done","Cancelled" };
             
              statusList.addAll(Arrays.asList(_status));
        	 }else{
        		 String [ ] _status = {  "Select Status", "Open", "Done"};
        		 statusList.addAll(Arrays.asList(_status)); 
        	 }
         }
    	  }catch(Exception e){
	    	  e.printStackTrace();
	      }
      
      	
      // Goes home with FLAG_ACTIVITY_CLEAR_TOP, which closes the screens stacked above an existing
      // home screen, and passes the user details along.
      ImageView homebtn = (ImageView)findViewById(R.id.btnHome); 
		 homebtn.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CreateActivity.this, HomeScreenActivity.class);
		    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		intent.putExtra("dse",dse);
		    		startActivity(intent);
				}
			});

		 ImageView btnSignout = (ImageView)findViewById(R.id.logoutButton); 
		 btnSignout.setOnClickListener(new View.OnClickListener()
			{				
					@Override
					public void onClick(View v) {	
						// Asks before signing out; YES blanks the login fields held on Login,
						// cancels every notification through HomeScreenActivity's static manager,
						// and returns to Login with CLEAR_TOP.
						AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivity.this);
						builder.setTitle(getResources().getString(R.string.app_name));
						builder.setMessage("Do you want to signout ?")
								.setPositiveButton("YES", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel(); 
										Login.setSamlArt("");
										Login.LOGIN_ID="";
										Login.DIV_ID="";
										Login.ACCOUNT_ID="";
										HomeScreenActivity.mNotificationManager.cancelAll();
										Intent mainIntent3 = new Intent(CreateActivity.this,Login.class);
										mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(mainIntent3); 
									}
								})
								.setNegativeButton("NO", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();}
				}); 
		 
		 ImageView about = (ImageView)findViewById(R.id.infoButton); 
		 about.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) {					
					Intent mainIntent1 = new Intent(CreateActivity.this,About.class);
					mainIntent1.putExtra("dse",dse);
					startActivity(mainIntent1);
				}
			});		
		// The adapter is built only after every branch above has filled statusList, and it wraps
		// that same list.
		ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, statusList);
		status.setAdapter(statusAdapter);
		statusAdapter.notifyDataSetChanged();	 
		 
		// A new test drive always starts as "Open" and its status can't be changed; an existing
		// test drive keeps its spinner enabled here.
		if (ACTIVITY_NAME.equalsIgnoreCase("Test Drive") && ad==null) {
			status.setSelection(statusAdapter.getPosition("Open"));  
			status.setEnabled(false);
			 }
		// Shows the next-planned-date row only where a follow-up date is needed, which is
		// "Rescheduled" for a test drive and "Done" for any other type.
		status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						LinearLayout nextDt=(LinearLayout) findViewById(R.id.time1);
					TextView nextDtLabel = (TextView)findViewById(R.id.textView5);
					if(ACTIVITY_NAME.equalsIgnoreCase("Test Drive")){
						if(statusList.get(arg2).equalsIgnoreCase("Rescheduled")){
							nextDt.setVisibility(View.VISIBLE);
							nextDtLabel.setVisibility(View.VISIBLE);
							
						}else
						{
							nextDt.setVisibility(View.GONE);
							nextDtLabel.setVisibility(View.GONE);
						}
					}else{
						if(statusList.get(arg2).equalsIgnoreCase("Done")){
							nextDt.setVisibility(View.VISIBLE);
							nextDtLabel.setVisibility(View.VISIBLE);
						}else{
							nextDt.setVisibility(View.GONE);
							nextDtLabel.setVisibility(View.GONE);
						}
					}
					// An activity already stored as Done never shows the row, whatever status is
					// selected.
					if(ad!=null && (ad.ACTIVITY_STATUS.equalsIgnoreCase("Done")))
					{
						nextDt.setVisibility(View.GONE);
						nextDtLabel.setVisibility(View.GONE);
					}
		}
          	@Override
           public void onNothingSelected(AdapterView<?> arg0) {
         }
		});		
		
    		 // Mode choices are the same for every type; index 0 is the placeholder.
    		 String [ ] _mode = {  "Select Mode of Contact", "Call", "Visit" };
                 modeList.clear();
            	 modeList.addAll(Arrays.asList(_mode));
            	 
             ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, modeList);
             mode.setAdapter(modeAdapter);
             modeAdapter.notifyDataSetChanged();
         	    	
             // A test drive is always a "Visit", so its mode is fixed and locked; other types
             // start on the placeholder.
             if(ACTIVITY_NAME.equalsIgnoreCase("Test Drive"))
             {	             
                      mode.setSelection(modeAdapter.getPosition("Visit"));
                      mode.setEnabled(false);
               }
              else
               {
              mode.setSelection(modeAdapter.getPosition("Select Mode of Contact"));
              mode.setEnabled(true);
               }
     
             // Prefills the form from the existing activity and chooses between read-only and
             // editable mode.
             if(ad!= null)
             {
            	 // This if guards only the mode assignment; remarks, status and mode selection are
            	 // set for every existing activity.
            	 if(ad.ACTIVITY_TYPE.equalsIgnoreCase("Test Drive"))
            		 ad.MODE_OF_CONTACT="Visit";
                    remarks.setText(ad.COMMENTS);
                    status.setSelection(statusAdapter.getPosition(ad.ACTIVITY_STATUS));
                    mode.setSelection(modeAdapter.getPosition(ad.MODE_OF_CONTACT));
                                  
                    try {
                    	String[] dt;
                    	// Done and Declined activities show their actual date; all others show the
                    	// planned start. The stored value holds a date and a time joined by "T",
                    	// so dt[0] is the date part and dt[1] the time part.
                    	if(ad.ACTIVITY_STATUS.equalsIgnoreCase("Done") || ad.ACTIVITY_STATUS.equalsIgnoreCase("Declined"))
                    	{
                    		TextView act=(TextView) findViewById(R.id.textView1);
                    		act.setText("Actual Date");
                    		date.setHint("Actual Date");
                    		dt = ad.ACTUAL_DATE.split("T");
                    	}
                    	else
                    	dt = ad.PLANNED_START_DATE.split("T");
                    	
                    	// Any status other than Open makes the activity read-only, hiding the save
                    	// and new-test-drive buttons and disabling every input.
                    	if(! ad.ACTIVITY_STATUS.equalsIgnoreCase("Open"))
                    	{
                    		Button saveBtn = (Button)findViewById(R.id.btnAdd);
                    		Button td = (Button)findViewById(R.id.btnNewTestDrive);
                    		td.setVisibility(View.GONE);
                    		 saveBtn.setVisibility(View.GONE);  
                    		 status.setEnabled(false);
                    		 mode.setEnabled(false);
                    		 time.setEnabled(false);
                    		 date.setEnabled(false);
                    		 cal.setEnabled(false);
                    		 remarks.setEnabled(false);
                    		 timeN.setEnabled(false);
          					dateN.setEnabled(false);
                    	}					
                    	else
                    	{
                    		prepareTimePicker();
                			prepareDatePicker();
                    	}
                    	// The save listener is attached in both cases, even when the save button
                    	// has just been hidden.
                    	prepareSaveButton();
						// The stored date part in "yyyy-MM-dd" is shown as "dd-MMM-yyyy", and the
						// time part in "kk:mm:ss" is shown as "hh:mm a", so "14:30:00" becomes
						// "02:30 PM".
						SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
						SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
						Date dateVisible=null;
						try {
							dateVisible = currentFormat.parse(dt[0]);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						// If the date failed to parse, dateVisible is null and format throws into
						// the outer catch, so none of the fields after this point are filled.
						date.setText(sdf.format(dateVisible));
						SimpleDateFormat currentFormat1 = new SimpleDateFormat("kk:mm:ss",Locale.ENGLISH);
						SimpleDateFormat reqFormat1 = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
						try {
							dateVisible = currentFormat1.parse(dt[1]);
							time.setText(reqFormat1.format(dateVisible));
						} catch (ParseException e1) {
							e1.printStackTrace();
							// When the time can't be parsed, the raw stored text is shown instead.
							time.setText(dt[1]);
						}
						// The next planned date is shown only for the two cases that record one: a
						// rescheduled test drive and a completed follow-up.
						if((ad.ACTIVITY_STATUS.equalsIgnoreCase("Rescheduled") && ad.ACTIVITY_TYPE.equalsIgnoreCase("Test Drive"))
								||(ad.ACTIVITY_STATUS.equalsIgnoreCase("Done") &&
										ad.ACTIVITY_TYPE.equalsIgnoreCase("Follow-Up")))
						{
							String _dt[] = ad.NEXT_PLANNED_DT.split("T");
							Date dateVisibleNext = null;
							try {
								dateVisibleNext = currentFormat.parse(_dt[0]);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							dateN.setText(sdf.format(dateVisibleNext));
							// Unlike the planned time, the next time is shown as raw stored text,
							// with no conversion to "hh:mm a".
							timeN.setText(_dt[1]);
						}}
                   catch (Exception e) {
                             e.printStackTrace();
                                             }
              }	
             else{
            	
            	 // A new activity only needs the save listener here; the pickers are attached just
            	 // below.
            	 prepareSaveButton();
            	 }
             // Pickers are attached for every case, so an Open existing activity gets them a
             // second time, and these listeners replace the earlier ones; disabled fields still
             // deliver no clicks.
             prepareTimePicker();
 			prepareDatePicker();
 			prepareSyncButton(this);   
             
             // Starts a fresh test drive for the same contact, enquiry and user; this screen is
             // finished first and no ACTIVITYDATA is passed, so the new instance opens as a new
             // activity.
             Button td = (Button)findViewById(R.id.btnNewTestDrive);
             td.setOnClickListener(new View.OnClickListener()
 			{				
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(CreateActivity.this,CreateActivity.class);
					
		                intent.putExtra("ACTIVITY_NAME", "Test Drive");
		                intent.putExtra("CONTACT",cd);
		                intent.putExtra("SELECTCONTACT",sd);
		                  intent.putExtra("dse1", dse);		
		                  CreateActivity.this.finish();
		                 startActivity(intent);
		               
				}
			});
     		
     		
     		ImageView callButton = (ImageView)findViewById(R.id.btnCall); 
    		 callButton.setOnClickListener(new View.OnClickListener()
    			{				
    				@Override
    				public void onClick(View v) {					
    						// Dials only when the contact has a mobile number; ACTION_CALL places
    						// the call directly and needs the CALL_PHONE permission.
    						if (!"".equals(cd.getMobile_no())){
    								   String number = "tel:"+cd.getMobile_no();
    								   Intent callIntent = new Intent(Intent.ACTION_CALL);
    								   callIntent.setData(Uri.parse(number));
    								   startActivity(callIntent);
    						}	
    				}
    			});
    		 
    	  
	}
	/**
	 * On tap, runs a CheckExistingMobileNumber task with the contact's number and names; ctx is
	 * the activity passed in from onCreate.
	 */
	private void prepareSyncButton(final Context ctx)
	{
		ImageView button = (ImageView)findViewById(R.id.btnSync);
		button.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v) {
				new CheckExistingMobileNumber(cd.getMobile_no(),cd.getFName(),cd.getLName(), ctx).execute();	
			}
		});
		
	}
	
	/**
	 * Attaches the save handler. It validates the form and sends either a request carrying a next
	 * planned date or a request carrying a planned date, depending on status and type.
	 */
	private void prepareSaveButton()
	{
		Button saveBtn = (Button)findViewById(R.id.btnAdd);
		final Spinner mode= (Spinner)findViewById(R.id.SpinnerModeOfContact);
       final Spinner status = (Spinner)findViewById(R.id.SpinnerStatus);
       // The activity name is read once, when the listener is attached; onCreate calls this method
       // after the label is set, so it holds the existing activity's type when there is one.
       final String activityName =((TextView)findViewById(R.id.txtActivityName)).getText().toString();
		saveBtn.setOnClickListener(new View.OnClickListener()
   			{				
   				@Override
   				public void onClick(View v) {
   					// "New" is sent as the activity id unless an existing activity supplies its
   					// own.
   					String ACTIVITY_ID = "New";
   					// This Intent to ActivityList isn't started here; the request task receives
   					// it, with CLEAR_TOP already set.
   					Intent intent = new Intent(CreateActivity.this,ActivityList.class);
   					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   					intent.putExtra("CONTACT",cd);
   					intent.putExtra("SELECTCONTACT",sd);
                  intent.putExtra("dse", dse);
   					if(ad != null)
   						ACTIVITY_ID = ad.ACTIVITY_ID;
   					final String remarks =((TextView)findViewById(R.id.txtRemarks)).getText().toString();	
                 		String strMode="";
                 		if(mode.getSelectedItemPosition()>0)
                 		strMode =  modeList.get(mode.getSelectedItemPosition());
                 		String strStatus="";
                 		if(status.getSelectedItemPosition()>0)
                 		strStatus =  statusList.get(status.getSelectedItemPosition());
                 		final AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivity.this);
             			 builder.setTitle(getResources().getString(R.string.app_name));
             			 builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){ 
    						 public void onClick(DialogInterface dialog, int id) {  
    							 dialog.cancel();		 
    						 }
    					 });
                 // Each setMessage replaces the previous one, so an empty remarks field wins over
                 // the mode message. Position 0 of each spinner is the placeholder and leaves
                 // strStatus or strMode empty, so neither placeholder reaches the request.
                 if(activityName.equalsIgnoreCase("") || strStatus.equalsIgnoreCase("") || strMode.equalsIgnoreCase("")||remarks.equals(""))  
          				{
          					if(strStatus.equalsIgnoreCase(""))
          					 builder.setMessage("Please select status of activity.");
          					else
          					builder.setMessage("Please select mode of contact.");
          					if(remarks.equals(""))
          						builder.setMessage("Please provide remarks");
          					builder.create().show();
          				}
                 		else
                 		{
                 			// The next date is converted from its display form "dd-MMM-yyyy" to
                 			// "MM/dd/yyyy"; an empty or unparsable field becomes "" and fails the
                 			// checks below.
                 			String dt1 = ((TextView)findViewById(R.id.txtPlannedDate1)).getText().toString();
                 			SimpleDateFormat currentFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
							SimpleDateFormat reqdFormat = new SimpleDateFormat("MM/dd/yyyy",Locale.ENGLISH);
							Date dateSys=null;
							try {
								dateSys = currentFormat.parse(dt1);
								dt1 = reqdFormat.format(dateSys);
							} catch (ParseException e) {
								e.printStackTrace();
								dt1 = "";
							} 
                 			String time1 = ((TextView)findViewById(R.id.txtTime1)).getText().toString();
                 			// The next date and time are required only in the two cases that show
                 			// that row.
                 			if(strStatus.equalsIgnoreCase("Rescheduled") && activityName.equalsIgnoreCase("Test Drive")
                 					&& (dt1.equalsIgnoreCase("") || time1.equalsIgnoreCase("")))
                 			{
                 				builder.setMessage("Please select next planned date and time.");
                 				builder.create().show();
                 			}
                 			else if(strStatus.equalsIgnoreCase("Done") && activityName.equalsIgnoreCase("Follow-Up")
                 					&& (dt1.equalsIgnoreCase("") || time1.equalsIgnoreCase("")))
                 			{
                 				builder.setMessage("Please select next planned date and time");
                 				builder.create().show();
                 			}
                 			else if((strStatus.equalsIgnoreCase("Rescheduled") && activityName.equalsIgnoreCase("Test Drive"))
                 					|| (strStatus.equalsIgnoreCase("Done") && activityName.equalsIgnoreCase("Follow-Up")))
                 			{
                 				SimpleDateFormat  sdfCheck4 = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                 				SimpleDateFormat  sdfCheck3 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
                 				SimpleDateFormat  sdfCheck2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                 				SimpleDateFormat  sdfCheck1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                 				// Combines the converted date with the picked 12-hour time, for
                 				// example a time of "02:30 PM", so the result parses with
                 				// "MM/dd/yyyy hh:mm a".
                 				String check1 = dt1+" "+time1;
                 				Date date1=null;
                 				Date date2=null;
                 				try{
                 					date1 = sdfCheck1.parse(check1);
                 					// the next planned date has to fall on or after tomorrow
                 					Calendar cal = Login.getCalendar();
                 					cal.add(Calendar.HOUR_OF_DAY, 24);
                 					// Only month, day and year of the advanced calendar are kept,
                 					// so date2 is midnight of the next day: at any hour today,
                 					// 11:59 PM today is rejected and 12:00 AM tomorrow is
                 					// accepted.
                 					String dt2 = Integer.toString(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DATE)+"/"+cal.get(Calendar.YEAR);
                 					date2 = sdfCheck4.parse(dt2);
                 				}catch(Exception e){
                 					e.printStackTrace();
                 				}
                 				if(date1.compareTo(date2) >= 0)
                 				{
                 					// The next date goes out as "MM/dd/yyyy HH:mm" plus ":00", for
                 					// example 2:30 PM becomes "14:30:00", and PLANNED_DATE stays
                 					// empty. Only the remarks are HTML-encoded; every other field
                 					// is inserted as it is.
                 					String req="<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
							   				"<SOAP:Body><bpmConvertActivityToDone xmlns=\"http://schemas.cordys.com/default\"><STATUS>"+strStatus+"</STATUS>"+
							   				"<ACTIVITY_TYPE>"+activityName+"</ACTIVITY_TYPE><COMMENTS>"+TextUtils.htmlEncode(remarks)+"</COMMENTS>"+
							   				"<PLANNED_DATE></PLANNED_DATE><NEXT_PLANNED_DATE>"+sdfCheck3.format(date1)+":00</NEXT_PLANNED_DATE>"+
							   				"<EMP_ROW_ID>"+dse.getEMP_ROW_ID()+"</EMP_ROW_ID><ACTIVITY_ID>"
							   				+ACTIVITY_ID+"</ACTIVITY_ID><TestDrive></TestDrive>" +
									   		"<OPTY_ID>"+sd.OPTY_ID+"</OPTY_ID><CONTACT_ID>" +
									   		cd.getContactId() +
									   		"</CONTACT_ID>"
									   				+"<LOGIN>"+Login.LOGIN_ID+"</LOGIN>"
									   		+"<MODE>"+strMode+"</MODE></bpmConvertActivityToDone></SOAP:Body></SOAP:Envelope>";
							   			// Short summary in the form mode--first last--mobile,
							   			// handed to the task with the request.
							   			String desc = strMode+"--"+cd.getFName()+" "+cd.getLName()+"--"+cd.getMobile_no();
							   			new bpmConvertActivityToDone(req,CreateActivity.this,intent,activityName,desc,date1,"","").execute();
                 				}
                 				else
                 				{
                 					AlertDialog.Builder tooEarlyBuilder = new AlertDialog.Builder(CreateActivity.this);
                 					tooEarlyBuilder.setTitle(getResources().getString(R.string.app_name));
                 					tooEarlyBuilder.setMessage("Please select next planned date and time on or after "+sdfCheck2.format(date2))
                 					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                 						public void onClick(DialogInterface dialog, int id) {
                 							dialog.cancel();
                 						}
                 					});
                 					tooEarlyBuilder.create().show();
                 				}
                 			}
                 			else{
                 					// Every other status and type combination needs the planned
                 					// date and time shown in the main row.
                 					String dt = ((TextView)findViewById(R.id.txtPlannedDate)).getText().toString();
			                 		String time = ((TextView)findViewById(R.id.txtTime)).getText().toString();	
			                 		if(dt.equalsIgnoreCase("") || time.equalsIgnoreCase("")) 
			              			{
			              				builder.setMessage("Please select planned date and time");
			              				builder.create().show();
			              			}
			                 		else{
										try {
											dateSys = currentFormat.parse(dt);
											dt = reqdFormat.format(dateSys);
										} catch (ParseException e) {
											e.printStackTrace();
					                 		dt = "";
										} 
			                 			String testdrive="";
			                 			// Only a completed test drive sends "Given" in the
			                 			// TestDrive element; every other case sends it empty.
			                 			if(activityName.equalsIgnoreCase("Test Drive") && strStatus.equalsIgnoreCase("Done"))
			           			 			testdrive="Given";
			                 			
			                 			SimpleDateFormat  sdfCheck1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
			                 			SimpleDateFormat  sdfCheck2 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
			                 			Date date1=null;
			                 			try{
			                 				// The planned date, already converted to "MM/dd/yyyy",
			                 				// is joined with the 12-hour time; if parsing fails
			                 				// date1 stays null.
			                 				date1 = sdfCheck1.parse(dt+" "+time);
			                 				}catch(Exception e){
			                 					e.printStackTrace();
			                 				}
			                 			// The planned date goes out as "MM/dd/yyyy HH:mm:00" in
			                 			// 24-hour form.
			                 			String displayDate = sdfCheck2.format(date1)+":00";
                                           
                                            // an unchanged planned date of an open test drive is not sent again
                                            if (ad != null && (!ad.ACTIVITY_STATUS.equalsIgnoreCase("Done") && !ad.ACTIVITY_STATUS.equalsIgnoreCase("Declined") && activityName.equalsIgnoreCase("Test Drive"))) {
                                                Date date2 = null;
                                                try {

                                                    SimpleDateFormat currentFormat1 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
                                                    // The stored planned start replaces "T" with a space
                                                    // so it parses as "yyyy-MM-dd kk:mm:ss", to the
                                                    // minute the same as date1 when unchanged.
                                                    date2 = currentFormat1.parse(ad.PLANNED_START_DATE.replace("T", " "));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Log.d("Date1",date1+"date2"+date2);

                                                // An equal value means the user left the date and
                                                // time as stored, so PLANNED_DATE is sent empty.
                                                if (date1.compareTo(date2) == 0) {
                                                    displayDate = "";
                                                }

                                            }

			         
				             			 String req="<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
				   								"<SOAP:Body><bpmConvertActivityToDone xmlns=\"http://schemas.cordys.com/default\"><STATUS>"+strStatus+"</STATUS>"+
				   								"<ACTIVITY_TYPE>"+activityName+"</ACTIVITY_TYPE><COMMENTS>"+TextUtils.htmlEncode(remarks)+"</COMMENTS>"+
				   								"<PLANNED_DATE>"+displayDate+"</PLANNED_DATE><NEXT_PLANNED_DATE></NEXT_PLANNED_DATE>"+
				   								"<EMP_ROW_ID>"+dse.getEMP_ROW_ID()+"</EMP_ROW_ID><ACTIVITY_ID>"
				   								+ACTIVITY_ID+"</ACTIVITY_ID><TestDrive>"+testdrive+"</TestDrive>"+
				   								"<OPTY_ID>"+sd.OPTY_ID+"</OPTY_ID><CONTACT_ID>" +
										   		cd.getContactId() +
										   		"</CONTACT_ID>"
													+"<LOGIN>"+Login.LOGIN_ID+"</LOGIN>"+
											   		"<MODE>"+strMode+"</MODE></bpmConvertActivityToDone></SOAP:Body></SOAP:Envelope>";
									   		String desc = strMode+"--"+cd.getFName()+" "+cd.getLName()+"--"+cd.getMobile_no();
									   		Log.d("bpmConvertActivityToDone >> request ",req);
							                 // Unlike the next-date path, this call passes the
							                 // real contact and enquiry ids to the task.
							                 new bpmConvertActivityToDone(req,CreateActivity.this,intent,activityName,desc,date1,cd.getContactId(),sd.OPTY_ID).execute();
			                 		}
                 			}
                 	   }
			                 }
   				});
			}
	/**
	 * Makes both date fields open a picker dialog; a date is accepted only if it isn't before
	 * today according to Login's calendar, and it is written to the field as "dd-MMM-yyyy".
	 */
	private void prepareDatePicker() {
		try {
			TextView dateTxtView1 = (TextView) findViewById(R.id.txtPlannedDate1);
			dateTxtView1.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivity.this);
				 	builder.setTitle(getResources().getString(R.string.app_name));
				 	// Each tap inflates a new picker layout, so no picker state carries over
				 	// between taps.
				 	final View dialoglayout = getLayoutInflater().inflate(R.layout.date_picker,null);	
					builder.setView(dialoglayout);				
			 	    final AlertDialog alert = builder.create();
			 	  final   Button ok = (Button)dialoglayout.findViewById(R.id.btnOk);
				 		ok.setOnClickListener(new View.OnClickListener()
				 			{				
					 			public void onClick(View v) {
					 				String dateReceived,sysDate;
					 				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
					 				SimpleDateFormat  currentFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
					 				DatePicker dtp = (DatePicker)dialoglayout.findViewById(R.id.datePicker1);
					 				Integer day = dtp.getDayOfMonth();
					 				Integer month = (dtp.getMonth() + 1);
					 				Integer year = dtp.getYear();	
					 				// Builds text such as "5-3-" plus the year, with no leading
					 				// zeros; SimpleDateFormat still parses this with "dd-MM-yyyy",
					 				// and today's value is built the same way, so both Dates fall
					 				// at midnight and compare by day.
					 				String selectedDate = day.toString()+"-"+month.toString()+"-"+year.toString();
									sysDate= Login.getCalendar().get(Calendar.DATE)+"-"+(Login.getCalendar().get(Calendar.MONTH)+ 1)+"-"+Login.getCalendar().get(Calendar.YEAR);
									Date dateVisible=null;
									Date dateSys=null;
									try {
										dateVisible = currentFormat.parse(selectedDate);
										dateSys = currentFormat.parse(sysDate);
									} catch (ParseException e) {
										e.printStackTrace();
									} 
					 			 // Today counts as valid here, while the save handler accepts a
					 			 // next planned date only from tomorrow on.
					 			 if (dateVisible.compareTo(dateSys)>=0 && dateSys!=null)
					 			 {
					 				dateReceived =sdf.format(dateVisible);
					 				TextView dateTxtView1 = (TextView) findViewById(R.id.txtPlannedDate1);
					 				dateTxtView1.setText(dateReceived);	
					 				// The picker closes only on a valid date; otherwise it stays
					 				// open behind the warning so the user can choose again.
					 				alert.dismiss();
					 			}
					 			 else
					 			 {
					 				 AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivity.this);
					 				 builder.setTitle(getResources().getString(R.string.app_name));
					 				 builder.setMessage("Please select date on or after "+sdf.format(dateSys))
									 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int id) {
									 dialog.cancel();
									 }
									 });

									 AlertDialog alert1 = builder.create();
									 alert1.show();
					 				}
					 			}
					 		});		
						alert.show();
				}
			});
			
		// The planned-date field uses the same rule, accepting today or any later day.
		TextView dateTxtView = (TextView) findViewById(R.id.txtPlannedDate);
		dateTxtView.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivity.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				final View dialoglayout = getLayoutInflater().inflate(R.layout.date_picker,null);	
				builder.setView(dialoglayout);				
				final AlertDialog alert = builder.create();
				Button ok = (Button)dialoglayout.findViewById(R.id.btnOk);
				ok.setOnClickListener(new View.OnClickListener()
		 			{				
					 	public void onClick(View v) {
					 		String dateReceived,sysDate;
					 		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
					 		SimpleDateFormat  currentFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
					 		DatePicker dtp = (DatePicker)dialoglayout.findViewById(R.id.datePicker1);
					 		Integer day = dtp.getDayOfMonth();
					 		Integer month = (dtp.getMonth() + 1);
					 		Integer year = dtp.getYear();	
					 		String selectedDate = day.toString()+"-"+month.toString()+"-"+year.toString();
							sysDate= Login.getCalendar().get(Calendar.DATE)+"-"+(Login.getCalendar().get(Calendar.MONTH)+ 1)+"-"+Login.getCalendar().get(Calendar.YEAR);
							Date dateVisible=null;
							Date dateSys=null;
							try {
	 							dateVisible = currentFormat.parse(selectedDate);
	 							dateSys = currentFormat.parse(sysDate);
	 						} catch (ParseException e) {
	 							e.printStackTrace();
	 						} 
	 						// Picking a past day leaves the field unchanged and shows the earliest
	 						// allowed date.
	 						if (dateVisible.compareTo(dateSys)>=0 )
	 						{
	 							dateReceived =sdf.format(dateVisible);
	 							TextView dateTxtView = (TextView) findViewById(R.id.txtPlannedDate);
	 							dateTxtView.setText(dateReceived);	
	 							alert.dismiss();
	 						}else{
	 							AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivity.this);
	 							builder.setTitle(getResources().getString(R.string.app_name));
	 							builder.setMessage("Please select date on or after "+sdf.format(dateSys) )
	 										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	 										   public void onClick(DialogInterface dialog, int id) {
	 												     dialog.cancel(); 
	 										   }
	 											});
	 							AlertDialog alert1 = builder.create();
	 							alert1.show();
	 						}
	 					}
	 				});		
					alert.show();
				}
			});
			}
			catch(Exception e)
			{
				Log.e("Alex"," Exception e="+e);
	     	}
		}
		/**
		 * Makes both time fields open a time picker; the chosen hour and minute are written as
		 * 12-hour text such as "02:05 PM", the form the save handler parses.
		 */
		private void prepareTimePicker() {
			try{	
				LayoutInflater inflater = getLayoutInflater();
				View dialoglayout1 = inflater.inflate(R.layout.time_picker,(ViewGroup) getCurrentFocus());
				final TimePicker timepckr1 = (TimePicker)dialoglayout1.findViewById(R.id.timepicker);
				timepckr1.setIs24HourView(true);
				// Both formats are created once and shared by the two listeners below, which run
				// on the UI thread one at a time.
				final SimpleDateFormat reqdFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
				final SimpleDateFormat currentFormat = new SimpleDateFormat("kk:mm:ss",Locale.ENGLISH);
				final TextView nextTimeView = (TextView) findViewById(R.id.txtTime1);
				nextTimeView.setOnClickListener(new View.OnClickListener()
				{				
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivity.this);
						builder.setTitle(getResources().getString(R.string.app_name));
						final View dialoglayout = getLayoutInflater().inflate(R.layout.time_picker,null);	
						builder.setView(dialoglayout);
						final AlertDialog alert = builder.create();
						Button ok = (Button)dialoglayout.findViewById(R.id.btnOk);
				 		ok.setOnClickListener(new View.OnClickListener()
			 			{				
				 			public void onClick(View v) {
							try{	
								String time = null;
								final TimePicker timepckr = (TimePicker)dialoglayout.findViewById(R.id.timepicker);
								int hour = timepckr.getCurrentHour();
								int mins = timepckr.getCurrentMinute();
								// Builds text without zero padding, so 14 and 5 give "14:5:00",
								// which "kk:mm:ss" parses and "hh:mm a" turns into "02:05 PM".
								time = String.valueOf(hour) + ":" + String.valueOf(mins)+":00";
								Date dateCurrent;
								try {
									dateCurrent = currentFormat.parse(time);
									time = reqdFormat.format(dateCurrent);
								} catch (ParseException e) {
									e.printStackTrace();
									// If the conversion fails, the unconverted 24-hour text is
									// shown, which the save handler can't parse with its 12-hour
									// pattern.
									time = String.valueOf(hour) + ":" + String.valueOf(mins)+":00";
									}
								nextTimeView.setText(time);
							}catch(Exception e){
								Log.e("Alex","Exception in time picker e="+e);
							}
						// The dialog closes after every press of OK, whether or not the time was
						// written.
						alert.dismiss();
						}
					});		
				alert.show();
				}
			});
				
			// The planned-time field uses the same conversion as the next-time field above.
			final TextView timeView = (TextView) findViewById(R.id.txtTime);
			timeView.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivity.this);
				 	builder.setTitle(getResources().getString(R.string.app_name));
				 	final View dialoglayout = getLayoutInflater().inflate(R.layout.time_picker,null);	
					builder.setView(dialoglayout);	
				 	final AlertDialog alert = builder.create();
					Button ok = (Button)dialoglayout.findViewById(R.id.btnOk);
			 		ok.setOnClickListener(new View.OnClickListener()
		 			{				
			 			public void onClick(View v) {
						try{	
							String time = null;
							final TimePicker timepckr = (TimePicker)dialoglayout.findViewById(R.id.timepicker);
							int hour = timepckr.getCurrentHour();
							int mins = timepckr.getCurrentMinute();
							time = String.valueOf(hour) + ":" + String.valueOf(mins)+":00";
							Date  dateCurrent;
							try {
								dateCurrent = currentFormat.parse(time);
								time = reqdFormat.format(dateCurrent);
								
							} catch (ParseException e) {
								e.printStackTrace();
								time = String.valueOf(hour) + ":" + String.valueOf(mins)+":00";
								}
							timeView.setText(time);
						}catch(Exception e){
							Log.e("Alex","Exception in time picker e="+e);
						}
						alert.dismiss();
						}
					});		
					alert.show();
					}
				});
				}
			catch(Exception e)
			{
			Log.e("Älex","Exception e="+e);
			}
		}
		
		/**
		 * A missing or blank SAML artifact is treated as an expired session; OK sends the user
		 * back to Login with CLEAR_TOP.
		 */
		@Override
		protected void onStart() {
			
			super.onStart();
				if(Login.getSamlArt()==null || Login.getSamlArt().equalsIgnoreCase(""))
   			{
			AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivity.this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage("Your login session has expired. Please login once again.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			Intent mainIntent3 = new Intent(CreateActivity.this,Login.class);
			mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent3); 
			}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
			}
		}
		
		/**
		 * Records the time of every touch in the shared SessionCheck field, which onResume
		 * measures idle time against.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			SessionCheck.lastActvityTime = new Date().getTime();
			return super.dispatchTouchEvent(ev);
			}
		
		/**
		 * On return to this screen, measures the time since the last recorded touch and expires
		 * the session once it passes the limit.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			SessionCheck.currentActivityTime= new Date().getTime();
			// A zero value means no touch has been recorded yet, so no idle time is measured.
			if(SessionCheck.lastActvityTime > 0)
				{
				SessionCheck.notDoingActivityTime = (SessionCheck.currentActivityTime - SessionCheck.lastActvityTime);
			
			Log.d("now", ""+SessionCheck.notDoingActivityTime);
			// session expires after 30 minutes without touch input
			if(SessionCheck.notDoingActivityTime > 1800000L)
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivity.this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage("Your login session has expired. Please login once again.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent mainIntent3 = new Intent(CreateActivity.this,Login.class);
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
