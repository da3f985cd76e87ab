/*
 * Records a Test Drive or Follow-Up activity against an enquiry and sends it to a SOAP service
 * through bpmConvertActivityToDone. onCreate reads the contact, employee, details, existing
 * activity list and selected enquiry from the launching intent, fills the labels, prefills date,
 * time and status from the first Test Drive entry, and wires every button and picker. The two
 * radio listeners swap the options in the shared statusList and reload the matching entry into the
 * shared data object, whose ACTIVITY_ID the save handler sends. Save checks the fields, converts
 * the shown dates, compares them against a lower bound and builds the request. Session values kept
 * as static fields on Login are saved to and restored from instance state, and onStart and
 * onResume ask for a new login when the session artifact is empty or the user has been idle more
 * than 30 minutes.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class CreateActivityNewOpty extends Activity{

	/**
	 * Contact from the "CONTACT" extra. Its names, mobile number and contact id feed the labels,
	 * the call and sync buttons, and the request built on save.
	 */
	ContactDetails cd=null;
	DSEDetails dse=null;
	/**
	 * Replaced in onCreate by the "list" extra and so is null when that extra is absent. Each
	 * reader below checks for null before use.
	 */
	ArrayList<AddContactAndCreateOptyData> _accList=new ArrayList<AddContactAndCreateOptyData>();
	SelectContactData sd=null;
	/**
	 * Activity being edited. It is filled from the first _accList entry of the chosen type, and
	 * its ACTIVITY_ID and PLANNED_START_DATE are read by save.
	 */
	AddContactAndCreateOptyData data = new AddContactAndCreateOptyData();
	/**
	 * Holds the "Details" extra, which supplies the shown name, mobile number and selected email.
	 */
	DetailsClass dc=null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies the static session values held on Login into the bundle so that onCreate can put
		// them back if the activity is recreated.
		outState.putString("SAMLARTIFACT",Login.getSamlArt());
	    outState.putString( "LOGIN_ID", Login.LOGIN_ID);
	    outState.putString( "DIV_ID", Login.DIV_ID);
	    outState.putString( "ACCOUNT_ID", Login.ACCOUNT_ID);
	    outState.putString( "ACCT_NAME", Login.ACCT_NAME);
	    outState.putString( "ORG", Login.ORG);
	    outState.putSerializable( "cal", Login.getCal());
	    outState.putSerializable( "today", Login.getToday());
		super.onSaveInstanceState(outState);
	}
	
	String MOBILE_NUMBER;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The restore runs before any view or handler reads Login, so every later step sees the
		// saved session.
		if(savedInstanceState!=null) {
			Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar) savedInstanceState.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID =savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID =savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID=savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME=savedInstanceState.getString("ACCT_NAME");
			Login.ORG=savedInstanceState.getString("ORG");
		}

		setContentView(R.layout.activity_newoptyactivity);

		TextView name=(TextView)findViewById(R.id.txtCustomerName);
		TextView mob=(TextView)findViewById(R.id.txtMobileNumber);
		// The next-date row stays hidden until the status listener finds a status that needs a
		// next date.
		LinearLayout nextDt=(LinearLayout)this.findViewById(R.id.time1);
		nextDt.setVisibility(View.GONE);
		TextView nxtDT=(TextView)this.findViewById(R.id.textView5);
		nxtDT.setVisibility(View.GONE);
		
		Intent intent=getIntent();
		// Each extra is read in its own try block, so a missing or incomplete extra only skips
		// that block and onCreate carries on with the rest.
		try{
			dse=intent.getParcelableExtra("dse");
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			cd=intent.getParcelableExtra("CONTACT");
			name.setText(cd.getFName()+" "+cd.getLName());
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			dc=intent.getParcelableExtra("Details");
			Log.d("While Creating Activities >> Email >> ", dc._selectedEmailId);
			name.setText(dc._fName+" "+dc._lName);
			mob.setText("Mobile Number : "+dc._mobileNo);
			
			final TextView txtEmailCANA = (TextView) findViewById(R.id.txtEmailANA);
			final ImageView imgEmailANA = (ImageView) findViewById(R.id.imgEmailANA);
			// An empty selected email clears the label and hides the email icon.
			if(dc._selectedEmailId.equals("")) {
				txtEmailCANA.setText("");
				imgEmailANA.setVisibility(ImageView.GONE);
			}
			else {
				txtEmailCANA.setText("Email : "+dc._selectedEmailId);
			}
			
			// The address is also stored in SelectContact.mailtoThis, which the email icon reads
			// when it is tapped rather than when this listener is created.
			cd.setCEmail(dc._selectedEmailId);
			SelectContact.mailtoThis = dc._selectedEmailId;
			
			imgEmailANA.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String email = SelectContact.mailtoThis;
					if(email.equalsIgnoreCase("")) {
						Toast.makeText(CreateActivityNewOpty.this, "Contact E-Mail is Not Available.", Toast.LENGTH_SHORT).show();
						Log.d("Create Activity New Opty >> ", email + " # 077 ");
					}
					else {
						Toast.makeText(getApplicationContext(), "Send Email", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(Intent.ACTION_SEND);
						// The message/rfc822 type makes the chooser offer email apps.
						// ActivityNotFoundException is caught when no app can take the intent.
						intent.setType("message/rfc822");
						intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
						intent.putExtra(Intent.EXTRA_SUBJECT, "Test Mail");
						intent.putExtra(Intent.EXTRA_TEXT, "Test Contents");
						try{
							startActivity(Intent.createChooser(intent, "Send Mail to Contact "));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(CreateActivityNewOpty.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
						}						
					}
				}
			});
			
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			_accList=intent.getParcelableArrayListExtra("list");
			if(_accList!=null)
			{
			// Takes the first entry whose type is "Test Drive", case-insensitively, and stops
			// there.
			for(int i=0;i<_accList.size();i++)
			{
				if(_accList.get(i).ACTIVITY_TYPE.equalsIgnoreCase("Test Drive"))
				{
					data.ACTIVITY_ID=_accList.get(i).ACTIVITY_ID;
					data.ACTIVITY_STATUS=_accList.get(i).ACTIVITY_STATUS;
					data.ACTIVITY_TYPE=_accList.get(i).ACTIVITY_TYPE;
					data.ACTUAL_DATE=_accList.get(i).ACTUAL_DATE;
					data.PLANNED_START_DATE=_accList.get(i).PLANNED_START_DATE;
					break;
				}
				
			}
			if(data!=null)
			{
			// PLANNED_START_DATE is split at "T" into a yyyy-MM-dd part and a time part, which are
			// formatted separately.
			String[] dt=data.PLANNED_START_DATE.split("T");
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
			SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			Date dateVisible = null;
			try {
				dateVisible = currentFormat.parse(dt[0]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			TextView date=(TextView)findViewById(R.id.txtPlannedDate);
			TextView time=(TextView)findViewById(R.id.txtTime);
			
			date.setText(sdf.format(dateVisible));
			
			SimpleDateFormat reqdFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
			// kk reads hours from 1 to 24 and hh:mm a writes a 12-hour clock, so "14:30:00" is
			// shown as "02:30 PM". If parsing fails, the raw time part is shown instead.
			SimpleDateFormat currentFormat1 = new SimpleDateFormat("kk:mm:ss", Locale.ENGLISH);
			Date dateCurrent;
			String timeText;
			
			try {
				
				dateCurrent = currentFormat1.parse(dt[1]);
				timeText=reqdFormat.format(dateCurrent);
				time.setText(timeText);
					
			} catch (ParseException e) {
				e.printStackTrace();
				time.setText(dt[1]);
			}
			
			Spinner status =(Spinner)this.findViewById(R.id.SpinnerStatus);
			for(int i=0;i<statusList.size();i++)
			{
				if(statusList.get(i).equalsIgnoreCase((data.ACTIVITY_STATUS)))
						{
							status.setSelection(i, true);
							break;
						}
						
			}
			
			}	
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// The selected enquiry's OPTY_ID is shown here and sent on save. Its SALE_STAGE
			// decides whether the skip button is shown.
			sd=intent.getParcelableExtra("SELECTCONTACT");
			TextView enquiryID=(TextView)findViewById(R.id.txtenquiryid);
			enquiryID.setText(sd.OPTY_ID);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		ImageView homebtn=(ImageView)findViewById(R.id.btnHome);
		// Returns to the home screen with CLEAR_TOP and passes the employee along, so activities
		// above it on the stack are closed.
		homebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateActivityNewOpty.this,HomeScreenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});
		
			
		ImageView btnSignout=(ImageView)findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivityNewOpty.this);
				builder.setTitle(CreateActivityNewOpty.this.getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Login.setSamlArt("");
						Login.LOGIN_ID="";
						Login.DIV_ID="";
						Login.ACCOUNT_ID="";
						HomeScreenActivity.mNotificationManager.cancelAll();												
						Intent mainIntent = new Intent(CreateActivityNewOpty.this,Login.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						CreateActivityNewOpty.this.startActivity(mainIntent);
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		ImageView about=(ImageView)findViewById(R.id.infoButton);
		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(CreateActivityNewOpty.this,About.class);
				mainIntent.putExtra("dse",dse);
				CreateActivityNewOpty.this.startActivity(mainIntent);
			}
		});
		final RadioButton testDrive=(RadioButton)CreateActivityNewOpty.this.findViewById(R.id.rdbtntestdrive);
		
		RadioButton followUp=(RadioButton)CreateActivityNewOpty.this.findViewById(R.id.rdbtnfollowup);
		Spinner mode=(Spinner)this.findViewById(R.id.SpinnerModeOfContact);
		
		Spinner status =(Spinner)this.findViewById(R.id.SpinnerStatus);

		// Status choices while Test Drive is active. Index 0 is a placeholder that save treats as
		// Open.
		String[] _status={"STATUS","Open","Done","Declined","Rescheduled"};
		statusList.clear();
		statusList.addAll(Arrays.asList(_status));					 			
		// The adapter is backed by statusList itself, so the radio listeners can clear and refill
		// the list and call notifyDataSetChanged instead of creating a new adapter.
		statusAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, statusList);			
		statusAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
		status.setAdapter(statusAdapter);
		// The loaded activity's status is preselected now that the list is filled.
		if(statusAdapter.getPosition(data.ACTIVITY_STATUS)>0)
			status.setSelection(statusAdapter.getPosition(data.ACTIVITY_STATUS));
		
		// Shows the next-date row for Test Drive with Rescheduled and for Follow-Up with Done.
		// These are the same two cases in which save requires a next date and time.
		status.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 LinearLayout nextDt=(LinearLayout)CreateActivityNewOpty.this.findViewById(R.id.time1);
				 RadioButton testDrive=(RadioButton)CreateActivityNewOpty.this.findViewById(R.id.rdbtntestdrive);
				 if(testDrive.isChecked())
				 {
					 // statusList is read at selection time, so the index matches whichever option
					 // set the radio buttons last loaded.
					 if(statusList.get(arg2).equalsIgnoreCase("Rescheduled"))
				 		{
					nextDt.setVisibility(View.VISIBLE);
					TextView nxtDT=(TextView)CreateActivityNewOpty.this.findViewById(R.id.textView5);
					nxtDT.setVisibility(View.VISIBLE);
				 		}
					 else
					 {
						 nextDt.setVisibility(View.GONE);
						 TextView nxtDT=(TextView)CreateActivityNewOpty.this.findViewById(R.id.textView5);
							nxtDT.setVisibility(View.GONE); 
					 }
				 }
				 else
				 {
					 if(statusList.get(arg2).equalsIgnoreCase("Done"))
				 		{
					 	nextDt.setVisibility(View.VISIBLE);
					 	TextView nxtDT=(TextView)CreateActivityNewOpty.this.findViewById(R.id.textView5);
						nxtDT.setVisibility(View.VISIBLE);
				 		}
					 else
					 {
						 nextDt.setVisibility(View.GONE);
						 TextView nxtDT=(TextView)CreateActivityNewOpty.this.findViewById(R.id.textView5);
							nxtDT.setVisibility(View.GONE);

					 }
				 }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
			 			
		// Mode choices. Position 0 is a placeholder, which save turns into an empty mode and
		// rejects.
		String[] _mode={"Select Mode Of Contact","Call","Visit"};
		modeList.clear();
		modeList.addAll(Arrays.asList(_mode));
		ArrayAdapter<String> modeAdapter=new ArrayAdapter<String>(this,R.layout.spinner_item, modeList);
		mode.setAdapter(modeAdapter);
		
		
			// When Test Drive starts checked, the mode is fixed to Visit and locked, as the Test
			// Drive listener also does.
			if(testDrive.isChecked())
		{
			mode.setSelection(modeAdapter.getPosition("Visit"));
			mode.setEnabled(false);
		}
		
		
		// Runs only when the activity list is present and not empty. Checking loads the Test Drive
		// options and entry, fills date and time, locks mode to Visit and selects the entry's
		// status. Unchecking only unlocks the mode spinner.
		testDrive.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	  	    @Override
	  	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	  	        
	  	    	TextView date=(TextView)CreateActivityNewOpty.this.findViewById(R.id.txtPlannedDate);
	  			TextView time=(TextView)CreateActivityNewOpty.this.findViewById(R.id.txtTime);
	  			
	  			Spinner mode=(Spinner)CreateActivityNewOpty.this.findViewById(R.id.SpinnerModeOfContact);
	  			
	  			Spinner status =(Spinner)CreateActivityNewOpty.this.findViewById(R.id.SpinnerStatus);
	  			
	  			if(_accList!=null)
	  				if(_accList.size()>0)
	  			{
	  				if(isChecked)
	  				{
	  					String[] _status={"Select Status","Open","Done","Declined","Rescheduled"};
	  					statusList.clear();
	  					statusList.addAll(Arrays.asList(_status));
	  					statusAdapter.notifyDataSetChanged();
	  					// With no Test Drive in the list, no other activity's id is saved.
	  					data.ACTIVITY_ID="";
	  				
	  					for(int i=0;i<_accList.size();i++)
	  					{
	  						if(_accList.get(i).ACTIVITY_TYPE.equalsIgnoreCase("Test Drive"))
	  						{
	  							data.ACTIVITY_ID=_accList.get(i).ACTIVITY_ID;
	  							data.ACTIVITY_STATUS=_accList.get(i).ACTIVITY_STATUS;
	  							data.ACTIVITY_TYPE=_accList.get(i).ACTIVITY_TYPE;
	  							data.ACTUAL_DATE=_accList.get(i).ACTUAL_DATE;
	  							data.PLANNED_START_DATE=_accList.get(i).PLANNED_START_DATE;
	  							break;
	  						}
	  					}
	  					if(data!=null)
	  					{
	  					String[] dt=data.PLANNED_START_DATE.split("T");
	  					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
	  					SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	  					Date dateVisible = null;
	  					try {
	  						dateVisible = currentFormat.parse(dt[0]);
	  					} catch (ParseException e) {
	  						e.printStackTrace();
	  					}
	  			
	  					date.setText(sdf.format(dateVisible));
	  			
	  					SimpleDateFormat reqdFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
	  					SimpleDateFormat currentFormat1 = new SimpleDateFormat("kk:mm:ss", Locale.ENGLISH);
	  					Date dateCurrent;
	  					String timeText;
	  			
	  					try {
	  						dateCurrent = currentFormat1.parse(dt[1]);
	  						timeText=reqdFormat.format(dateCurrent);
	  						time.setText(timeText);
	  				
	  					} catch (ParseException e) {
	  						e.printStackTrace();
	  						time.setText(dt[1]);
	  					} 
	  				
	  					// Finds "Visit" by text rather than by a fixed index, so the lock still
	  					// works if the mode order changes.
	  					for(int i=0;i<modeList.size();i++)
	  					{
	  						if(modeList.get(i).equalsIgnoreCase("Visit"))
	  						{
	  							mode.setSelection(i, true);
	  							mode.setEnabled(false);
	  							break;
	  							
	  						}
	  					}
	  					for(int i=0;i<statusList.size();i++)
	  					{
	  						if(statusList.get(i).equalsIgnoreCase((data.ACTIVITY_STATUS)))
	  						{
	  							status.setSelection(i, true);
	  							break;
	  						}
	  					}
	  					} 		
	  				}
	  				else
	  				{
	  					
	  						mode.setEnabled(true);											
	  				}
	  			}
	  	        
	  	    }
	  	});  
		
		// Follow-Up works like the Test Drive listener, with its own status set that includes
		// Cancelled and without Rescheduled, and with the first "Follow-Up" entry.
		followUp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	  	    @Override
	  	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	  	    	TextView date=(TextView)CreateActivityNewOpty.this.findViewById(R.id.txtPlannedDate);
	  			TextView time=(TextView)CreateActivityNewOpty.this.findViewById(R.id.txtTime);
	  			
	  			Spinner mode=(Spinner)CreateActivityNewOpty.this.findViewById(R.id.SpinnerModeOfContact);
	  			
	  			Spinner status =(Spinner)CreateActivityNewOpty.this.findViewById(R.id.SpinnerStatus);
	  			
	  			if(_accList!=null)
	  				if(_accList.size()>0)
	  			{
	  				if(isChecked)
	  				{
	  					String[] _status={"Select Status","Open","Done","Cancelled"};
	  					statusList.clear();
	  					statusList.addAll(Arrays.asList(_status));
	  					statusAdapter.notifyDataSetChanged();
	  					// With no Follow-Up in the list, no other activity's id is saved.
	  					data.ACTIVITY_ID="";
	  				
	  					for(int i=0;i<_accList.size();i++)
	  					{
	  						if(_accList.get(i).ACTIVITY_TYPE.equalsIgnoreCase("Follow-Up"))
	  						{
	  							data.ACTIVITY_ID=_accList.get(i).ACTIVITY_ID;
	  							data.ACTIVITY_STATUS=_accList.get(i).ACTIVITY_STATUS;
	  							data.ACTIVITY_TYPE=_accList.get(i).ACTIVITY_TYPE;
	  							data.ACTUAL_DATE=_accList.get(i).ACTUAL_DATE;
	  							data.PLANNED_START_DATE=_accList.get(i).PLANNED_START_DATE;
	  							break;
	  						}
	  					}
	  					if(data!=null)
	  					{
	  					String[] dt=data.PLANNED_START_DATE.split("T");
	  					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
	  					SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	  					Date dateVisible = null;
	  					try {
	  						dateVisible = currentFormat.parse(dt[0]);
	  					} catch (ParseException e) {
	  						e.printStackTrace();
	  					}
	  			
	  					date.setText(sdf.format(dateVisible));
	  			
	  					SimpleDateFormat reqdFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
	  					SimpleDateFormat currentFormat1 = new SimpleDateFormat("kk:mm:ss", Locale.ENGLISH);
	  					Date dateCurrent;
	  					String timeText;
	  			
	  					try {
	  						dateCurrent = currentFormat1.parse(dt[1]);
	  						timeText=reqdFormat.format(dateCurrent);
	  						time.setText(timeText);
	  					} catch (ParseException e) {
	  						e.printStackTrace();
	  						time.setText(dt[1]);
	  					}			
	  			
	  					// Mode goes back to its placeholder, so the user has to choose Call or
	  					// Visit before save accepts the form.
	  					mode.setSelection(0);
	  					for(int i=0;i<statusList.size();i++)
	  					{
	  						if(statusList.get(i).equalsIgnoreCase((data.ACTIVITY_STATUS)))
	  						{
	  							status.setSelection(i, true);
	  							break;
	  						}
	  					}
	  					}
	  				}
	  			}
	  	    }
	  	});
		
		// These run after all listeners are attached, so they wire the pickers and the save, skip,
		// call and sync buttons on the views already set up.
		prepareSelectedRadioButton();
		prepareDatePicker();
		prepareTimePicker();	
		prepareSaveAndSkipButton();
		prepareSyncButton(this);
		
		// The skip button stays visible only when SALE_STAGE contains both "Green" and "02".
		if(!sd.SALE_STAGE.contains("Green") || !sd.SALE_STAGE.contains("02")){
			final Button skipbutton=(Button)findViewById(R.id.btnSkipAndQualify);
			skipbutton.setVisibility(View.GONE);
		}
		
		
		
	}

	
	/**
	 * Wires the call and sync icons. ctx is the activity passed in from onCreate and is captured
	 * by the sync listener.
	 */
	private void prepareSyncButton(Context ctx) {
		
		ImageView callButton = (ImageView) findViewById(R.id.btnCall);
		callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// ACTION_CALL places the call directly with a tel: URI. An empty mobile number
				// makes the tap do nothing.
				if(!"".equals(cd.getMobile_no())){
				    Intent intent = new Intent(Intent.ACTION_CALL);
				    intent.setData(Uri.parse("tel:" + cd.getMobile_no()));
				    startActivity(intent);
				}
				
			}
			
		});		
		
		
		ImageView syncButton = (ImageView) findViewById(R.id.btnSync);	
		syncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs a background check of the contact's mobile number and names. A new task is
				// built on each tap.
				CheckExistingMobileNumber checkMobNo=new CheckExistingMobileNumber(cd.getMobile_no(),cd.getFName(),cd.getLName(),ctx);
				checkMobNo.execute();
			}
		});
	}
	
	/**
	 * Save reads the form, checks it and builds the SOAP request. mainIntent, which opens
	 * SelectContact with the contact and employee, is handed to the task. Skip opens GreenForm
	 * without saving.
	 */
	private void prepareSaveAndSkipButton() {


		Button savebutton=(Button)findViewById(R.id.btnSave);

		savebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(CreateActivityNewOpty.this,SelectContact.class);
				mainIntent.putExtra("CONTACT",cd);
				mainIntent.putExtra("dse1", dse);
				
				Spinner mode=(Spinner)CreateActivityNewOpty.this.findViewById(R.id.SpinnerModeOfContact);
				Spinner status=(Spinner)CreateActivityNewOpty.this.findViewById(R.id.SpinnerStatus);
				
				RadioButton testDrive=(RadioButton)CreateActivityNewOpty.this.findViewById(R.id.rdbtntestdrive);
				
				// The activity type comes only from the Test Drive radio. Any other state counts
				// as Follow-Up.
				String activityName="Follow-Up";
				
				if(testDrive.isChecked())
					activityName="Test Drive";
				
				String dt = ((TextView)CreateActivityNewOpty.this.findViewById(R.id.txtPlannedDate)).getText().toString();
				String remarks=((TextView)CreateActivityNewOpty.this.findViewById(R.id.txtRemarks)).getText().toString();
				String time=((TextView)CreateActivityNewOpty.this.findViewById(R.id.txtTime)).getText().toString();
				
				String strMode="";
				// Position 0 is the placeholder, so strMode stays empty and the missing-details
				// dialog appears.
				if(mode.getSelectedItemPosition()>0)
					strMode=modeList.get(mode.getSelectedItemPosition());
				// The chosen status is sent. Open is sent while the spinner shows its placeholder.
				String strStatus="Open";
				if(status.getSelectedItemPosition()>0)
					strStatus=statusList.get(status.getSelectedItemPosition());

				// One dialog is built here and reused by all three missing-field checks below.
				AlertDialog.Builder missingBuilder = new AlertDialog.Builder(CreateActivityNewOpty.this);
				missingBuilder.setTitle(CreateActivityNewOpty.this.getResources().getString(R.string.app_name));
				missingBuilder.setMessage("Please fill all details.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();        		    			        		    			        		   
				}
				});
				AlertDialog missingAlert = missingBuilder.create();

				// activityName and strStatus are set just above and are never empty, so in effect
				// this requires a chosen mode, non-empty remarks and a planned date and time.
				if(activityName.equalsIgnoreCase("") ||strStatus.equalsIgnoreCase("") || strMode.equalsIgnoreCase("")||remarks.equalsIgnoreCase("")||dt.equalsIgnoreCase("")||time.equalsIgnoreCase(""))
				{
					missingAlert.show();
				}
				else
				{
					// The next date and time are required only for Test Drive with Rescheduled and
					// for Follow-Up with Done, the two cases in which the next-date row is
					// visible.
					String dt1 = ((TextView)CreateActivityNewOpty.this.findViewById(R.id.txtPlannedDate1)).getText().toString();
					String time1=((TextView)CreateActivityNewOpty.this.findViewById(R.id.txtTime1)).getText().toString();
					if(strStatus.equalsIgnoreCase("Rescheduled") && activityName.equalsIgnoreCase("Test Drive") && (dt1.equalsIgnoreCase("") ||time1.equalsIgnoreCase("")))
					{
						missingAlert.show();
					}
					else if(strStatus.equalsIgnoreCase("Done") && activityName.equalsIgnoreCase("Follow-Up") && (dt1.equalsIgnoreCase("") ||time1.equalsIgnoreCase("")))
					{
						missingAlert.show();
					}
					else	
					{
					// Next-date branch: the planned date is left empty in the request and the next
					// date and time are sent instead.
					if((strStatus.equalsIgnoreCase("Rescheduled") && activityName.equalsIgnoreCase("Test Drive"))||(strStatus.equalsIgnoreCase("Done") && activityName.equalsIgnoreCase("Follow-Up")))
					{
						// The shown dd-MMM-yyyy next date is rewritten as MM/dd/yyyy. On failure
						// it becomes empty, so the combined string cannot be parsed.
						SimpleDateFormat currentFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
						SimpleDateFormat reqdFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
						try {
							Date dateSys = currentFormat.parse(dt1);
							dt1=reqdFormat.format(dateSys);

						} catch (ParseException e) {

							e.printStackTrace();
							dt1="";

						}

						SimpleDateFormat sdfCheck3 = new SimpleDateFormat("MM/dd/yyyy HH:mm", java.util.Locale.ENGLISH);		
						
						SimpleDateFormat sdfCheck2 = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", java.util.Locale.ENGLISH);
						
						SimpleDateFormat sdfCheck1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", java.util.Locale.ENGLISH);
						
						// Both time fields hold hh:mm a text from the picker or the prefill, for
						// example "02:30 PM", so each date is joined with its time and parsed with
						// a matching pattern.
						String check1=dt1+" "+time1;
						String check2=dt+" "+time;
						Date date1 = null;
						Date date2 = null;

						try {
							date1 = sdfCheck1.parse(check1);
							date2 = sdfCheck2.parse(check2);

						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The next date and time must not be earlier than the planned date and
						// time. An equal value is accepted.
						if(date1.compareTo(date2)>=0){
						
						// Only the remarks are HTML-encoded, so characters such as < and & in free
						// text cannot break the XML. The other values are inserted as they are.
						// NEXT_PLANNED_DATE is MM/dd/yyyy HH:mm plus ":00".
						String req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><bpmConvertActivityToDone xmlns=\"http://schemas.cordys.com/default\"><STATUS>" 
								+ strStatus+"</STATUS><ACTIVITY_TYPE>"
								+ activityName
								+ "</ACTIVITY_TYPE><COMMENTS>"
								+ TextUtils.htmlEncode(remarks)
								+ "</COMMENTS><PLANNED_DATE></PLANNED_DATE><NEXT_PLANNED_DATE>"+sdfCheck3.format(date1)+":00</NEXT_PLANNED_DATE><EMP_ROW_ID>"
								+dse.getEMP_ROW_ID()
								+"</EMP_ROW_ID><ACTIVITY_ID>"
								+data.ACTIVITY_ID 
								+"</ACTIVITY_ID><TestDrive></TestDrive><OPTY_ID>"
								+sd.OPTY_ID 
								+"</OPTY_ID><CONTACT_ID>"
								+cd.getContactId() 
								+"</CONTACT_ID><LOGIN>"+Login.LOGIN_ID+"</LOGIN><MODE>"
								+strMode 
								+ "</MODE></bpmConvertActivityToDone></SOAP:Body></SOAP:Envelope>";

						// Short summary passed to the task as mode, full name and mobile joined by
						// "--". This branch passes empty contact and enquiry ids.
						String desc=strMode+"--"+cd.getFName()+" "+cd.getLName()+"--"+cd.getMobile_no();
						new bpmConvertActivityToDone(req,CreateActivityNewOpty.this,mainIntent,activityName,desc,date1,"","").execute();
						}
						else{
							
							AlertDialog.Builder tooEarlyBuilder = new AlertDialog.Builder(CreateActivityNewOpty.this);
							tooEarlyBuilder.setTitle(CreateActivityNewOpty.this.getResources().getString(R.string.app_name));
							// The message shows the lower bound in the same dd-MMM-yyyy hh:mm a
							// form the user sees on screen.
							tooEarlyBuilder.setMessage("Please select next planned date and time on or after "+sdfCheck2.format(date2))
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();        		    			        		    			        		   
							}
							});
							AlertDialog tooEarlyAlert = tooEarlyBuilder.create();
							tooEarlyAlert.show();
						}
					}
					else
					{
						// Planned-date branch: the planned date must not be earlier than Login's
						// calendar. The TestDrive element is "Given" only for a Test Drive marked
						// Done.
						String testdrive="";
						if(activityName.equalsIgnoreCase("Test Drive") && strStatus.equalsIgnoreCase("Done"))
							testdrive="Given";
						// The shown dd-MMM-yyyy planned date becomes MM/dd/yyyy so it can be
						// joined with the hh:mm a time and parsed by sdfCheck1.
						SimpleDateFormat currentFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
						SimpleDateFormat reqdFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
						try {
							Date dateSys = currentFormat.parse(dt);
							dt=reqdFormat.format(dateSys);

						} catch (ParseException e) {

							e.printStackTrace();
							dt="";

						}
						
						SimpleDateFormat sdfCheck1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
						
						SimpleDateFormat sdfCheck2 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
						
						SimpleDateFormat sdfCheck3 = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", java.util.Locale.ENGLISH);
						
						Date date1 = null;
						Date date2 = null;

						try {
							date1 = sdfCheck1.parse(dt+" "+time);
							Calendar cal = Login.getCalendar();
							// Calendar.MONTH counts from 0, hence the +1. Fields are not
							// zero-padded, so hour 9 and minute 7 give "9:7", which the HH:mm
							// pattern still reads as 09:07.
							String dt2 = Integer.toString(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DAY_OF_MONTH)+"/"+cal.get(Calendar.YEAR)+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);							
							date2 = sdfCheck2.parse(dt2);
						} catch (Exception e) {

							e.printStackTrace();
						}
						// date2 carries no seconds, so a planned time in the current minute
						// passes.
						if(date1.compareTo(date2)>=0){
						
							// HH prints hours 0 to 23, so a midnight time is sent as 00:mm. The
							// appended ":00" supplies the seconds.
							String displayDate = sdfCheck2.format(date1)+":00";
							// A planned date equal to one of the first two existing activities is sent empty
							if(_accList!= null && _accList.size() >=2){
								// The first two entries' dates are turned into "yyyy-MM-dd
								// kk:mm:ss" by replacing the "T" with a space, so they can be
								// compared with the chosen planned date.
								Date date3=null,date4=null;
														try {
														SimpleDateFormat currentFormat1 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
														date3 = currentFormat1.parse(_accList.get(0).PLANNED_START_DATE.replace("T", " "));
														date4 = currentFormat1.parse(_accList.get(1).PLANNED_START_DATE.replace("T", " "));
														} catch (Exception e) {
														e.printStackTrace();
														}
														if((date1.compareTo(date3)==0) || (date1.compareTo(date4)==0))
													{
														displayDate = "";
													}
							}
							
							String req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><bpmConvertActivityToDone xmlns=\"http://schemas.cordys.com/default\"><STATUS>" 
									+ strStatus
									+ "</STATUS><ACTIVITY_TYPE>"
									+ activityName
									+ "</ACTIVITY_TYPE><COMMENTS>"
									+ TextUtils.htmlEncode(remarks)
									+ "</COMMENTS><PLANNED_DATE>"+ displayDate + "</PLANNED_DATE><NEXT_PLANNED_DATE></NEXT_PLANNED_DATE><EMP_ROW_ID>"
									+dse.getEMP_ROW_ID()
									+"</EMP_ROW_ID><ACTIVITY_ID>"
									+data.ACTIVITY_ID
									+"</ACTIVITY_ID><TestDrive>"
									+testdrive
									+"</TestDrive><OPTY_ID>"
									+sd.OPTY_ID 
									+"</OPTY_ID><CONTACT_ID>"
									+cd.getContactId() 
									+"</CONTACT_ID><LOGIN>"+Login.LOGIN_ID+"</LOGIN><MODE>"
									+strMode 
									+ "</MODE></bpmConvertActivityToDone></SOAP:Body></SOAP:Envelope>";
							String desc=strMode+"--"+cd.getFName()+" "+cd.getLName()+"--"+cd.getMobile_no();
							// Unlike the next-date branch, this call passes the contact id and
							// enquiry id to the task.
							new bpmConvertActivityToDone(req,CreateActivityNewOpty.this,mainIntent,activityName,desc,date1,cd.getContactId(),sd.OPTY_ID).execute();
							
						}
						else{
							
							AlertDialog.Builder tooEarlyBuilder = new AlertDialog.Builder(CreateActivityNewOpty.this);
							tooEarlyBuilder.setTitle(CreateActivityNewOpty.this.getResources().getString(R.string.app_name));
							tooEarlyBuilder.setMessage("Please select planned date and time on or after "+sdfCheck3.format(date2))
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();        		    			        		    			        		   
							}
							});
							AlertDialog tooEarlyAlert = tooEarlyBuilder.create();
							tooEarlyAlert.show();
						}
					}
					}
				}
			}
		});

		Button skipbutton=(Button)findViewById(R.id.btnSkipAndQualify);

		// Opens GreenForm with the contact, the selected enquiry and the employee. Nothing is sent
		// from this screen.
		skipbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(CreateActivityNewOpty.this,GreenForm.class);
				mainIntent.putExtra("CONTACT",cd);		
				mainIntent.putExtra("SELECTCONTACT",sd);
				mainIntent.putExtra("dse1", dse);
				
				startActivity(mainIntent);

			}
		});

	}

	/**
	 * Shared by onCreate and both radio listeners, which refresh it after changing statusList.
	 */
	ArrayAdapter<String> statusAdapter;
	/**
	 * Its contents depend on the radio choice. Save looks up the chosen status by spinner
	 * position, so the list and the adapter must always hold the same items.
	 */
	ArrayList<String> statusList=new ArrayList<String>();
	/**
	 * Filled once in onCreate. Save and the Test Drive listener read it by index and by text.
	 */
	ArrayList<String> modeList=new ArrayList<String>();

	private void prepareSelectedRadioButton() {

		RadioButton testDrive=(RadioButton)this.findViewById(R.id.rdbtntestdrive);
		// setSelected changes the view's selected drawable state. The checked state, which the
		// listeners and save read, is left as the layout sets it.
		testDrive.setSelected(true);
		}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// A null or empty SAML artifact counts as an expired session. OK opens Login with
		// CLEAR_TOP.
		if(Login.getSamlArt() == null || Login.getSamlArt().equalsIgnoreCase("")){
			
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setMessage("Your login session has expired. Please login once again.")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		Intent mainIntent = new Intent(CreateActivityNewOpty.this,Login.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		CreateActivityNewOpty.this.startActivity(mainIntent);       		    			        		   
		}
		});
		AlertDialog alert = builder.create();
		alert.show();
		}
	
	}

	private void prepareTimePicker(){

		try
		{

			LayoutInflater inflater = getLayoutInflater();		
			View timelytLayout=inflater.inflate(R.layout.time_picker, (ViewGroup) getCurrentFocus());
			TimePicker timepckr1=(TimePicker)timelytLayout.findViewById(R.id.timepicker);
			timepckr1.setIs24HourView(true);
			final SimpleDateFormat reqdFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
			final SimpleDateFormat currentFormat = new SimpleDateFormat("kk:mm:ss", Locale.ENGLISH);

			final TextView nextTimeView=(TextView)this.findViewById(R.id.txtTime1);
			// Each tap inflates a new time picker dialog. OK builds "H:m:00", parses it with
			// kk:mm:ss and shows hh:mm a, so hour 14 with minute 5 becomes "02:05 PM". If parsing
			// fails, this field falls back to "H:m".
			nextTimeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivityNewOpty.this);
					builder.setTitle(CreateActivityNewOpty.this.getResources().getString(R.string.app_name));
					LayoutInflater inflater = getLayoutInflater();					
					final View dialoglayout=inflater.inflate(R.layout.time_picker, null);					
					builder.setView(dialoglayout);
					final AlertDialog alert = builder.create();
					final Button ok=(Button)dialoglayout.findViewById(R.id.btnOk);
					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							try
							{
								String time;
								TimePicker timepckr=(TimePicker)dialoglayout.findViewById(R.id.timepicker);				
								int hour=timepckr.getCurrentHour();
								int mins=timepckr.getCurrentMinute();
								time=String.valueOf(hour)+":"+String.valueOf(mins)+":00";				

								Date dateCurrent;
								try {
									dateCurrent = currentFormat.parse(time);
									time=reqdFormat.format(dateCurrent);

								} catch (ParseException e) {
									e.printStackTrace();
									time=String.valueOf(hour)+":"+String.valueOf(mins);
								}

								
								nextTimeView.setText(time);
								
							}

							catch(Exception e)
							{
								Log.e("Jordan", "Exception in time picker e="+e);
							}

							alert.dismiss();
						}
					});
					alert.show();

				}

			});
			
			final TextView timeView=(TextView)this.findViewById(R.id.txtTime);
			// Same flow for the planned time, except that the fallback text keeps a ":00" seconds
			// suffix.
			timeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivityNewOpty.this);
					builder.setTitle(CreateActivityNewOpty.this.getResources().getString(R.string.app_name));
					LayoutInflater inflater = getLayoutInflater();					
					final View dialoglayout=inflater.inflate(R.layout.time_picker, null);					
					builder.setView(dialoglayout);
					final AlertDialog alert = builder.create();
					final Button ok=(Button)dialoglayout.findViewById(R.id.btnOk);
					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							try
							{
								String time;
								TimePicker timepckr=(TimePicker)dialoglayout.findViewById(R.id.timepicker);				
								int hour=timepckr.getCurrentHour();
								int mins=timepckr.getCurrentMinute();
								time=String.valueOf(hour)+":"+String.valueOf(mins)+":00";				

								Date dateCurrent;
								try {
									dateCurrent = currentFormat.parse(time);
									time=reqdFormat.format(dateCurrent);

								} catch (ParseException e) {
									e.printStackTrace();
									time=String.valueOf(hour)+":"+String.valueOf(mins)+":00";
								}

								
								timeView.setText(time);
								
							}

							catch(Exception e)
							{
								Log.e("Jordan", "Exception in time picker e="+e);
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
			Log.e("Jordan", "Exception e="+e);
		}	

	}
	/**
	 * Both date fields open a date picker dialog. OK turns the picked day, month and year into
	 * dd-MMM-yyyy, the form that save parses back.
	 */
	private void prepareDatePicker()
	{
		try
		{
			final TextView dateTxtView1=(TextView)this.findViewById(R.id.txtPlannedDate1);
			dateTxtView1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivityNewOpty.this);
					builder.setTitle(CreateActivityNewOpty.this.getResources().getString(R.string.app_name));
					LayoutInflater inflater = getLayoutInflater();
					final View dialoglayout=inflater.inflate(R.layout.date_picker, null);					
					builder.setView(dialoglayout);
					final AlertDialog alert = builder.create();
					final Button ok=(Button)dialoglayout.findViewById(R.id.btnOk);
					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {


							SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
							SimpleDateFormat currentFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
							DatePicker dtp=(DatePicker)dialoglayout.findViewById(R.id.datePicker1);
							Integer day=dtp.getDayOfMonth();
							// DatePicker months count from 0, so 1 is added before the "d-M-yyyy"
							// string is parsed with dd-MM-yyyy. Day 5 with month index 2 is shown
							// as "05-Mar" followed by the year.
							Integer month=dtp.getMonth()+1;
							Integer year=dtp.getYear();

							String selectedDate = day.toString()+"-"+month.toString()+"-"+year.toString();

							System.out.println("&&&&&&&&&&&&&&&&&& selectedDate="+selectedDate);
							Date dateVisible = null;
							try {
								dateVisible = currentFormat.parse(selectedDate);
							} catch (ParseException e) {

								e.printStackTrace();
							}

							String dateReceived= sdf1.format(dateVisible);

							TextView dateTxtView1=(TextView)CreateActivityNewOpty.this.findViewById(R.id.txtPlannedDate1);

							dateTxtView1.setText(dateReceived);


							alert.dismiss();
						}
					});
					alert.show();

				}

			});

		final TextView dateTxtView=(TextView)this.findViewById(R.id.txtPlannedDate);
		dateTxtView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateActivityNewOpty.this);
				builder.setTitle(CreateActivityNewOpty.this.getResources().getString(R.string.app_name));
				LayoutInflater inflater = getLayoutInflater();
				final View dialoglayout=inflater.inflate(R.layout.date_picker, null);					
				builder.setView(dialoglayout);
				final AlertDialog alert = builder.create();
				final Button ok=(Button)dialoglayout.findViewById(R.id.btnOk);
				ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {


						SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
						SimpleDateFormat currentFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
						DatePicker dtp=(DatePicker)dialoglayout.findViewById(R.id.datePicker1);
						Integer day=dtp.getDayOfMonth();
						Integer month=dtp.getMonth()+1;
						Integer year=dtp.getYear();

						String selectedDate = day.toString()+"-"+month.toString()+"-"+year.toString();

						System.out.println("&&&&&&&&&&&&&&&&&& selectedDate="+selectedDate);
						Date dateVisible = null;
						try {
							dateVisible = currentFormat.parse(selectedDate);
						} catch (ParseException e) {

							e.printStackTrace();
						}

						String dateReceived= sdf1.format(dateVisible);

						TextView dateTxtView=(TextView)CreateActivityNewOpty.this.findViewById(R.id.txtPlannedDate);

						dateTxtView.setText(dateReceived);


						alert.dismiss();
					}
				});
				alert.show();

			}

		});
	}

	catch(Exception e)
	{
		Log.e("Jordan", " Exception e="+e);
	}
	}
	
	@Override
	   public boolean dispatchTouchEvent(MotionEvent ev) {
           // The time of every touch is stored in the shared SessionCheck field before the event
           // is passed on, so onResume can measure idle time across screens.
           SessionCheck.lastActvityTime = new Date().getTime();
           return super.dispatchTouchEvent(ev);
   }
	   
    @Override
    protected void onResume() {
            super.onResume();
            // Idle time is the gap between this resume and the last touch. A last-touch value of 0
            // means no touch has been recorded yet, and the check is skipped.
            SessionCheck.currentActivityTime  = new Date().getTime();
     
            if (SessionCheck.lastActvityTime > 0) {
                   
                    SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime  - SessionCheck.lastActvityTime;
                    Log.d("now", SessionCheck.notDoingActivityTime+"");
     
                    // 30*60*1000 is 1,800,000 ms. A longer gap shows the expired-session dialog,
                    // which leads back to Login.
                    if (SessionCheck.notDoingActivityTime  > 30*60*1000) { //30 min
                    	
                    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
                 		builder.setTitle(getResources().getString(R.string.app_name));
                 		builder.setMessage("Your login session has expired. Please login once again.")
                 		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                 		public void onClick(DialogInterface dialog, int id) {
                 		dialog.cancel();
                 		Intent mainIntent = new Intent(CreateActivityNewOpty.this,Login.class);
                 		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 		CreateActivityNewOpty.this.startActivity(mainIntent);       		    			        		   
                 		}
                 		});
                 		AlertDialog alert = builder.create();
                 		alert.show();
                        
                    }
            }
    }
    
}
