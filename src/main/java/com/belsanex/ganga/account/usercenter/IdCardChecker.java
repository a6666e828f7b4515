package com.belsanex.ganga.account.usercenter;

import java.util.Calendar;

/**
 * Mainland resident ID card number check: 18 characters, 17 digits then a digit or X, a real birth
 * date (yyyyMMdd at index 6) not in the future, and the ISO 7064 MOD 11-2 check digit.
 */
final class IdCardChecker {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";
    private final String idCard;

    IdCardChecker(String idCard) {
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase();
    }

    final boolean isValid() {
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return false;
        }
        return isValidBirthDate() && checkDigit() == idCard.charAt(17);
    }

    private boolean isValidBirthDate() {
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        birth.clear();
        try {
            birth.set(year, month - 1, day);
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return false;
        }
        return year >= 1900 && !birth.after(Calendar.getInstance());
    }

    private char checkDigit() {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_DIGITS.charAt(sum % 11);
    }
}
