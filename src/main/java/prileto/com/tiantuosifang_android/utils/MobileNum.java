package prileto.com.tiantuosifang_android.utils;

public class MobileNum {

    // 大陆手机号：1 开头，第二位 3-9，共 11 位
    public static boolean isMobileNum(String mobiles) {
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }
}
