/*
 * Builds and runs a leaderboard screen inside the MoreCtc host. A caller inflates the layout with
 * setInflater and then calls onCreate, which binds views and, if the network is up, fetches
 * leaders for calculator index "0". LeaderBoardUsersAsync fetches leader rows for a calculator
 * index, fills the list, and records the connect state in the connect button's tag and text.
 * RegisterLeaderBoardAsync connects with a chosen name or disconnects with an empty name, and on
 * success fetches leaders again for index "0". Both tasks show the host's progress dialog while
 * they run and report failures by setting ConstantsCtc.DIALOG_MSG and calling showDialog.
 */
package com.rallelin.ctc.main.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelin.ctc.adapters.BuddiesListAdapter;
import com.rallelin.ctc.adapters.SimpleListAdapter;
import com.rallelin.ctc.beans.Buddies;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoard {

	/**
	 * Shared instance that getScreen creates lazily; the public constructor still allows other
	 * instances to be made.
	 */
	private static LeaderBoard screen;

	private Resources mResources;
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mParentLayout;
	private Button mBtnBack, mBtnConnectToLeaderboard;
	/**
	 * Holds the rows from the last successful leaders response. Row clicks index into it by
	 * position, so it has to match the adapter currently set on the list.
	 */
	private List<Buddies> mBuddiesList;
	private ListView mListViewBuddies;
	private TextView mTxtNavbar, mTextV_nodata;
	private TextView mSpinnerCalculator;
	private SharedPreferences mPrefs;
	private WebSync websync = new WebSync();
	private WebReader reader = new WebReader();
	/**
	 * Read from preferences in onCreate, with "0" when no id is stored. It is sent with every
	 * leaders request and every register request.
	 */
	private String mUserId;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static LeaderBoard getScreen() {
		if (screen == null) {
			screen = new LeaderBoard();
		}
		return screen;
	}

	/**
	 * Inflates without a parent view, so the caller has to attach the returned layout itself. The
	 * layout is stored because onCreate finds all its views inside it, so this must run before
	 * onCreate.
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {

		mInflater = inflater;
		mParentLayout = (LinearLayout) mInflater.inflate(
				R.layout.leaderboard_layout, null);

		return mParentLayout;

	}

	public LeaderBoard() {
	}

	/**
	 * Context and Resources come from the MoreCtc singleton, so that activity must already exist
	 * when this runs.
	 */
	public void onCreate() {

		mResources = MoreCtc.getInstance().getResources();
		mContext = MoreCtc.getInstance();
		mPrefs = mContext.getSharedPreferences(
				"USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		mUserId = mPrefs.getString(
				mResources.getString(R.string.USER_ID_KEY), "0");

		mBtnBack = (Button) mParentLayout.findViewById(R.id.navbar_back_button);
		mBtnBack.setTag("0");
		mTxtNavbar = (TextView) mParentLayout
				.findViewById(R.id.navbar_mainheader_TView);
		mTxtNavbar.setText(mResources.getString(R.string.leaderboard_text));

		mBtnConnectToLeaderboard = (Button) mParentLayout
				.findViewById(R.id.leaderboard_connect_button);
		mTextV_nodata = (TextView) mParentLayout
				.findViewById(R.id.leaderboard_textview_nodata);

		mListViewBuddies = (ListView) mParentLayout
				.findViewById(R.id.leaderboard_listview);
		// a leader's row opens that leader's health calculators
		mListViewBuddies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes false and the user id of the tapped leader. Position indexes mBuddiesList
				// directly, which is why the list field and the adapter must stay in step.
				MoreCtc.getInstance().showLeaderBoardHealthCalculators(false,
						mBuddiesList.get(position).getUserId());
			}
		});
		mSpinnerCalculator = (TextView) mParentLayout
				.findViewById(R.id.leaderboard_calculators_spinner);
		mSpinnerCalculator.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order of this array defines the calculator indexes. A picked position is
				// sent to the server as the type and later used to label this spinner.
				String[] mNameArray = mResources
						.getStringArray(R.array.health_calculators_values_array1);
				String heading = mResources
						.getString(R.string.select_calculator_text);
				showDropDownDialog(mNameArray, heading, mSpinnerCalculator,
						true);
			}
		});

		// Calling with dimensions and color.
		ValidationsCtc.setTextFontsBreSerif(mSpinnerCalculator, mContext, 16.0f,
				Color.rgb(255, 255, 255));
		mListViewBuddies.setVisibility(View.VISIBLE);
		mTextV_nodata.setVisibility(View.GONE);

		String font = "BREESERIF_REG.OTF";
		Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/"
				+ font);
		mBtnConnectToLeaderboard.setTypeface(face);
		mBtnConnectToLeaderboard.setTextSize(16.0f);

		mBtnConnectToLeaderboard.setTextColor(Color.rgb(168, 78, 1));

		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				MoreCtc.getInstance().showMoreScreen(false);

			}
		});

		// The tag holds the current connection status ("true"/"false")
		mBtnConnectToLeaderboard.setTag("false");
		mBtnConnectToLeaderboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Until the first leaders response sets the tag, it stays "false", so a tap opens
				// the name dialog. Once the server reports a connection, a tap opens the
				// disconnect prompt instead.
				if (((String) v.getTag()).equals("true")) {
					disconnectFromLeaderBoard(mResources
							.getString(R.string.leaderboard_disconnect_prompt));
				} else {
					// Prefills the name field with the stored full name, or an empty string if
					// none is stored.
					String usernameFull = mPrefs.getString(
							"usernameFull", "");
					customNameDialog(
							mResources
									.getString(R.string.leaderboard_custom_name_dialog_title),
							usernameFull);
				}

			}
		});

		// Without network, only the alert is shown: no fetch starts, the list stays empty and the
		// no-data text stays hidden.
		if (!UtilsCtc.isNetworkAvailable(mContext)) {
			ConstantsCtc.DIALOG_MSG = mResources
					.getString(R.string.NETWORK_FAILED_MESSAGE);
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);

		} else
			(new LeaderBoardUsersAsync()).execute("0");

	}

	/**
	 * Changes only the label. The tag that drives the click branch is set by
	 * LeaderBoardUsersAsync.
	 */
	private void setLeaderBoardBtnStatus(boolean leaderBoardConnectStatus) {

		if (leaderBoardConnectStatus)
			mBtnConnectToLeaderboard.setText(mResources
					.getString(R.string.disconnect_text));
		else
			mBtnConnectToLeaderboard.setText(mResources
					.getString(R.string.connect_text));
	}

	/**
	 * The title argument becomes the dialog's message; the dialog title is the fixed DIALOG_HEADER
	 * string.
	 */
	private void disconnectFromLeaderBoard(String title) {

		AlertDialog disconnectPrompt = new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(mResources.getString(R.string.DIALOG_HEADER))
				.setMessage(title)
				.setCancelable(false)
				.setPositiveButton(mResources.getString(R.string.yup_text),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								dialog.dismiss();
								// Disconnecting is sent as a register request with an empty name,
								// which RegisterLeaderBoardAsync also uses to skip its success
								// toast.
								if (!UtilsCtc.isNetworkAvailable(mContext)) {
									ConstantsCtc.DIALOG_MSG = mResources
											.getString(R.string.NETWORK_FAILED_MESSAGE);
									MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);

								} else
									(new RegisterLeaderBoardAsync()).execute(
											mUserId, "");

							}
						})
				.setNegativeButton(mResources.getString(R.string.cancel_text),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
		disconnectPrompt.show();
	}

	/**
	 * Connect sends whatever is in the field as the leaderboard name. An emptied field goes out
	 * exactly like a disconnect request.
	 */
	private void customNameDialog(String title, String usernameFull) {

		final Dialog customizeDialog = new Dialog(mContext);
		customizeDialog.setContentView(R.layout.leaderboard_custome_name);
		customizeDialog.setTitle(title);
		customizeDialog.setCancelable(true);

		final EditText mEdTextCustomeName = (EditText) customizeDialog
				.findViewById(R.id.leaderboard_custome_name_editText);

		mEdTextCustomeName.setText(usernameFull);

		Button mBtnConnect = (Button) customizeDialog
				.findViewById(R.id.leaderboard_custome_name_connect);
		Button mBtnCancel = (Button) customizeDialog
				.findViewById(R.id.leaderboard_custome_name_cancel);

		mBtnConnect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is cancelled before the text is read; the EditText reference still
				// returns its last contents.
				customizeDialog.cancel();

				String name = mEdTextCustomeName.getText().toString();
				if (!UtilsCtc.isNetworkAvailable(mContext)) {
					ConstantsCtc.DIALOG_MSG = mResources
							.getString(R.string.NETWORK_FAILED_MESSAGE);
					MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);

				} else
					(new RegisterLeaderBoardAsync()).execute(mUserId, name);

			}
		});
		mBtnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				customizeDialog.cancel();

			}
		});
		customizeDialog.show();
	}

	/**
	 * Picking a row closes the dialog and fetches leaders with the row position as the calculator
	 * type. For example, position 2 sends "2".
	 */
	public void showDropDownDialog(String[] mNameArray, String title,
			View mEditView, boolean textViewFlag) {
		final Dialog customizeDialog = new Dialog(MoreCtc.getInstance(),
				android.R.style.Theme_Dialog);
		customizeDialog.setContentView(R.layout.dropdownlist_layout);
		customizeDialog.setTitle(title);
		customizeDialog.setCancelable(true);
		WindowManager.LayoutParams params = customizeDialog.getWindow().getAttributes();
		customizeDialog.getWindow().setAttributes(params);

		ListView mDropDownListView = (ListView) customizeDialog
				.findViewById(R.id.dilog_data_listview);
		SimpleListAdapter myadapter = new SimpleListAdapter(
				MoreCtc.getInstance(), mNameArray);
		mDropDownListView.setAdapter(myadapter);

		LinearLayout ll = (LinearLayout) customizeDialog
				.findViewById(R.id.dropdown_list_layoutRootLayout);
		// Tapping the root area closes the dialog without making a selection.
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customizeDialog.cancel();
			}
		});

		mDropDownListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						customizeDialog.cancel();

						if (!UtilsCtc.isNetworkAvailable(mContext)) {
							ConstantsCtc.DIALOG_MSG = mResources
									.getString(R.string.NETWORK_FAILED_MESSAGE);
							MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);

						} else
							(new LeaderBoardUsersAsync()).execute(position + "");

					}
				});
		customizeDialog.show();
	}

	private class LeaderBoardUsersAsync extends AsyncTask<String, Void, String> {

		/**
		 * Saved in doInBackground so onPostExecute can label the spinner with the matching array
		 * entry.
		 */
		private String type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {

			type = params[0];
			Log.e("leaderboard type:", type);
			// Runs off the UI thread; the returned string is handed to onPostExecute on the UI
			// thread.
			return websync.getLeaderboardUsers(mUserId, type, "getLeaders.php");
		}

		@Override
		protected void onPostExecute(String response) {
			// dismissing progress dialog
			super.onPostExecute(response);

			// Dismisses whatever dialog the host is showing, which is normally the progress dialog
			// opened in onPreExecute.
			if (MoreCtc.getInstance().mDialog != null
					&& MoreCtc.getInstance().mDialog.isShowing())
				MoreCtc.getInstance().mDialog.dismiss();
			Log.e("Response FindBuddies:", response);

			// Both start false. On a JSON error the code shows the server-error alert and then
			// falls into the no-data branch below.
			boolean result = false, leaderBoardConnectStatus = false;
			if (ValidationsCtc.checkValidResponse(MoreCtc.getInstance(), response)) {

				try {
					JSONObject ob = new JSONObject(response);
					result = ob.getBoolean("result");
					// A missing or null key leaves the status false, so the button then reads as
					// connect.
					if (!ob.isNull("isConnectedToLeaderboard"))
						leaderBoardConnectStatus = ob
								.getBoolean("isConnectedToLeaderboard");

				} catch (JSONException e1) {
					ConstantsCtc.DIALOG_MSG = mResources
							.getString(R.string.SERVER_ERROR);
					MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				}
				// When result is false, an earlier mBuddiesList is kept and is set on the list
				// again below.
				if (result) {
					mBuddiesList = reader.parseLeaderBoardUsers(response);
					mTextV_nodata.setVisibility(View.GONE);

					// Stores the string "true" or "false", which the connect button's click
					// handler compares against.
					mBtnConnectToLeaderboard.setTag(leaderBoardConnectStatus
							+ "");
					setLeaderBoardBtnStatus(leaderBoardConnectStatus);

					String[] mNameArray = mResources
							.getStringArray(R.array.health_calculators_values_array1);
					try {
						// type is a numeric string from onCreate, the dropdown or the register
						// task. For example, "2" shows the third calculator name.
						mSpinnerCalculator.setText(mNameArray[Integer
								.parseInt(type)]);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}

				} else {
					mTextV_nodata.setVisibility(View.VISIBLE);
					mTextV_nodata.setText(mResources
							.getString(R.string.leaderboeard_empty_msg));
				}
			}
			// Runs even when the response fails validation. A list from an earlier call is shown
			// again, and if no list has ever loaded, the empty-leaderboard alert replaces any
			// alert set above.
			if (mBuddiesList != null) {
				mListViewBuddies.setVisibility(View.VISIBLE);
				mListViewBuddies.setAdapter(new BuddiesListAdapter(
						MoreCtc.getInstance(), mBuddiesList, "0", true));

			} else {
				ConstantsCtc.DIALOG_MSG = mResources
						.getString(R.string.leaderboeard_empty_msg);
				MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
			}

		}
	}

	private class RegisterLeaderBoardAsync extends
			AsyncTask<String, Void, String> {

		/**
		 * An empty value marks a disconnect request. It decides whether the success toast is
		 * shown.
		 */
		private String username;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {

			username = params[1];
			return websync.registerToLeaderboard(mUserId, username, "registerLeaderBoardName.php");
		}

		@Override
		protected void onPostExecute(String response) {
			// dismissing progress dialog
			super.onPostExecute(response);
			if (MoreCtc.getInstance().mDialog != null
					&& MoreCtc.getInstance().mDialog.isShowing())
				MoreCtc.getInstance().mDialog.dismiss();

			Log.e("Response FindBuddies:", response);

			// Success only needs a valid response whose text contains "true" anywhere; no result
			// field is parsed for this check.
			if (ValidationsCtc.checkValidResponse(MoreCtc.getInstance(), response) && response.contains("true")) {
				ConstantsCtc.DIALOG_MSG = mResources
						.getString(R.string.leaderboard_connect_success);

				// A disconnect (empty name) shows no toast, but DIALOG_MSG has still been
				// overwritten.
				if (!username.equals(""))
					Toast.makeText(mContext, ConstantsCtc.DIALOG_MSG,
							Toast.LENGTH_SHORT).show();

				boolean leaderBoardConnectStatus = false;
				// A parse failure is ignored and leaves the status false.
				try {
					JSONObject ob = new JSONObject(response);
					if (!ob.isNull("isConnectedToLeaderboard"))
						leaderBoardConnectStatus = ob
								.getBoolean("isConnectedToLeaderboard");
				} catch (JSONException e1) {
				}
				// The label changes now; the tag changes only when the follow-up leaders fetch
				// completes.
				setLeaderBoardBtnStatus(leaderBoardConnectStatus);
				// The follow-up fetch uses "0", so the spinner returns to the first calculator
				// after any connect or disconnect.
				if (!UtilsCtc.isNetworkAvailable(mContext)) {
					ConstantsCtc.DIALOG_MSG = mResources
							.getString(R.string.NETWORK_FAILED_MESSAGE);
					MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);

				} else
					(new LeaderBoardUsersAsync()).execute("0");

			} else {
				ConstantsCtc.DIALOG_MSG = mResources
						.getString(R.string.SERVER_ERROR);
				MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
			}
		}
	}
}
