/*
 * Turns a count of seconds into a clock-style string built from numbers and decoded separator
 * pieces, returning an empty string for non-positive input or any exception.
 */
package com.vivo.mobilead.util;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public final class DurationFormatter {
    // Formats a number of seconds as zero-padded hours, minutes and seconds
    public static String formatDuration(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            int time = (int) seconds;
            int hours = time / 3600;
            // The hours part appears only when at least one full hour exists; for 3725, hours is
            // 1, 125 seconds remain, minutes is 2 and sec is 5.
            if (hours >= 1) {
                if (hours < 10) {
                    sb.append(StringDecryptor.decode(new byte[]{-14}, 194));
                }
                sb.append(hours);
                sb.append(ByteStringDecoder.decode(new byte[]{}, 80));
            }
            time = time - hours * 3600;
            int minutes = time / 60;
            // Zero minutes or zero seconds are written as a fixed decoded piece instead of a
            // number, so those parts always appear.
            if (minutes >= 1) {
                if (minutes < 10) {
                    sb.append(ByteStringDecoder.decode(new byte[]{}, 195));
                }
                sb.append(minutes);
                sb.append(ByteStringDecoder.decode(new byte[]{}, 150));
            } else {
                sb.append(ByteStringDecoder.decode(new byte[]{}, 232));
            }
            int sec = time - minutes * 60;
            if (sec >= 1) {
                if (sec < 10) {
                    sb.append(StringDecryptor.decode(new byte[]{-21}, 219));
                }
                sb.append(sec);
            } else {
                sb.append(ByteStringDecoder.decode(new byte[]{}, 179));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }

    }
}
