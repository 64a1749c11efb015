/*
 * Regex checks on user input. Each pattern must match the whole string, as String.matches
 * requires, and null input throws.
 */
package org.sydarel.util.validate;

/**
 * 输入校验 辅助类
 */
public class InputValidator {

    /**
     * 只含文字（含中文）、数字和空格，且不全是空格；空串不合法。
     */
    public static boolean isValid(String text) {
        // Only the space character counts as blank: a tab fails the pattern.
        return text.trim().length() > 0 && text.matches("[\\p{L}\\p{N} ]+");
    }

    /**
     * 会议密码：6 到 16 位字母或数字（密码补齐/截取为 16 位作 AES 密钥）。
     */
    public static boolean isValidPassword(String password) {
        return password.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * 邮箱地址，如 name@example.com；空串（不填或不改）也可以
     */
    public static boolean isEmail(String email) {
        return email.isEmpty() || email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }
}
