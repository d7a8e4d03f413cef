/*
 * Actions a push message dialog can ask of its host: show content of a given type and id, or play
 * a track by id.
 */
package com.fentaria.kleek.dialogs;

import com.fentaria.kleek.model.ItemType;

public interface PushActionListener {

   void onShowContent(ItemType type, long id);
   void onPlayTrack(long id);
   
}
