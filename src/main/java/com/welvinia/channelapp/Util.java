/*
 * Static helpers shared across the app: TV detection by UI mode or by device model prefix, a
 * depth-first search of a view tree, reading and writing dates in the "yyyy-MM-dd HH:mm:ss"
 * format, guessing a content type from a URL suffix, and filtering a list by a predicate.
 */
package com.welvinia.channelapp;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.welvinia.channelapp.func.Predicate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class Util {
	/**
	 * Locale.US keeps the digits and field text independent of the device locale. The formatter
	 * uses the device's default time zone.
	 */
	private static final SimpleDateFormat mysqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	static boolean isTV(Context context) {
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	static boolean isAmazonFireTV() {
		return Build.MODEL.startsWith("AFT");
	}

	/**
	 * Searches depth-first in pre-order: a matching group is returned before its children are
	 * checked, and children are visited in index order. Returns null when nothing matches.
	 */
	static View findViewRecursive(View view, Predicate<View> predicate) {
		if (predicate.test(view)) {
			return view;
		} else if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup)view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View foundView = findViewRecursive(viewGroup.getChildAt(i), predicate);
				if (foundView != null) {
					return foundView;
				}
			}
		}
		return null;
	}

	/**
	 * Null passes through as null, and a string that does not match the pattern throws
	 * ParseException.
	 */
	static Date parseMysqlDate(String str) throws ParseException {
		if (str == null) {
			return null;
		}
		return mysqlDateFormat.parse(str);
	}

	static String formatMysqlDate(Date date) {
		if (date == null) {
			return null;
		}
		return mysqlDateFormat.format(date);
	}

	/**
	 * Matching is by case-sensitive suffix, so "a.M3U8", or ".mp4" followed by a query string,
	 * gets the default type.
	 */
	static String getContentTypeByUrl(String url) {
		final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
		return url.endsWith(".m3u8") ? "application/x-mpegURL" :
			   url.endsWith(".mp4") ? "application/mp4" : DEFAULT_CONTENT_TYPE;
	}

	/**
	 * Returns a new list in the original order and leaves the input unchanged; an empty input
	 * gives an empty list.
	 */
	static <T> List<T> filterList(List<T> list, Predicate<T> predicate) {
		List<T> filtered = new ArrayList<>();
		for (T element : list) {
			if (predicate.test(element)) {
				filtered.add(element);
			}
		}
		return filtered;
	}
}
