package com.fentaria.kleek.activities;

import com.fentaria.kleek.R;
import com.fentaria.kleek.config.LoginProvider;
import com.twitter.sdk.android.core.ac;
import com.twitter.sdk.android.core.af;
import com.twitter.sdk.android.core.z;

class TwitterLoginCallback extends com.twitter.sdk.android.core.f<af>
{
    final LoginActivity activity;

    TwitterLoginCallback(LoginActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public void a(com.twitter.sdk.android.core.t<af> result)
    {
        // The numeric Twitter id is sent as a string, along with both auth token parts.
        String id = String.valueOf(result.a.a());
        activity.startLoginWith(LoginProvider.Twitter, id, result.a.d().b, result.a.d().c);
    }

    @Override
    public void a(ac exception)
    {
        // Show a Twitter-specific message for that failure type and a generic one otherwise.
        if (exception instanceof z)
        {
            activity.showToast(R.string.twitter_auth_fail);
        }
        else
        {
            activity.showToast(R.string.unknown_error);
        }
    }
}
