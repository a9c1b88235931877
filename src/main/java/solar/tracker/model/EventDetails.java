/*
 * Mutable holder for page or screen view details (title, screen name, URL, referrer, duration,
 * index, foreground flag), built on TrackerBase's identity and state fields. Its overrides only
 * call the TrackerBase versions, so they change no behaviour.
 */
package solar.tracker.model;

public class EventDetails extends TrackerBase {

    public String title;
    public String screenName;
    public boolean foreground;
    public String url;
    /**
     * Plain long with no unit enforced here; it stays 0 until setDuration is called.
     */
    public long duration;
    public int index;
    public String referrer;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reports false until setForeground is called.
     */
    public boolean isForeground() {
        return foreground;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setInitialized(boolean initialized) {
        super.setInitialized(initialized);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public String getUserId() {
        return super.getUserId();
    }

    public void setIndex(int index) {
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public boolean isInitialized() {
        return super.isInitialized();
    }

    @Override
    public void setSendEnabled(boolean sendEnabled) {
        super.setSendEnabled(sendEnabled);
    }

    @Override
    public boolean isSendEnabled() {
        return super.isSendEnabled();
    }

    /**
     * Returns the UUID cached in SolarPreferences, not the uuid field set through setUuid.
     */
    @Override
    public String getStoredUuid() {
        return super.getStoredUuid();
    }

    public String getUrl() {
        return url;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Despite the parameter name, the value goes into userId, not uuid.
     */
    @Override
    public void setUserId(String uuid) {
        super.setUserId(uuid);
    }

    public String getReferrer() {
        return this.referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }
}
