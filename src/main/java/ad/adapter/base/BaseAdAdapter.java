/*
 * Gives ad network adapters a common base that routes each ad request, by the ad's eltid string,
 * to one of six optional agent objects held in public fields. loadAD either polls until the init
 * agent reports completion, waits a configured number of seconds, or dispatches at once.
 * dispatchToAgent, openAD, closeAD and clearTimeOutAd each turn the eltid into a small type index
 * with a hashCode switch confirmed by equals, then call the matching agent. An eltid that matches
 * no case is reported through adInfo.notifyFailure. The lifecycle and application hooks are empty
 * defaults that subclasses override.
 */
package ad.adapter.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import analytics.model.HandlerUtils;
import analytics.model.Logger;
import app.ad.model.base.AgentCallback;
import app.ad.model.base.BannerAgent;
import app.ad.model.base.InitAgent;
import app.ad.model.base.InterstitialAgent;
import app.ad.model.base.MsgAgent;
import app.ad.model.base.RewardVideoAgent;
import app.ad.model.base.SplashAgent;
import sdk.ads.core.nativead.NativeAdContent;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Ads adapter
 */

public abstract class BaseAdAdapter {
    /**
     * The agent fields are public and may be null; each use in this class checks for null first,
     * so an unset agent turns its ad types into silent no-ops rather than failures.
     */
    public InitAgent baseInitAgent;
    public InterstitialAgent baseIntersitialAgent;
    public BannerAgent baseBannerAgent;
    public SplashAgent baseSplashAgent;
    public MsgAgent baseMsgAgent;
    public RewardVideoAgent baseRewardVideoAgent;
    /**
     * Set once in the constructor from getLogTag(). An override of getLogTag runs before the
     * subclass constructor body, so it must not read subclass fields.
     */
    public String TAG;
    /**
     * Zero means dispatch without waiting. A nonzero value is multiplied by 1000 in loadAD, so 3
     * posts the dispatch 3000 ms later.
     */
    private int delayLoadAdTime = 0; // load delay in seconds

    public String getLogTag() {
        // Returns the base class's simple name, not the runtime subclass's, so adapters that don't
        // override this all log under the same tag.
        return BaseAdAdapter.class.getSimpleName();
    }

    public BaseAdAdapter() {
        TAG = getLogTag();
    }

    public abstract String getName();

    /**
     * Default does no work and reports success.
     */
    public boolean init(Activity activity) {
        return true;
    }

    public abstract void checkAD(final AdInfo adInfo);

    /**
     * load ad and show it (show immediately if success)
     */
    public void loadAndShowAD(final AdInfo adInfo) {
    }

