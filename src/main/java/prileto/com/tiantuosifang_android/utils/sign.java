package prileto.com.tiantuosifang_android.utils;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import prileto.com.tiantuosifang_android.application.Constants;

public class sign {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    // 按键名排序拼接 k=v&...&key=API_KEY，取 MD5 大写
    public static String getsign(TreeMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }
        sb.append("key=").append(Constants.API_KEY);
        return MD5.md5(sb.toString()).toUpperCase();
    }

    // n 位随机字母数字串
    public static String getRandomString(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
