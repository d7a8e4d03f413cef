/*
 * Runs when the user confirms playing a playlist: the playlist is added to the vault and its
 * tracks downloaded, then playback resumes or starts, or the empty state shows if the download
 * call returns false.
 */
package com.fentaria.kleek.activities;

import com.fentaria.kleek.dialogs.ConfirmDialogFragment;
import com.fentaria.kleek.dialogs.ConfirmDialogListener;
import com.fentaria.kleek.model.Playlist;

class PlayConfirmListener implements ConfirmDialogListener
{
    final HomeActivity activity;
    final Playlist item;

    PlayConfirmListener(HomeActivity activity, Playlist playlist)
    {
        this.activity = activity;
        this.item = playlist;
    }

    @Override
    public void onConfirm(ConfirmDialogFragment dialog)
    {
        item.addToVault();

        if (item.downloadTracks())
        {
            // Resumes only when the home queue exists and is already the active queue; otherwise
            // playback starts from home with this playlist.
            if (activity.homeQueue != null && activity.activeQueue == activity.homeQueue)
            {
                activity.homeQueue.resume();
            }
            else
            {
                activity.playFromHome(item);
            }
        }
        else
        {
            activity.showEmptyState();
        }
    }

    @Override
    public void onCancel(ConfirmDialogFragment dialog)
    {
    }
}
