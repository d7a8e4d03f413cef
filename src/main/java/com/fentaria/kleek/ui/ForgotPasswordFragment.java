/*
 * Shows a forgot-password form with an email field and submit and back buttons. newInstance puts
 * an optional email into the arguments bundle, and onCreateView prefills the field from it. When
 * the activity implements ForgotPasswordCallbacks, onAttach keeps it weakly as the callback
 * target, and the submit listener reaches it through getCallbacks.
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

public class ForgotPasswordFragment extends Fragment {

    private static final String ARG_EMAIL = "ARG_EMAIL";

    /**
     * The email travels in the arguments rather than a field because arguments are saved with
     * fragment state, so the prefill survives when the framework recreates the fragment.
     */
    public static ForgotPasswordFragment newInstance(String email) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_EMAIL, email);
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private WeakReference<ForgotPasswordCallbacks> callbacksRef;

    EditText emailField;

    final ForgotPasswordCallbacks getCallbacks() {
        // Returns null when no callback host attached or the host has been collected, so callers
        // must check.
        return callbacksRef != null? callbacksRef.get() : null;
    }

    private boolean attachCallbacks(Object obj) {
        boolean attached = false;
        if(obj instanceof ForgotPasswordCallbacks) {
            attached = true;
            callbacksRef = new WeakReference<ForgotPasswordCallbacks>((ForgotPasswordCallbacks)obj);
        }
        return attached;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachCallbacks(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password_fragment, container, false);

        // Setup fields
        emailField = (EditText)view.findViewById(R.id.etEmail);

        // Setup actions
        view.findViewById(R.id.btnSubmit).setOnClickListener(new ForgotPasswordSubmitListener(this));
        view.findViewById(R.id.btnBack).setOnClickListener(new ForgotPasswordBackListener(this));

        // Prefill email if any
        Bundle args = getArguments();
        // A missing or null email leaves the field empty.
        if (args != null)
            emailField.setText(args.getString(ARG_EMAIL));

        return view;
    }
}
