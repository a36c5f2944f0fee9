/*
 * Stand-in for the AdStir SDK's delivery answer for one ad: the spot and network ids, the reward's
 * currency and amount, and the network's mediation parameters. The SDK fills it and hands it to the
 * adapter (setDistResponse); the adapters also rebuild it from their saved reward info.
 */
package com.jalreza.interstitial;

import java.util.HashMap;

public class AdstirInterstitialDistResponse {
    private int spid;
    private int nid;
    private String currency;
    private String amount;
    private HashMap<String, String> mediationParameters;

    public int getSpId() {
        return spid;
    }

    public void setSpId(int spid) {
        this.spid = spid;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public HashMap<String, String> getMediationParameters() {
        return mediationParameters;
    }

    public void setMediationParameters(HashMap<String, String> mediationParameters) {
        this.mediationParameters = mediationParameters;
    }
}
