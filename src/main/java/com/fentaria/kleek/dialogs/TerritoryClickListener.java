/*
 * Handles a tap on a row of the territory dialog. which is the row index into the same list the
 * dialog's labels were built from, so row 2 is territories.get(2). The chosen id is stored in
 * ApiManager before the optional listener is told, so the setting changes even when no listener is
 * set.
 */
package com.fentaria.kleek.dialogs;

import android.content.DialogInterface;

import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.model.Category;

import java.util.ArrayList;

class TerritoryClickListener implements DialogInterface.OnClickListener {

   final TerritoryDialogFragment fragment;
   final ArrayList<Category>     territories;

   TerritoryClickListener(TerritoryDialogFragment fragment, ArrayList<Category> territories) {
      this.fragment = fragment;
      this.territories = territories;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      final Category t = territories.get(which);
      ApiManager.getInstance().setTerritoryId(t.getId());
      if (fragment.listener != null)
         fragment.listener.onTerritorySelected(t);
   }

}
