/*
 * Stateless string helpers for null-aware equality, URL query parsing and rebuilding, ad URL
 * placeholder substitution, password and ID-card checks, partial text colouring and phone masking.
 * Several of them read SDK state, such as the app context, the activity and device identifiers,
 * through Q1Sdk and Q1Utils. The methods do not call one another, except that the ID-card methods
 * share getDataBirth and checkPwd combines the two private counters.
 */
package com.q1.sdk.utils;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.q1.sdk.R;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.AdClickParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {

    /**
     * Counts printable ASCII characters other than space, from '!' to '~'. For example, "a b"
     * gives 2.
     */
    private static int cntVisitChar(String str) {
        int cnt = 0;
        char[] tem = str.toCharArray();
        for (char c : tem) {
            if (c >= '!' && c <= '~') {
                cnt++;
            }
        }
        return cnt;
    }

    /*判断两个字符串是否相等*/
    public static boolean equals(String strFirst, String strSecond) {
        // Unlike Objects.equals, this returns false when either side is null, including when both
        // are, and logs which side was null.
        if (strFirst == null) {
            Q1LogUtils.i("StringUtil.equals() strFirst is null");
            return false;
        }

        if (strSecond == null) {
            Q1LogUtils.i("StringUtil.equals() strSecond is null");
            return false;
        }

        return strFirst.equals(strSecond);
    }

    public static String substring(char ch, String url) {
        // Returns what follows the first ch. For '?': "a?b" gives "b", "abc?" gives an empty
        // string because start equals the length, and "abc" with no '?' gives the whole string
        // because index -1 makes start 0.
        int index = url.indexOf(ch);
        int start = index + 1;
        if (start < url.length() && start >= 0) {
            return url.substring(index + 1);
        }
        return "";
    }

    /**
     * 时间戳
     */
    public static String timeStampDate(long time) {
        // A new formatter is built on every call, using the default locale and time zone. format
        // treats the long value as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time);
    }

    private static boolean checkBlankSpace(String pwd) {
        int cnt = 0;
        char ch;
        String space = " ";
        for (int i = 0; i < pwd.length(); i++) {
            ch = pwd.charAt(i);
            if (space.equals(ch)) {
                cnt++;
            }
        }
        return pwd.length() != cnt;
    }

    public static boolean checkPwd(String pwd) {
        // Passes only when pwd contains at least one character between '!' and '~', so input made
        // only of spaces or only of non-ASCII text fails. A null pwd throws.
        return checkBlankSpace(pwd) && cntVisitChar(pwd) >= 1;
    }

    public static Map<String, Object> getUrlParams(String param) {
        Map<String, Object> map = new HashMap<>(0);
        if (param == null) {
            return map;
        }
        String[] params = param.split("&");
        for (int i = 0; i < params.length; i++) {
            // Only pairs with exactly one '=' are kept, and values are not URL-decoded. For
            // example, "a=1&b&c=x=y&d=" gives {a=1}. When a key repeats, the later value wins.
            String[] p = params[i].split("=");
            if (p.length == 2) {
                map.put(p[0], p[1]);
            }
        }
        return map;
    }

    public static String convertMap2String(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            builder.append("&");
        }
        // Drops the trailing '&'. params must not be empty: with no entries, length - 1 is -1 and
        // substring throws. Pairs appear in the map's iteration order.
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * 替换广告地址
     */
    public static String getAdUrl(String url, AdClickParams params) {
        // Each __NAME__ placeholder is replaced by the matching app, ad or device value, and
        // placeholders missing from the url are left as they are.
        String newUrl = url.replace("__APPID__", Q1Utils.getAppId())
                .replace("__PID__", Q1Utils.getPid())
                .replace("__RADID__", params.getRadid())
                .replace("__ADID__", params.getAdid())
                .replace("__IMEI__", Q1Utils.imei())
                .replace("__ANDROIDID__", Q1Utils.androidId())
                .replace("__OS__", Q1Utils.getOs())
                .replace("__OAID__", Q1Utils.getOaid())
                .replace("__OAID_MD5__", Q1Utils.oaidMD5())
                .replace("__MAC__", Q1Utils.getLocalMac())
                .replace("__MODEL__", Build.MODEL);
        Q1LogUtils.d("newUrl:" + newUrl);
        return newUrl;
    }

    public static SpannableStringBuilder setTextColor(String s) {
        SpannableStringBuilder style = new SpannableStringBuilder(s);

        // Text with no space is returned without any colour.
        int indexSpace = s.indexOf(" ");
        if (indexSpace != -1) {
            int start = s.substring(0, s.indexOf(" ")).length();
            String[] split = s.split(" ");
            if (split != null) {
                // When splitting leaves one part, as with "abc " where the trailing empty part is
                // dropped, the text before the first space gets the common text colour.
                if (split.length <= 1) {
                    style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(Q1Sdk.getInstance().getAppContext(), R.color.color_text_common)), 0, indexSpace, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Otherwise the second word, together with the space in front of it, gets the
                    // privacy-tip colour. For "Read Terms now", start is 4 and end is 5 + 4 + 1 =
                    // 10, so the span is " Terms".
                    int end = split[1].length() + start + 1;
                    style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(Q1Sdk.getInstance().getAppContext(), R.color.color_privacy_tip)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return style;
    }

    /*按照 身份证15位、18位 的身份证规则 返回相应的年龄，*/
    public static int getAgeByIdCard(String idCard) {
        Calendar date = Calendar.getInstance();

        int year = getDataBirth(idCard);

        // Only years are subtracted, so the month and day of birth are ignored.
        int age = date.get(Calendar.YEAR) - year;
        Q1LogUtils.d("get year:" + year);
        Q1LogUtils.d("get Age:" + age);
        return age;
    }

    //根据年龄判断
    public static boolean getAgeIsValidation(String idCard) {
        // Needs at least 10 characters, enough for the four year digits at positions 6 to 9. A
        // birth year later than the current year is rejected.
        if (TextUtils.isEmpty(idCard) || idCard.length() < 10) {
            return false;
        }
        Calendar date = Calendar.getInstance();
        int year = getDataBirth(idCard);
        return year <= date.get(Calendar.YEAR);
    }


    /*获取出生年份*/
    private static int getDataBirth(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return -1;
        }
        String year;

        // A 15-character number holds two year digits at positions 6 and 7, which are prefixed
        // with "19". Any other length reads four digits from positions 6 to 9. Non-digits make
        // Integer.valueOf throw NumberFormatException.
        if (idCard.length() == 15) {
            year = "19" + idCard.substring(6, 6 + 2);
        } else {
            year = idCard.substring(6, 6 + 4);
        }
        return Integer.valueOf(year);
    }

    // 将地址问号后值为[...]的参数替换为对应的参数值
    public static String splitParams(String url) {
        if (!url.contains("?")) {
            return url;
        }
        int index = url.indexOf("?");
        String left = url.substring(0, index);
        // right starts after the '?', which is added back when any pair is kept.
        String right = url.substring(index + 1);

        StringBuffer params = new StringBuffer();
        if (index >= 0 && index < url.length()) {
            String[] split = right.split("&");
            for (String kv : split) {
                if (TextUtils.isEmpty(kv)) {
                    continue;
                }
                String[] param = kv.split("=");
                if (param.length == 2) {
                    String key = param[0];
                    String value = param[1];
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (value.startsWith("[") && value.endsWith("]")) {
                            value = Q1Utils.getParamValueForKey(Q1Sdk.getInstance().getActivity(), key);
                            params.append(key + "=" + value + "&");
                        } else {
                            params.append(key + "=" + value + "&");
                        }
                    }
                }
            }
            if (params.length() > 0) {
                // Removes the trailing '&' left by the last appended pair.
                params.deleteCharAt(params.length() - 1);
            }
        }
        // When no pair survives, only the part before '?' is returned, without the '?'.
        return params.length() > 0 ? left + "?" + params.toString() : left;
    }

    /*返回隐藏中间4位的手机号*/
    public static String getStarMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        String mobileStar = mobile;
        // For 11 or more characters, the first 3 and everything from index 7 on are kept, so
        // "13812345678" becomes "138****5678". Shorter input is returned unchanged.
        if (mobile.length() >= 11) {
            mobileStar = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobileStar;
    }
}
