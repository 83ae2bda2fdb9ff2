/*
 * Builds and fills a grid of award tiles in four fixed categories, fetching the user's awards over
 * the network and caching the result for later redraws. The caller first calls setInflater to
 * inflate the root layout, then onCreate, which looks up every tile's layout, icon and label,
 * styles them, and calls reloadAwards. reloadAwards either redraws the cached AwardsData or starts
 * GetAwardsAsync, which shows a progress dialog, downloads the awards for the stored user id,
 * parses them with WebReader and passes them to showAwardsGallary. showAwardsGallary sets each
 * tile's icon and label from its award's state, and wires each tile to open the detail screen.
 */
package com.rallelin.ctc.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelin.ctc.beans.Awards;
import com.rallelin.ctc.beans.AwardsData;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.ImageLoaderCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.ArrayList;
import java.util.List;

public class AwardsScreen {

	private LayoutInflater mInflater;
	/**
	 * Parses the raw award response text into an AwardsData object in
	 * GetAwardsAsync.onPostExecute.
	 */
	private WebReader reader;
	/**
	 * Performs the network request for the user's awards on the background thread.
	 */
	private WebSync websync;
	/**
	 * Holds the last AwardsData that was drawn, so that reloadAwards(false) can redraw it without
	 * a new request; it stays null until the first successful load.
	 */
	private AwardsData mAwardsData;
	private SharedPreferences mPrefs;
	private Resources mResources;
	/**
	 * Read from preferences in onCreate; it falls back to "0" when no id is stored.
	 */
	private String mUserId;
	
	/**
	 * Root of the inflated awards layout; every view lookup in onCreate searches this tree, so it
	 * must be set by setInflater first.
	 */
	private LinearLayout mParentLayout;
	/**
	 * Kept invisible from onCreate until showAwardsGallary has data to show, so a failed or empty
	 * load leaves it hidden.
	 */
	private LinearLayout mLayoutAwards;
	/**
	 * One array per category, in category order 1 to 4; the same category index and slot index
	 * select matching entries in the layout, icon and label lists.
	 */
	private ArrayList<LinearLayout[]> mLayoutCategories;
	private ArrayList<ImageView[]> mImageViewCategories;
	private ArrayList<TextView[]> mTextViewCategories;
	
	/**
	 * Shared instance handed out by getScreen.
	 */
	private static AwardsScreen screen;
	
	public AwardsScreen() {
		websync = new WebSync();
		reader = new WebReader();
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AwardsScreen getScreen() {
		if(screen==null) {
			screen = new AwardsScreen();
		}
		return screen;
	}

	/**
	 * Inflates a new view tree on each call and returns it to the caller to attach; onCreate must
	 * follow, because the view lookups and the cached arrays refer to this tree.
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {

		mInflater = inflater;
		mParentLayout = (LinearLayout)mInflater.inflate(R.layout.awards_screen,null);
		return mParentLayout;
	}

	/**
	 * Reads the user id, collects the tile views, styles them and then loads or redraws the
	 * awards; reload is passed on unchanged to reloadAwards.
	 */
	public void onCreate(boolean reload) {
		mResources = AwardsCtc.getInstance().getResources();
		mPrefs = AwardsCtc.getInstance().getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		mUserId = mPrefs.getString(mResources.getString(R.string.USER_ID_KEY), "0");

		mLayoutAwards = (LinearLayout)mParentLayout.findViewById(R.id.awards_screen_awardsImages_Layout);
		mLayoutAwards.setVisibility(View.INVISIBLE);

		// Category 1 has 11 tile slots, category 2 has 3, category 3 has 8 and category 4 has 4;
		// showAwardsGallary indexes a category's award list straight into these arrays.
		LinearLayout[] category1Layout = {
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award1_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award2_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award3_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award4_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award5_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award6_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award7_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award8_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award9_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award10_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category1_award11_layout)
        };

		LinearLayout[] category2Layout = {
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category2_award1_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category2_award2_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category2_award3_layout)
        };

