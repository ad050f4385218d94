package com.garneno.hol.android.jkda.wys.login;

import java.io.Serializable;

/**
 * One rank option; Serializable because the chosen one goes back in an Intent.
 */
public class RankData implements Serializable {
    /** the rank as shown */
    private String rank;
    /** sent as the rank parameter */
    private String rankId;

    /**
     * Shown text only; requests use getRankId() instead.
     */
    public String getRank() {
        return rank;
    }

    public String getRankId() {
        return rankId;
    }
}
