/*
 * Builds a signup request URL from the form and runs it on a background SignUpTask, which
 * downloads the reply and parses it with LoginXmlParser. Back on the UI thread, the task either
 * saves the token and hands off to SubscriptionUtil.signUpSuccessful, or shows the server's error
 * in a dialog.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParserException;

/**
 * In-app sign-up form. The subscriber server answers signup as it answers login; the token is
 * stored where LoginActivity stores it, then SubscriptionUtil.signUpSuccessful runs. Existing
 * subscribers go on to LoginActivity with the "Log in" button.
 */
public class SignUpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);

        final EditText usernameInput = findViewById(R.id.usernameInput);
        final EditText passwordInput = findViewById(R.id.passwordInput);

        findViewById(R.id.signUpButton).setOnClickListener(view -> {
            // The fixed part of the query comes from string resources. Only the username and
            // password are user input, and they are percent-encoded below so that spaces or &
            // cannot split the query. For example, "a b&c" is sent as a+b%26c.
            String url = getString(R.string.iwsBaseUrl) + "?cmd=signup" +
                    "&Type=subscriber" +
                    "&SiteID=" + getString(R.string.iwsSiteID);
            try {
                url = url + "&Username=" + URLEncoder.encode(usernameInput.getText().toString(), "utf-8");
                url = url + "&Password=" + URLEncoder.encode(passwordInput.getText().toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            new SignUpTask().execute(url);
        });
        // Opens LoginActivity on top of this screen without finishing it, so Back returns to the
        // form.
        findViewById(R.id.loginButton).setOnClickListener(view ->
                startActivity(new Intent(this, LoginActivity.class)));
    }

    private class SignUpTask extends AsyncTask<String, Void, LoginResponse> {

        @Override
        protected LoginResponse doInBackground(String... urls) {
            // The URL is downloaded and parsed on a background thread.
            try (InputStream stream = XmlDownloader.getStream(urls[0])) {
                return new LoginXmlParser().parse(stream);
            } catch (IOException | XmlPullParserException e) {
                e.printStackTrace();
                // The exception is only logged; null tells onPostExecute that the request failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(LoginResponse response) {
            // A failed download leaves no response and counts as a failed sign-up.
            if (response != null && !response.getAuthToken().equals("")) {
                // Stored under the same preferences file and key that LoginActivity uses. commit
                // writes synchronously, and it runs before signUpSuccessful, so anything started
                // from there sees the new token.
                getSharedPreferences("Subscription", Context.MODE_PRIVATE).edit().putString("AuthToken", response.getAuthToken()).commit();
                SubscriptionUtil.signUpSuccessful(SignUpActivity.this);
            } else {
                // The dialog shows for a failed download and for a response without a token.
                new AlertDialog.Builder(SignUpActivity.this)
                        .setTitle("Sign Up Error")
                        .setMessage(response != null ? response.getError() : null)
                        .setPositiveButton("Ok", null)
                        .show();
            }
        }
    }
}
