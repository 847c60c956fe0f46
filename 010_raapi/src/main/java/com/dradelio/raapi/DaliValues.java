package com.dradelio.raapi;

import java.util.ArrayList;
import java.util.List;

/**
 * The DALI fade values and their texts. A fade time index n (1-15) is 0.5 times the square
 * root of 2 to the n seconds, 0 no fade; a fade rate index n (1-15) is 506 divided by the
 * square root of 2 to the n steps a second. An extended fade time byte is a multiplier
 * (bits 6-4: 100 ms, 1 s, 10 s, 1 min) times a base (bits 3-0, plus one); the slider
 * indexes the 60 different times from 0.1 s to 16 min.
 */
public final class DaliValues {

    private static final int[] MULTIPLIER_MS = {100, 1000, 10000, 60000};
    private static final List<Integer> EXT_CODES = new ArrayList<>();

    static {
        List<Integer> millis = new ArrayList<>();
        for (int m = 0; m < MULTIPLIER_MS.length; m++) {
            for (int base = 1; base <= 16; base++) {
                int ms = base * MULTIPLIER_MS[m];
                // 1 s, 10 s and some minute times have two codes each. The first one, with the
                // smaller multiplier, is kept, so 16+15+15+14 = 60 times remain.
                if (!millis.contains(ms)) {
                    millis.add(ms);
                    EXT_CODES.add(m << 4 | (base - 1));
                }
            }
        }
        // Sorted by time so that the slider index rises with the fade time.
        EXT_CODES.sort((a, b) -> Integer.compare(extMillis(a), extMillis(b)));
    }

    private DaliValues() {
    }

    private static int extMillis(int code) {
        int m = (code >> 4) & 0x7;
        // Multiplier bits of 4 to 7 name no unit, so the code gives 0 ms.
        return m < MULTIPLIER_MS.length ? ((code & 0xF) + 1) * MULTIPLIER_MS[m] : 0;
    }

    /** The extended fade time byte of the slider index. */
    public static int getExtFadeTimeDaliValue(int index) {
        // The index runs 0-59.
        return EXT_CODES.get(index);
    }

    /** The slider index of the time nearest to the extended fade time byte. */
    public static int getNearestExtFadeTimeIndex(int daliValue) {
        int ms = extMillis(daliValue);
        int best = 0;
        for (int i = 0; i < EXT_CODES.size(); i++) {
            // Strict less-than: on a tie the lower index wins.
            if (Math.abs(extMillis(EXT_CODES.get(i)) - ms) < Math.abs(extMillis(EXT_CODES.get(best)) - ms)) {
                best = i;
            }
        }
        return best;
    }

    public static String getExtFadeTimeText(int index) {
        int ms = extMillis(EXT_CODES.get(index));
        // Whole minutes read as minutes, e.g. 120000 ms as "2 min". 90000 ms reads "90.0 s".
        return ms >= 60000 && ms % 60000 == 0 ? (ms / 60000) + " min" : String.format("%.1f s", ms / 1000.0);
    }

    public static String getStandardFadeTimeText(int index) {
        return index == 0 ? "No fade" : String.format("%.1f s", 0.5 * Math.pow(Math.sqrt(2), index));
    }

    public static String getFadeRateString(int rate) {
        return rate == 0 ? "Not set" : String.format("%.1f steps/s", 506 / Math.pow(Math.sqrt(2), rate));
    }
}
