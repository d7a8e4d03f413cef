/*
 * Settings screen fragment. Each time it starts, it builds the territory, streaming quality and
 * download quality spinners, the link views and the account expiry text from ApiManager state. It
 * then attaches listeners that write user changes back. A region change goes through a
 * confirmation dialog whose result returns here through onConfirm or onCancel. The host, held
 * weakly, is told about logout and territory changes. A static live count, raised in the
 * constructor and lowered in finalize, appears in every lifecycle log line.
 */
package com.fentaria.kleek.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentaria.common.Logger;
import com.fentaria.kleek.R;
import com.fentaria.kleek.dialogs.ConfirmDialogFragment;
import com.fentaria.kleek.dialogs.ConfirmDialogListener;
import com.fentaria.kleek.model.Category;
import com.fentaria.kleek.model.User;
import com.fentaria.kleek.services2.ApiManager;
import com.galbevel.device.DeviceInfo;
import com.fentaria.kleek.util.DateUtils;
import com.fentaria.kleek.util.Named;

import java.lang.ref.WeakReference;

public class SettingsFragment extends ActionBarFragment implements ConfirmDialogListener, Named {
	/**
	 * Number of instances created minus those finalized; it is only used in log messages.
	 */
	private static long liveCount = 0L;
	
	/**
	 * Weak, so the fragment does not keep the host alive. It is null until setHost is called, and
	 * LogoutClickListener checks both the reference and its referent.
	 */
	WeakReference<SettingsHost> host;
	
	public SettingsFragment() {
		++liveCount;
		Logger.log("SettingsFragment", "SettingsFragment:" + this + " Live count = " + String.valueOf(liveCount));
	}
	
	/**
	 * Builds the suffix for the version line: " [Demo]" or " [Staging]" for those environments,
	 * and an empty string for any other.
	 */
	private String getEnvironmentLabel()
	{
		String environmentLabel;
		
		switch (ApiManager.getInstance().getEnvironment()) {
			default:
				environmentLabel = "";
				break;
				
			case Demo:
				environmentLabel = " [Demo]";
				break;
				
			case Staging:
				environmentLabel = " [Staging]";
				break;				
		}
		
		return environmentLabel;
	}
	
	@Override
	public String getName() {
		return "Settings";
	}

	@Override
	public void onConfirm(ConfirmDialogFragment fragment) {
        // The choice is read back from the spinner, not the dialog, because the spinner still
        // shows the region picked when the dialog opened.
        Spinner spinner = (Spinner)getView().findViewById(R.id.territoriesSpinner);        
        Category category = (Category)spinner.getSelectedItem();
        
        // The territory is saved before the host is notified, so ApiManager already holds the new
        // id when the host reacts.
        ApiManager.getInstance().setTerritoryId(category.getId());
		
        if (host.get() != null)
        	host.get().onTerritorySelected(category);
	}

	public void setHost(SettingsHost host) {
		this.host = new WeakReference<SettingsHost>(host);
	}

