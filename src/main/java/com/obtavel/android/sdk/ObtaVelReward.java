/*
 * Immutable pair of a reward's type label and amount, filled from the ad server's JSON reply by
 * Rewardable.
 */
package com.obtavel.android.sdk;

public class ObtaVelReward {

    private final String type;
    private final int amount;

    public ObtaVelReward(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
