/*
 * Relays Twitter login outcomes to the login activity: success starts its login under the Twitter
 * provider with the numeric user id as text plus the session token and secret, and a failure shows
 * a toast.
 */
package com.fentaria.kleek.activities;

import com.fentaria.kleek.R;
import com.fentaria.kleek.config.LoginProvider;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

class TwitterLoginCallback extends Callback<TwitterSession>
{
    final LoginActivity activity;

    TwitterLoginCallback(LoginActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public void success(Result<TwitterSession> result)
    {
        String id = String.valueOf(result.data.getUserId());
        activity.startLoginWith(LoginProvider.Twitter, id, result.data.getAuthToken().token, result.data.getAuthToken().secret);
    }

    @Override
    public void failure(TwitterException exception)
    {
        // Authentication failures get their own message; every other Twitter error shows the
        // generic unknown-error toast.
        if (exception instanceof TwitterAuthException)
        {
            activity.showToast(R.string.twitter_auth_fail);
        }
        else
        {
            activity.showToast(R.string.unknown_error);
        }
    }
}
