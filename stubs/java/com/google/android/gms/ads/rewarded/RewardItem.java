// Stand-in for the Google Mobile Ads class of the same name; not the real library.
package com.google.android.gms.ads.rewarded;

/** The reward a user earned by watching a rewarded ad. */
public class RewardItem {
    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
