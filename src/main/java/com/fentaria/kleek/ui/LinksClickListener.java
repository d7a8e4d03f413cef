/*
 * Click handler shared by the settings screen's link views. It compares the clicked view with the
 * five views it was built with. Terms, privacy and FAQ open in a browser through an ACTION_VIEW
 * intent, help starts IntroActivity, and open source shows a scrolling dialog of notices. Opening
 * the FAQ is also recorded with ActivityTracker.
 */
package com.fentaria.kleek.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.activities.IntroActivity;
import com.fentaria.kleek.services2.ActivityTracker;

class LinksClickListener implements View.OnClickListener {
	final SettingsFragment fragment;
	final TextView termsView;
	final TextView privacyView;
	final TextView faqView;
	final TextView helpView;
	final TextView openSourceView;
	final Resources resources;
	
	LinksClickListener(SettingsFragment settingsFragment, TextView termsView, TextView privacyView, 
			           TextView faqView, TextView helpView, TextView openSourceView, Resources resources) {
		this.fragment = settingsFragment;
		this.termsView = termsView;
		this.privacyView = privacyView;
		this.faqView = faqView;
		this.helpView = helpView;
		this.openSourceView = openSourceView;
		this.resources = resources;
	}
	
	@Override
	public void onClick(View view) {
		// Stays null for help and open source, so only the three web links reach the browser
		// branch below.
		String url = null;
		
	
		// View does not override equals, so this is an identity check; it only matches the same
		// instances that had this listener attached.
		if (view.equals(termsView))
			url = "http://musicstore.example/terms";
		else if (view.equals(privacyView))
			url = "http://musicstore.example/privacypolicy";
		else if (view.equals(faqView)) {
			ActivityTracker.getInstance().recordFaqOpened();
			url = "http://musicstore.example/faq";
		}
		
		if (url != null) {
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Starting an activity from the fragment needs it to be attached to an activity; the
			// same holds for the getActivity calls below.
			fragment.startActivity(intent);
		}
		
		// These are separate ifs rather than else-if, but distinct views can match only one of
		// them, so at most one action runs per click.
		if (view.equals(helpView)) 
		{
			Intent intent = new Intent(fragment.getActivity(), IntroActivity.class);
			fragment.startActivity(intent);
		}
		
		if (view.equals(openSourceView)) {
			TextView textView = new TextView(fragment.getActivity());

			// Padding, a 20-line cap, a Scroller and ScrollingMovementMethod together let the long
			// notice text scroll inside the dialog instead of growing it.
			textView.setPadding(25, 25, 25, 25);
			textView.setMaxLines(20);
			textView.setScroller(new Scroller(fragment.getActivity()));
			textView.setVerticalScrollBarEnabled(true);
			textView.setMovementMethod(new ScrollingMovementMethod());
			
			String integrated = "<b>This app uses the following open source components</b>";
			
			String sources = "<b>SlidingMenu</b><br>" +
					 		"Copyright 2012 Sam Example<br><br>" +
					 		"Licensed under the Apache License, Version 2.0 (the \"License\") you may not use this file except " + 
					 		"in compliance with the License. You may obtain a copy of the License at<br><br>" +
					 		"http://www.apache.org/licenses/LICENSE-2.0<br><br>" +
					 		"Unless required by applicable law or agreed to in writing, software distributed under the License is " + 
					 		"distributed on an \"AS IS\" BASIS,WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. " +
					 		"See the License for the specific language governing permissions and limitations under the License."; 

			// Html.fromHtml turns the b tags into bold spans and each br into a line break.
			textView.setText(Html.fromHtml(integrated + "<br><br>" + sources));
			
			// The builder uses the hosting activity as its context, and the title comes from the
			// string resources passed in.
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			
			builder.setTitle(resources.getString(R.string.settings_open_source));		
			builder.setView(textView);
			builder.show();
		}
	}
}
