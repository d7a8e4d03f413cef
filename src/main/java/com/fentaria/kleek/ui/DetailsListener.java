/*
 * Receives the email submitted from the details screen.
 */
package com.fentaria.kleek.ui;

public interface DetailsListener {
  void onDetailsSubmitted(String email);
}