		LinearLayout[] category3Layout = {
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category3_award1_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category3_award2_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category3_award3_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category3_award4_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category3_award5_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category3_award6_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category3_award7_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category3_award8_layout)
        };

		LinearLayout[] category4Layout = {
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category4_award1_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category4_award2_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category4_award3_layout),
                (LinearLayout)mParentLayout.findViewById(R.id.awards_category4_award4_layout)
        };

		ImageView[] category1Imageview = {
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award1_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award2_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award3_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award4_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award5_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award6_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award7_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award8_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award9_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award10_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category1_award11_icon)
        };

		ImageView[] category2Imageview = {
                (ImageView)mParentLayout.findViewById(R.id.awards_category2_award1_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category2_award2_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category2_award3_icon)
        };

		ImageView[] category3Imageview = {
                (ImageView)mParentLayout.findViewById(R.id.awards_category3_award1_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category3_award2_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category3_award3_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category3_award4_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category3_award5_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category3_award6_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category3_award7_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category3_award8_icon)
        };

		ImageView[] category4Imageview = {
                (ImageView)mParentLayout.findViewById(R.id.awards_category4_award1_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category4_award2_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category4_award3_icon),
                (ImageView)mParentLayout.findViewById(R.id.awards_category4_award4_icon)
        };

		TextView[] category1TextView = {
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award1_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award2_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award3_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award4_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award5_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award6_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award7_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award8_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award9_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award10_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category1_award11_text)
        };

		TextView[] category2Textview = {
                (TextView)mParentLayout.findViewById(R.id.awards_category2_award1_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category2_award2_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category2_award3_text)
        };

		TextView[] category3TextView = {
                (TextView)mParentLayout.findViewById(R.id.awards_category3_award1_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category3_award2_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category3_award3_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category3_award4_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category3_award5_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category3_award6_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category3_award7_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category3_award8_text)
        };

		TextView[] category4TextView = {
                (TextView)mParentLayout.findViewById(R.id.awards_category4_award1_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category4_award2_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category4_award3_text),
                (TextView)mParentLayout.findViewById(R.id.awards_category4_award4_text)
        };

		mLayoutCategories = new ArrayList<LinearLayout[]>();
		mLayoutCategories.add(category1Layout);
		mLayoutCategories.add(category2Layout);
		mLayoutCategories.add(category3Layout);
		mLayoutCategories.add(category4Layout);

		mImageViewCategories = new ArrayList<ImageView[]>();
		mImageViewCategories.add(category1Imageview);
		mImageViewCategories.add(category2Imageview);
		mImageViewCategories.add(category3Imageview);
		mImageViewCategories.add(category4Imageview);

		mTextViewCategories = new ArrayList<TextView[]>();
		mTextViewCategories.add(category1TextView);
		mTextViewCategories.add(category2Textview);
		mTextViewCategories.add(category3TextView);
		mTextViewCategories.add(category4TextView);

		// Converts dp to pixels by dividing the screen density by the 160 dpi baseline; at 480 dpi
		// the scale is 3.0, and at 240 dpi it is 1.5.
		float scale = AwardsCtc.getInstance().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
		
		String font = "OPENSANS-REGULAR.TTF";
		// The typeface is loaded once from the app assets and shared by all labels.
		Typeface typeFace = Typeface.createFromAsset(AwardsCtc.getInstance().getAssets() , "fonts/"+font);
		for (int j=0; j < mTextViewCategories.size(); j++) {
			for(int i=0; i<mTextViewCategories.get(j).length; i++) {
				mTextViewCategories.get(j)[i].setTypeface(typeFace);
				// A plain setTextSize value is in scaled pixels, so labels follow the user's font
				// size setting.
				mTextViewCategories.get(j)[i].setTextSize(18);
				mTextViewCategories.get(j)[i].setTextColor(Color.rgb(255, 156, 0));
				int dps = 48;
			    // 48 dp becomes 144 px at a scale of 3.0 and 72 px at 1.5; the cast truncates any
			    // fraction.
			    int pixels = (int) (dps * scale);
			    // Uses the label index to size the icon in the same slot, so each category's icon
			    // array must be at least as long as its label array.
			    LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams)mImageViewCategories.get(j)[i].getLayoutParams();
			    parms.height = pixels;
			    parms.width = pixels;
			    mImageViewCategories.get(j)[i].setLayoutParams(parms);
			}
		}

		reloadAwards(reload);
	}

	/**
	 * Chooses among three paths: with reload false and data already cached, it redraws without a
	 * request; when the network is unavailable, it shows an alert with the failure message;
	 * otherwise it fetches from the server.
	 */
	public void reloadAwards(boolean reload) {
		if (!reload && mAwardsData != null) {
			showAwardsGallary(mAwardsData);
		} else if (!UtilsCtc.isNetworkAvailable(AwardsCtc.getInstance())) {
			// The message is placed in a shared constant before showDialog, so the alert dialog
			// can read the text from there.
			ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
			AwardsCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
		} else {
			new GetAwardsAsync().execute(new String[] { mUserId });
		}
	}

	/**
	 * Stores the data as the new cache, makes the grid visible and, for each award, sets its icon,
	 * label and click action in the tile at the same category and slot position.
	 */
	private void showAwardsGallary(final AwardsData awardsData) {

		mLayoutAwards.setVisibility(View.VISIBLE);
		final List<List<Awards>> listAll = awardsData.getAwardsList();
		mAwardsData = awardsData;
		// Newly unlocked award ids are kept in this preference string, each wrapped in asterisks;
		// an empty default means no award is treated as new.
		String unLockedAwardsNew = mPrefs.getString("unlockedAwardIds", "");
		
		for(int i=0; i< listAll.size(); i++) {
			
			final List<Awards> categoryAwards = listAll.get(i);
			ImageView[] awardsImage = mImageViewCategories.get(i);
			TextView[] awardsNames = mTextViewCategories.get(i);
			LinearLayout[] layouts = mLayoutCategories.get(i);

			for(int j=0; j<categoryAwards.size(); j++) {
				if(!categoryAwards.get(j).isLocked()) {
					String iconUrl = categoryAwards.get(j).getIcon();
					String id = categoryAwards.get(j).getAwardId();
					// newly unlocked awards are stored as "*id*" and get the orange icon
					if(unLockedAwardsNew.contains("*"+id+"*")) {
						iconUrl = categoryAwards.get(j).getIconOrange();
						awardsNames[j].setTextColor(Color.rgb(255, 156, 0));
					}
					// A new loader is built for each unlocked award, with the lock drawable passed
					// at construction.
					ImageLoaderCtc imageLoader = new ImageLoaderCtc(AwardsCtc.getInstance(), R.drawable.iconlock);
					// Tags the icon view with the URL being loaded, then hands both the URL and
					// the view to the loader.
					awardsImage[j].setTag(iconUrl);
					imageLoader.DisplayImage(iconUrl, AwardsCtc.getInstance(), awardsImage[j]);
				}
				else if(categoryAwards.get(j).isLocked()) {
					
					// The percentage is trimmed before the comparison, so " 0 " counts as zero.
					String per = categoryAwards.get(j).getPercentageAchieved().trim();
					
					// A percentage of "0" or an empty string shows the full lock icon; any other
					// value shows the half-lock icon.
					if(per!=null && per.trim().equals("0") | per.trim().equals("") ) {
						awardsImage[j].setImageResource(R.drawable.iconlock_big);
					}
					else {
						awardsImage[j].setImageResource(R.drawable.icon_locked_half);
					}
				}
				String name = categoryAwards.get(j).getName();
				String count = "";
				// The count is shown only above one; a counter of 3 gives a label such as "Gold
				// (3)", while 0 or 1 gives just the name.
				if(categoryAwards.get(j).getCounter() > 1) {
					count = " ("+categoryAwards.get(j).getCounter()+")";
				}
				awardsNames[j].setText(name+count);
				// Copied into a final local so that the click listener can use this slot's index
				// after the loop moves on.
				final int index = j;
				// Tags the tile with its category and slot indices as "category,slot", for example
				// "2,5".
				layouts[j].setTag(i+","+j);
				layouts[j].setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(AwardsCtc.getInstance(), AwardsDetailCtc.class);
						// The detail screen always receives the regular icon URL, even for awards
						// shown with the orange icon.
						intent.putExtra("image",categoryAwards.get(index).getIcon());
						intent.putExtra("name", categoryAwards.get(index).getName());
						intent.putExtra("header", categoryAwards.get(index).getHeader());
						intent.putExtra("description", categoryAwards.get(index).getDescription());
						intent.putExtra("locked", categoryAwards.get(index).isLocked());
						intent.putExtra("catId", categoryAwards.get(index).getCategoryId());
						intent.putExtra("awardId", categoryAwards.get(index).getAwardId());
						// The two night-out flags come from the whole AwardsData, not from the
						// single award, so every tile sends the same values.
						intent.putExtra("nightOutStarted",awardsData.isNightOutStarted());
						intent.putExtra("nightOutAwardAchievedStatus",awardsData.isNightOutAwardAchievedStatus());
						intent.putExtra("percentageAchieved",categoryAwards.get(index).getPercentageAchieved());
						intent.putExtra(mResources.getString(R.string.USER_ID_KEY), mUserId);
						AwardsCtc.getInstance().showAwardsDetail(intent);
					}
				});
			}
		}
	}

	/**
	 * Runs the award download off the UI thread: it takes the user id as its single parameter and
	 * returns the raw response text to onPostExecute.
	 */
	private class GetAwardsAsync extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress dialog on the UI thread before the request starts; onPostExecute
			// dismisses it.
			AwardsCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			// Fetches awards for the user id passed to execute, using the "userAward.php" endpoint
			// name.
			return websync.getAwards(params[0], "userAward.php");
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// Dismisses the progress dialog only if it exists and is still showing, so the call
			// does nothing if the dialog is already gone.
			if (AwardsCtc.getInstance().mDialog != null && AwardsCtc.getInstance().mDialog.isShowing()) {
				AwardsCtc.getInstance().mDialog.dismiss();
			}

			// Nothing is drawn when validation fails, and the grid keeps its earlier state.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(AwardsCtc.getInstance(), response);
			if (isValidResponse) {
				AwardsData awardsData = reader.getAwards(response);
				List<List<Awards>> list = awardsData.getAwardsList();
				// An empty or null list draws nothing, so the grid stays hidden on a first load
				// and the cached data is left unchanged.
				if (list != null && list.size() > 0) {
					showAwardsGallary(awardsData);
				}
			}
		}
	}
}
