/*
 * Validates account names, passwords, role tags, phone-style numbers, ID numbers and personal
 * names with regular expressions, compiling each pattern on every call. isIDNumber also runs a
 * weighted checksum over the 18-digit form after the pattern matches. Only isIDNumber checks its
 * argument for null or empty; the other methods call matcher or matches on it directly, so they
 * need a non-null string.
 */
package com.q1.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describe: 正则匹配相关工具类
 */
public class MatcherUtils {

    /**
     * 是否合法的用户名
     *
     * @param account 4~32位的英文,数字,下划线,中划线,点,@
     */
    public static boolean matchUserName(String account) {
        // The whole string must be 4 to 32 characters drawn from letters, digits, underscore,
        // hyphen, dot and @; e.g. "ab_c" passes and "abc" is too short.
        return Pattern.compile("^[a-zA-Z0-9_\\-\\.@]{4,32}$").matcher(account).matches();
    }

    /**
     * 是否合法的密码
     *
     * @param pwd 6~16位
     */
    public static boolean matchPass(String pwd) {
        // Dot does not match line terminators, so any 6 to 16 characters without a newline pass,
        // spaces included.
        return Pattern.compile("^.{6,16}$").matcher(pwd).matches();
    }

    /**
     * 是否合法的密码
     *
     * @param pwd 4~31位
     */
    public static boolean matchPass31(String pwd) {
        return Pattern.compile("^.{4,31}$").matcher(pwd).matches();
    }

    /**
     * 是否全部由5个及以上的空白字符组成
     *
     * @param content 内容
     */
    public static boolean matchNull(String content) {
        // matches() tests the whole input, so only strings made entirely of five or more
        // whitespace characters pass; five spaces pass, while four spaces followed by "a" fail.
        return Pattern.compile("^\\s{5,}").matcher(content).matches();
    }

    /**
     * CP角色ID和角色name正则匹配eg:$roleId:roleName$
     *
     * @param role 角色ID
     */
    public static boolean matchRadidAndRsid(String role) {
        // Expects the form $id:name$. The id is 1 to 32 letters, digits, hyphens, underscores or
        // dots; the name is up to 64 of those or CJK ideographs. For example, "$r01:Hero$" passes,
        // and "$r01:$" passes with an empty name.
        return Pattern.compile("^\\$[a-zA-Z0-9-_\\.]{1,32}:[a-zA-Z0-9-_\\.\\u4e00-\\u9fa5]{0,64}\\$$").matcher(role).matches();
    }

    /**
     * 检验身份证号码
     */
    public static boolean isIDNumber(String idNumber) {
        if (idNumber == null || "".equals(idNumber)) {
            return false;
        }
        // 定义判别用户身份证号的正则表达式（15位或者18位，最后一位可以为字母）
        String regularExpression = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" +
                "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
        //假设18位身份证号码:41000119910101123X  410001 19910101 123X
        //^开头
        //[1-9] 第一位1-9中的一个      4
        //\\d{5} 五位数字           10001（前六位省市县地区）
        //(18|19|20)                19（现阶段可能取值范围18xx-20xx年）
        //\\d{2}                    91（年份）
        //((0[1-9])|(10|11|12))     01（月份）
        //(([0-2][1-9])|10|20|30|31)01（日期）
        //\\d{3} 三位数字            123（第十七位奇数代表男，偶数代表女）
        //[0-9Xx] 0123456789Xx其中的一个 X（第十八位为校验值）
        //$结尾

        //假设15位身份证号码:410001910101123  410001 910101 123
        //^开头
        //[1-9] 第一位1-9中的一个      4
        //\\d{5} 五位数字           10001（前六位省市县地区）
        //\\d{2}                    91（年份）
        //((0[1-9])|(10|11|12))     01（月份）
        //(([0-2][1-9])|10|20|30|31)01（日期）
        //\\d{3} 三位数字            123（第十五位奇数代表男，偶数代表女）
        //$结尾

        boolean matches = idNumber.matches(regularExpression);

        //判断第18位校验值
        if (matches && idNumber.length() == 18) {
            // Only 18-character strings that passed the pattern reach this block, so the first 17
            // characters are digits and parseInt cannot fail on them. 15-character numbers skip
            // the checksum entirely.
            try {
                char[] charArray = idNumber.toCharArray();
                //前十七位加权因子
                int[] idCardWiIndex = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                //这是除以11后，可能产生的11位余数对应的验证码
                String[] idCardYArray = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                int sum = 0;
                for (int i = 0; i < idCardWiIndex.length; i++) {
                    int current = Integer.parseInt(String.valueOf(charArray[i]));
                    int count = current * idCardWiIndex[i];
                    sum += count;
                }
                char idCardLast = charArray[17];
                // Each of the first 17 digits is multiplied by its weight and summed, and the sum
                // modulo 11 indexes idCardYArray; e.g. a sum of 200 gives 200 % 11 = 2, so the
                // last character must be X.
                int idCardMod = sum % 11;
                // Both sides are uppercased, so a lowercase x is accepted as well.
                if (idCardYArray[idCardMod].toUpperCase().equals(String.valueOf(idCardLast).toUpperCase())) {
                    return true;
                } else {
                    Q1LogUtils.e("身份证最后一位:" + String.valueOf(idCardLast).toUpperCase() +
                            "错误,正确的应该是:" + idCardYArray[idCardMod].toUpperCase());
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Q1LogUtils.e("异常:" + idNumber);
                return false;
            }
        }
        return matches;
    }

    /**
     * 判断是否是4~10位的数字
     */
    public static boolean isNumber4(String number) {

        // For example, "1234" and "1234567890" pass, while "123" and any 11-digit string fail.
        Pattern pattern = Pattern.compile("^\\d{4,10}$");

        Matcher matcher = pattern.matcher(number);

        return matcher.matches();
    }

    /**
     * 判断是否是以1开头的11位数字
     */
    public static boolean isNumber11(String number) {
        number = number.toUpperCase();
        // Accepts exactly 11 digits whose first digit is 1.
        if (number.matches("(^1[0-9]{10}$)")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校验身份证号格式（15位数字，或17位数字加数字或X）
     */
    public static boolean personIdValidation(String number) {
        number = number.toUpperCase();
        // Uppercasing first lets a trailing lowercase x pass. Unlike isIDNumber, no date or
        // checksum validation is done.
        if (number.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts CJK ideographs only. If the name contains · or •, it must hold exactly one such dot
     * with at least one ideograph on each side, so a leading, trailing or doubled dot fails.
     */
    public static boolean isVaildationName(String username){

        //判断是否存在·或•
        if(username.contains("·")||username.contains("•")){
            //存在·或•
            String regex = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
            return username.matches(regex);
        }else{
            //不存在·或•
            String regex = "^[\\u4e00-\\u9fa5]+$";
            return username.matches(regex);
        }
    }
}
