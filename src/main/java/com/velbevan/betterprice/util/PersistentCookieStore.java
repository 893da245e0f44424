/*
 * Mirrors a BasicCookieStore into the private "cookies" preferences. The constructor reloads every
 * saved cookie, and each addCookie or clear rewrites the whole file from the in-memory list. Only
 * one global instance exists, made by createGlobalPersistentCookieStore, and
 * getGlobalPersistentCookieStore returns null until that has run.
 */
package com.velbevan.betterprice.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * A cookie store kept in the application's preferences, so that a session cookie lasts across
 * runs of the app.
 */
public class PersistentCookieStore extends BasicCookieStore {

	private static PersistentCookieStore globalStore;

	private SharedPreferences preferences;

	private PersistentCookieStore(Application application) {
		preferences = application.getSharedPreferences("cookies", Context.MODE_PRIVATE);
		for (String name : preferences.getAll().keySet()) {
			// Each value holds name, value, domain, path and expiry in milliseconds, joined by
			// tabs. The -1 limit keeps a trailing empty field, so "sid\tabc\t.example.com\t/\t"
			// still splits into five fields, with fields[4] empty.
			String[] fields = preferences.getString(name, "").split("\t", -1);
			BasicClientCookie cookie = new BasicClientCookie(fields[0], fields[1]);
			cookie.setDomain(fields[2]);
			cookie.setPath(fields[3]);
			// An empty expiry field loads as a null expiry date, which is how a cookie without an
			// expiry was saved.
			cookie.setExpiryDate(fields[4].length() > 0 ? new Date(Long.parseLong(fields[4])) : null);
			// super.addCookie is called so that loading does not trigger save() and rewrite the
			// preferences while they are still being read.
			super.addCookie(cookie);
		}
	}

	public static void createGlobalPersistentCookieStore(Application application) {
		globalStore = new PersistentCookieStore(application);
	}

	public static PersistentCookieStore getGlobalPersistentCookieStore() {
		return globalStore;
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		super.addCookie(cookie);
		save();
	}

	@Override
	public synchronized void clear() {
		super.clear();
		save();
	}

	private void save() {
		// clear() first drops every stored key, so a cookie the store no longer holds, for example
		// one replaced by an equal cookie, also leaves the file.
		SharedPreferences.Editor editor = preferences.edit().clear();
		List<Cookie> cookies = getCookies();
		for (Cookie c : cookies) {
			Date expiry = c.getExpiryDate();
			// The key is name@domain followed by the path, e.g. "sid@.example.com/", one entry per
			// cookie identity. The value uses the tab layout the constructor parses.
			editor.putString(c.getName() + "@" + c.getDomain() + c.getPath(), c.getName() + "\t" + c.getValue() + "\t"
					+ c.getDomain() + "\t" + c.getPath() + "\t" + (expiry != null ? expiry.getTime() : ""));
		}
		// commit() writes synchronously on the calling thread, while the caller's synchronized
		// lock is still held.
		editor.commit();
	}

}
