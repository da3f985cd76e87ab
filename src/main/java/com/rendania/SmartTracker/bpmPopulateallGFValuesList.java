/*
 * Loads the six choice lists of a form from a SOAP service for a given LOB and PPL, then
 * preselects the spinners from the values held in a GreenFormData. The constructor puts a prompt
 * into each list. onPreExecute builds the request and shows a cancelable progress dialog.
 * doInBackground waits for another task to finish, then sends the request and collects each
 * element's text into private lists. onPostExecute, on the UI thread, appends those lists to the
 * adapters' lists, refreshes the adapters, selects matching entries and reports success or failure
 * to the analytics tracker.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class bpmPopulateallGFValuesList extends AsyncTask<Void, Void, Void>
{
	/**
	 * Must be an Activity, because the cancel dialog casts it in order to finish the screen.
	 */
	private Context context;
	private String req;
	/**
	 * Text read from an err element lands here, but onPostExecute only shows a message when a list
	 * has no fetched value, and it overwrites this field first.
	 */
	private String message = "Unable to fetch data. Please try again.";
	
	private String LOB;
	private String PPL;
	
	/**
	 * These lists back the adapters passed in, and they are changed only in the constructor and in
	 * onPostExecute.
	 */
	private ArrayList<String> customerTypeList;
	private ArrayList<String> customerCategoryList;
	private ArrayList<String> applicationList;
	private ArrayList<String> PL_List;
	private ArrayList<String> financeRequiredList;
	private ArrayList<String> demoList;
	
	// Filled in the background and handed to the adapters' lists in onPostExecute, on the UI thread
	private ArrayList<String> customerTypes = new ArrayList<String>(), customerCategories = new ArrayList<String>(),
			applications = new ArrayList<String>(), PLs = new ArrayList<String>(), financeRequired = new ArrayList<String>(),
			demos = new ArrayList<String>();
	
	private ArrayAdapter<String> customerTypeListAdapter;
	private ArrayAdapter<String> customerCategoryListAdapter;
	private ArrayAdapter<String> applicationListAdapter;
	private ArrayAdapter<String> PL_ListAdapter;
	private ArrayAdapter<String> financeRequiredListAdapter;
	private ArrayAdapter<String> demoListAdapter;
	
	/**
	 * doInBackground does not send its request until this task reports FINISHED. A null value
	 * skips the wait.
	 */
	private GetFieldsAlreadyPopulatedForGFConvMob gfdThread;
	/**
	 * Supplies the value that each spinner should select in onPostExecute. It must be non-null,
	 * and so must the six fields read there, because equalsIgnoreCase is called on each of them.
	 */
	private GreenFormData gfd;
	
	private String _url;
	private String samlartifact;
	
	ProgressDialog mProgressDialog;

	private Spinner spinnerCustomerCategory;
	private Spinner SpinnerCustomerType;
	private Spinner SpinnerApplication;
	private Spinner SpinnerVarientPL;
	private Spinner SpinnerFinanceReqd;
	private Spinner demo;
	
	GoogleAnalytics myInstance;
	Tracker myDefault;
	
	public bpmPopulateallGFValuesList(Context context,
			String LOB,
			String PPL,
			ArrayList<String> customerTypeList,
			ArrayList<String> customerCategoryList,
			ArrayList<String> applicationList,
			ArrayList<String> PL_List,
			ArrayList<String> financeRequiredList,
			ArrayList<String> demoList,
			ArrayAdapter<String> customerTypeListAdapter,
			ArrayAdapter<String> customerCategoryListAdapter,
			ArrayAdapter<String> applicationListAdapter,
			ArrayAdapter<String> PL_ListAdapter,
			ArrayAdapter<String> financeRequiredListAdapter,ArrayAdapter<String> demoListAdapter,
			GetFieldsAlreadyPopulatedForGFConvMob gfdThread,GreenFormData gfd,Spinner SpinnerCustomerType,
			Spinner spinnerCustomerCategory, Spinner SpinnerApplication, Spinner SpinnerVarientPL, Spinner SpinnerFinanceReqd, Spinner demo) 
	{
		this.context = context;
		this.LOB = LOB;
		this.PPL = PPL;
		this.customerTypeList = customerTypeList;
		// The prompt is added before any fetched value, so an empty list keeps it at index 0. The
		// size check in onPostExecute counts it as the one entry a list without data still has.
		this.customerTypeList.add("Select Customer Type");
		this.customerCategoryList = customerCategoryList;
		this.customerCategoryList.add("Select Customer Category");
		this.applicationList = applicationList;
		this.applicationList.add("Select Application");
		this.PL_List = PL_List;
		this.PL_List.add("Select Varient (PL)");
		this.financeRequiredList = financeRequiredList;
		this.financeRequiredList.add("Select Finance Required");
		this.demoList = demoList;
		this.demoList.add("Select Demo Status");
		this.customerTypeListAdapter = customerTypeListAdapter;
		this.customerCategoryListAdapter = customerCategoryListAdapter;
		this.applicationListAdapter = applicationListAdapter;
		this.PL_ListAdapter = PL_ListAdapter;
		this.financeRequiredListAdapter = financeRequiredListAdapter;
		this.demoListAdapter = demoListAdapter;
		this.gfdThread = gfdThread;
		this.gfd = gfd;
		samlartifact = "";
		this.spinnerCustomerCategory = spinnerCustomerCategory;
		this.SpinnerCustomerType = SpinnerCustomerType;
		this.SpinnerApplication = SpinnerApplication;
		this.SpinnerVarientPL = SpinnerVarientPL;
		this.SpinnerFinanceReqd = SpinnerFinanceReqd;
		this.demo = demo;
	}

	/**
	 * AsyncTask does not call this after cancel, so a cancelled task leaves the lists holding only
	 * their prompts and sends no event.
	 */
	protected void onPostExecute(Void v)
	{
		super.onPostExecute(v);
		mProgressDialog.dismiss();

		// The fetched values are appended here rather than in doInBackground so that the adapters'
		// data changes on the UI thread, directly before notifyDataSetChanged.
		customerTypeList.addAll(customerTypes);
		customerCategoryList.addAll(customerCategories);
		applicationList.addAll(applications);
		PL_List.addAll(PLs);
		financeRequiredList.addAll(financeRequired);
		demoList.addAll(demos);
		customerTypeListAdapter.notifyDataSetChanged();
		customerCategoryListAdapter.notifyDataSetChanged();
		applicationListAdapter.notifyDataSetChanged();
		PL_ListAdapter.notifyDataSetChanged();
		financeRequiredListAdapter.notifyDataSetChanged();
		demoListAdapter.notifyDataSetChanged();

		// Auto-populating the value of the spinners from the values fetched from the server
		for (int i = 0; i < customerCategoryList.size(); i++)
		{
			// The first case-insensitive match wins, and its index counts the prompt. For example,
			// with the list [Select Customer Category, Alpha, Beta] and CUSTOMER_CATEGORY set to
			// beta, index 2 is selected. With no match the spinner keeps its current selection.
			if (gfd.CUSTOMER_CATEGORY.equalsIgnoreCase(customerCategoryList.get(i)))
			{
				spinnerCustomerCategory.setSelection(i, true);
				break;
			}
		}
		
		for (int i = 0; i < customerTypeList.size(); i++)
		{
			if (gfd.CUSTOMER_TYPE.equalsIgnoreCase(customerTypeList.get(i)))
			{
				SpinnerCustomerType.setSelection(i, true);
				break;
			}
		}

		for (int i = 0; i < applicationList.size(); i++)
		{
			if (gfd.APPLICATION.equalsIgnoreCase(applicationList.get(i)))
			{
				SpinnerApplication.setSelection(i, true);
				break;
			}
		}
		for (int i = 0; i < PL_List.size(); i++)
		{
			if (gfd.PL.equalsIgnoreCase(PL_List.get(i)))
			{
				SpinnerVarientPL.setSelection(i, true);
				break;
			}
		}
		for (int i = 0; i < financeRequiredList.size(); i++)
		{
			if (gfd.FINANCE_REQUIRED.equalsIgnoreCase(financeRequiredList.get(i)))
			{
				SpinnerFinanceReqd.setSelection(i, true);
				break;
			}
		}
		for (int i = 0; i < demoList.size(); i++)
		{
			if (gfd.DEMO.equalsIgnoreCase(demoList.get(i)))
			{
				demo.setSelection(i, true);
				break;
			}
		}
		
		// If any of the lists holds only its prompt, a message is shown and a failure event is sent
		if (demoList.size() < 2 || financeRequiredList.size() < 2 || PL_List.size() < 2 || applicationList.size() < 2
			|| customerTypeList.size() < 2 || customerCategoryList.size() < 2)
		{
			// Reached when a list has nothing besides its prompt, either because the response had
			// no such element or because parsing stopped before one was read. Any err text read in
			// the background is replaced here.
			message = "Unable to populate list.";
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			myDefault.sendEvent("thread_action", "thread_false", "bpmPopulateallGFValuesList", null);
		}
		else
		{
			// Otherwise a complete event will be send as information for this thread
			myDefault.sendEvent("thread_action", "thread_true", "bpmPopulateallGFValuesList", null);
		}
	}
				
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// Initializing the GoogleAnalytics and Tracker instances
		myInstance = GoogleAnalytics.getInstance(context);
		myDefault = myInstance.getDefaultTracker();
		
		// A null LOB or PPL stays null through escapeXml, and string concatenation then writes the
		// four letters null into the element.
		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> "+ 
				"<SOAP:Body> "+
					"<bpmPopulateallGFValuesList xmlns=\"http://schemas.cordys.com/default\"> "+
						"<LOB>" + escapeXml(LOB) + "</LOB> "+
						"<PPL>" + escapeXml(PPL) + "</PPL> "+
					"</bpmPopulateallGFValuesList> "+
				"</SOAP:Body> "+
				"</SOAP:Envelope>";
		
		// Logging the request as debug message
		Log.d("Request :", req);
		
		// The dialog is indeterminate and cancelable. Cancelling it dismisses it and opens a
		// confirmation instead of stopping the task directly.
		mProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.app_name), "Please wait while we fetch data.", true, true, new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle(context.getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to stop the process ?")
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog,int id)
							{
								dialog.cancel();
								// cancel(true) interrupts the background thread and keeps
								// onPostExecute from running. Finishing the Activity then closes
								// the screen that owns the spinners.
								bpmPopulateallGFValuesList.this.cancel(true);
								((Activity) context).finish();
								mProgressDialog.dismiss();
							}
						})
						.setNegativeButton("No",new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int id)
							{
								dialog.cancel();
								// The progress dialog is shown again because cancelling it had
								// already dismissed it.
								mProgressDialog.show();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	// Escapes a value for use as XML text in the request; null stays null
	private static String escapeXml(String value)
	{
		// htmlEncode escapes characters such as & and <, so "A&B" is sent as "A&amp;B" and cannot
		// break the envelope.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	protected Void doInBackground(Void... params) 
	{
		// Waiting until the task fetching the already populated fields has finished
		while (gfdThread != null && gfdThread.getStatus() != AsyncTask.Status.FINISHED) 
		{
			// wait needs this object's monitor. wait(1000) makes the loop re-check the other
			// task's status once a second, and an interrupt, as from cancel(true), is caught and
			// printed while the loop keeps polling.
			synchronized (this) 
			{
				try 
				{
					
						wait(1000);	
				
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		// Fetching saml artifact
		samlartifact =  Login.getSamlArt();
		
		// The SAML artifact is appended directly after the base URL taken from resources.
		_url = context.getResources().getString(R.string.URL)+samlartifact;
		
		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		
		String xml = sc.getResponce();
		
		// Logging the request and response as debug messages
		Log.d("bpmPopulateallGFValuesList >> request ", req);
		Log.d("bpmPopulateallGFValuesList >> respone ", xml);
		try 
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			
			// Namespace awareness makes getName return local names, so prefixed elements compare
			// by their bare names.
			factory.setNamespaceAware(true);
			
			XmlPullParser xmlParser = factory.newPullParser();
					
			xmlParser.setInput(new StringReader(xml));

			int eventType = xmlParser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) 
				{
				case XmlPullParser.START_TAG:
				
					// Only START_TAG events are examined, and names are compared
					// case-insensitively, so CUSTOMER_TYPE and customer_type both match.
					String tagName = xmlParser.getName();
					
					// Populating the lists as per the values fetched	
					if (tagName.equalsIgnoreCase("CUSTOMER_TYPE")) 
					{
						// nextText returns the element's text and moves to its end tag. An element
						// that holds child elements makes it throw, which ends parsing in the
						// catch below.
						String cType = xmlParser.nextText();
						customerTypes.add(cType);
					}
					else if (tagName.equalsIgnoreCase("CUSTOMER_CATEGORY"))
					{
						String cCategory = xmlParser.nextText();
						
						customerCategories.add(cCategory);
						
					}else if (tagName.equalsIgnoreCase("APPLICATION"))
					{
						String app = xmlParser.nextText();
						
						applications.add(app);
						
					} else if (tagName.equalsIgnoreCase("VARIANT")) 
					{
						// VARIANT elements fill the PL list.
						String pl = xmlParser.nextText();
						
						PLs.add(pl);
					} else if (tagName.equalsIgnoreCase("FINANCE_REQUIRED")) 
					{
						String finReq = xmlParser.nextText();
						
						financeRequired.add(finReq);
					}else if (tagName.equalsIgnoreCase("LIST_OF_DEMO")) 
					{
						String demoStatus = xmlParser.nextText();
						
						demos.add(demoStatus);
					}
					else if (tagName.equalsIgnoreCase("err"))
					{
						// Only the last err element's text is kept, since each one overwrites the
						// field.
						message = xmlParser.nextText();
					}
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		}catch (Exception e)
		{
			// A parse failure is logged. The lists keep the entries added so far, and
			// onPostExecute still runs the preselection and the check for empty lists.
			Log.v(this.getClass().getSimpleName(),e.toString());
		}
		return null;
	}
}
