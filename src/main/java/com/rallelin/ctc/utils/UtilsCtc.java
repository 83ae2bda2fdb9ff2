package com.rallelin.ctc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.Toast;

import com.rallelin.ctc.beans.PhoneDetailInfo;
import com.rallelin.ctc.main.AwardsCtc;
import com.rallelin.ctc.main.HomeCtc;
import com.rallelin.ctc.main.LocationCtc;
import com.rallelin.ctc.main.ProgressCtc;
import com.rallelin.ctc.main.TabClassCtc;
import com.rallelin.ctc.main.more.MoreCtc;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Class having static utilities common for all screens
 * 
 */
public class UtilsCtc {

	private static String TAG = "CTCUtility";

	/**
	 * Checks if the device is connected to Internet
	 * 
	 * @param context
	 * @return boolean value of device Internet connection state
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
		boolean isConnected = false;
		// be sure to handle the case where getActiveNetworkInfo() returns null
		if (activeNetwork != null && activeNetwork.isAvailable())
			isConnected = activeNetwork.isConnected();

		return isConnected;
	}


	/**
	 * To get Preferred sets of decimal digits (1.0)
	 * 
	 * @param unrounded
	 * @param precision
	 * @param roundingMode
	 * @return
	 */
	public static double round(double unrounded, int precision, int roundingMode) {
		// new BigDecimal(double) keeps the exact binary value, so with ROUND_HALF_UP 2.345 gives
		// 2.34, because it is stored as 2.34499999.... roundingMode must be one of the
		// BigDecimal.ROUND_* constants.
		BigDecimal bd = new BigDecimal(unrounded);
		BigDecimal rounded = bd.setScale(precision, roundingMode);
		return rounded.doubleValue();
	}

	/**
	 * To hide the day and month in datepicker
	 * 
	 * @param mEdTextYear
	 */
	@SuppressWarnings("unused")
	public static void hideDayMonthPicker(DatePicker mEdTextYear) {
		try {

			// Only fields declared on the runtime class are searched, not its superclasses. If
			// neither name exists, nothing is hidden and nothing is thrown.
			Field f[] = mEdTextYear.getClass().getDeclaredFields();

			for (Field field : f) {
				if (field.getName().equals("mDayPicker")) {
					field.setAccessible(true);
					Object dayPicker = new Object();
					dayPicker = field.get(mEdTextYear);
					((View) dayPicker).setVisibility(View.GONE);
				}
				if (field.getName().equals("mMonthPicker")) {
					field.setAccessible(true);
					Object monthPicker = new Object();
					monthPicker = field.get(mEdTextYear);
					((View) monthPicker).setVisibility(View.GONE);
				}
			}

		} catch (SecurityException e) {

			// Only these three reflection exceptions are caught; a field that is not a View fails
			// the cast and propagates.
			Log.d("ERROR", e.getMessage());

		} catch (IllegalArgumentException e) {

			Log.d("ERROR", e.getMessage());

		} catch (IllegalAccessException e) {

			Log.d("ERROR", e.getMessage());

		}

	}

