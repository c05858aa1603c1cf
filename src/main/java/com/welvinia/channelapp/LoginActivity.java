/*
 * Shows a login form and, when the button is pressed, sends the entered username and password as
 * URL-encoded query parameters of a login command to a configured web service. The XML reply is
 * downloaded and parsed off the main thread by an AsyncTask. A non-empty auth token is saved in
 * the private "Subscription" preferences under "AuthToken", the same key
 * SubscriptionUtil.hasSubscription reads, and the user moves on to CategoryListActivity in a fresh
 * task. Any other outcome shows an error dialog.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends Activity {

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.login_activity);  
	    
        // The check only shows a warning. It does not disable the login button or stop the rest of
        // the setup.
        boolean isConnected = Connectivity.isConnected(getApplicationContext());
        if (!isConnected) {
            Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setText("Internet connection not found.");
            toast.show();      
        }    

        // These are final so the anonymous click listener below can read them.
        final EditText  usernameInput = findViewById(R.id.usernameInput);
        final EditText  passwordInput = findViewById(R.id.passwordInput);
        
        Button loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The URL is built on each click so it carries the fields' current text. The base
                // URL and site ID come from string resources.
                String url = getString(R.string.iwsBaseUrl) + "?cmd=login" + 
                            "&Type=subscriber" + 
                            "&SiteID=" + getString(R.string.iwsSiteID); 
        
                try {
                    // UTF-8 encoding turns reserved characters into escapes, so a password such as
                    // "a&b" is sent as "a%26b" and cannot start a new query parameter.
                    url = url + "&Username=" + URLEncoder.encode(usernameInput.getText().toString(), "utf-8");
                    url = url + "&Password=" + URLEncoder.encode(passwordInput.getText().toString(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // If the charset were unsupported, the request would still go out with
                    // whichever credential parameters were appended before the failure.
                    e.printStackTrace();
                }

                // Each click starts a new task instance, so clicking again before a reply arrives
                // sends another request.
                new DownloadXmlTask().execute(url);       
            }
        });
	    
	}	
	
    /**
     * Downloading and parsing happen on a worker thread in doInBackground, and onPostExecute acts
     * on the result on the main thread.
     */
    private class DownloadXmlTask extends AsyncTask<String, Void, LoginResponse> {

		@Override
        protected LoginResponse doInBackground(String... urls) {
            LoginXmlParser loginXmlParser = new LoginXmlParser();
            // This stays null if the download or the parse throws, and onPostExecute relies on
            // that to treat the attempt as failed.
            LoginResponse loginResponse = null;
    		InputStream stream = null;
            try {
                stream = XmlDownloader.getStream(urls[0]);
                loginResponse = loginXmlParser.parse(stream);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
            	// The stream is null only when getStream itself threw. Otherwise it is closed here
            	// whether parsing succeeded or not.
            	if (stream != null) {
            		try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            }
            return loginResponse;
        }

        @Override
        protected void onPostExecute(final LoginResponse loginResponse) { 
        	// A failed download leaves no response; treat it as a failed login
        	final String authToken = loginResponse != null ? loginResponse.getAuthToken() : "";
            final String errorMessage = loginResponse != null ? loginResponse.getError() : null;
        	if (!authToken.equals("")) {
                SharedPreferences settings = getSharedPreferences("Subscription", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // commit writes synchronously, so the token is stored before the next activity
                // starts and may read it.
                editor.putString("AuthToken", authToken);
                editor.commit();

            	Intent intent = new Intent(getApplicationContext(), CategoryListActivity.class);
                // Combining NEW_TASK with CLEAR_TASK clears the existing task, including this
                // login screen, so Back from the category list does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
            	AlertDialog.Builder errorDialog = new AlertDialog.Builder(LoginActivity.this);
                errorDialog.setTitle("Login Error");
                // errorMessage is null when no response was parsed.
                errorDialog.setMessage(errorMessage);
                errorDialog.setCancelable(true);
                errorDialog.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

	  			AlertDialog alertDialog = errorDialog.create();
	  			alertDialog.show();
            }
		}    	
    }
}
