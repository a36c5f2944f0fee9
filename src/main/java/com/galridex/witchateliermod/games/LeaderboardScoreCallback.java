/*
 * Receives the result of loading the player's leaderboard score from the Play Games API. When the
 * load succeeded and a score is present, it stores the player's rank in the shared
 * PlayGamesHelper's rank field. Any other result leaves that field as it was.
 */
package com.galridex.witchateliermod.games;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;

class LeaderboardScoreCallback implements ResultCallback {
    final PlayGamesHelper client;
    LeaderboardScoreCallback(PlayGamesHelper client) {
        this.client = client;
    }
    @Override
    public void onResult(Result result) {
        // The raw ResultCallback hands over a plain Result, so it is cast to the player-score
        // result this callback expects.
        applyPlayerScore((LoadPlayerScoreResult) result);
    }
    public void applyPlayerScore(LoadPlayerScoreResult result)
    {
        Log.v("leaderboard","onReuslt log   "+result.getStatus().getStatusCode()+"  fffffff");
        if(result!=null)
        {
            Log.v("leaderboard","arg not null");
            // Status code 0 is the success code; other codes leave client.rank unchanged.
            if(result.getStatus().getStatusCode()==0){
                Log.v("leaderboard","status not null   "+result.getScore());
                if(result.getScore()!= null){
                    Log.v("leaderboard","score not null");
                    LeaderboardScore score= result.getScore();
                    Log.v("leaderboard",score.getDisplayRank().toString());
                    Log.v("leaderboard",Long.toString(score.getRank())+"c.getRank(): "+score.getRank());
                    // getRank returns a long. The int cast keeps the low 32 bits, which is exact
                    // for any rank below about 2.1 billion.
                    client.rank = (int) score.getRank();
                }
            }
        }
    }
}
