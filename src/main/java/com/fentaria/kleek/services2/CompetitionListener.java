package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.Competition;

/**
 * Receives the loaded competition, the result of entering it, and error messages.
 */
public interface CompetitionListener {
    void onCompetitionLoaded(Competition item);

    void onCompetitionEntered(Competition item);

    /**
     * Unlike onCompetitionFailed, an entry failure carries the competition the entry was for.
     */
    void onCompetitionEntryFailed(Competition item, String message);

    void onCompetitionFailed(String message);
}