	/**
	 * To Check the Valid Email address
	 * 
	 * @param mail
	 *            email address to be validated
	 * @return true/false value results
	 */
	public static boolean isEmailValid(String mail) {

		Pattern p = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(mail);
		boolean matchFound = m.matches();

		if (matchFound && !(mail.trim().length() <= 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * To scroll Scrollview on top
	 * 
	 * @param mainscroolview
	 */
	public static void scrolltoTop(final ScrollView mainscroolview) {

		// Posting queues the scroll until after the pending layout pass, so fullScroll sees the
		// final content height.
		mainscroolview.post(new Runnable() {

			@Override
			public void run() {
				mainscroolview.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * To scroll Scrollview on bottom
	 * 
	 * @param mainscroolview
	 */
	public static void scrolltoDown(final ScrollView mainscroolview) {

		// Posted for the same reason as scrolltoTop: the bottom is only known after layout.
		mainscroolview.post(new Runnable() {

			@Override
			public void run() {
				mainscroolview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}


	/**
	 * To get response from server after passing URL to it
	 * 
	 * @param URL
	 * @param paramsList
	 * @return
	 */
	public static String getResponsefromServer(String URL,
			List<NameValuePair> paramsList) {

		// Only the connect timeout (6000 ms) is set; reading the response has no timeout here.
		// execute() blocks, so call this off the UI thread.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, ConstantsCtc.CONNECTION_TIME_OUT);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpPost httpPost = new HttpPost(URL);
		Log.w("url", URL);
		try {

			if (paramsList != null) {
				// A null paramsList sends a POST with no body.
				httpPost.setEntity(new UrlEncodedFormEntity(paramsList));
			}

			HttpResponse response = httpClient.execute(httpPost);
			Log.w("request", httpClient.toString());

			String responseText = EntityUtils.toString(response.getEntity());

			responseText = responseText.trim();
			Log.w("server resp", responseText);
			return responseText;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		// Any failure returns the literal "false", which checkValidResponse treats as a server
		// error.
		return "false";
	}

	/**
	 * Decodes image and scales it to reduce memory consumption
	 * 
	 * @param f
	 *            file of image to decode
	 * @return bitmap img
	 */
	public static Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// The new size we want to scale to
			final int REQUIRED_SIZE = 70;

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inPurgeable = true;
			// The first stream was consumed by the bounds pass, so the file is opened again for
			// the real decode.
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Downloads an image from the specified URL , decodes it into a Bitmap
	 * and returns it
	 * 
	 * @param url
	 *            the URL to get the image from
	 * @return the Bitmap downloaded and decoded
	 */

	public static Bitmap downloadImage(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedInputStream out = null;
		// A blank URL returns null without connecting.
		if(url.trim().equals("")){
			return null;
		}
		try {
			URL urlObj = new URL(url);
			URLConnection urlConn = urlObj.openConnection();
			urlConn.connect();
			in = urlConn.getInputStream();
			out = new BufferedInputStream(in);
			// decodeStream returns null when the data is not a decodable image.
			bitmap = BitmapFactory.decodeStream(out);
		} catch (MalformedURLException e) {
			Log.e(TAG, "Bad ad URL");
		} catch (IOException e) {
			Log.e(TAG, "Could not get remote ad image");
		} catch (NullPointerException e) {
			Log.e(TAG, "Could not get remote ad image");
		} catch (OutOfMemoryError e) {
			// Caught so an oversized image yields null instead of ending the process.
			Log.e(TAG, "Out of memory error", e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException exc) {
				Log.w(TAG, "Error closing stream.");
			}
		}

		return bitmap;
	}

	/**
	 * To Validate number
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isValidPhoneNumber(String str) {
		// Checks only length, 8 to 15 characters inclusive; the characters themselves are not
		// checked.
		return str.length() > 7 && str.length() < 16;
	}

	/**
	 * Downloads an image from the url specified and converts it into byte array
	 * 
	 * @param c
	 *            Context in which this function is called
	 * @param imagePath
	 *            url of which image is downloaded and converted into byte array
	 * @return ByteArray of the bitmap downloaded
	 */
	public static byte[] getBitmapToByteArray(Context c, String imagePath) {
		// downloadImage returns null on any failure, which gives an empty array.
		Bitmap bmp = downloadImage(imagePath);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (bmp != null)
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * To get the current date
	 * 
	 * @return int array of day,month and year
	 */
	public static int[] getTodayDate() {
		Calendar cal = Calendar.getInstance();
		int year_local = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based: January is 0.
		int month_local = cal.get(Calendar.MONTH);
		int day_local = cal.get(Calendar.DAY_OF_MONTH);

		int[] arrayDate = new int[3];
		// Order is day, month, year.
		arrayDate[0] = day_local;
		arrayDate[1] = month_local;
		arrayDate[2] = year_local;

		return arrayDate;
	}

	/**
	 * Function used to reduce the size of bitmap if it is large
	 * 
	 * @param pImageStringPath
	 *            file path of the image
	 * @return byte array of the image
	 */
	public static byte[] bitmapOption(String pImageStringPath)
			throws FileNotFoundException {
		Bitmap bmp = null;
		Bitmap bm = null;
		byte[] byte_arr = null;
		Log.e("AdPost- ImagePath:", pImageStringPath);
		try {

			boolean check;
			if (bmp != null)
				check = true;
			else
				check = false;
			if (check) {
				bmp.recycle();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pImageStringPath, options);
				if ((options.outHeight * options.outWidth * 2) >= 400000)
				{

					if (options.outHeight > 900 && options.outWidth > 900) {
						options.inSampleSize = 4;
					} else {
						options.inSampleSize = 1;
					}
				}
				options.inJustDecodeBounds = false;
				options.inTempStorage = new byte[16 * 1024];
				bm = BitmapFactory.decodeFile(pImageStringPath, options);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				byte_arr = baos.toByteArray();
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pImageStringPath, options);
				// Estimates decoded size at 2 bytes per pixel. For example, 500x400x2 = 400000
				// reaches the threshold. Sampling by 4 only happens when both sides exceed 900, so
				// 1200x1000 decodes at 300x250. Otherwise inSampleSize stays 1.
				if ((options.outHeight * options.outWidth * 2) >= 400000)
				{

					if (options.outHeight > 900 && options.outWidth > 900) {
						options.inSampleSize = 4;
					} else {
						options.inSampleSize = 1;
					}
				}
				options.inJustDecodeBounds = false;
				options.inTempStorage = new byte[16 * 1024];
				bm = BitmapFactory.decodeFile(pImageStringPath, options);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Always re-encoded as JPEG at quality 80, whatever the source format.
				bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				byte_arr = baos.toByteArray();
			}
		} catch (Exception e) {
			// Any failure lands here and returns null, including decodeFile returning null for an
			// unreadable path.
			byte_arr = null;
			Runtime.getRuntime().gc();
		}
		return byte_arr;
	}

	/**
	 * to dial mobile number of user
	 * 
	 * @param number
	 *            is number you want to call
	 * @param act
	 *            Activity that starts the dialer
	 */
	public static void dialNumber(String number, Activity act) {
		String url = "tel:" + number;
		System.out.println("Calling to number--->>>" + url);
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call. The number is not URI-encoded.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		act.startActivity(intent);
	}

	/**
	 * destory all Activities on Logout
	 */
	public static void destryAllActivities() {
		// Screens that are not currently alive return null and are skipped.
		if (TabClassCtc.getInstance() != null) {
			TabClassCtc.getInstance().finish();
		}
		if (HomeCtc.getInstance() != null) {
			HomeCtc.getInstance().finish();
		}
		if (AwardsCtc.getInstance() != null) {
			AwardsCtc.getInstance().finish();
		}
		if (ProgressCtc.getInstance() != null) {
			ProgressCtc.getInstance().finish();
		}
		if (LocationCtc.getInstance() != null) {
			LocationCtc.getInstance().finish();
		}
		if (MoreCtc.getInstance() != null) {
			MoreCtc.getInstance().finish();
		}
	}

	/**
	 * convert yyyy-mm-dd to day,date,month,yaer
	 * 
	 * @param yymmdd
	 *            date in yyyy-mm-dd form
	 * @return String formated day
	 */

	public static String getFormatedDay(String yymmdd) {
		// parse yyymmdd to integer year, month and day
		String[] da = yymmdd.split("-");
		int year = Integer.parseInt(da[0]);
		int month = Integer.parseInt(da[1]);
		int day = Integer.parseInt(da[2]);

		// The Date constructor takes years since 1900 and a zero-based month, hence the offsets.
		// Input must be three numeric dash-separated parts, or parsing throws.
		Date date = new Date(year - 1900, month - 1, day);
		// Day and month names follow the default locale.
		Format formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");

		return (formatter.format(date));
	}

	/**
	 * To reterive contact from phonebook
	 * 
	 * @param data
	 * @param cont
	 * @return
	 */
	@SuppressLint("UseValueOf")
	public static List<HashMap<String, String>> getContactInfo(Intent data,
			Activity cont) {

		String strphonenumber = "";
		List<HashMap<String, String>> email_addresses = new ArrayList<HashMap<String, String>>();
		Cursor managedCursor = cont.managedQuery(data.getData(), null, null,
				null, null);
		String id = null;

		while (managedCursor.moveToNext()) {
			id = managedCursor
					.getString(managedCursor
							.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone._ID)); // contact
																			// id
			String name = managedCursor
					.getString(managedCursor
							.getColumnIndexOrThrow(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String rawnumber = managedCursor
					.getString(managedCursor
							.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));

			boolean hasPhone = false;
			// HAS_PHONE_NUMBER is "1" when the contact has at least one number.
			if (rawnumber.equalsIgnoreCase("1")) {
				hasPhone = true;
			}
			hasPhone = new Boolean(hasPhone);
			if (hasPhone) {
				Cursor phones = cont
						.getContentResolver()
						.query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + id, null, null);
				while (phones.moveToNext()) {
					strphonenumber = phones
							.getString(phones
									.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
					
					// strphonenumber is reassigned on each row, so only the last number, with a
					// trailing comma, survives the loop.
					strphonenumber = strphonenumber +",";
				}
				phones.close();
			}

			Cursor emails = cont
					.getContentResolver()
					.query(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							android.provider.ContactsContract.CommonDataKinds.Email.CONTACT_ID
									+ " = " + id, null, null);
			while (emails.moveToNext()) {
				// This would allow you get several email addresses
				String strEmail = emails
						.getString(emails
								.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Email.DATA));
				// One map per email address, each repeating the contact name; contacts without
				// email add nothing.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Name", name);
				map.put("Email", strEmail);
				email_addresses.add(map);
			}
			emails.close();

		}
		managedCursor.close();

		if(strphonenumber.contains(",")){
			strphonenumber = strphonenumber.substring(0, strphonenumber.lastIndexOf(","));
		}
		
		return email_addresses;
	}

	/**
	 * fetch all phone book contact
	 * 
	 * @return
	 */
	public static List<PhoneDetailInfo> fetchContactListDetail(Context context) {
		// Stays null, not empty, when the query returns no cursor or no rows.
		List<PhoneDetailInfo> phonelist = null;
		// query the content provider for contact list
		Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;

		String[] PROJECTION = new String[] { Phone._ID, Phone.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER, };

		// using sorting order to sort contacts in ascending

		String SORT_ORDER = "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME
				+ ") ASC";

		Cursor mcursor = context.getContentResolver().query(CONTENT_URI,
				PROJECTION, null, null, SORT_ORDER);

		if (mcursor != null) {
			if (mcursor.getCount() > 0) {
				phonelist = new ArrayList<PhoneDetailInfo>();
				phonelist.clear();
				if (mcursor.moveToFirst()) {
					do {
						PhoneDetailInfo phone1 = new PhoneDetailInfo();

						String contactId = mcursor.getString(mcursor
								.getColumnIndex(ContactsContract.Contacts._ID));

						String name = String.valueOf(mcursor
								.getString(
										mcursor.getColumnIndex(Phone.DISPLAY_NAME)))
								.trim();
						phone1.setname(name);
						int hasPhoneNumber = Integer
								.parseInt(mcursor.getString(mcursor
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

						if (hasPhoneNumber > 0) {

							// Only mobile-type numbers are read; each row overwrites the previous,
							// so the last one is kept.
							Cursor pCur1 = context
									.getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = ? AND " + Phone.TYPE
													+ " = ? ",
											new String[] {
													contactId,
													String
															.valueOf(Phone.TYPE_MOBILE) },
											null);

							if (pCur1.moveToFirst()) {
								do {
									// Capturing Phone Number
									String number = pCur1.getString(pCur1
											.getColumnIndexOrThrow(Phone.NUMBER));
									phone1.setnumber(number);

								} while (pCur1.moveToNext());
							}
							pCur1.close();
						}

						// Get email
						Cursor emailCur = context.getContentResolver().query(
								ContactsContract.CommonDataKinds.Email.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Email.CONTACT_ID
										+ " = ?", new String[] { contactId },
								null);
						// Only the first email row is kept.
						if (emailCur.moveToFirst()) {
							String emailId = emailCur
									.getString(emailCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							phone1.setemailid(emailId);
						}
						emailCur.close();
						// A null email or number throws on trim and the catch skips that contact.
						// A name equal to the text "null", as a missing name reads, is excluded.
						try {
							if (phone1 != null) {
								if (phone1.getname().trim().length() != 0
										&& !phone1.getname().equalsIgnoreCase(
												"null")) {

									if (phone1.getemailid().trim().length() > 0
											|| phone1.getnumber().trim()
													.length() > 0) {
										phonelist.add(phone1);
									}

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} while (mcursor.moveToNext());
				}
			}
			mcursor.close();
		}
		return phonelist;

	}

	/**
	 * To get Current Time of System
	 * 
	 * @return
	 */
	public static int getCurrentTime() {
		Time now = new Time();
		now.setToNow();
		// Hour in local time, 0 to 23.
		return now.hour;
	}

	/**
	 * to check app is installed or not
	 * 
	 * @param uri
	 * @param context
	 * @return true if installed else false
	 */
	public static boolean isAppInstalled(String uri, Context context) {
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		try {
			// uri is a package name; NameNotFoundException means it is not installed.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	/**
	 * To get Current Hour
	 * 
	 * @return
	 */
	public static int curruntHour() {
		// "kk" counts hours 1 to 24, so midnight yields 24 here, unlike getCurrentTime, which
		// yields 0.
		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss");

		String timeStr = sdf.format(new Date());
		Log.e("time:",timeStr);
		String[] times = timeStr.split(":");
		return Integer.parseInt(times[0]);

	}

	/**
	 * to Initialize array with passed value
	 * 
	 * @param myArray
	 * @param newVal
	 * @return
	 */
	public static int[] initializeArray(int[] myArray, int newVal) {
		// Fills in place and returns the same array.
		for (int i = 0; i < myArray.length; i++) {
			myArray[i] = newVal;
		}
		return myArray;
	}
	
	
	/**
	 *To show toast message with string
	 * @param ctx
	 * @param error
	 */
	public static void showToast(Context ctx,String error){
		Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
	}
}
