/*
 * Holds a long time and a name through plain getters and setters, with nothing validated.
 */
package app.cdkey.dialog;

public class PendingRecord {
    public long time;
    public String name;

    public long getTime(){
        return time;
    }
    public String getName(){
        return name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }
}
