/*
 * Keeps the list as a JSON array string under one key in a private preferences file of the
 * application context. Every change reloads the list, edits it and writes the whole array back
 * with apply, so the write is asynchronous and the last writer wins.
 */
package com.belsanex.ganga.account.usercenter;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The account names that logged in on this device, latest first, for the login dialog's dropdown.
 */
public final class AccountPrefs {
	private static final String PREFS = "belsanex_accounts";
	private static final String KEY = "accounts";

	public static ArrayList<String> loadAccounts(Context context) {
		ArrayList<String> accounts = new ArrayList<String>();
		String saved = prefs(context).getString(KEY, "[]");
		try {
			JSONArray array = new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				accounts.add(array.getString(i));
			}
		} catch (JSONException e) {
			Logger.log(e);
		}
		return accounts;
	}

	public static ArrayList<String> getAccounts(Context context) {
		return loadAccounts(context);
	}

	/** Puts the name first in the list, once. */
	public static void saveAccount(Context context, String name) {
		if (name == null || name.length() == 0) {
			return;
		}
		ArrayList<String> accounts = loadAccounts(context);
		// Removing before inserting keeps each name once: saving "b" onto ["a","b"] gives
		// ["b","a"].
		accounts.remove(name);
		accounts.add(0, name);
		prefs(context).edit().putString(KEY, new JSONArray(accounts).toString()).apply();
	}

	public static void saveAccountName(Context context, String name) {
		saveAccount(context, name);
	}

	/** Forgets the name (the dropdown's delete button). */
	public static void removeAccount(Context context, String name) {
		ArrayList<String> accounts = loadAccounts(context);
		accounts.remove(name);
		prefs(context).edit().putString(KEY, new JSONArray(accounts).toString()).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
