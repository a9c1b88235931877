package ad.adapter.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The native ad sessions of the placements. When the game is in front again, the sessions
 * still waiting for an ad are given the ready ad of their placement.
 */
public class AdManager2 {

    private static AdManager2 manager;

    private final List<AdSession> sessions = new ArrayList<>();

    public static synchronized AdManager2 getManager() {
        if (manager == null) {
            manager = new AdManager2();
        }
        return manager;
    }

    public synchronized void addAdItem(AdSession session) {
        // A session already held is not added again.
        if (!sessions.contains(session)) {
            sessions.add(session);
        }
    }

    public synchronized void removeAdItem(AdSession session) {
        sessions.remove(session);
    }

    public synchronized void checkPendingRequest() {
        // The loop runs over a copy, so request may add or remove sessions without a
        // ConcurrentModificationException. findReadyAd gives null when the placement has no loaded
        // ad.
        for (AdSession session : new ArrayList<>(sessions)) {
            if (session.getAd() == null && !session.loadRequested) {
                session.request(AdManager.getInstance().findReadyAd(session.getPlacementId()));
            }
        }
    }
}
