package com.fentaria.kleek.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fentaria.kleek.GoogleAuthListener;
import com.google.android.gms.auth.b_2;
import com.google.android.gms.common.api.n;
import com.google.android.gms.plus.d;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Fetches a Google ID token and an audience-scoped token in the background for the signed-in
 * account.
 */
public class GoogleTokenTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Weak references keep the task from holding the client and context alive after their owner
     * goes away.
     */
    private WeakReference<n> clientRef;
    private String clientId;
    private WeakReference<Context> contextRef;
    private String idToken;
    private String accessToken;
    private GoogleAuthListener listener;

    public GoogleTokenTask(Context context, n client, String clientId, GoogleAuthListener listener) {
        this.contextRef = new WeakReference<Context>(context);
        this.clientRef = new WeakReference<n>(client);
        this.clientId = clientId;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean success;
        n client = clientRef.get();
        Context context = contextRef.get();
        if (client == null || context == null) {
            // Activity is no longer valid, don't do anything.
            success = false;
        } else {
            // Tokens can only be fetched while the client is connected.
            if (!client.e()) {
                Log.e("GetGoogleTokenTask", "GoogleApiClient is not connected");
                success = false;
            } else {
                String accountName = d.h.b(client);
                Account account = new Account(accountName, "com.google");
                // With client id "abc" the scope is "audience:server:client_id:abc".
                final String clientIdScope = "audience:server:client_id:" + clientId;
                try {
                    idToken = b_2.a(context, accountName);
                    // Both calls must succeed for success; if the second fails, idToken may still
                    // be set.
                    accessToken = b_2.a(context, account, clientIdScope);
                    success = true;
                } catch (IOException e) {
                    Log.e("GetGoogleTokenTask", "Error retrieving ID token.", e);
                    success = false;
                } catch (com.google.android.gms.auth.a_2 e) {
                    Log.e("GetGoogleTokenTask", "Error retrieving ID token.", e);
                    success = false;
                }
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success)
            listener.onSuccess(idToken, accessToken);
        else
            listener.onError();
    }

    /**
     * Only meaningful after doInBackground returned true.
     */
    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
