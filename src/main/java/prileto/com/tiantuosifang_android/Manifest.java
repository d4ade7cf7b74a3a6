/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package prileto.com.tiantuosifang_android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "prileto.com.tiantuosifang_android.permission.JPUSH_MESSAGE";
    }
}
