/*
 * Lists the store's territories by name and lets the user pick one. The pick is handled by
 * TerritoryClickListener, which saves the territory id and tells the package-private listener.
 */
package com.fentaria.kleek.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;

import com.fentaria.kleek.R;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.Category;

import java.util.ArrayList;

public class TerritoryDialogFragment extends DialogFragment {

   TerritorySelectionListener listener;
   
   public void setListener(TerritorySelectionListener listener) {
      this.listener = listener;
   }
   
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      
      Resources res = getResources();
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(res.getString(R.string.territory_dialog_title));
      
      // One list object feeds both the labels and the click listener, so row indexes match
      // categories. An empty list gives a dialog with only a title.
      ArrayList<Category> territories = ApiManager.getInstance().getStore().getTerritories();
      String[] items = new String[territories.size()];
      
      // items[i] is the name of territories.get(i). For example, label 0 and category 0 always
      // describe the same territory.
      for (int i = 0; i < territories.size(); i++)
         items[i] = territories.get(i).getCname();
      
      builder.setItems(items, new TerritoryClickListener(this, territories));
      
      return builder.create();
      
   }
   
}
