/*
 * Holds the server endpoint addresses the app calls, plus a few mutable static fields that other
 * classes use to share login and timing state.
 */
package prileto.com.tiantuosifang_android.utils;

public class DateInterface {
    /**
     * Every endpoint below except share is built by appending a path to this base, so the base
     * must keep its trailing slash. Because both parts are constants, the results are compile-time
     * constants that the compiler inlines into callers, so those callers need recompiling after a
     * change.
     */
    public static final String BASE_URL = "https://service.example/api/";
    /**
     * Has no trailing slash, which is why share appends a path that starts with one.
     */
    public static final String BASE_URL1 = "https://service.example";
    public static final String FirstLogin = BASE_URL+"loginFirst";
    public static final String Login = BASE_URL+"loginAgain";
    public static final String GetVar = BASE_URL+"getAuthCode";
    public static final String Regisgter = BASE_URL+"register";
    public static final String guideimg = BASE_URL+"getTransitionPage";
    public static final String version = BASE_URL+"getUpdateInfo";
    public static final String UpOpinion = BASE_URL+"feedback";
    public static final String changePwdFirst = BASE_URL+"changePwdFirst";
    public static final String changePwdSecond = BASE_URL+"changePwdSecond";
    public static final String getPersonalInfo = BASE_URL+"getUserInfo";
    public static final String upPersonalInfo = BASE_URL+"updateUserInfo";
    public static final String uphead = BASE_URL+"upload";
    public static final String shuaxintime = BASE_URL+"refreshInterval";
    public static final String upadatehead = BASE_URL+"updateUserHeader";
    public static final String getProjectList = BASE_URL+"getProjectList";
    public static final String getProjectAddList = BASE_URL+"observeProject";
    public static final String setProjectAddList = BASE_URL+"saveUserDefinedFocus";
    public static final String setProjectPinned=BASE_URL+"saveUserDefinedPinnedSingle";
    public static final String saveProjectList = BASE_URL+"saveUserDefinedOrder";
    public static final String getDevList = BASE_URL+"getDevList2";
    public static final String getDevAddList = BASE_URL+"observeDev";
    /**
     * The device save endpoints sit under a device/ path, while the device list and observe
     * endpoints above do not.
     */
    public static final String setDevAddList = BASE_URL+"device/saveUserDefinedFocus";
    public static final String setDevPinned = BASE_URL+"device/saveUserDefinedPinnedSingle";
    public static final String saveDevList = BASE_URL+"device/saveUserDefinedOrder";
    public static final String share = BASE_URL1+"/wap/wxShare";

    public static final String getDevtypeList  = BASE_URL+"deviceProperty/getDevAttrList";
    public static final String getDevTypeAddList = BASE_URL+"observeDev/attr";
    public static final String setDevTypeAddList = BASE_URL+"deviceProperty/saveUserDefinedFocus";
    public static final String setDevTypePinned=BASE_URL+"deviceProperty/saveUserDefinedPinnedSingle";
    public static final String saveDevTypeList = BASE_URL+"deviceProperty/saveUserDefinedOrder";

    public static final String getDevInfo = BASE_URL+"getDevInfo";

    public static final String recvAlarmInfo=BASE_URL+"recvAlarmInfo";
    public static final String affirmAlarmInfo=BASE_URL+"affirmAlarmInfo";
    public static final String delAlarmInfo=BASE_URL+"delAlarmInfo";
    public static final String getAlarmList=BASE_URL+"getAlarmList";
    public static final String getAlarmInfo=BASE_URL+"getAlarmInfo";

    public static final String getBanner=BASE_URL+"getBanner";

    public static final String getShot=BASE_URL+"getAttaSnapShot";

    public static final String getAttaHistory=BASE_URL+"getAttaHistory";

    public static final String getDevStatus=BASE_URL+"getDevStatus";

    public static final String getmoreDevList=BASE_URL+"getDevList";

    /**
     * Mutable process-wide state kept in statics; the ints start at 0 until something assigns
     * them.
     */
    public static int recvStatus;
    public static int shuaxiinStatus;
    /**
     * Replaced by Timeliness.reLogin with the token from a successful login response.
     */
    public static String accessToken = "";
    /**
     * Written by Timeliness.setStartTime and parsed back by getTimeDifference and
     * getMouthTimeDifference to measure elapsed time.
     */
    public static String failtime = "";
    public static String user = "";
    /**
     * Read by Timeliness.reLogin, which includes it in the map it signs but not in the parameters
     * it sends.
     */
    public static String pwd = "";
}
