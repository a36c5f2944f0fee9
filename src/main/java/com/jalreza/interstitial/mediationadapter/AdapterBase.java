/*
 * Base class for mediation adapters. It keeps the current listener and activity, passes ad events
 * on to that listener, and limits an adapter's type to the names its subclass allows. For rewarded
 * video, it builds a SHA-1-signed callback URL and records it in a retry file before calling it.
 * It removes the URL once a call succeeds; otherwise hitStoredTrackUrl retries it later until its
 * count passes 10. The reward details needed for that URL are saved as JSON under the subclass's
 * SDK key, so they can be reloaded when the in-memory values are gone. The ad ID and media user ID
 * are static and shared by every adapter.
 */
package com.jalreza.interstitial.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.Network;
import com.jalreza.common.Sha1;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialDistResponse;
import com.jalreza.videoreward.AdstirVideoRewardResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Subclasses supply fetch, show and lifecycle handling, the allowed type names, the SDK key that
 * selects their saved reward entry, and the format string for the reward callback URL.
 */
public abstract class AdapterBase {

    /**
     * -- Publisher specified Key and Value --
     */
    private Map<String, String> param = null;
    /**
     * Set only through setType, so it stays null until an allowed name is given.
     */
    private String type;
    protected AdapterListener listener;
    protected Activity activity;
    /**
     * Static, so one registry is shared by every adapter in the process.
     */
    protected static SparseArray<AdapterBase> instances = new SparseArray<>();
    @SuppressLint("UseSparseArrays")
    protected static HashMap<Integer, Boolean> initialized = new HashMap<>();

    /**
     * -- AdStir Rewarded Video --
     */
    protected static String adid;
    /**
     * Per instance; loadRewardInfos rebuilds it from the saved file when it is absent.
     */
    private AdstirInterstitialDistResponse distResponse;
    /**
     * Static and shared by all adapters; goes into both the hash and the callback URL, and a null
     * value makes the callback thread reload from file.
     */
    protected static String mediaUserId = null;
    /**
     * Holds one pending callback per line as "retryCount<TAB>url"; class-level synchronized
     * methods serialize its rewrites.
     */
    protected final static String ADSTIR_REWARD_STORE_URL_FILEMAME = "adstir_reward_store_url.dat";
    /**
     * Guards the reward info file in saveRewardInfos, separately from the class lock used for the
     * URL file.
     */
    private static final Object ADSTIR_REWARD_INFO_FILELOCK = new Object();
    protected final static String ADSTIR_REWARD_INFO_FILENAME = "adstir_reward_info.dat";

    /**
     * Static methods cannot be overridden, so calling this on AdapterBase always throws; a
     * subclass must declare its own static init to hide it.
     */
    public static void init(Activity activity, ArrayList<AdstirInterstitialConfig> configs, String initializer) {
        throw new UnsupportedOperationException();
    }

    public abstract void fetch(int index);

    /**
     * The fields are stored before delegating because the callback forwarders and the reward file
     * code read them.
     */
    public void fetch(Activity activity, AdapterListener listener, int playlistNo) {
        this.listener = listener;
        this.activity = activity;
        fetch(playlistNo);
    }

    public abstract boolean show(int adId);

    public abstract void pause();

    public abstract void resume(Activity activity);

    public abstract void destroy();

    /**
     * The listener is cleared before destroy, so any event raised during teardown is dropped by
     * the null checks in the forwarders.
     */
    public void destoryImple() {
        listener = null;
        destroy();
    }

    /**
     * Accepts the name only if it is in getAllowedTypes. A rejected name returns false and leaves
     * the previous type in place.
     */
    public boolean setType(String adapterName) {
        boolean result = false;
        String[] array = getAllowedTypes();
        if (inArray(array, adapterName)) {
            type = adapterName;
            result = true;
        }
        return result;
    }

    public String getType() {
        return type;
    }

    abstract protected String[] getAllowedTypes();

    public Map<String, String> getParameters() {
        return param;
    }

    public void setParameters(Map<String, String> parameters) {
        param = parameters;
    }

    /**
     * Uses a list view of the array; contains compares with equals, so matching is exact and
     * case-sensitive.
     */
    private static boolean inArray(String[] spec, String target) {
        List list = Arrays.asList(spec);
        return list.contains(target);
    }

