/*
 * Relays Facebook login outcomes to the login activity: success starts its login under the
 * Facebook provider, an error shows a generic toast and logs out of the Facebook session, and a
 * cancel does nothing.
 */
package com.fentaria.kleek.activities;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fentaria.kleek.R;
import com.fentaria.kleek.config.LoginProvider;

class FacebookLoginCallback implements FacebookCallback<LoginResult>
{
    final LoginActivity activity;

    FacebookLoginCallback(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onError(FacebookException error)
    {
        activity.showToast(R.string.unknown_error);
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onSuccess(LoginResult loginResult)
    {
        AccessToken token = loginResult.getAccessToken();
        // The fourth argument is passed empty here, unlike the Twitter path, which fills it with
        // the token secret.
        activity.startLoginWith(LoginProvider.Facebook, token.getUserId(), token.getToken(), "");
    }

    @Override
    public void onCancel()
    {
    }
}
