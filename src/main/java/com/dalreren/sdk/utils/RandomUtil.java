package com.dalreren.sdk.utils;

import java.security.SecureRandom;

public class RandomUtil {
    private static final String NUMBERS_AND_LETTERS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /**
     * @param length how many characters
     * @return length characters drawn at random from digits and letters
     */
    public static String getRandomNumbersAndLetters(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(NUMBERS_AND_LETTERS.charAt(RANDOM.nextInt(NUMBERS_AND_LETTERS.length())));
        }
        return sb.toString();
    }
}
