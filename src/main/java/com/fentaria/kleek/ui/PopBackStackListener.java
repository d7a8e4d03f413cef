/*
 * Dialog listener that pops the back stack of the fragment it was made for when the user presses
 * OK.
 */
package com.fentaria.kleek.ui;

import java.lang.ref.WeakReference;

import com.fentaria.kleek.dialogs.AlertDialogFragment;
import com.fentaria.kleek.dialogs.AlertDialogListener;

class PopBackStackListener implements AlertDialogListener {
  final TracklistInfoFragment owner;
  final WeakReference<TracklistInfoFragment> fragmentRef;
  PopBackStackListener(TracklistInfoFragment owner, WeakReference<TracklistInfoFragment> fragmentRef) {
    this.owner = owner;
    this.fragmentRef = fragmentRef; 
  }
  
  @Override
  public void onAlertOk(AlertDialogFragment dialog) {
    // Null once the fragment has been collected, in which case OK does nothing.
    TracklistInfoFragment fragment = fragmentRef.get();
    if (fragment != null)
      fragment.getFragmentManager().popBackStack();    
  }
}