    /**
     * load ad; retried later while init is not completed, dispatched after the load delay when one is set
     */
    public void loadAD(final AdInfo adInfo) {
        Logger.logDebug(TAG,
                StringDecryptor.decrypt(new byte[]{}, 172) + adInfo.getEltid());
        String eltid = adInfo.getEltid();
        // && binds tighter than ||, so this reads as (init agent present and not completed) or
        // (delay nonzero). With a null init agent only the delay decides.
        if (baseInitAgent != null && !baseInitAgent.completed || delayLoadAdTime != 0) {
            Logger.logDebug(TAG,
                    adInfo.getAdName() + StringDecoder.decode(new byte[]{}, 186) + adInfo.getEltid());
            // The same pending-init test is repeated to pick both the runnable and the wait. While
            // init is pending, loadAD re-posts itself every 2000 ms and re-checks everything.
            // Example: with delay 3 and init pending, it retries at 2 s, 4 s and so on. Once init
            // completes, the next pass posts dispatchToAgent 3000 ms later. With init already done
            // and delay nonzero, dispatch runs once after delay*1000 ms.
            HandlerUtils.postMainDelayed(baseInitAgent != null && !baseInitAgent.completed ?
                            new Runnable() {
                                @Override
                                public void run() {
                                    loadAD(adInfo);
                                }
                            } :
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the eltid read before posting, not a fresh
                                    // adInfo.getEltid().
                                    dispatchToAgent(eltid, adInfo);
                                }
                            }
                    , baseInitAgent != null && !baseInitAgent.completed ? 2000 : delayLoadAdTime * 1000);
        } else
        {
            // dispatch to the matching agent
            dispatchToAgent(eltid, adInfo);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * open ad
     */
    public void openAD(AdInfo adInfo, AdCallback remarks) {
        Logger.logDebug(TAG,
                StringDecryptor.decrypt(new byte[]{}, 19) + adInfo.getEltid());
        String eltid = adInfo.getEltid();
        // eltid is matched by hash first, then by the decoded type name
        int type = -1;
        // Six hash cases feed six type indexes. A different string that happens to share one of
        // these hashes fails the equals check, keeps type -1 and falls to the default failure.
        switch (eltid.hashCode()) {
            case -1643404568:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 229))) {
                    type = 0;
                }
                break;
            case -1396342996:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 250))) {
                    type = 1;
                }
                break;
            case -985760068:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 190))) {
                    type = 2;
                }
                break;
            case -895866265:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 39))) {
                    type = 3;
                }
                break;
            case 112202875:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 135))) {
                    type = 4;
                }
                break;
            case 433879839:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 6))) {
                    type = 5;
                }
                break;
        }
        // Types 2 and 5 both reach the interstitial agent but call different methods on it. A null
        // agent skips the call without reporting failure.
        switch (type) {
            case 0:
                // nothing to open for this type
                break;
            case 1:
                if (baseBannerAgent != null) {
                    baseBannerAgent.onRequest(adInfo, remarks);
                }
                break;
            case 2:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onError(adInfo);
                }
                break;
            case 3:
                if (baseSplashAgent != null) {
                    baseSplashAgent.onResultReceived(adInfo, remarks);
                }
                break;
            case 4:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onCancel(adInfo);
                }
                break;
            case 5:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onShow(adInfo);
                }
                break;
            default:
                // Failure is reported with an empty first argument and a fixed message. No agent
                // is called.
                adInfo.notifyFailure("",
                        StringDecoder.decode(new byte[]{}, 24));
        }
    }


    /**
     * close ad
     */
    public void closeAD(AdInfo adInfo) {
      Logger.logDebug(TAG,
                StringDecryptor.decrypt(new byte[]{}, 94) + adInfo.getEltid());
        String eltid = adInfo.getEltid();
        int type = -1;
        // Only five hash cases are listed here. An eltid that openAD accepts under hash
        // -1643404568 has no case in this switch, so closing it goes to the default failure.
        switch (eltid.hashCode()) {
            case -1396342996:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 148))) {
                    type = 0;
                }
                break;
            case -985760068:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 72))) {
                    type = 1;
                }
                break;
            case -895866265:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 32))) {
                    type = 2;
                }
                break;
            case 112202875:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 242))) {
                    type = 3;
                }
                break;
            case 433879839:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 68))) {
                    type = 4;
                }
                break;
        }
        switch (type) {
            case 0:
                if (baseBannerAgent != null) {
                    baseBannerAgent.onDestroy(adInfo);
                }
                break;
            case 1:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onTap(adInfo);
                }
                break;
            case 2:
                if (baseSplashAgent != null) {
                    // The splash agent's call takes no adInfo, unlike the others in this switch.
                    baseSplashAgent.onClose();
                }
                break;
            case 3:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onClick(adInfo);
                }
                break;
            case 4:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onExposure(adInfo);
                }
                break;
            default:
                adInfo.notifyFailure("",
                        StringDecryptor.decrypt(new byte[]{}, 106));
        }
    }

    /**
     * clear timeout ad
     */
    public void clearTimeOutAd(AdInfo adInfo) {
        Logger.logDebug(TAG,
                StringDecryptor.decrypt(new byte[]{}, 242) + adInfo.getEltid());
        // Declared without a value. The default branch returns before the null check, which
        // satisfies Java's definite-assignment rule, and each other branch assigns it.
        AgentCallback callback;
        String eltid = adInfo.getEltid();
        int type = -1;
        // Thirteen hash cases, a wider set than openAD or closeAD. It covers the message-style
        // types that dispatchToAgent also handles.
        switch (eltid.hashCode()) {
            case -2143881299:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 172))) {
                    type = 0;
                }
                break;
            case -1733298371:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 100))) {
                    type = 1;
                }
                break;
            case -1396342996:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 28))) {
                    type = 2;
                }
                break;
            case -985760068:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 49))) {
                    type = 3;
                }
                break;
            case -895866265:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 160))) {
                    type = 4;
                }
                break;
            case 108417:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 82))) {
                    type = 5;
                }
                break;
            case 3091780:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 255))) {
                    type = 6;
                }
                break;
            case 3226745:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 20))) {
                    type = 7;
                }
                break;
            case 112202875:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 37))) {
                    type = 8;
                }
                break;
            case 115328330:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 202))) {
                    type = 9;
                }
                break;
            case 433879839:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 69))) {
                    type = 10;
                }
                break;
            case 797318756:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 160))) {
                    type = 11;
                }
                break;
            case 2027751386:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 20))) {
                    type = 12;
                }
                break;
        }
        // Eight type indexes share the message agent, and 3 and 10 share the interstitial agent.
        // Every agent type must be assignable to AgentCallback for these assignments to compile.
        switch (type) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
            case 12:
                callback = baseMsgAgent;
                break;
            case 2:
                callback = baseBannerAgent;
                break;
            case 3:
            case 10:
                callback = baseIntersitialAgent;
                break;
            case 4:
                callback = baseSplashAgent;
                break;
            case 8:
                callback = baseRewardVideoAgent;
                break;
            default:
                adInfo.notifyFailure("",
                        StringDecoder.decode(new byte[]{}, 92));
                return;
        }
        if (callback != null) {
            // Passes only the ad id, not the AdInfo, to the chosen agent.
            callback.dispatch(adInfo.getAdId());
        }
    }

    /**
     * Value is in seconds, as loadAD reads it.
     */
    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }

    /**
     * Stored as given with no range check. Any nonzero value makes later loadAD calls go through
     * the delayed path.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }


    /**
     * Empty default for adapters that need the application's attach step.
     */
    public void applicationAttachBaseContext(Application application, Context context) {

    }

    public void applicationOnCreate(Application application) {

    }

    /**
     * native ad
     */
    public NativeAdContent getNativeAd(AdInfo adInfo){
        // Callers get null unless a subclass overrides this.
        return null;
    }

    public void openSplash(final String eltid, String mark, String env, String stop)
    {
        if (baseSplashAgent!=null)
        {
            // Before reporting, the splash agent is handed the current init agent, which may be
            // null.
            baseSplashAgent.request = baseInitAgent;
            baseSplashAgent.reportEvent(eltid, mark, env, stop);
        }else
        {
            // When no splash agent is set, the only effect is a traced debug log.
            Logger.logDebugTraced(TAG, StringDecoder.decode(new byte[]{}, 12));
        }
    }

    /**
     * Starts initialization of the ad source if the init agent has not completed yet.
     */
    public void loadAdSource(AdSource adSource)
    {
        // Does nothing when there is no init agent or it has already completed, so repeated calls
        // after completion are harmless.
        if (baseInitAgent!=null && !baseInitAgent.completed)
        {
            // The empty anonymous listener compiles only because InitListener declares no abstract
            // methods. The outcome of processing is not observed here; completion shows up later
            // through the completed flag that loadAD polls.
            baseInitAgent.process(adSource, new InitAgent.InitListener() {
            });
        }

    }


    /**
     * Shared by the immediate and delayed paths of loadAD. It is the only place load requests
     * reach the agents.
     */
    private void dispatchToAgent(String eltid, final AdInfo adInfo)
    {
        // eltid is matched by hash first, then by the decoded type name
        int type = -1;
        // Eleven hash cases. Five of the eleven type indexes go to the message agent, each calling
        // a different method on it.
        switch (eltid.hashCode()) {
            case -1643404568:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 224))) {
                    type = 0;
                }
                break;
            case -1396342996:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 54))) {
                    type = 1;
                }
                break;
            case -985760068:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 181))) {
                    type = 2;
                }
                break;
            case -895866265:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 92))) {
                    type = 3;
                }
                break;
            case 108417:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 60))) {
                    type = 4;
                }
                break;
            case 3091780:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 96))) {
                    type = 5;
                }
                break;
            case 3226745:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 231))) {
                    type = 6;
                }
                break;
            case 112202875:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 135))) {
                    type = 7;
                }
                break;
            case 115328330:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 126))) {
                    type = 8;
                }
                break;
            case 433879839:
                if (eltid.equals(StringDecryptor.decrypt(new byte[]{}, 239))) {
                    type = 9;
                }
                break;
            case 797318756:
                if (eltid.equals(StringDecoder.decode(new byte[]{}, 57))) {
                    type = 10;
                }
                break;
        }
        switch (type) {
            case 0:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onFinish(adInfo);
                }
                break;
            case 1:
                if (baseBannerAgent != null) {
                    baseBannerAgent.onCancelRequest(adInfo);
                }
                break;
            case 2:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onLoad(adInfo);
                }
                break;
            case 3:
                if (baseSplashAgent != null) {
                    baseSplashAgent.onLoad(adInfo);
                }
                break;
            case 4:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onProgress(adInfo);
                }
                break;
            case 5:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onFail(adInfo);
                }
                break;
            case 6:
            // Both type indexes end in the same onStart call.
            case 10:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onStart(adInfo);
                }
                break;
            case 7:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onExpose(adInfo);
                }
                break;
            case 8:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onSkip(adInfo);
                }
                break;
            case 9:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onResult(adInfo);
                }
                break;

            // Unknown eltids are reported here once, after any init wait or load delay has passed,
            // not when loadAD was first called.
            default:
                adInfo.notifyFailure("",
                        StringDecryptor.decrypt(new byte[]{}, 217));
        }

    }
}