    public static boolean isAllowedType(String[] spec, String target) {
        return inArray(spec, target);
    }

    //////////////////////////////////////////////////////////////////////
    // Forward callbacks to AdapterListener
    //////////////////////////////////////////////////////////////////////

    protected void onLoad(int cause) {
        // Every forwarder below silently drops the event when no listener is set, for example
        // before fetch or after destoryImple.
        if (listener != null) {
            listener.onLoad(cause);
        }
    }

    protected void onFailed(int cause) {
        if (listener != null) {
            listener.onFailed(cause);
        }
    }

    protected void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    protected void onStartFailed(int cause) {
        if (listener != null) {
            listener.onStartFailed(cause);
        }
    }

    protected void onClicked() {
        if (listener != null) {
            listener.onClicked();
        }
    }

    protected void onFinished(AdstirVideoRewardResult result) {
        if (listener != null) {
            listener.onFinished(result);
        }
    }

    protected void onClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    protected void onReward() {
        if (listener != null) {
            listener.onReward();
        }
    }

    protected void onRewardCanceled() {
        if (listener != null) {
            listener.onRewardCanceled();
        }
    }

    protected abstract String getSdkKey();

    //////////////////////////////////////////////////////////////////////
    // AdStir Rewarded Video
    //////////////////////////////////////////////////////////////////////

    protected abstract String getRewardedVideoCallbackUrl();

    /**
     * getter/setter ID for Advertizing
     * @return ID
     */
    public String getAdId() {
        // adid is static, so setting it through any adapter changes the ID used in every adapter's
        // callback URL.
        return adid;
    }

    public void setAdId(String id) {
        adid = id;
    }

    public AdstirInterstitialDistResponse getDistResponse() {
        return distResponse;
    }

    public void setDistResponse(AdstirInterstitialDistResponse response) {
        distResponse = response;
    }

    /**
     * Retries each stored URL whose count is at most 10 and that starts with "http". Failures are
     * written back with count+1, while successes, over-limit lines and lines with bad counts are
     * dropped. For example, a failing "3<TAB>url" becomes "4<TAB>url" and an "11<TAB>url" line is
     * removed. It returns early when offline so counts do not grow without a real attempt.
     */
    public static synchronized void hitStoredTrackUrl(Context context) {
        if (!Network.isConnected(context)) {
            return;
        }
        FileInputStream inputStream = null;
        try {
            StringBuilder builder = new StringBuilder();
            inputStream = context.openFileInput(ADSTIR_REWARD_STORE_URL_FILEMAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            String userAgent = Http.getUA(context);
            // Each line: retry count, tab, URL
            while ((line = reader.readLine()) != null) {
                final String[] lineSplit = line.split("\t");
                int count = 0;
                // A line with no tab throws here, and the outer catch then ends the pass before
                // the file is rewritten, leaving it unchanged.
                String url = lineSplit[1];
                try {
                    count = Integer.parseInt(lineSplit[0]);
                } catch (final NumberFormatException e) {
                    // A line with an unparsable count is not copied into the builder, so it
                    // disappears when the file is rewritten.
                    continue;
                }
                if ((count <= 10) && url.startsWith("http")) {
                    Log.d("Hit stored URL -> " + url);
                    String response = Http.getHttp(url, 10, userAgent);
                    // A null response counts as a failed call; any non-null response counts as
                    // delivered.
                    if (response == null) {
                        builder.append(count + 1).append("\t").append(url).append("\n");
                    }
                }
            }
            // The file is deleted and then refilled with the surviving lines; with no survivors it
            // is only deleted.
            if (builder.length() > 0) {
                Log.d("Retry URLs --> " + builder.toString());
                clearStoredTrackUrl(context);
                appendTrackUrl(context, builder.toString());
            } else {
                clearStoredTrackUrl(context);
            }
        } catch (final Exception e) {
            Log.d(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final Exception e) {
                    Log.d(e);
                }
            }
        }
    }

