package com.fentaria.kleek;

/**
 * Receives the end of a Google sign-in: the account id and its token, or an error.
 */
public interface GoogleAuthListener {
  void onSuccess(String id, String token);
  /**
   * The error carries no cause, so a failed sign-in can only be reported as failed.
   */
  void onError();
}
