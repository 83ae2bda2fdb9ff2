/*
 * Sends HTTP requests with the Apache HttpClient and returns the response body as a string: a
 * form-encoded POST, a JSON POST, a GET built from alternating name/value pairs, and a static GET
 * of a prebuilt URL. Each call creates its own client, and none throws checked exceptions;
 * failures come back as a string instead, which differs per method: an exception name, an empty
 * string, or "false".
 */
package com.rallelin.ctc.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServerInteractor {

	/**
	 * Milliseconds, applied only as the connect timeout by the two POST methods; reading the
	 * response is not bounded by it.
	 */
	int timeoutConnection = 90000;

	// 1 - URL;
	// 2 - List<NameValuePair>
	public String executeHttPost(String mUrl, List<NameValuePair> mParams) {
		// On failure the result is the caught exception's class name, e.g. a connect that times
		// out after 90 seconds returns "ConnectTimeoutException" in place of a body.
		String stringResult = "";
		Log.e("ServerInterector: ", mUrl + mParams.toString());
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
		HttpPost mHttpPost = new HttpPost(mUrl);
		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(mParams, "UTF-8"));
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
			String resp = EntityUtils.toString(mHttpResponse.getEntity()).trim();
			Log.e("ServerInterector: ", resp);
			stringResult = resp;
			
		} catch (UnsupportedEncodingException e) {
			
			stringResult = "UnsupportedEncodingException";
		} catch (ClientProtocolException e) {
			
			stringResult = "ClientProtocolException";
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException is a subclass of IOException, and Java rejects a subclass
			// catch placed after its superclass's, so this one must stay ahead of the IOException
			// catch.
			stringResult = "ConnectTimeoutException";
			e.printStackTrace();
		} catch (IOException e) {
			
			stringResult="IOException";

		} catch (ParseException e) {
			stringResult = "ParseException";
			e.printStackTrace();
		} finally {
			// Releases this call's connections whether or not the request succeeded; the client is
			// not reused.
			mHttpClient.getConnectionManager().shutdown();
		}
		return stringResult;
	}
	
	/**
	 * Returns the trimmed body, or an empty string if anything fails.
	 */
	public String sendJson(String jsonString, String URL) {

		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(),
				timeoutConnection);
		String getResponseBody = "";
		try {
			HttpPost post = new HttpPost(URL);
			Log.e("jsonRequest:", jsonString);
			Log.e("URL:", URL);
			// No charset is passed, so the entity uses the library default rather than UTF-8.
			StringEntity se = new StringEntity(jsonString);
			post.setHeader("Content-type", "application/json");
			se.setContentEncoding(new BasicHeader("Content-Type",
					"application/json"));
			post.setEntity(se);
			HttpResponse httpresponse = client.execute(post);
			getResponseBody = EntityUtils.toString(httpresponse.getEntity())
					.trim();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return getResponseBody;
	}
	

	// 1 - URL;
	// 2 - String[] params (alternating names and values)
	public String executeHttpGet(String[] params, String mUrl) {
		String responseData = "";
		BufferedReader bufferedReader = null;
		try {
			// Uses default parameters, so unlike the POST methods no connect timeout is set.
			HttpClient mClient = new DefaultHttpClient();

			String urlstring = "";
			// Each pair is URL-encoded and followed by "&": {"id","7","n","a b"} gives
			// "id=7&n=a+b&". An odd-length array makes params[i + 1] throw
			// ArrayIndexOutOfBoundsException, which none of the catches handle.
			for (int i = 0; i < params.length; i = i + 2) {
				String pnamevalue;
				pnamevalue = URLEncoder.encode(params[i], "UTF-8");
				pnamevalue += "=";
				pnamevalue += URLEncoder.encode(params[i + 1], "UTF-8");
				urlstring += pnamevalue;
				urlstring += "&";
			}
			Log.e("urlstring:", mUrl + urlstring);
			String setMG = mUrl + "?" + urlstring;
			HttpGet mRequest = new HttpGet(setMG);
			HttpResponse response = mClient.execute(mRequest);
			bufferedReader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer sbf = new StringBuffer("");
			String strreturn = "";
			String NL = System.getProperty("line.separator");
			while ((strreturn = bufferedReader.readLine()) != null) {
				// readLine drops line endings, so each line gets the platform separator back and
				// the result ends with one; unlike the POST methods it is not trimmed.
				sbf.append(strreturn + NL);
			}
			bufferedReader.close();
			responseData = sbf.toString();
		} catch (UnsupportedEncodingException e) {

			responseData = "";
		} catch (ClientProtocolException e) {

			responseData = "";
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			Log.e("Exception", "Connection Time Out.");
			responseData = "";
			e.printStackTrace();
		} catch (IOException e) {

			responseData = "";
			e.printStackTrace();
		} catch (ParseException e) {

			responseData = "";
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

		return responseData;
	}

	/**
	 * 
	 * @param URLs
	 *            The URL you want to talk to
	 * @return The HTTP response string if GET was successful. Returns "false"
	 *         if otherwise
	 * 
	 */
	public static String httpGetRequestToServer(String URLs) {

		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();

		Log.w("url", URLs);
		String responseFromServer = "";

		try {
			// Only spaces are escaped; any other character the URI constructor rejects lands in
			// the catch and yields "false".
			URI url = new URI(URLs.replace(" ", "%20"));
			request.setURI(url);

			HttpResponse response = client.execute(request);
			responseFromServer = EntityUtils.toString(response.getEntity());

			Log.w("server resp:", responseFromServer);

		} catch (Exception e) {

			responseFromServer = "false";

		}

		return responseFromServer;

	}

}
