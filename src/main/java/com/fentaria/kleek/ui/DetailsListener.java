package com.fentaria.kleek.ui;

/**
 * Receives the email from LoginDetailsFragment.
 */
public interface DetailsListener {
  void onEmailSubmitted2(String email);
}
