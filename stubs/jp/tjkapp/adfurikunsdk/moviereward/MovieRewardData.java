/*
 * Stand-in for the Adfurikun SDK: which ad network served a reward video.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieRewardData {
    public String adnetworkKey;
    public String adnetworkName;
}
