package com.facebook;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in sign-in service's accounts, read from an editable file: stubs/facebook-accounts.json
 * (or the file named by -Dfacebook.accounts). The account that signs in is the one whose id is
 * given by -Dfacebook.account, else the first one.
 */
final class Accounts {

	static JSONObject signIn() {
		JSONArray accounts = read();
		String wanted = System.getProperty("facebook.account");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.optJSONObject(i);
			if (wanted == null || wanted.equals(account.optString("id"))) {
				return account;
			}
		}
		throw new FacebookException("No such account: " + wanted);
	}

	static JSONObject find(String id) {
		JSONArray accounts = read();
		for (int i = 0; i < accounts.length(); i++) {
			if (id.equals(accounts.optJSONObject(i).optString("id"))) {
				return accounts.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONArray read() {
		String file = System.getProperty("facebook.accounts", "stubs/facebook-accounts.json");
		try {
			String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
			return new JSONObject(text).getJSONArray("accounts");
		} catch (IOException e) {
			throw new FacebookException("Cannot read " + file + ": " + e);
		} catch (JSONException e) {
			throw new FacebookException("Bad account file " + file + ": " + e);
		}
	}
}
