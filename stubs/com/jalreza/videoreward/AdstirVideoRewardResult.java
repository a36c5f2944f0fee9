/*
 * Stand-in for the AdStir SDK's reward video result, which an adapter hands to onFinished when a
 * video view ends. The adapters here fill nothing in it.
 */
package com.jalreza.videoreward;

public class AdstirVideoRewardResult {
}