	@Override
	public void onCancel(ConfirmDialogFragment fragment) {
		// Rebuilding the views moves the territories spinner back to the saved territory, which
		// undoes the declined selection.
		populateSettings();
	}	
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// Runs when the collector finalizes the instance; the finally block makes sure
			// super.finalize runs even if logging throws.
			--liveCount;
			Logger.log("SettingsFragment", "Finalized. Live count = " + String.valueOf(liveCount));
		} finally {
			super.finalize();
		}
	}
	
	/**
	 * Every lookup goes through getView(), so this needs the view to exist; onStart and onCancel
	 * call it. Each call creates new adapters and listeners that replace the earlier ones.
	 */
	public void populateSettings() {
		Spinner spinner = (Spinner)getView().findViewById(R.id.territoriesSpinner);
		
		Resources resources = getResources();

        // Create an ArrayAdapter using the persisted territories
        @SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.custom_spinner_dropdown_item, ApiManager.getInstance().getStore().getTerritories());
        
        // Specify the layout to use when the list of choices appears
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        else
        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        spinner.setAdapter(adapter);
   
        String territoryId = ApiManager.getInstance().getTerritoryId();
        
        // With no saved territory, the spinner keeps its default first position.
        if (territoryId != null) {
	        for (int position = 0; position < spinner.getCount(); ++position) {
	        	Category category = (Category)spinner.getItemAtPosition(position);
	        	
	        	// The id must match exactly, with case; if no item matches, the default first item
	        	// stays selected.
	        	if (category.getId().compareTo(territoryId) == 0) {
	        		spinner.setSelection(position);
	        		break;
	        	}
	        }
        }

        // The listener is attached after the saved position is selected, and it ignores the saved
        // territory, so showing the current value does not open the change dialog.
        spinner.setOnItemSelectedListener(new RegionSelectionListener(this, resources));
        
        /* Streaming quality */
        String qualityLabels[] = {resources.getString(R.string.settings_high_quality),
								  resources.getString(R.string.settings_medium_quality),
								  resources.getString(R.string.settings_low_quality)};

        // These are the values sent to ApiManager, in label order, so one spinner position indexes
        // both arrays; for example, position 1 shows the medium label and stores "Medium".
        String qualityValues[] = {"High", "Medium", "Low"};
        
        spinner = (Spinner)getView().findViewById(R.id.streaming_quality_spinner);

        // Create an ArrayAdapter using the quality labels
        @SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter qualityAdapter = new ArrayAdapter(getActivity(), R.layout.custom_spinner_dropdown_item, qualityLabels);
        
        // Specify the layout to use when the list of choices appears
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	qualityAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        else
        	qualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        spinner.setAdapter(qualityAdapter);
   
        String qualityValue = ApiManager.getInstance().getStreamQuality();
        
        // The match ignores case, so a stored "high" selects position 0; with no match, the
        // spinner stays at its first position.
        for (int position = 0; position < qualityValues.length; ++position) {
	        if (qualityValues[position].compareToIgnoreCase(qualityValue) == 0) {
	        	spinner.setSelection(position);
	        	break;
	        }
        }
        
        // The listener skips a value equal to the stored one, so restoring the selection does not
        // record a change.
        spinner.setOnItemSelectedListener(new StreamingQualityListener(this, qualityValues));
        
        /* Download quality */
        String downloadLabels[] = {resources.getString(R.string.settings_high_quality),
								   resources.getString(R.string.settings_medium_quality),
								   resources.getString(R.string.settings_low_quality)};
        
        spinner = (Spinner)getView().findViewById(R.id.download_quality_spinner);

        // Create an ArrayAdapter using the quality labels
        @SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter downloadAdapter = new ArrayAdapter(getActivity(), R.layout.custom_spinner_dropdown_item, downloadLabels);
        
        // Specify the layout to use when the list of choices appears
        downloadAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        
        spinner.setAdapter(downloadAdapter);
   
        String downloadQualityValue = ApiManager.getInstance().getDownloadQuality();
        
        // Reuses qualityValues, so download choices map to the same High, Medium and Low strings
        // as streaming.
        for (int position = 0; position < qualityValues.length; ++position) {
	        if (qualityValues[position].compareToIgnoreCase(downloadQualityValue) == 0) {
	        	spinner.setSelection(position);
	        	break;
	        }
        }
        
        spinner.setOnItemSelectedListener(new DownloadQualityListener(this, qualityValues));
        
        /* Links */
        TextView termsTextView = (TextView)getView().findViewById(R.id.terms_textview);
        TextView privacyTextView = (TextView)getView().findViewById(R.id.privacy_textview);
		TextView openSourceTextView = (TextView)getView().findViewById(R.id.open_source_textview);
		TextView helpTextView = (TextView)getView().findViewById(R.id.help_textview);
		TextView faqTextView = (TextView)getView().findViewById(R.id.faq_textview);

        // One listener serves all five link views and tells them apart by comparing the clicked
        // view with the ones passed here.
        LinksClickListener theListener = new LinksClickListener(this, termsTextView, privacyTextView, faqTextView, 
        														helpTextView, openSourceTextView, resources);
        
        termsTextView.setOnClickListener(theListener);
        privacyTextView.setOnClickListener(theListener);
        openSourceTextView.setOnClickListener(theListener);
        helpTextView.setOnClickListener(theListener);
        faqTextView.setOnClickListener(theListener);
        
        /* Account expiry */
		TextView accountExpiryTextView = (TextView)getView().findViewById(R.id.settings_account_expiry);

		String expiryDate;
		
		// Anonymous sessions show the "na" string. A signed-in session with no user, or a user
		// with no expiry date, shows the "unknown" string.
		if (ApiManager.getInstance().isAnonymous()) {
			expiryDate = getString(R.string.na);
		} else {
			User user = ApiManager.getInstance().getUser();
			
			if ((user != null) && (user.getExpiryDate() != null))
				expiryDate = DateUtils.format(user.getExpiryDate());
			else
				expiryDate = getString(R.string.unknown);
		}
		
		accountExpiryTextView.setText(expiryDate);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.log("SettingsFragment", "onAttach:" + this + " Live count = " + String.valueOf(liveCount));
		
		// Only an activity that implements SettingsHost is handed the fragment. In every case,
		// host stays unset until setHost is called.
		if (activity instanceof SettingsHost)
			((SettingsHost) activity).onSettingsAttached(this);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the value is already in place when onCreateView calls
		// applyActionBarColor.
		actionBarColor = R.color.actionbar_settings;
		Logger.log("SettingsFragment", "onCreate:" + this + " Live count = " + String.valueOf(liveCount));		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		applyActionBarColor();
		
		View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
		
        View logoutButton = (View)rootView.findViewById(R.id.settings_logout_textview);
        
        logoutButton.setOnClickListener(new LogoutClickListener(this));
 
        // The version line fills settings_version with the version name and the environment
        // suffix; for example, a Staging build appends " [Staging]".
        String versionName = new DeviceInfo(inflater.getContext()).getVersionName();
        String environmentLabel = getEnvironmentLabel();
        
        TextView versionTextView = (TextView)rootView.findViewById(R.id.settings_version_textview);
        versionTextView.setText(String.format(getString(R.string.settings_version), versionName, environmentLabel));
        
        return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("SettingsFragment", "onDestroy:" + this + " Live count = " + String.valueOf(liveCount));
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.log("SettingsFragment", "onLowMemory:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log("SettingsFragment", "onPause:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.log("SettingsFragment", "onResume:" + this + " Live count = " + String.valueOf(liveCount));
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log("SettingsFragment", "onStart:" + this + " Live count = " + String.valueOf(liveCount));
		
		// Repopulates on every start, so returning to the screen shows the current ApiManager
		// values.
		populateSettings();
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log("SettingsFragment", "onStop:" + this + " Live count = " + String.valueOf(liveCount));
	}
}
