package com.fentaria.kleek.services2;

/**
 * Receives register, login and account update results keyed by request id, and authentication errors.
 */
public interface LoginListener {
    void onAuthenticationError(int errorCode);

    void onLoginFailed(long requestId, int errorCode);

    void onLoggedIn(long requestId, long userId);

    void onAccountUpdated(long requestId, long accountId);

    void onRegistered(long requestId);
}
