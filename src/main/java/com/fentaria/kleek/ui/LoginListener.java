package com.fentaria.kleek.ui;

import com.fentaria.kleek.config.LoginProvider;

/**
 * Host callbacks for the login screen: login with a provider, register, forgotten password and
 * skip.
 */
public interface LoginListener {
  void onLogin(LoginProvider provider, String username, String pass);
  void onRegister(String username, String pass);
  void onForgotPassword(String username);
  void onSkip();
}
