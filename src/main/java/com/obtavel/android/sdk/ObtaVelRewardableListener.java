/*
 * Callbacks from Rewardable: loaded or failed after a load, failed on a show with no ad, then
 * show, shown, reward, dismiss and dismissed around the reward dialog.
 */
package com.obtavel.android.sdk;

public interface ObtaVelRewardableListener {
    void onRewardableLoaded(ObtaVelRewardable rewardable);
    void onRewardableFailed(ObtaVelRewardable rewardable);
    void onRewardableShow(ObtaVelRewardable rewardable);
    void onRewardableShown(ObtaVelRewardable rewardable);
    void onRewardableRewardUser(ObtaVelRewardable rewardable, ObtaVelReward reward);
    void onRewardableDismiss(ObtaVelRewardable rewardable);
    void onRewardableDismissed(ObtaVelRewardable rewardable);
}
