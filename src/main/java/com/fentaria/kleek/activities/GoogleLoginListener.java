/*
 * Relays Google sign-in results to the login activity: success starts its login under the Google
 * provider with an empty fourth argument.
 */
package com.fentaria.kleek.activities;

import com.fentaria.kleek.R;
import com.fentaria.kleek.GoogleAuthListener;
import com.fentaria.kleek.config.LoginProvider;

class GoogleLoginListener implements GoogleAuthListener
{
    final LoginActivity activity;

    GoogleLoginListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String id, String token)
    {
        activity.startLoginWith(LoginProvider.Google, id, token, "");
    }

    @Override
    public void onError()
    {
        activity.showToast(R.string.google_login_error);
        // Turns the progress indicator off so the screen stops showing a pending login after the
        // error.
        activity.setProgressVisible(false);
    }
}
