/*
 * Login screen with email and password fields and buttons for local, Facebook, Twitter and Google
 * login, registration, forgotten password and skipping. Each button gets a small listener class
 * that holds this fragment. At click time that listener reads the package-private fields or calls
 * notifyLogin or getListener. The host activity becomes the LoginListener in onAttach, held
 * weakly, only if it implements the interface.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.config.LoginProvider;

import java.lang.ref.WeakReference;

public class LoginFragment extends Fragment {
  
  /**
   * Package-private so the button listeners can read them. They are set in onCreateView, which
   * runs before any button exists to be clicked.
   */
  EditText emailField;
  EditText passwordField;
  
  /**
   * Weak, so get() may return null. The field stays null if the activity is not a LoginListener.
   */
  private WeakReference<LoginListener> listener;
  
 
  final LoginListener getListener() {
    return listener != null ? listener.get() : null;
  }
  
  /**
   * Shared path for every provider login. With no listener, the login request is dropped.
   */
  final void notifyLogin(LoginProvider provider, String username, String password) {
     LoginListener l = getListener();
     if (l != null)
        l.onLogin(provider, username, password);
  }
  
  private boolean attachListener(Object o) {
     if (o instanceof LoginListener) {
       listener = new WeakReference<LoginListener>((LoginListener) o);
       return true;
     }
     return false;
   }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    attachListener(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.login_fragment, container, false);
    
    emailField = (EditText)rootView.findViewById(R.id.etEmail);
    passwordField = (EditText)rootView.findViewById(R.id.etPassword);
    
    ApiManager api = ApiManager.getInstance();
    
    // The stored username and password are prefilled only for a Local login type. Otherwise the
    // fields keep their layout contents.
    if (api.getLoginType() == LoginProvider.Local) {
       emailField.setText(api.getUsername());
       passwordField.setText(api.getPassword());
    }
    
    rootView.findViewById(R.id.btnRegister).setOnClickListener(new RegisterListener(this));
    rootView.findViewById(R.id.btnLogin).setOnClickListener(new LocalLoginListener(this));
    rootView.findViewById(R.id.btnLoginFacebook).setOnClickListener(new FacebookLoginListener(this));
    rootView.findViewById(R.id.btnLoginTwitter).setOnClickListener(new TwitterLoginListener(this));
    rootView.findViewById(R.id.btnLoginGoogle).setOnClickListener(new GoogleLoginListener(this));
    rootView.findViewById(R.id.btnForgotPassword).setOnClickListener(new ForgotPasswordListener(this));
    rootView.findViewById(R.id.btnSkipLogin).setOnClickListener(new SkipLoginListener(this));
    
    return rootView;
  }
}
