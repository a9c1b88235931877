// Stand-in for the host's SNTP client: there is no time server here, so a query never answers.
package com.sztz.agh.xxy.wqe;

public class dddtpClient {

    private long correctedTime;
    private long elapsedRealtime;
    private long offset;

    /** Asks a time server; none answers here, so false. */
    public boolean queryServer(String host, int timeoutMillis) {
        return false;
    }

    public long getCorrectedTime() {
        return correctedTime;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public long getOffset() {
        return offset;
    }
}
