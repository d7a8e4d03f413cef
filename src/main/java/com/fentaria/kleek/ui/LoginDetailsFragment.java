/*
 * Second login step that can ask for an email. newInstance stores whether to ask and a value to
 * prefill. onCreateView fills the field, shows or hides it, and wires the submit and back buttons.
 * onAttach keeps the activity weakly as the DetailsListener when it implements that interface.
 * DetailsSubmitListener reaches it through getListener at click time.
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

import java.lang.ref.WeakReference;

public class LoginDetailsFragment extends Fragment {
  
  /**
   * Null until onAttach finds a DetailsListener activity. It is weak, so get() can also give null.
   */
  private WeakReference<DetailsListener> listener;
  
  public static LoginDetailsFragment newInstance(boolean askForEmail, String prefillEmail) {
     Bundle args = new Bundle();
     args.putBoolean("ask_email", askForEmail);
     args.putString("email", prefillEmail);
     LoginDetailsFragment f = new LoginDetailsFragment();
     f.setArguments(args);
     return f;
  }
  
  final DetailsListener getListener() {
    return listener != null ? listener.get() : null;
  }
  
  private boolean attachListener(Object o) {
     if (o instanceof DetailsListener) {
       // An activity that is not a DetailsListener leaves the field as it was.
       listener = new WeakReference<DetailsListener>((DetailsListener) o);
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
    View rootView = inflater.inflate(R.layout.login_more_details_fragment, container, false);
    
    EditText tvEmail = (EditText)rootView.findViewById(R.id.etEmail);
    rootView.findViewById(R.id.btnSubmit).setOnClickListener(new DetailsSubmitListener(this, tvEmail));
    rootView.findViewById(R.id.btnBack).setOnClickListener(new DetailsBackListener(this));
    
    Bundle args = getArguments();
    // Without arguments, the field keeps the text and visibility of its layout.
    if (args != null) {
       boolean askForEmail = args.getBoolean("ask_email");
       tvEmail.setText(args.getString("email"));
       // DetailsSubmitListener validates only when the field is VISIBLE, so GONE here also turns
       // the email check off.
       tvEmail.setVisibility(askForEmail ? View.VISIBLE : View.GONE);
    }
    
    return rootView;
  }
}
