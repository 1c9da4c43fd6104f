package me.m0dex.xchat.utils;

/**
 * Readable durations
 */
public class Time {

    private static final long[] UNIT_SECONDS = {24 * 60 * 60, 60 * 60, 60, 1};
    private static final String[] UNIT_NAMES = {"d", "h", "m", "s"};

    /**
     * @param millis Duration in milliseconds, counted up to whole seconds
     * @return the duration such as "1d 2h 3m 4s", leaving out units that are zero
     */
    public static String toString(long millis) {
        long seconds = millis / 1000 + (millis % 1000 > 0 ? 1 : 0);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < UNIT_SECONDS.length; i++) {
            if (seconds >= UNIT_SECONDS[i]) {
                output.append(seconds / UNIT_SECONDS[i]).append(UNIT_NAMES[i]).append(' ');
                seconds %= UNIT_SECONDS[i];
            }
        }
        return output.length() == 0 ? "0s" : output.toString().trim();
    }
}
