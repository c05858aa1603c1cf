/*
 * Works out subscription status and starts the sign-up flow. When an in-app purchase service is
 * configured, both operations defer to it. Otherwise, status comes from the auth token saved at
 * login, checked with the service's hasAccess command on a background task that completes a
 * promise. Sign-up falls back in order through an in-app sign-up screen, a link screen on TV, an
 * external browser, and finally the link screen or an in-app web view.
 */
package com.welvinia.channelapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.welvinia.channelapp.func.PromiseFuture;
import com.welvinia.channelapp.func.SimplePromiseFuture;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParserException;

class SubscriptionUtil {

	/**
	 * NONE means there is no subscription or no stored token. EXPIRED means a token exists but the
	 * access check returned false.
	 */
	public enum Status {
		NONE,
		SUBSCRIBED,
		EXPIRED
	}

	/**
	 * The purchase-service path yields only SUBSCRIBED or NONE, never EXPIRED.
	 */
	public static PromiseFuture<Status> hasSubscription() {
		final IAPService iap = IAPService.Factory.getInstance();
		if (iap != null && iap.isConfigured()) {
			return iap.hasSubscription().then(sub -> sub ? Status.SUBSCRIBED : Status.NONE);
		}

		final Context context = ChannelApplication.getContext();
		SharedPreferences settings = context.getSharedPreferences("Subscription", Context.MODE_PRIVATE);
		String authToken = settings.getString("AuthToken", "");

		// With no stored token, no request is made and the result resolves immediately to NONE.
		if ("".equals(authToken)) {
			return SimplePromiseFuture.resolve(Status.NONE);
		}

		Resources res = context.getResources();
		String url;

		try {
			url = res.getString(R.string.iwsBaseUrl) + "?cmd=hasAccess"
					+ "&Type=subscriber"
					+ "&SiteID=" + res.getString(R.string.iwsSiteID)
					+ "&AuthToken=" + URLEncoder.encode(authToken, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("subscription", e.toString());
			return SimplePromiseFuture.resolve(Status.NONE);
		}

		SimplePromiseFuture<Boolean> promise = new SimplePromiseFuture<>();
		new HasAccessTask(promise).execute(url);
		// The task's boolean maps to SUBSCRIBED for true and EXPIRED for false. A download or
		// parse error also produces false, so it reads as EXPIRED.
		return promise.getSecured().then(sub -> sub ? Status.SUBSCRIBED : Status.EXPIRED);
	}

	public static void startSignUp(final Context context) {
		IAPService iap = IAPService.Factory.getInstance();

		if (iap != null && iap.isConfigured()) {
			// Only SUCCESS continues to the congratulations screen. Results other than FAILURE and
			// SUCCESS do nothing.
			iap.purchase().then(result -> {
				if (result == IAPService.PurchaseResult.FAILURE) {
					throw new RuntimeException("Purchase failed");
				} else if (result == IAPService.PurchaseResult.SUCCESS) {
					signUpSuccessful(context);
				}
				return null;
			}).catchError(err -> {
				String msg = "Please make sure you are logged in to your Amazon account and try again. If this error persists, please contact us for assistance.";
				new AlertDialog.Builder(context)
						.setTitle("Purchase failed")
						.setMessage(msg)
						.setNeutralButton("OK", null)
						.show();
				return null;
			});
			return;
		}

		Resources res = context.getResources();
		// Two resource flags decide whether the in-app sign-up screen is used ahead of every other
		// route.
		if (res.getBoolean(R.bool.inAppSignups) && !res.getBoolean(R.bool.isAmazon)) {
			Intent intent = new Intent(context, SignUpActivity.class);
			context.startActivity(intent);
			return;
		}

		// On a TV with a non-empty subscribe text resource, the link screen is shown instead of
		// opening a browser.
		if (Util.isTV(context) && res.getString(R.string.fireTvSubscribeText).length() != 0) {
			Intent intent = new Intent(context, SignUpLinkActivity.class);
			context.startActivity(intent);
			return;
		}

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(res.getString(R.string.subscribeUrl)));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No activity can open the URL; fall back to the link page or the in-app web view.
			if (res.getString(R.string.fireTvSubscribeText).length() != 0) {
				Intent intent = new Intent(context, SignUpLinkActivity.class);
				context.startActivity(intent);
			} else {
				Intent intent = WebLinkActivity.createIntent(context, res.getString(R.string.subscribeUrl));
				context.startActivity(intent);
			}
		}
	}

	public static void signUpSuccessful(Context context) {
		context.startActivity(new Intent(context.getApplicationContext(), CongratsActivity.class));
	}

	/**
	 * This class is static so it holds no reference to an outer instance; the promise is its only
	 * link back to the caller.
	 */
	private static class HasAccessTask extends AsyncTask<String, Void, Boolean> {
		private SimplePromiseFuture<Boolean> promise;

		public HasAccessTask(SimplePromiseFuture<Boolean> promise) {
			this.promise = promise;
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			AccessXmlParser accessParser = new AccessXmlParser();
			InputStream stream = null;
			// This defaults to false, so any download or parse failure reports no access.
			boolean hasAccess = false;
			try {
				stream = XmlDownloader.getStream(urls[0]);
				hasAccess = accessParser.parse(stream);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return hasAccess;
		}

		@Override
		protected void onPostExecute(Boolean hasAccess) {
			super.onPostExecute(hasAccess);
			// onPostExecute runs on the main thread, so the promise is always completed there.
			promise.set(hasAccess);
		}
	}
}
