/*
 * Collects one result per competing ad source, then picks a winner and reports it to a
 * BiddingListener. The constructor sets the pending count to the number of ads and seeds each
 * source with a failure message. Each onBidResult call stores the result and updates the messages
 * and result codes. When the count reaches zero, it removes this task's callbacks from the
 * main-thread handler and runs the task at once. safelyRun acts only on its first call: it stores
 * a weighted index, resolves the selected id, joins the messages and calls the listener. Results
 * that arrive after that are ignored.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.ad.model.PlayConfig;
import com.vivo.mobilead.bidding.BidResultListener;
import com.vivo.mobilead.model.BiddingResult;
import com.vivo.mobilead.parser.AdConstants;
import com.vivo.mobilead.util.threads.SafeRunnable;

public class BiddingTask<T> extends SafeRunnable implements BidResultListener {

    private BiddingListener listener;
    /**
     * Template ids from the main source's result, tried in order before any weighted choice.
     */
    private int[] preferredIds;
    /**
     * Cleared by the first safelyRun; once false, later runs and late results do nothing.
     */
    private volatile boolean isActive = true;
    private BiddingResult response;
    private HashMap<Integer, T> ads;
    private HashMap<Integer, PlayConfig> adInfos;
    /**
     * Results in arrival order; the first one is the fallback winner in resolveSelectedId.
     */
    private List<NativeAdInfo> results = new ArrayList<>(2);
    /**
     * Counts down once per result; reaching zero triggers the run.
     */
    private AtomicInteger pendingCount;
    /**
     * errorMessage and errorCode are what onError receives; each failing result overwrites them,
     * so the last failure is the one reported.
     */
    private String errorMessage = StringDecoder.decode(new byte[]{}, 131);
    private int errorCode = 40213;
    /**
     * One message per source id, starting as a failure and replaced when that source reports.
     */
    private HashMap<Integer, String> resultMessages = new HashMap<>();

    public BiddingTask(HashMap<Integer, PlayConfig> adInfos, HashMap<Integer, T> ads, String positionBaseId, String innerId) {
        this.adInfos = adInfos;
        this.ads = ads;
        // ads must be non-null here, since its size seeds the countdown.
        this.pendingCount = new AtomicInteger(this.ads.size());
        this.response = createResponse(positionBaseId, innerId);
        populateMessages(ads);
    }

    // Picks an id among the configs with the lowest count, weighted by their scale
    private void selectAdByWeight() {
        int index = -1;
        // If every count exceeds this starting minimum, no config matches and the index stays -1.
        int m = 10000000;
        for (HashMap.Entry<Integer, PlayConfig> entry : adInfos.entrySet()) {
            if (m > entry.getValue().count) {
                m = entry.getValue().count;
            }
        }

        List<PlayConfig> sortPc = new ArrayList<>();
        float sumScale = 0f;
        for (HashMap.Entry<Integer, PlayConfig> entry : adInfos.entrySet()) {
            PlayConfig playConfig = entry.getValue();
            if (playConfig.count == m) {
                sumScale += playConfig.scale;
                sortPc.add(playConfig);
            }
        }

        // A single config at the lowest count wins outright; when several tie and their scales sum
        // to 0, the index stays -1.
        if (sortPc.size() == 1) {
            index = sortPc.get(0).id;
        } else if (sumScale > 0) {
            // Example: two tied configs with scales 0.3 and 0.7 give sumScale 1.0 and rd from 0 to
            // 99; rd up to 30 picks the first, and 31 to 99 picks the second.
            int rd = new Random().nextInt((int) (sumScale * 100));
            int sRand = 0;
            for (PlayConfig sp : sortPc) {
                sRand += sp.scale * 100;
                if (rd <= sRand) {
                    index = sp.id;
                    break;
                }
            }
        }
        // Only stored in the response; the selected id is chosen separately by resolveSelectedId.
        response.weightIndex = index;
    }

    /**
     * Replaces the counter object, so results counted against the old counter before this call are
     * not carried over.
     */
    public void setPendingCount(int pendingCount) {
        this.pendingCount = new AtomicInteger(pendingCount);
    }

    @Override
    public void safelyRun() {
        // The final onBidResult and any posted run of this task share this guard, so the selection
        // and callbacks happen once.
        if (isActive) {
            isActive = false;
            selectAdByWeight();
            int selectedId = resolveSelectedId();
            StringBuilder sb = new StringBuilder();
            // Each message is prefixed by a decoded separator; replaceFirst then removes the first
            // regex match of another decoded pattern from the joined text.
            for (Map.Entry<Integer, String> entry : resultMessages.entrySet()) {
                sb.append(StringDecryptor.decrypt2(new byte[]{}, 47)).append(entry.getValue());
            }
            response.resultMessage = sb.toString().replaceFirst(StringDecoder.decode(new byte[]{}, 231), "");

            // With no winner the listener gets the response and then onError with the stored code
            // and message.
            if (selectedId == -1) {
                if (listener != null) {
                    listener.onSuccess(response);
                    listener.onError(errorCode, errorMessage);
                }
            } else {
                response.winnerId = String.valueOf(selectedId);
                if (listener != null) {
                    // The winner's result is found by template id. If it is loaded, its position
                    // is copied and onAdSelected follows onSuccess. If not, which the first-result
                    // fallback allows, selectedId is reset to -1 and onError follows.
                    for (NativeAdInfo nativeAdInfo : results) {
                        if (nativeAdInfo.getTemplateId() == selectedId) {
                            if (nativeAdInfo.isLoaded()) {
                                response.position = nativeAdInfo.getPosition();
                                listener.onSuccess(response);
                                listener.onAdSelected(selectedId);
                            } else {
                                response.selectedId = -1;
                                listener.onSuccess(response);
                                listener.onError(errorCode, errorMessage);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    private BiddingResult createResponse(String positionBaseId, String innerId) {
        BiddingResult response = new BiddingResult();
        response.positionId = positionBaseId;
        response.innerId = innerId;
        return response;
    }

    /**
     * Every source starts as failed with the default error text, so a source that never reports
     * still shows as failed.
     */
    private void populateMessages(HashMap<Integer, T> ads) {
        if (null != ads) {
            for (HashMap.Entry<Integer, T> entry : ads.entrySet()) {
                resultMessages.put(entry.getKey(), entry.getKey() + StringDecoder.decode(new byte[]{}, 6) + AdConstants.ResultStatus.FAILED + StringDecryptor.decrypt2(new byte[]{}, 72) + errorMessage);
            }
        }
    }

    /**
     * Same weighted pick as selectAdByWeight, but only over loaded results that have a config;
     * returns -1 when none qualify or the tied scales sum to 0.
     */
    private int selectAdId(List<NativeAdInfo> results) {
        int adId = -1;
        if (results != null && results.size() > 0) {
            int m = Integer.MAX_VALUE;
            List<PlayConfig> sortPc = new ArrayList<>();
            for (NativeAdInfo result : results) {
                PlayConfig playConfig = adInfos.get(result.getTemplateId());
                if (result.isLoaded() && playConfig != null) {
                    sortPc.add(playConfig);
                    if (m > playConfig.count) {
                        m = playConfig.count;
                    }
                }
            }

            if (sortPc.size() > 0) {
                float sumScale = 0f;
                List<PlayConfig> sortList = new ArrayList<>();
                for (PlayConfig adInfo : sortPc) {
                    if (adInfo.count == m) {
                        sumScale += adInfo.scale;
                        sortList.add(adInfo);
                    }
                }

                if (sortList.size() == 1) {
                    return sortList.get(0).id;
                } else if (sumScale > 0) {
                    int rd = new Random().nextInt((int) (sumScale * 100));
                    int sRand = 0;
                    for (PlayConfig sortAdInfo : sortList) {
                        sRand += sortAdInfo.scale * 100;
                        if (rd <= sRand) {
                            adId = sortAdInfo.id;
                            break;
                        }
                    }
                }
            } else {
                adId = -1;
            }
        }
        return adId;
    }

    /**
     * Order of choice: the first preferred id with a loaded result, then a weighted pick among
     * loaded results, then the first result to arrive, loaded or not. With no results the
     * response's existing selectedId is returned unchanged.
     */
    private int resolveSelectedId() {
        if (results.size() > 0) {
            int adId = -1;
            if (preferredIds != null && preferredIds.length > 0) {
                boolean isFind = false;
                for (int templateId : preferredIds) {
                    for (NativeAdInfo result : results) {
                        if (result.isLoaded() && result.getTemplateId() == templateId) {
                            adId = result.getTemplateId();
                            isFind = true;
                            break;
                        }
                    }
                    if (isFind) {
                        break;
                    }
                }
            }

            if (adId != -1) {
                response.selectedId = adId;
            } else {
                response.selectedId = selectAdId(results);
                if (response.selectedId == -1) {
                    response.selectedId = results.get(0).getTemplateId();
                }
            }
        }
        return response.selectedId;
    }

    @Override
    public void onBidResult(NativeAdInfo info) {
        if (isActive) {
            // Only the main source sets preferredIds, the title and, when non-empty, the
            // description, and it may replace positionId with the getIconUrl value.
            if (info.getTemplateId().intValue() == AdConstants.AdTypeId.MAIN.intValue()) {
                preferredIds = info.getAdSize();
                if (!TextUtils.isEmpty(info.getDescription())) {
                    response.description = info.getDescription();
                }
                response.title = info.getTitle();
                if (!TextUtils.isEmpty(info.getIconUrl())) {
                    response.positionId = info.getIconUrl();
                }
            }
            String resultMessage;
            if (info.isLoaded()) {
                resultMessage = info.getTemplateId() + StringDecryptor.decrypt2(new byte[]{}, 178) + AdConstants.ResultStatus.SUCCESS + StringDecryptor.decrypt2(new byte[]{}, 132);
            } else {
                // A failed source's posId and adCount become the error passed to onError if no
                // loaded winner is chosen.
                errorMessage = info.getPosId();
                errorCode = info.getAdCount();
                resultMessage = info.getTemplateId() + StringDecryptor.decrypt2(new byte[]{}, 40) + AdConstants.ResultStatus.FAILED + StringDecryptor.decrypt2(new byte[]{}, 103) + info.getPosId();
            }

            // resultCodes collects each source's adCount in arrival order, joined by a decoded
            // separator.
            if (TextUtils.isEmpty(response.resultCodes)) {
                response.resultCodes = String.valueOf(info.getAdCount());
            } else {
                response.resultCodes += (StringDecryptor.decrypt2(new byte[]{}, 213) + info.getAdCount());
            }

            // Overwrites this source's initial failure message.
            resultMessages.put(info.getTemplateId(), resultMessage);

            results.add(info);
            // The last pending result finishes the bidding right away
            if (pendingCount.decrementAndGet() == 0) {
                MainThreadPoster.getInstance().getHandler().removeCallbacks(this);
                run();
            }
        }
    }

    public void setListener(BiddingListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks come in pairs: onSuccess first, then either onAdSelected with the winning id or
     * onError.
     */
    public interface BiddingListener {
        void onSuccess(BiddingResult response);

        void onAdSelected(Integer num);

        void onError(int errorCode, String errorMsg);
    }
}
