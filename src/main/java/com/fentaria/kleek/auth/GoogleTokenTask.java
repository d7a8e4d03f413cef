/*
 * Fetches a Google account id and a token for the configured server client id off the main thread,
 * then reports them to a GoogleAuthListener on the main thread. The context and GoogleApiClient
 * are held through weak references, so a task that outlives its screen finds them gone and reports
 * an error instead of using them. doInBackground fills the two token fields and returns whether
 * both calls succeeded, and onPostExecute turns that flag into exactly one listener call. The
 * getters expose the same fields, which stay null until doInBackground succeeds.
 */
package com.fentaria.kleek.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fentaria.kleek.GoogleAuthListener;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class GoogleTokenTask extends AsyncTask<Void, Void, Boolean> {

    private WeakReference<GoogleApiClient> clientRef;
    private String clientId;
    private WeakReference<Context> contextRef;
    /**
     * Holds the value from GoogleAuthUtil.getAccountId, not a token from getToken.
     */
    private String idToken;
    private String accessToken;
    private GoogleAuthListener listener;

    public GoogleTokenTask(Context context, GoogleApiClient client, String clientId, GoogleAuthListener listener) {
        this.contextRef = new WeakReference<Context>(context);
        this.clientRef = new WeakReference<GoogleApiClient>(client);
        this.clientId = clientId;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean success;
        GoogleApiClient client = clientRef.get();
        Context context = contextRef.get();
        if (client == null || context == null) {
            // Activity is no longer valid, don't do anything.
            success = false;
        } else {
            // A disconnected client cannot supply the account name read below, so the task fails
            // early and logs it.
            if (!client.isConnected()) {
                Log.e("GetGoogleTokenTask", "GoogleApiClient is not connected");
                success = false;
            } else {
                String accountName = Plus.AccountApi.getAccountName(client);
                Account account = new Account(accountName, "com.google");
                // The token is requested with the audience scope built from the client id given to
                // the constructor.
                final String clientIdScope = "audience:server:client_id:" + clientId;
                try {
                    idToken = GoogleAuthUtil.getAccountId(context, accountName);
                    accessToken = GoogleAuthUtil.getToken(context, account, clientIdScope);
                    success = true;
                } catch (IOException e) {
                    Log.e("GetGoogleTokenTask", "Error retrieving ID token.", e);
                    success = false;
                } catch (GoogleAuthException e) {
                    Log.e("GetGoogleTokenTask", "Error retrieving ID token.", e);
                    success = false;
                }
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Both tokens are read here from fields set on the background thread; AsyncTask makes
        // those writes visible to onPostExecute on the main thread.
        if (success)
            listener.onSuccess(idToken, accessToken);
        else
            listener.onError();
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
