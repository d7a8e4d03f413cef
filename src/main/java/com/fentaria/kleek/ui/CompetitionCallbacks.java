/*
 * Lets a host hear that the competition form attached, succeeded or was cancelled.
 */
package com.fentaria.kleek.ui;

public interface CompetitionCallbacks {
    void attachFragment(CompetitionFragment competitionFragment);
    void onSuccess();
    void onCancel();
}