    /**
     * deleteFile returns false when the file does not exist; this is only logged.
     */
    private static void clearStoredTrackUrl(Context context) {
        boolean result = context.deleteFile(ADSTIR_REWARD_STORE_URL_FILEMAME);
        if (result) {
            Log.d("Succeed to Clear File.");
        } else {
            Log.d("Failed to Clear File.");
        }
    }

    /**
     * Returns an unstarted thread that the caller must start, and activity must already be set
     * because run reads it. Each run uses a fresh random UUID, so every callback URL is distinct.
     */
    protected Thread getRewardCallbackThread() {
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                String userAgent = Http.getUA(activity.getApplicationContext());
                int maxRetryCount = 10;
                final String uuid = UUID.randomUUID().toString();
                AdstirInterstitialDistResponse distResponse = getDistResponse();
                // If either value is missing, both are reloaded from the info file, and no
                // callback is made when that load fails.
                if (distResponse == null || mediaUserId == null) {
                    Log.d("Load reward info from file");
                    boolean result = loadRewardInfos();
                    if (!result) {
                        Log.d("--> Failed to load");
                        return;
                    }
                    distResponse = getDistResponse();
                }
                try {
                    // Missing currency or amount is sent as an empty value
                    final String currency = distResponse.getCurrency() != null ? distResponse.getCurrency() : "";
                    final String amount = distResponse.getAmount() != null ? distResponse.getAmount() : "";
                    // Calculate Hash String
                    final String value = new StringBuilder()
                            .append(distResponse.getSpId())
                            .append(distResponse.getNid())
                            .append(uuid)
                            .append(currency)
                            .append(amount)
                            .append(mediaUserId)
                            .toString();
                    final String hash = Sha1.generate(value);
                    // Create Callback URL
                    final String url = String.format(
                            Locale.getDefault(),
                            getRewardedVideoCallbackUrl(),
                            distResponse.getSpId(),
                            distResponse.getNid(),
                            URLEncoder.encode(mediaUserId, "UTF-8"),
                            getAdId(),
                            uuid,
                            URLEncoder.encode(currency, "UTF-8"),
                            URLEncoder.encode(amount, "UTF-8"),
                            hash
                    );
                    Log.d("Callback URL = " + url);
                    // Record Callback URL so it can be retried later
                    appendTrackUrl(activity.getApplicationContext(), "0" + "\t" + url + "\n");
                    // Call specified URL
                    for (int index = 0; index < maxRetryCount; index++) {
                        String response = Http.getHttp(url, 10, userAgent);
                        if (response != null) {
                            Log.d("Run clearSpecifiedUrl");
                            // Removes every stored line whose URL equals this one; the per-run
                            // UUID keeps that to this callback.
                            clearSpecifiedUrl(activity.getApplicationContext(), url);
                            break;
                        }
                        try {
                            Thread.sleep(1000 * 60);
                        } catch (final InterruptedException e) {
                            Log.e(e);
                        }
                    }
                } catch (final Exception e) {
                    Log.e(e);
                }
            }
        });
        return thread;
    }

    /**
     * Appends the text exactly as given, so callers must include each line's trailing newline. The
     * class lock is reentrant, so the rewrite paths can call this while already holding it.
     */
    protected static synchronized void appendTrackUrl(Context context, String url) {
        FileOutputStream outputStream = null;
        PrintWriter printWriter = null;
        try {
            outputStream = context.openFileOutput(ADSTIR_REWARD_STORE_URL_FILEMAME, Context.MODE_APPEND);
            Log.d("appendURL url = " + url);
            printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            printWriter.print(url);
            printWriter.flush();
        } catch (final Exception e) {
            Log.d(e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (final Exception e) {
                Log.d(e);
            }
        }
    }

    /**
     * Keeps, with their counts unchanged, only lines whose URL differs from the given one and
     * starts with "http". Matching, non-http and bad-count lines are dropped.
     */
    protected static synchronized void clearSpecifiedUrl(Context context, String url) {
        FileInputStream inputStream = null;
        try {
            StringBuilder builder = new StringBuilder();
            inputStream = context.openFileInput(ADSTIR_REWARD_STORE_URL_FILEMAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d("clearSpecifiedUrl:" + line);
                final String[] lineSplit = line.split("\t");
                int count = 0;
                String strUrl = lineSplit[1];
                try {
                    count = Integer.parseInt(lineSplit[0]);
                } catch (final NumberFormatException e) {
                    continue;
                }
                if (!strUrl.equals(url) && strUrl.startsWith("http")) {
                    builder.append(count).append("\t").append(strUrl).append("\n");
                } else {
                    Log.d("Delete url -> " + strUrl);
                }
            }
            if (builder.length() > 0) {
                Log.d("Update URLs --> " + builder.toString());
                clearStoredTrackUrl(context);
                appendTrackUrl(context, builder.toString());
            } else {
                clearStoredTrackUrl(context);
            }
        } catch (final Exception e) {
            Log.d(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final Exception e) {
                    Log.d(e);
                }
            }
        }
    }

    /**
     * Lines are joined without separators before parsing. The entry under getSdkKey must have ifa,
     * spid and nid, or a JSON exception makes this return false; currency, amount and user are
     * optional. Because setAdId runs first, a failure after it still leaves the shared ad ID
     * changed.
     */
    protected boolean loadRewardInfos() {
        FileInputStream inputStream = null;
        try {
            inputStream = activity.openFileInput(ADSTIR_REWARD_INFO_FILENAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String json = buffer.toString();
            Log.d("Loaded json = " + json);

            JSONObject rootJSONObject = new JSONObject(json);
            String sdkKey = getSdkKey();
            if (sdkKey != null && rootJSONObject.has(sdkKey)) {
                JSONObject jsonObject = rootJSONObject.getJSONObject(sdkKey);
                setAdId(jsonObject.getString("ifa"));
                AdstirInterstitialDistResponse response = new AdstirInterstitialDistResponse();
                response.setSpId(jsonObject.getInt("spid"));
                response.setNid(jsonObject.getInt("nid"));
                if (jsonObject.has("currency")) {
                    response.setCurrency(jsonObject.getString("currency"));
                }
                if (jsonObject.has("amount")) {
                    response.setAmount(jsonObject.getString("amount"));
                }
                setDistResponse(response);
                if (jsonObject.has("user")) {
                    mediaUserId = jsonObject.getString("user");
                }
                return true;
            }
        } catch (final Exception e) {
            Log.d(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final Exception e) {
                    Log.d(e);
                }
            }
        }
        return false;
    }

    /**
     * Overwrites the whole file with a single entry for this adapter's SDK key, so an entry saved
     * by an adapter with a different key is lost. A null dist response throws inside the builder
     * and the method returns false.
     */
    protected boolean saveRewardInfos() {
        FileOutputStream outputStream = null;
        PrintWriter printWriter = null;

        synchronized (ADSTIR_REWARD_INFO_FILELOCK) {
            try {
                final AdstirInterstitialDistResponse response = getDistResponse();
                outputStream = activity.openFileOutput(ADSTIR_REWARD_INFO_FILENAME, Context.MODE_PRIVATE);
                // Double-brace initialization builds the nested object. org.json's put drops a key
                // whose value is null, which is why loadRewardInfos checks for user, currency and
                // amount before reading them.
                String json = new JSONObject(){{
                    String sdkKey = getSdkKey();
                    put(sdkKey, new JSONObject(){{
                        put("spid", response.getSpId());
                        put("nid", response.getNid());
                        put("user", mediaUserId);
                        put("ifa", getAdId());
                        put("currency", response.getCurrency());
                        put("amount", response.getAmount());
                    }});
                }}.toString();
                Log.d("ADSTIR_REWARD_INFO JSON = " + json);
                printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                printWriter.print(json);
                printWriter.flush();
            } catch (final Exception e) {
                Log.d(e);
                return false;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (printWriter != null) {
                        printWriter.close();
                    }
                } catch (final Exception e) {
                    Log.d(e);
                }
            }
        }
        return true;
    }

    /**
     * Uses the default locale and 24-hour time in a year/month/day slash order with
     * colon-separated seconds.
     */
    protected static String getNowDate() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * Requires strictly more than 1 MiB (1,048,576 bytes) free in the app files directory, so
     * exactly 1 MiB returns false.
     */
    protected boolean hasFreeSpace() {
        long freeSpace = activity.getFilesDir().getFreeSpace();
        return (freeSpace > 1024 * 1024);
    }
}
