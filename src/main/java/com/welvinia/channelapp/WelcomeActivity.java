/*
 * Shows the welcome screen, and a click on its get-started button starts sign-up through
 * SubscriptionUtil.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class WelcomeActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
    }

    public void ButtonOnClick(View v){
        // Only getStartedButton is handled; a click from any other view does nothing.
        switch (v.getId()){
            case R.id.getStartedButton:
                SubscriptionUtil.startSignUp(this);
                break;
        }
    }
}
