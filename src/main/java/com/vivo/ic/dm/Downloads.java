/*
 * Constants shared with DownloadManager: the ContentValues keys that start reads, and the status
 * codes with range tests that group neighbouring codes rather than matching single values.
 */
package com.vivo.ic.dm;

/** The download library's columns and status codes (HTTP-like: 1xx running, 2xx done, 4xx/5xx failed). */
public final class Downloads {
    private Downloads() {
    }

    public static final class Column {
        public static final String URI = "uri";
        public static final String TITLE = "title";
        public static final String FILE_NAME = "file_name";

        private Column() {
        }
    }

    public static final class Impl {
        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_HTTP_DATA_ERROR = 495;

        private Impl() {
        }

        public static boolean isStatusSuccess(int status) {
            // Any 2xx counts as success, so, for example, a 204 that fetch stored as the status
            // also passes this test.
            return status >= 200 && status < 300;
        }

        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }

        public static boolean isStatusPause(int status) {
            // 193–196 count as paused, though only 193 is defined here. DownloadManager.resume
            // accepts the whole range.
            return status >= 193 && status <= 196;
        }

        public static boolean isDownloading(int status) {
            // 190–192 covers both pending and running; 191 has no constant here but still counts.
            return status >= 190 && status <= 192;
        }
    }
}
