package com.fentaria.kleek.activities;

import com.facebook.AccessToken;
import com.facebook.login.x;
import com.fentaria.kleek.R;
import com.fentaria.kleek.config.LoginProvider;

class FacebookLoginCallback implements com.facebook.n<x>
{
    final LoginActivity activity;

    FacebookLoginCallback(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(com.facebook.p error)
    {
        activity.showToast(R.string.unknown_error);
        com.facebook.login.r.a().b();
    }

    @Override
    public void a(x loginResult)
    {
        AccessToken token = loginResult.a();
        activity.startLoginWith(LoginProvider.Facebook, token.i(), token.b(), "");
    }

    @Override
    public void a()
    {
    }
}
