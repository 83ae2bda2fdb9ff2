/*
 * Drives the location screen inside the MoreCtc activity: it inflates the layout, waits for a
 * location fix, downloads the user's hotspots and draws them on a Google map as three marker kinds
 * that the legend labels filter. One shared instance is used, and setInflater must run before
 * onCreate, which stores the activity in a static field and ends by calling onResume. Each fix
 * from the helper stops listening and starts GetAllHotSpots, whose result replaces mHotSpotListAll
 * and redraws the markers. Tapping a content marker opens a list popup whose rows play media in
 * VideoPlayerCtcActivity or, on a long press, are deleted on the server before the hotspots are
 * fetched again.
 */
package com.rallelin.ctc.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.eltedex.ctc.goglemap.GeoLocotionHelper;
import com.rallelin.ctc.adapters.LocationPopupAdapter;
import com.rallelin.ctc.beans.HotSpot;
import com.rallelin.ctc.beans.HotSpotContent;
import com.rallelin.ctc.main.more.MoreCtc;
import com.rallelin.ctc.main.more.VideoPlayerCtcActivity;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class contains the implementation of Location Screen
 */

public class LocationCtc implements LocationListener,
		OnInfoWindowClickListener, OnMarkerClickListener {


	/**
	 * Network client for both background tasks; every call on it is made inside doInBackground,
	 * off the UI thread.
	 */
	private WebSync websync = new WebSync();
	/**
	 * Parses the hotspot "data" string into the three lists that showHotSpotsOnMap reads.
	 */
	private WebReader reader = new WebReader();

	private LayoutInflater mInflater;

	// parent layout
	private LinearLayout mParentLayout;

	/**
	 * Taken from the map fragment by setUpMapIfNeeded; it stays null when Play Services are not
	 * available, and drawing is then skipped.
	 */
	private GoogleMap mMap;
	private SharedPreferences mPrefs;
	/**
	 * Read from shared preferences in onCreate, defaulting to "0" when no id is stored; sent with
	 * every load and delete request.
	 */
	private String mUserId;
	/**
	 * Camera target built in onResume from the last known coordinates at zoom 12 and applied by
	 * setUpMap.
	 */
	private CameraPosition animateTo;
	private Resources mResources;
	// request code for google play services
	private static final int REQUESTCODE_GP_SERVICE = 3;
	/**
	 * Both stay 0.0 until the first fix, so an onResume before any fix aims the camera at latitude
	 * 0, longitude 0 at zoom 12.
	 */
	private double mCurrentLatitude;
	private double mCurrentLongitude;

	private TextView mTextViewLegendSmoke, mTextViewLegendCrave,
			mTextViewLegendStar;

	/**
	 * Created in onCreate; onStop and the last line of onResume use it without a null check, so
	 * onCreate has to run before either.
	 */
	private GeoLocotionHelper mLocationHelper;


	/**
	 * Index 0 holds smoke spots, 1 craving spots and 2 spots that may carry images or videos; null
	 * until a successful load, and set back to null when the server answers with a false result.
	 */
	private List<List<HotSpot>> mHotSpotListAll;
	/**
	 * Overlay holding the content list; hidden at start, shown by createPopup, and hidden again by
	 * the cross button, a row tap or a successful delete.
	 */
	private LinearLayout mLayoutOverLayPopup;

	/**
	 * Cleared after each valid hotspot response; set from outside through setReloadGMap.
	 */
	private boolean reloadGMap;

	// singleton pattern implementation
	public static LocationCtc getScreen() {
		// Creates the shared instance on first use; later calls return the same object, so its
		// fields survive between visits to the screen.
		if (screen == null)
			screen = new LocationCtc();
		return screen;
	}

	private static LocationCtc screen;
	/**
	 * The host activity stored by onCreate; dialogs, toasts, intents and resource lookups in this
	 * class all go through it.
	 */
	private static MoreCtc instance;

	// get and set layoutInflator for View layout
	public LinearLayout setInflater(LayoutInflater inflater) {
		this.mInflater = inflater;
		// Each call inflates a fresh layout, so onCreate has to follow to attach the listeners and
		// text to the new views.
		mParentLayout = (LinearLayout) mInflater.inflate(
				R.layout.location_screen, null);
		// a new layout holds a new map, which setUpMapIfNeeded takes up
		mMap = null;
		return mParentLayout;
	}

	public GeoLocotionHelper getLocationHelper() {
		return mLocationHelper;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Moves the camera to the fix at zoom 16, closer than the zoom 12 used by onResume; the
		// local animateTo hides the field, so the onResume target is left unchanged.
		if (location != null) {

			mCurrentLatitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();

			CameraPosition animateTo = new CameraPosition.Builder()
					.target(new LatLng(location.getLatitude(), location
							.getLongitude())).zoom(16.0f).build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(animateTo));

		}
	}

	/**
	 * Must follow setInflater, since every view lookup goes through mParentLayout; it finishes by
	 * calling onResume, which starts location listening and sets up the map.
	 */
	public void onCreate(MoreCtc moreCtc) {
		LocationCtc.instance = moreCtc;
		mResources = instance.getResources();
		densityScale = mResources.getDisplayMetrics().density; // density value
																// changes with
																// changes in
																// screen size

		mPrefs = instance.getSharedPreferences(
				"USER_INFO_SHAREDPREFERENCE", 0);
		mUserId = mPrefs.getString(mResources.getString(R.string.USER_ID_KEY),
				"0");

		TextView mTextViewMainHeader = (TextView) mParentLayout
				.findViewById(R.id.navbar_mainheader_TView);
		mTextViewMainHeader.setText(mResources.getString(R.string.more_location));

		// back button click listener
		Button mBtnNavbarBack = (Button) mParentLayout
				.findViewById(R.id.navbar_back_button);
		mBtnNavbarBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 // Stops location updates before leaving, so a later fix cannot start a hotspot
				 // load for the hidden screen.
				 onStop();
				MoreCtc.getInstance().showMoreScreen(false);
			}
		});

		// instantiate the helper
		mLocationHelper = new GeoLocotionHelper(MoreCtc.getInstance()) {
			@Override
			public void onLocationUpdated(Location location) {
				// Get the current Latitude and longitiude
				mCurrentLatitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				// Listening stops after the first fix, so data loads once per start; onResume
				// starts listening again.
				stopLocationListening();
				loadAllData();
			}

			@Override
			public void onLocationError(String message) {
				Toast.makeText(MoreCtc.getInstance(), message,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnabledProvider(String provider) {

			}

			@Override
			public void onDisabledProvider(String provider) {
				showLocationErrorDialog(MoreCtc.getInstance());
			}

			@Override
			public void start() {
				startLocationListening();
			}

			@Override
			public void onSettingSkipped() {
				searchNetworkProvider();
			}
		};

		// popup objects are allocated
		mLayoutOverLayPopup = (LinearLayout) mParentLayout
				.findViewById(R.id.location_popup_Layout);
		mLayoutOverLayPopup.setVisibility(View.GONE);

		mTextViewLegendSmoke = (TextView) mParentLayout
				.findViewById(R.id.smoke_legend_textV);
		mTextViewLegendCrave = (TextView) mParentLayout
				.findViewById(R.id.crave_legend_textV);
		mTextViewLegendStar = (TextView) mParentLayout
				.findViewById(R.id.smokeStar_legend_textV);

		// setting fonts for normal textViews

		int txt_color = Color.rgb(255, 255, 255);

		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewLegendSmoke,
				instance, 13.0f, txt_color);
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewLegendCrave,
				instance, 13.0f, txt_color);
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewLegendStar,
				instance, 13.0f, txt_color);

		mTextViewLegendSmoke.setText(mResources.getString(
				R.string.smoked_btn_text).toLowerCase());
		mTextViewLegendCrave.setText(mResources.getString(
				R.string.craving_btn_text).toLowerCase());
		mTextViewLegendStar.setText(mResources.getString(
				R.string.video_image_text).toLowerCase());

		// One listener serves all three legends and tells them apart by which view was clicked.
		LegendsClickListener l = new LegendsClickListener();
		mTextViewLegendSmoke.setOnClickListener(l);
		mTextViewLegendCrave.setOnClickListener(l);
		mTextViewLegendStar.setOnClickListener(l);

		onResume();

	}

	/**
	 * Show all the hotspots mapped with the user on the Google maps
	 * 
	 **/
	public void showHotSpotsOnMap(List<List<HotSpot>> mHotSpotList,
			boolean isSmoke, boolean isCrave, boolean isStar) {

		// Without Play Services there is no map to draw on. Clearing first makes each legend
		// filter replace the markers rather than add to them.
		if (mMap == null)
			return;
		mMap.clear();

		int i;
		LatLng locationP;
		double p1, p2;
		List<HotSpot> smloc = null;

		// The list positions are fixed: index 0 gives red smoke pins, 1 orange craving pins and 2
		// green content pins, and each flag decides whether its list is drawn.
		smloc = mHotSpotList.get(0);
		if (smloc != null && isSmoke)
			for (i = 0; i < smloc.size(); i++) {
				// Null entries are skipped, not drawn, in all three lists.
				if (smloc.get(i) == null) {
					continue;
				}
				p1 = smloc.get(i).getLatitude();
				p2 = smloc.get(i).getLongitude();
				locationP = new LatLng(p1, p2);

				mMap.addMarker(new MarkerOptions().position(locationP)
						.title(mResources.getString(R.string.smoked_btn_text))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.pinred)));
			}

		smloc = mHotSpotList.get(1);
		if (smloc != null && isCrave)
			for (i = 0; i < smloc.size(); i++) {
				if (smloc.get(i) == null) {
					continue;
				}
				p1 = smloc.get(i).getLatitude();
				p2 = smloc.get(i).getLongitude();
				locationP = new LatLng(p1, p2);
				mMap.addMarker(new MarkerOptions()
						.position(locationP)
						.title(mResources.getString(R.string.craving_btn_text))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.pinorange)));
			}

		smloc = mHotSpotList.get(2);
		if (smloc != null && isStar) {
			for (i = 0; i < smloc.size(); i++) {
				if (smloc.get(i) == null) {
					continue;
				}
				p1 = smloc.get(i).getLatitude();
				p2 = smloc.get(i).getLongitude();
				// Only spots with content get a marker, but the title keeps the spot's index in
				// the full list so onTapMarker can find it; if entry 0 has no content and entry 1
				// has, the single marker is titled "1" and a tap opens entry 1.
				if (smloc.get(i).getHasContent()) {
					locationP = new LatLng(p1, p2);
					mMap.addMarker(new MarkerOptions()
							.position(locationP)
							.title(String.valueOf(i))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.hotspot_green))
							.snippet("Image/Video"));
				}
			}
		}

		// attach marker click listener
		mMap.setOnMarkerClickListener(this);
	}

	public boolean isReloadGMap() {
		return reloadGMap;
	}

	public void setReloadGMap(boolean reloadGMap) {
		this.reloadGMap = reloadGMap;
	}

	/**
	 * To load all the available hotspot data from the server
	 **/
	public void loadAllData() {
		// check for network connection
		if (!UtilsCtc.isNetworkAvailable(instance)) {
			// Without a connection no request is made; the message goes into the shared
			// ConstantsCtc field before the activity is asked for its alert dialog.
			ConstantsCtc.DIALOG_MSG = mResources
					.getString(R.string.NETWORK_FAILED_MESSAGE);
			instance.showDialog(ConstantsCtc.DIALOG_ALERT);
		} else {
			// The task runs the request in the background and redraws the markers on the UI thread
			// when it finishes.
			new GetAllHotSpots().execute();
		}
	}

	/**
	 * On click on any marker
	 **/
	private void onTapMarker(Marker marker) {
		try {
			// Smoke and craving markers have text titles, so parsing throws and the catch below
			// ends the tap with no popup; only content markers carry numeric titles.
			String indexstring = marker.getTitle();
			int index = Integer.parseInt(indexstring);
			// If any HorSpot is tapped.
			if (marker.getSnippet().equalsIgnoreCase("Image/Video")) {

				// Check for if any hotspot is present at the Tapped location
				// and if it has any content
				if (!mHotSpotListAll.get(2).get(index).getHasContent())

				{
				} else {
					// The index points into list 2, the same list whose positions became the
					// marker titles.
					createPopup(mHotSpotListAll.get(2).get(index));
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public static MoreCtc getInstance() {
		return instance;
	}

	/**
	 * Shows an info dialog that can't be cancelled by the back key; "View" dismisses it and opens
	 * the awards screen when an AwardsCtc instance exists, "Cancel" only dismisses it.
	 */
	public void setMessage(String messageContent, String messageType) {
		new AlertDialog.Builder(LocationCtc.getInstance())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("Message")
				.setMessage(messageContent)
				.setCancelable(false)
				.setPositiveButton("View",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								if (AwardsCtc.getInstance() != null) {
									(AwardsCtc.getInstance())
											.showAwardsCtc(false);
								}
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// User clicked Cancel button.
								dialog.dismiss();
							}
						}).create().show();

	};

	/**
	 * To display the pop up on the Marker tapped.
	 **/
	private void createPopup(HotSpot mHotSpot) {

		ListView mListViewHS;
		// make popup layout visible
		mLayoutOverLayPopup.setVisibility(View.VISIBLE);
		mListViewHS = (ListView) mParentLayout
				.findViewById(R.id.listView_hotspot_items);
		// The row handlers below look items up by row position in the spot's content list, the
		// list this adapter displays.
		mListViewHS.setAdapter(new LocationPopupAdapter(mHotSpot.getContent(),
				instance));

		// Set on click listener for cross button .
		ImageView cancel_button = (ImageView) mParentLayout
				.findViewById(R.id.cross_button);

		// Setting a listener replaces the one from an earlier popup, so taps never stack up.
		cancel_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLayoutOverLayPopup.setVisibility(View.GONE);
			}
		});

		final List<HotSpotContent> mHsContent = mHotSpot.getContent();
		// Reads element 0, so it runs only when the spot has at least one content item.
		Log.d("mHsContent", mHsContent.get(0).getContentUrl());

		mListViewHS.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View element,
					int position, long arg3) {

				// A position outside the list or a null entry makes the tap do nothing.
				if (mHsContent == null || mHsContent.size() <= 0) {
					return;
				}
				if (position > (mHsContent.size() - 1) || mHsContent == null) {
					return;
				}
				if (mHsContent.get(position) == null) {
					return;
				}
				String url = mHsContent.get(position).getContentUrl();
				String story = mHsContent.get(position).getStory();

				// Both branches hide the popup and open VideoPlayerCtcActivity with the URL and
				// story; only the isImage extra differs.
				if (mHsContent.get(position).getIsImage()) {
					// Playing image
					mLayoutOverLayPopup.setVisibility(View.GONE);
					Intent intent = new Intent(instance,
							VideoPlayerCtcActivity.class);
					intent.putExtra("isImage", true);
					intent.putExtra("url", url);
					intent.putExtra("story", story);
					instance.startActivity(intent);
				} else {
					// Playing video
					mLayoutOverLayPopup.setVisibility(View.GONE);
					Intent intent = new Intent(instance,
							VideoPlayerCtcActivity.class);
					intent.putExtra("isImage", false);
					intent.putExtra("url", url);
					intent.putExtra("story", story);
					instance.startActivity(intent);
				}
			}
		});

		// Set the on click long listener on the each item in the listview to
		// delete them.
		mListViewHS
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// Same guards as the tap handler; returning false leaves the long press
						// unconsumed.
						if (mHsContent == null || mHsContent.size() <= 0) {
							return false;
						}
						if (position > (mHsContent.size() - 1)
								|| mHsContent == null) {
							return false;
						}
						if (mHsContent.get(position) == null) {
							return false;
						}
						String vId = mHsContent.get(position).getVideoId();
						String iId = mHsContent.get(position).getImageId();
						boolean b = mHsContent.get(position).getIsImage();
						boolean b1 = mHsContent.get(position).getIsVideo();
						// An id whose type flag is false is sent as an empty string, so for a
						// video item iId becomes "" and only vId reaches the server.
						if (!b1) {
							vId = "";
						}
						if (!b) {
							iId = "";
						}
						showDeleteAlert(
								mResources
										.getString(R.string.delete_item_prompt),
								vId, iId);
						// Returning true consumes the long press, so no click follows it.
						return true;
					}
				});
	}

	/**
	 * OK checks the connection again and starts DeleteItemAsync with the video id first and the
	 * image id second, the order in which doInBackground reads them.
	 */
	private void showDeleteAlert(String msg, final String vId, final String iId) {
		new AlertDialog.Builder(LocationCtc.getInstance())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(mResources.getString(R.string.message_text))
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(mResources.getString(R.string.OK_TEXT),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// check for network availability before
								// executing
								if (!UtilsCtc.isNetworkAvailable(instance)) {
									ConstantsCtc.DIALOG_MSG = mResources
											.getString(R.string.NETWORK_FAILED_MESSAGE);
									instance.showDialog(ConstantsCtc.DIALOG_ALERT);
								} else {
									new DeleteItemAsync()
											.execute(new String[] { vId, iId });
								}
							}
						})
				.setNegativeButton(mResources.getString(R.string.cancel_text),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// User clicked Cancel button.
								dialog.dismiss();
							}
						}).create().show();

	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	/**
	 * The LocationListener provider and status callbacks do nothing; provider changes reach this
	 * screen through the helper's onDisabledProvider instead.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Obtains the map from its fragment if it has not been obtained yet and
	 * then sets it up.
	 */
	private void setUpMapIfNeeded() {

		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// This lookup happens once per layout, because setInflater resets mMap to null for
			// each new one.
			mMap = ((SupportMapFragment) MoreCtc.getInstance()
					.getSupportFragmentManager()
					.findFragmentById(R.id.ctc_mapView_fragment)).getMap();
			// Turns on the device location layer; the camera and map click listeners below are
			// empty.
			mMap.setMyLocationEnabled(true);
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			mMap.setOnCameraChangeListener(new OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition arg0) {
				}
			});

			mMap.setOnMapClickListener(new OnMapClickListener() {
				@Override
				public void onMapClick(LatLng arg0) {
				}
			});
			// Check if we were successful in obtaining the map.
		}
		// After the first setup, a later resume only re-runs setUpMap to move the camera to the
		// current animateTo.
		if (mMap != null) {
			setUpMap();
		}

	}

	/**
	 * Hides the zoom controls and moves the camera to the current position.
	 * Should only be called when {@link #mMap} is not null.
	 */
	private void setUpMap() {
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(animateTo));

	}

	/**
	 * Restarts listening, rebuilds the camera target from the last coordinates, and sets the map
	 * up only when Play Services report success; otherwise their error dialog is shown, and
	 * cancelling it stops listening and returns to the More screen.
	 */
	public void onResume() {

		if (mLocationHelper != null) {
			mLocationHelper.start();
		}
		animateTo = new CameraPosition.Builder()
				.target(new LatLng(mCurrentLatitude, mCurrentLongitude))
				.zoom(12).build();
		// check availability of Google play service on the device.
		int t = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(MoreCtc.getInstance()
						.getApplicationContext());
		if (t == ConnectionResult.SUCCESS) {
			setUpMapIfNeeded();
		} else {
			GooglePlayServicesUtil.getErrorDialog(t, MoreCtc.getInstance(),
					REQUESTCODE_GP_SERVICE, new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							onStop();
							MoreCtc.getInstance().showMoreScreen(false);
						}
					}).show();
		}
		mLocationHelper.start();
	}

	/**
	 * Display density read in onCreate.
	 */
	float densityScale = 0;

	/**
	 * Stops location updates; called by the back button and by cancelling the Play Services
	 * dialog.
	 */
	public void onStop() {
		mLocationHelper.stopLocationListening();
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		onTapMarker(arg0);
		// Returning false keeps the map's default marker handling, such as opening the info
		// window, after the tap logic has run.
		return false;
	}

	// //////////////== Inner Classes
	// /////////////////////////////////////////////
	/********************************************************************
	 * This {@link AsyncTask} fetches the The hot spot data from server
	 *******************************************************************/
	private class GetAllHotSpots extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog shown here is dismissed in onPostExecute whatever the outcome.
			instance.showDialog(ConstantsCtc.DIALOG_PROGRESS); // show
										// progress
										// dialog
		}

		@Override
		protected String doInBackground(String... params) {
			// Sends the user id to the hotspot endpoint on the background thread.
			String response = websync.getCraveSmokeCrushLocations(mUserId,
					"hotspotLocations.php");
			return response;
		}

		@Override
		protected void onPostExecute(String response) {

			super.onPostExecute(response);
			// An invalid response leaves the previous list and markers in place.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(
					instance, response);
			if (isValidResponse) {
				// On valid response parse the json data
				setReloadGMap(false);
				try {
					JSONObject obj = new JSONObject(response);
					// if the result is true, parse the hotspot data
					// else clear the hotspot list
					if (obj.getBoolean("result")) {
						// A false "result" clears the list and the markers built from it, so the
						// legends do nothing until the next successful load. A JSONException leaves
						// the previous list in place.
						mHotSpotListAll = reader
								.parseCraveSmokeCrushLocations(obj
										.getString("data"));
					} else {
						mHotSpotListAll = null;
						if (mMap != null)
							mMap.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Show all the hotspots on map by default
				if (mHotSpotListAll != null) {
					// A load always shows all three kinds, so any earlier legend filter is
					// dropped.
					showHotSpotsOnMap(mHotSpotListAll, true, true, true);
				}
			}
			// dismiss the dialog if showing
			if (instance.mDialog != null && instance.mDialog.isShowing())
				instance.mDialog.dismiss();
		}
	}

	/************************************************************************
	 * AsyncTask to Delete The Item.
	 ***********************************************************************/

	private class DeleteItemAsync extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String vId = params[0];
			String iId = params[1];
			String response = websync
					.deleteMapItem(mUserId, vId, iId,
							"deletevideoOrimage.php");
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.d("data:", response);
			boolean isValidResponse = ValidationsCtc.checkValidResponse(
					instance, response);
			// After a valid delete response the popup closes and the hotspots are fetched again,
			// so the map and the next popup show what remains on the server.
			if (isValidResponse) {
				mLayoutOverLayPopup.setVisibility(View.GONE);
				Toast.makeText(instance,
						mResources.getString(R.string.item_deleted_msg),
						Toast.LENGTH_SHORT).show();

				// The connection is checked again before the reload, as in loadAllData.
				if (!UtilsCtc.isNetworkAvailable(instance)) {
					ConstantsCtc.DIALOG_MSG = mResources
							.getString(R.string.NETWORK_FAILED_MESSAGE);
					instance.showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					new GetAllHotSpots().execute();
				}
			}
		}
	}

	/**
	 * Each legend redraws the map with only its own kind; all three kinds appear together again
	 * only after a new load.
	 */
	private class LegendsClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// nothing to filter until the hotspots are loaded
			if (mHotSpotListAll == null) {
				return;
			}
			// Views are matched by equals; a click from any other view changes nothing.
			if (v.equals(mTextViewLegendCrave)) {
				showHotSpotsOnMap(mHotSpotListAll, false, true, false);
			} else if (v.equals(mTextViewLegendSmoke)) {
				showHotSpotsOnMap(mHotSpotListAll, true, false, false);
			} else if (v.equals(mTextViewLegendStar)) {
				showHotSpotsOnMap(mHotSpotListAll, false, false, true);
			}
		}
	}

}
