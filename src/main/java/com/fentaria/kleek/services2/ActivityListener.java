package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.model.UserActivity;

import java.util.ArrayList;

/**
 * Receives the result of recording playback time (total time and unlocked rewards) and of posting a user activity.
 */
public interface ActivityListener {
    void onPlaybackRecordFailed(long activityCount, String message);
    void onPlaybackRecorded(long totalActivityCount, ArrayList<RewardItem> rewards);
    void onActivityPosted(UserActivity activity);
    void onActivityPostFailed(UserActivity userActivity, String errorMessage);
}
