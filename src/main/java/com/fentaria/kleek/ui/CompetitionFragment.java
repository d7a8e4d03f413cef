/*
 * Shows a competition entry form and passes on its outcome. setCompetition supplies the entry
 * before the view is built. onCreateView fills the heading from it, wires the terms, enter and
 * cancel buttons to their listener classes, and registers the fragment with ApiManager for
 * competition results; onDestroyView undoes that registration. The enter listener submits through
 * ApiManager, and the result comes back to onCompetitionEntered or onCompetitionEntryFailed, which
 * show a dialog. A static counter goes up on each construction and down on each finalization, and
 * it is logged at every lifecycle step.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.AlertDialogFragment;
import com.fentaria.kleek.controls.AssetImageView;
import com.fentaria.kleek.model.Competition;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.services2.CompetitionListener;
import com.fentaria.kleek.util.Named;

import java.lang.ref.WeakReference;

/**
 * Screen holding a competition entry form: a heading image and title from the set competition, an
 * email field, and enter, cancel and terms actions. Results arrive through CompetitionListener while
 * the view exists.
 */
public class CompetitionFragment extends ActionBarFragment
implements CompetitionListener, Named {

    /**
     * Counts instances constructed but not yet finalized and is shared by all instances; two
     * constructions and one finalization log 1.
     */
    private static long liveCount = 0;
    Competition competition;
    /**
     * Only setListener sets this, and it holds the host weakly so the fragment does not keep it
     * alive; readers check get() for null because the host can be collected.
     */
    WeakReference<CompetitionCallbacks> listener;

    public CompetitionFragment() {
        super();
        liveCount += 1;
        Logger.log("CompetitionFragment", "CompetitionFragment:" + this + " Live count = " + String.valueOf(liveCount));
    }

    /**
     * Needs a non-null getView() for its window token, which is why onDestroyView calls it before
     * super.onDestroyView while the view still exists.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public String getName() {
        return "Competition";
    }

    @Override
    public void onCompetitionLoaded(Competition competition)  {
    }

    /**
     * Both arguments are ignored, so the dialog always shows the same failure title and message
     * from resources, and the host is not told. The submit listener also calls this directly with
     * nulls when no competition is set.
     */
    @Override
    public void onCompetitionEntryFailed(Competition competition, String message) {
        AlertDialogFragment.newInstance(
                getString(R.string.competition_failure_title),
                getString(R.string.competition_failure_message)).show(
                        getActivity().getFragmentManager(), "AlertDialogFragment");
    }

    /**
     * Replaces any earlier host; the cancel listener and onCompetitionEntered read this reference.
     */
    public void setListener(CompetitionCallbacks competitionCallbacks) {
        listener = new WeakReference<CompetitionCallbacks>(competitionCallbacks);
    }

    public boolean isValidEmail(CharSequence target) {
        return (TextUtils.isEmpty(target)) ? false : android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onCompetitionEntered(Competition competition) {
        // The success dialog appears only while the fragment is visible, but the host's onSuccess
        // below runs either way.
        if(isVisible()) {
            String title = getString(R.string.competition_success_title);
            String message = getString(R.string.competition_success_message);
            AlertDialogFragment.newInstance(title, message).show(
                    getActivity().getFragmentManager(), "AlertDialogFragment");
        }
        if(listener.get() != null) {
            listener.get().onSuccess();
        }
    }

    public void prepareForm() {
    }

    /**
     * Must be called before onCreateView for the heading to be filled. The submit listener reads
     * this field when clicked and reports failure if it is still null.
     */
    public void setCompetition(Competition competition) {
        this.competition = competition;
    }

    @Override
    public void onCompetitionFailed(String message) {
    }

    /**
     * Undoes the constructor's increment; try/finally makes super.finalize run even if logging
     * throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            liveCount -= 1;
            Logger.log("CompetitionFragment", "Finalized. Live count = " + String.valueOf(liveCount));
        }
        finally {
            super.finalize();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Logger.log("CompetitionFragment", "onAttach:" + this + " Live count = " + String.valueOf(liveCount));
        // An activity that implements CompetitionCallbacks is handed this fragment on every
        // attach; other activities are ignored.
        if (activity instanceof CompetitionCallbacks)
            ((CompetitionCallbacks)activity).attachFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned in onCreate, which the lifecycle runs before onCreateView calls
        // applyActionBarColor.
        actionBarColor = R.color.actionbar_home;
        Logger.log("CompetitionFragment", "onCreate:" + this + " Live count = " + String.valueOf(liveCount));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("CompetitionFragment", "onCreateView:" + this + " Live count = " + String.valueOf(liveCount));
        applyActionBarColor();

        View root = inflater.inflate(R.layout.competition_fragment,
                container, false);
        final AssetImageView headingImageView = (AssetImageView)root.findViewById(R.id.competitionHeadingImageView);
        final TextView headingTextView = (TextView)root.findViewById(R.id.competitionTextView);
        final EditText emailAddressEditText = (EditText)root.findViewById(R.id.competitionEmailAddressEditText);
        final TextView termsTextView = (TextView)root.findViewById(R.id.competitionTermsTextView);
        final Button enterButton = (Button)root.findViewById(R.id.competitionEnterButton);
        final Button cancelButton = (Button)root.findViewById(R.id.competitionCancelButton);

        // Without a competition, the heading image and title keep their layout defaults, but the
        // buttons are still wired.
        if(competition != null) {
            headingImageView.setImageScaleType(ImageView.ScaleType.FIT_START);
            headingImageView.setShowProgress(false);
            headingImageView.loadImage(competition.getImageUrl());
            headingTextView.setText(competition.getTitle());
        }

        termsTextView.setOnClickListener(new CompetitionTermsListener(this));
        enterButton.setOnClickListener(new CompetitionSubmitListener(this, emailAddressEditText));
        cancelButton.setOnClickListener(new CompetitionCancelListener(this));

        // Paired with removeCompetitionListener in onDestroyView, so results reach the fragment
        // only while it has a view.
        ApiManager.getInstance().addCompetitionListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("CompetitionFragment", "onDestroy:" + this + " Live count = " + String.valueOf(liveCount));
    }

    @Override
    public void onDestroyView() {
        hideKeyboard();
        ApiManager.getInstance().removeCompetitionListener(this);
        super.onDestroyView();
        Logger.log("CompetitionFragment", "onDestroyView:" + this + " Live count = " + String.valueOf(liveCount));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.log("CompetitionFragment", "onLowMemory:" + this + " Live count = " + String.valueOf(liveCount));
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("CompetitionFragment", "onPause:" + this + " Live count = " + String.valueOf(liveCount));
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("CompetitionFragment", "onResume:" + this + " Live count = " + String.valueOf(liveCount));
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("CompetitionFragment", "onStart:" + this + " Live count = " + String.valueOf(liveCount));
        // Runs on every start, including a return from the background; its body is empty.
        prepareForm();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("CompetitionFragment", "onStop:" + this + " Live count = " + String.valueOf(liveCount));
    }
}
