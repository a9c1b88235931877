/*
 * Holds a start and an end time as longs, both 0 until set; nothing checks that the end follows
 * the start.
 */
package solar.tracker.model;

public class SessionTimes {
    public long startTime;
    public long endTime;

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }


}
