/*
 * Shows a push message in a frameless dialog with a dismiss button and one action button.
 * newInstance stores the message, content id and content type as arguments. onAttach keeps the
 * host activity as the listener when it implements PushActionListener. onCreateView reads the
 * arguments back and picks the action. Tracks get a play button with PushPlayListener. Any other
 * type gets a show button with PushShowListener. Both listeners call getListener at click time and
 * then dismiss the dialog.
 */
package com.fentaria.kleek.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentaria.kleek.R;
import com.fentaria.kleek.model.ItemType;
import com.fentaria.kleek.util.StringUtil;
import com.fentaria.common.Logger;

import java.lang.ref.WeakReference;

public class PushNotificationDialogFragment extends DialogFragment {

   /**
    * Held weakly, so this fragment does not keep the activity alive. The field stays null when the
    * activity is not a PushActionListener.
    */
   private WeakReference<PushActionListener> listener;
   
   public static PushNotificationDialogFragment newInstance(String message, long contentId, ItemType contentType) {
     Bundle args = new Bundle();
     args.putString("message", message);
     args.putLong("contentId", contentId);
     args.putSerializable("contentType", contentType);
     PushNotificationDialogFragment frg = new PushNotificationDialogFragment();
     frg.setArguments(args);
     return frg;
   }
   
   final PushActionListener getListener() {
     // Covers both the unset field and a cleared reference by returning null.
     return listener == null ? null : listener.get();
   }
   
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The dialog exists once onActivityCreated runs, so its window attributes can take the slide
      // animation style here.
      getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnimation; 
   }

   @Override
   public void onAttach(Activity activity) {
     super.onAttach(activity);
     if (activity instanceof PushActionListener) {
        // Only activities implementing PushActionListener become the listener. Otherwise the
        // action buttons just dismiss.
        listener = new WeakReference<PushActionListener>((PushActionListener) activity);
     }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Logger.debug("PNDialogFragment", "onCreate:" + this);
      // STYLE_NO_FRAME drops the platform dialog frame and lets the inflated layout draw
      // everything. Theme 0 keeps the default theme.
      setStyle(STYLE_NO_FRAME, 0);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
      Logger.debug("PNDialogFragment", "onCreateView:" + this);
      View rootView = inflater.inflate(R.layout.push_notification_fragment, container, false);
      TextView tvTitle = (TextView) rootView.findViewById(R.id.tvPushDlgTitle);
      TextView tvMessage = (TextView) rootView.findViewById(R.id.tvPushDlgMessage);

      Button btnDismiss = (Button) rootView.findViewById(R.id.btnPushDlgDismiss);
      Button btnAction = (Button) rootView.findViewById(R.id.btnPushDlgPositiveAction);

      btnDismiss.setOnClickListener(new PushDismissListener(this));

      Bundle args = getArguments();
      if (args != null) {
        // The title is read with a null default. newInstance never stores one, so a dialog from
        // that factory keeps the title text of the layout.
        String title = args.getString("title", null);
        String message = args.getString("message");
        ItemType contentType = (ItemType) args.getSerializable("contentType");
        // A missing id reads as 0.
        long contentId = args.getLong("contentId", 0);
        // Only Track gets the play button. Every other value goes to the show branch, including
        // null when no type was stored.
        if (contentType == ItemType.Track) {
           btnAction.setText(R.string.play);
           btnAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play_button_mini, 0, 0, 0);
           btnAction.setOnClickListener(new PushPlayListener(this, contentId));
        } else {
           btnAction.setText(R.string.show_me);
           btnAction.setOnClickListener(new PushShowListener(this, contentType, contentId));
        }
        // Only a non-empty title replaces the layout text.
        if (!StringUtil.isEmpty(title))
           tvTitle.setText(title);
        tvMessage.setText(message);
      }

      return rootView;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      Logger.debug("PNDialogFragment", "onDestroy:" + this);
   }

}
