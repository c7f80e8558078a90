package com.melverio.game.util;

public class DigitUtil {

    public static int intToDigits(int value, int[] digits) {
        return intToDigits(value, digits, digits.length);
    }

    /**
     * Writes the decimal digits of a non-negative value so the last one lands at end - 1, and
     * returns the index of the first. Example: 305 with end 8 fills 5..7 with 3,0,5 and returns
     * 5. Zero writes one 0.
     */
    public static int intToDigits(int value, int[] digits, int end) {
        do {
            digits[--end] = value % 10;
            value /= 10;
        } while (value > 0);
        return end;
    }
}
