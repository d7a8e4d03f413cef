package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.RewardItem;
import com.fentaria.kleek.model.UserActivity;

import java.util.ArrayList;

/**
 * Receives dispatch updates, loaded rewards, and the result of posting a user activity.
 */
public interface ActivityListener {
    void onDispatchUpdate(long activityId, String message);
    void onRewardsLoaded(long activityId, ArrayList<RewardItem> rewards);
    void onActivityPosted(UserActivity activity);
    void onActivityFailed(UserActivity userActivity, String errorMessage);
}
