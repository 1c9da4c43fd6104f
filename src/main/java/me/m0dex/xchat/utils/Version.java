package me.m0dex.xchat.utils;

import java.util.Arrays;

/**
 * A version such as "1.2.3", compared part by part as numbers
 */
public class Version {

    private final int[] parts;

    private Version(int[] parts) {
        this.parts = parts;
    }

    public static Version fromString(String version) {
        return new Version(Arrays.stream(version.trim().split("\\.")).mapToInt(Integer::parseInt).toArray());
    }

    /**
     * Missing parts count as 0, so 1.1 and 1.1.0 are the same version
     */
    public boolean isNewerThan(Version other) {
        for (int i = 0; i < Math.max(this.parts.length, other.parts.length); i++) {
            int mine = i < this.parts.length ? this.parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine > theirs;
            }
        }
        return false;
    }
}
