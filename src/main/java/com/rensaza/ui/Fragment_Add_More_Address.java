/*
 * Builds a screen where the user enters an address and mobile number and picks a landmark from a
 * spinner that a Volley GET fills, then posts everything to a web service and pops the back stack
 * when the reply's status is "success". onCreateView reads user_id from shared preferences and
 * calls init, which wires the views, starts the landmark load and connects a GoogleApiClient for
 * fused location. The two location rows copy the last known fix into class_global, and addAddrees
 * reads the coordinates back from there. The submit row stays disabled from the moment a post is
 * queued until one of the two Volley callbacks runs.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.rensaza.Class_Global;
import com.rensaza.R;
import com.rensaza.model.Model_Spinner_Landmark;
import com.rensaza.utility.App;
import com.rensaza.utility.Class_ConnectionDetector;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Add_More_Address extends Fragment implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener{

	private View myview;
	private EditText et_mobile,et_address1, et_area, et_city, et_landmark;
	private Spinner sp_landmark;
	/**
	 * Id of the chosen landmark; "0" is the id of the placeholder row added in init, so the submit
	 * check treats it as no selection.
	 */
	private String landmarkId="0";
	private TableRow tr_submit_address;
	/**
	 * Shared by both web calls; each call replaces it with a new dialog and dismisses it in its
	 * own callbacks.
	 */
	private ProgressDialog dialog;
	private String regEx="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * Ten digits with the first being 7, 8 or 9: "9876543210" passes, "6876543210" fails on the
	 * first digit and "98765" fails on length.
	 */
	private String regEx_mobile="^[789]\\d{9}$";
	private ArrayAdapter<Model_Spinner_Landmark> arrayadapterLandmark;
	private Class_ConnectionDetector cd;
	private CoordinatorLayout coordinatorLayout;
	private String status,user_id;
	private Class_Global class_global;
	
	TableRow tr_pin_location,tr_current_location;
	String mobile,address1, area, city,landmark;
	
	//GPS variables......
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
	private GoogleApiClient mGoogleApiClient;
	private Location mLastLocation;
	private static int UPDATE_INTERVAL = 10000; //10 seconds
	private static int FASTEST_INTERVAL = 5000;
	private static int DISPLACEMENT = 10;
	private boolean mRequestingLocationUpdates = false;
	/**
	 * One object reused for every update request; createLocationRequest configures it in place
	 * when the client is built.
	 */
	private LocationRequest mLocationRequest = new LocationRequest();
	/**
	 * Filled by getLocation once the client connects; the address post reads its coordinates from
	 * class_global instead.
	 */
	double latitude=0.00,longitude=0.00;

	
	/**
	 * Backs the spinner adapter; index 0 always holds the placeholder, which parseJSONLandmark
	 * keeps when it refills the list.
	 */
	ArrayList<Model_Spinner_Landmark>arraylistLandmark=new ArrayList<Model_Spinner_Landmark>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		myview = inflater.inflate(R.layout.xml_add_more_address,container, false);
		cd=new Class_ConnectionDetector(getActivity());
		class_global=new Class_Global(getActivity());
		// Lifts every StrictMode restriction for this thread, so network or disk work on the main
		// thread draws no StrictMode penalty.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);
		SharedPreferences preferences = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE);
		// Empty string when no user_id was saved; it is still sent as is in the add-address post.
		user_id = preferences.getString("user_id", "");
		init();
		return myview;
	}

	private void init() 
	{
		
		coordinatorLayout=(CoordinatorLayout)myview.findViewById(R.id.coordinatorLayout);
		tr_submit_address=(TableRow)myview.findViewById(R.id.tr_add_address);
		et_address1=(EditText)myview.findViewById(R.id.et_address_line1);
		et_area=(EditText)myview.findViewById(R.id.et_area);
		et_landmark=(EditText)myview.findViewById(R.id.et_landmark);
		et_city=(EditText)myview.findViewById(R.id.et_city);
		et_mobile=(EditText)myview.findViewById(R.id.et_mobile);
		sp_landmark=(Spinner)myview.findViewById(R.id.sp_landmark);
		
		//Location Buttons.......
		tr_pin_location=(TableRow)myview.findViewById(R.id.tr_pin_location);
		tr_current_location=(TableRow)myview.findViewById(R.id.tr_current_location);
		
		//Adding click listener....
		tr_pin_location.setOnClickListener(this);
		tr_current_location.setOnClickListener(this);
		
		
		//Click Listener on submit butotn.....
		tr_submit_address.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// The adapter always holds the placeholder, so an item is selected here. Checks
				// then run in the order mobile, address, landmark, city, and only the first
				// failure is shown; area is sent but not checked.
				Model_Spinner_Landmark obj=(Model_Spinner_Landmark) sp_landmark.getSelectedItem();
				landmarkId=obj.getLandmark_id();
				address1=et_address1.getText().toString().trim();
				area=et_area.getText().toString().trim();
				landmark=et_landmark.getText().toString().trim();
				city=et_city.getText().toString().trim();
				mobile=et_mobile.getText().toString().trim();
				
				if(mobile.trim().length()==0)
				{
					Snackbar.make(coordinatorLayout, "Please Enter Mobile No..!", Snackbar.LENGTH_LONG).show();
					et_mobile.requestFocus();
				}
				else if(!mobile.trim().matches(regEx_mobile))
				{
					Snackbar.make(coordinatorLayout, "Please Enter Valid Mobile No..!", Snackbar.LENGTH_LONG).show();
					et_mobile.requestFocus();
				}
				else if(address1.length()==0)
				{
					Snackbar.make(coordinatorLayout, "Please Enter Address..!", Snackbar.LENGTH_LONG).show();
					et_address1.requestFocus();
				}
				else if(landmarkId.equals("") || landmarkId.equals("0"))
				{
					Snackbar.make(coordinatorLayout, "Please Select Landmark..!", Snackbar.LENGTH_LONG).show();
					et_landmark.requestFocus();
				}
				else if(city.length()==0)
				{
					Snackbar.make(coordinatorLayout, "Please Enter City..!", Snackbar.LENGTH_LONG).show();
					et_city.requestFocus();
				}
				else
				{
					if(cd.isConnectingToInternet())
					{
						// Disabled so repeated taps cannot queue a second post; both Volley
						// callbacks in addAddrees enable it again.
						tr_submit_address.setEnabled(false);
						addAddrees();
					}
					else
					{
						Snackbar.make(coordinatorLayout, "No Internet Connectivity..!", Snackbar.LENGTH_LONG).show();
					}
				}
					
			}
		});
		
		
		// The list is a field that outlives the view, so it is cleared first to keep a recreated
		// view from stacking a second placeholder.
		arraylistLandmark.clear();
		arraylistLandmark.add(new Model_Spinner_Landmark("0", "Select Landmark *"));
		arrayadapterLandmark=new ArrayAdapter<Model_Spinner_Landmark>(getActivity(),android.R.layout.simple_spinner_item,arraylistLandmark);
		arrayadapterLandmark.setDropDownViewResource(R.layout.spinner_dropdown);
		sp_landmark.setAdapter(arrayadapterLandmark);
		
		if(cd.isConnectingToInternet())
		{
			getLandmark();
		}
		else
		{
			Snackbar.make(coordinatorLayout, "No Internet Connectivity..!", Snackbar.LENGTH_LONG).show();
		}
		
		//GPS Code Starts.........
		try 
		{
			
			// When Play services is unavailable no client is built, mGoogleApiClient stays null
			// and the connect step below is skipped.
			if (checkPlayServices())
			{
				buildGoogleApiClient();
			}
			
			if (mGoogleApiClient != null)
			{
				mGoogleApiClient.connect();	 
				// connect() is asynchronous, so the client is normally not yet connected here;
				// onConnected then starts updates through getLocation.
				if(mGoogleApiClient.isConnected())
				{
					LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}



	@Override
	public void onClick(View v) 
	{
		// Both rows read the last fix cached by fused location, which is null when no fix exists
		// yet; any exception from the call ends in the catch's toast.
		if(v.getId()==R.id.tr_pin_location)
		{
			try 
			{
				mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

				if (mLastLocation != null)
				{
					class_global.setmLatitude(mLastLocation.getLatitude());
					class_global.setmLongitude(mLastLocation.getLongitude());
					
					// Coordinates go both into class_global and into the intent extras, so
					// Act_PIn_Location gets the start point directly.
					Intent i1=new Intent(getActivity(), Act_PIn_Location.class);
					i1.putExtra("latitude", mLastLocation.getLatitude());
					i1.putExtra("longitude", mLastLocation.getLongitude());
					startActivity(i1);
				}
				else
				{
					Toast.makeText(getActivity(), "Unable to get your current location..!",Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e)
			{
				Toast.makeText(getActivity(), "Unable to get your location..!",Toast.LENGTH_LONG).show();
			}
		}
		else  if(v.getId()==R.id.tr_current_location)
		{
			try
			{
				mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

				if (mLastLocation != null)
				{
					class_global.setmLatitude(mLastLocation.getLatitude());
					class_global.setmLongitude(mLastLocation.getLongitude());
					Toast.makeText(getActivity(), "Your location picked successfully..!",Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(getActivity(), "Unable to get your current location..!",Toast.LENGTH_LONG).show();
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(getActivity(), "Unable to get your location..!",Toast.LENGTH_LONG).show();
			}
		}
	}


	
	//Landmark Web Service.............. 
	private void getLandmark()
	{

		dialog=new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);	
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		// A GET whose response must be a JSON array of objects carrying fld_landmark_id and
		// fld_landmark_name.
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("http://shop.example/app/mobile_app/getLandmark",new Response.Listener<JSONArray>()
		{
			@Override
			public void onResponse(JSONArray response)
			{
				dialog.dismiss();
				parseJSONLandmark(response);	
			}
		}, 
		new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				dialog.dismiss();
				// The fragment may be detached by the time Volley answers, so the toast is shown
				// only while an activity is still attached.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
			}
		}
		);
		
		// 25000 ms first timeout with Volley's default retry count and backoff multiplier; the
		// address post uses the same policy.
		jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
		requestQueue.add(jsonArrayRequest);

	}

	//Asynch response for Landmark list web service........
	private void parseJSONLandmark(JSONArray response)
	{
		try 
		{
			if(arraylistLandmark.size()>1)
			{
				// Drops old rows but keeps the placeholder: with four items, indexes 1 to 3 are
				// removed, leaving size 1 before the new rows are added.
				arraylistLandmark.subList(1, arraylistLandmark.size()).clear();
			}

			try 
			{
				if(response.length()>0)
				{
					JSONObject jobj_response; 
					for(int i=0;i<response.length();i++)
					{
						jobj_response = response.getJSONObject(i);
						// getString throws on a missing key, and the inner catch then ends the
						// loop, so rows parsed before the bad object remain and later ones are
						// lost.
						arraylistLandmark.add(new Model_Spinner_Landmark(jobj_response.getString("fld_landmark_id"), jobj_response.getString("fld_landmark_name")));
					}
				}
			}
			catch (Exception e) {}

			finally
			{
				// Runs whether or not parsing failed, so the spinner always redisplays the list
				// with the placeholder selected; false suppresses the selection animation.
				sp_landmark.setAdapter(arrayadapterLandmark);
				sp_landmark.setSelection(0, false);
			} 


		}
		catch (Exception e)
		{
			Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();
		}
	}

	//Add address web service........
	private void addAddrees()
	{
		dialog=new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);	
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		StringRequest sr = new StringRequest(Request.Method.POST,"https://shop.example/app/mobile_app/addAddrees", new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response) 
			{
				tr_submit_address.setEnabled(true);
				dialog.dismiss();
				parseJson_PinLocation(response);
			}
		}, 
		new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				tr_submit_address.setEnabled(true);
				dialog.dismiss();
				if (getActivity() != null)
					Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
			}
		}) 
		{
			@Override
			protected Map<String, String> getParams()
			{
				// Volley calls this when it builds the body, so the values are the fields as the
				// submit handler last set them.
				HashMap<String, String> hm=new HashMap<String, String>();
				hm.put("user_id",user_id);
				hm.put("address1",address1);
				hm.put("area", area);
				hm.put("landmark_id", landmarkId);
				hm.put("city", city);
				hm.put("mobile",mobile);
				// Taken from class_global, which the two location rows write; the latitude and
				// longitude fields filled by getLocation are not used here.
				hm.put("latitude",String.valueOf(class_global.getmLatitude()));
				hm.put("longitude",String.valueOf(class_global.getmLongitude()));
				return hm;
			}
		};

		sr.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
		requestQueue.add(sr);
	}


	//Asynch Response for add address web service.......
	private void parseJson_PinLocation(String response)
	{
		try 
		{
			// Expects a JSON object with a status field; a non-JSON body or a missing status
			// throws and shows the same error as any non-success status.
			JSONObject jObj=new JSONObject(response);
			status=jObj.getString("status");

			if(status.equals("success"))
			{
				Toast.makeText(getActivity(), "Address added successfully..!", Toast.LENGTH_LONG).show();
				// Returns to the previous screen on the back stack after a successful add.
				getActivity().getFragmentManager().popBackStack();
			}
			else
			{
				Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();
			}
		} 
		catch (Exception e)
		{
			Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();
		}
	}


	//GPS Last Location method........
	private boolean getLocation()
	{
		try 
		{
			// Any exception, such as a SecurityException when location permission is absent, is
			// caught and yields false.
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,this);
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

			if(mLastLocation!=null)
			{
				latitude=mLastLocation.getLatitude();
				longitude=mLastLocation.getLongitude();
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}


	protected synchronized void buildGoogleApiClient() 
	{
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).
				addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		createLocationRequest();
	}
	/**
	 * Asks for a fix every 10 s, never faster than every 5 s, at high accuracy.
	 */
	protected void createLocationRequest()
	{
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * A user-recoverable error shows Play services' own resolution dialog; every non-success code
	 * returns false.
	 */
	private boolean checkPlayServices() 
	{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (resultCode != ConnectionResult.SUCCESS) 
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0)
	{

	}

	@Override
	public void onConnected(Bundle arg0) 
	{
		// Runs once the asynchronous connect from init completes; getLocation starts updates and
		// caches the last fix.
		getLocation();
	}

	@Override
	public void onConnectionSuspended(int arg0) 
	{
		// Reconnects at once; onConnected then runs getLocation again and requests updates anew.
		mGoogleApiClient.connect();
	}

	@Override
	public void onLocationChanged(Location arg0)
	{
		
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		//Stops the updates that init() asked for, as the screen goes.......
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			// Updates are removed before disconnecting, since the removal call goes through the
			// connected client.
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}

}
