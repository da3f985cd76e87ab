/*
 * Lists today's activities for the signed-in dse and opens ActivityList for a tapped row. onStart
 * clears the shared list and, if Login holds a SAML artifact, starts
 * GetTodaysActivitiesForDSEMobResponse with that list and the adapter; otherwise it asks the user
 * to log in again. onSaveInstanceState saves the session values that Login keeps in static fields,
 * and onCreate restores them. dispatchTouchEvent and onResume use SessionCheck timestamps to
 * expire the session after inactivity. A tap copies fields from the row's string vector into the
 * reused cd and sd objects before sending them, with dse and dseAddress, to ActivityList.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class TodaysActivities extends Activity
{
	DSEDetails dse;
	DSEAddressDetails dseAddress;
	/**
	 * Each row is a vector of strings read by position. The click handler reads indexes up to 30,
	 * so every row must have at least 31 entries.
	 */
	ArrayList<Vector<String>> _todaysActivities;
	TodaysActivitiesListAdapter todayslistAdapter;
	/**
	 * One instance each of cd and sd is reused for every tap. Each tap overwrites their fields
	 * before they are put into the Intent.
	 */
	ContactDetails cd;
	SelectContactData sd;
	public TodaysActivities(){
		cd = new ContactDetails();
		sd = new SelectContactData();
		_todaysActivities = new ArrayList<Vector<String>>();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Login keeps the session in static fields, which do not survive process death. Saving
		// them here lets onCreate put them back when the activity is recreated.
		outState.putString("SAMLARTIFACT", Login.getSamlArt());
		outState.putString("LOGIN_ID",Login.LOGIN_ID);
		outState.putString("DIV_ID", Login.DIV_ID);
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
		// Restoring runs before onStart checks the SAML artifact, so a recreated activity is not
		// sent back to login just because the static fields were reset.
		if(savedInstanceState != null){
			Login.setCal((Calendar)savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar)savedInstanceState.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID=savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID=savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID=savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME=savedInstanceState.getString("ACCT_NAME");
			Login.ORG=savedInstanceState.getString("ORG");
		}
		setContentView(R.layout.activity_todays_activities);

		Intent myIntent = getIntent();
		// The launching Intent must carry dse, because onStart calls dse.getLoginId() whenever a
		// session exists.
		dse =(DSEDetails) myIntent.getParcelableExtra("dse");
		dseAddress =  (DSEAddressDetails) myIntent.getParcelableExtra("dseAddress");

		ListView listview= (ListView) findViewById(R.id.todaysActivitiesList);
		// The adapter wraps _todaysActivities itself. Clearing or filling that list and then
		// calling notifyDataSetChanged is how the display updates.
		todayslistAdapter=new TodaysActivitiesListAdapter(this, R.layout.list_item_todays_activities, _todaysActivities);
		listview.setAdapter(todayslistAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> list, View view,
					final int position, long id) {
				
				// position is used as an index into _todaysActivities directly, with no reversal
				// of the kind SelectContactListAdapter.getItem applies.
				Vector<String>item=_todaysActivities.get(position);
				cd.setFName(item.get(5));
				cd.setLName(item.get(6));
				cd.setContactId(item.get(9));
				cd.setMobile_no(item.get(8));
				cd.setTitle(item.get(17));
				cd.setAddress_id(item.get(18));
				cd.setOccupation(item.get(20));
				cd.setAlternate_Mob_no(item.get(19));
				cd.setRemarks(item.get(21));
				Log.e("msg: address id value", String.valueOf(item.get(18).length()));
				Log.e("msg: email id value", String.valueOf(item.get(16).length()));
				// An empty email clears SelectContact.mailtoThis and the contact's email, so an
				// address from a previously tapped row is not reused.
				if(item.get(16).length()>0)
				{
					cd.setCEmail(item.get(16));
					SelectContact.mailtoThis=item.get(16);
					Log.e("msg: email id value", String.valueOf(SelectContact.mailtoThis.length()));
				}
				else
				{
					Log.e("msg: email id value", "here");
					SelectContact.mailtoThis="";
					cd.setCEmail("");
				}
				// Index 15 goes to CREATION_DATE, 30 to LOB and 10 to OPTY_ID. lead_assign_name is
				// not set here, so it keeps its earlier value, which is empty on the first tap.
				sd.CREATION_DATE = item.get(15);
				sd.LOB= item.get(30);
				sd.OPTY_ID = item.get(10);
				sd.PPL_NAME = item.get(1);
				sd.SALE_STAGE = item.get(14);
				sd.SOURCE = item.get(13);
				sd.DIST_TRAVELLED=item.get(22);
				sd.Driven_by=item.get(23);
				sd.family_size=item.get(24);
				sd.purchase_purpose=item.get(25);
				sd.Add_Brand_tml=item.get(26);
				sd.Add_Brand_comp=item.get(27);
				sd.fin_id=item.get(28);
				sd.financiername=item.get(29);
				Log.d("sales stage", item.get(14));
				Intent intent = new Intent(TodaysActivities.this,ActivityList.class);
				intent.putExtra("CONTACT", cd);
				intent.putExtra("SELECTCONTACT", sd);
				intent.putExtra("dseAddress",dseAddress );
				intent.putExtra("dse", dse);

				TodaysActivities.this.startActivity(intent);
			}
		});
		ImageView about=(ImageView)findViewById(R.id.infoButton);
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mainIntent1 = new Intent(TodaysActivities.this,About.class);
				mainIntent1.putExtra("dse", dse);
				mainIntent1.putExtra("dseAddress",dseAddress );
				TodaysActivities.this.startActivity(mainIntent1);
			}
		});
		ImageView btnSignout=(ImageView)findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TodaysActivities.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?").setPositiveButton("YES",new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,final int id) {
						dialog.cancel();
						// Sign-out clears the artifact so the next onStart check treats the
						// session as ended. FLAG_ACTIVITY_CLEAR_TOP removes the activities above
						// an existing Login from the back stack.
						Login.setSamlArt("");
						Login.LOGIN_ID="";
						Login.DIV_ID="";
						Login.ACCOUNT_ID="";
						todayslistAdapter.notifyDataSetChanged();
						HomeScreenActivity.mNotificationManager.cancelAll();
						Intent mainIntent3 = new Intent(TodaysActivities.this, Login.class);
						mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						TodaysActivities.this.startActivity(mainIntent3);
					}
				}).setNegativeButton("NO",new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();


			}
		});
		ImageView homebtn=(ImageView)findViewById(R.id.btnHome);
		homebtn.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				Intent intent = new Intent(TodaysActivities.this,HomeScreenActivity.class);
				// CLEAR_TOP returns to an existing HomeScreenActivity instead of stacking another
				// one, and dse and dseAddress are passed along.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				intent.putExtra("dseAddress",dseAddress);
				TodaysActivities.this.startActivity(intent);

			}
		});
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The list is emptied on every start, so returning from ActivityList reloads it instead of
		// showing stale rows. Both a null and an empty artifact count as no session.
		_todaysActivities.clear();
		todayslistAdapter.notifyDataSetChanged();
		if(Login.getSamlArt() == null || Login.getSamlArt().equalsIgnoreCase(""))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage("Your login session has expired. Please login once again.")
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent mainIntent3 = new Intent(TodaysActivities.this,Login.class);
					mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					TodaysActivities.this.startActivity(mainIntent3);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			// The task receives the list and the adapter so it can fill the rows for this dse's
			// login id.
			new GetTodaysActivitiesForDSEMobResponse(this,dse.getLoginId(),_todaysActivities,todayslistAdapter).execute();
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch on this screen records the time, which onResume compares against.
		SessionCheck.lastActvityTime = new Date().getTime();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SessionCheck.currentActivityTime = new Date().getTime();
		Log.d("now",SessionCheck.currentActivityTime+"");
		Log.d("now",SessionCheck.lastActvityTime+"");
		// A zero lastActvityTime means no touch has been recorded in this process, so the idle
		// check is skipped. For example, a last touch at 1,000,000 ms and a resume at 2,900,000 ms
		// give 1,900,000 ms idle, which is above 1,800,000, so the expiry dialog appears.
		if(SessionCheck.lastActvityTime > 0){
			SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime - SessionCheck.lastActvityTime;
			Log.d("now",SessionCheck.notDoingActivityTime+"");
			// Session expires after 30 minutes without touch input
			if(SessionCheck.notDoingActivityTime > 30 * 60 * 1000){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Your login session has expired. Please login once again.")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent mainIntent3 = new Intent(TodaysActivities.this,Login.class);
						mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						TodaysActivities.this.startActivity(mainIntent3);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
}
