package app.ad.model.base;

public class AgentCallback {
    // Stub body: always throws.
    public void dispatch(int routeParam) {
        throw null;
    }
}
