package prileto.com.tiantuosifang_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import prileto.com.tiantuosifang_android.Entity.FisrtLoginEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.HttpURLConnHelper;
import prileto.com.tiantuosifang_android.utils.MD5;
import prileto.com.tiantuosifang_android.utils.SharedPre;
import prileto.com.tiantuosifang_android.utils.UDID;
import prileto.com.tiantuosifang_android.utils.sign;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in for each test and routes the app's URLs to it through the JVM proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        DateInterface.accessToken = "";
        DateInterface.pwd = "";
    }

    @After
    public void stopBackend() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop();
    }

    /** Restarts the stand-in on a copy of its seed data that change has edited. */
    protected void restartBackend(Consumer<JSONObject> change) throws Exception {
        server.stop();
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8));
        change.accept(data);
        Path file = Files.createTempFile("backend-data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", file.toString());
        server = BackendServer.start(0);
        System.clearProperty("backend.data");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    protected static String hashed(String password) {
        return MD5.md5(Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
    }

    /** Signs the pairs with the app's sign and posts them through the app's HttpURLConnHelper. */
    protected static String post(String url, TreeMap<String, String> signed, Map<String, Object> params) {
        SendEntity entity = new SendEntity();
        entity.setURL(url);
        Map<String, Object> all = new HashMap<>(params);
        if (signed != null) all.put("sign", new sign().getsign(signed));
        entity.setParams(all);
        return new String(HttpURLConnHelper.loadByteFromURL(entity));
    }

    /** Logs the seed user in (first login with an SMS code, password remembered), as FirstLoginActivity does. */
    protected void logIn() {
        TreeMap<String, String> pairs = new TreeMap<>();
        pairs.put("phoneNum", PHONE);
        pairs.put("msgType", "2");
        pairs.put("nonceStr", "n0nce");
        pairs.put("timestamp", "1");
        post(DateInterface.GetVar, pairs, new HashMap<>(pairs));
        String udid = UDID.getUDID(RuntimeEnvironment.getApplication());
        pairs.clear();
        pairs.put("phoneNum", PHONE);
        pairs.put("phoneAuthCode", server.smsCode(PHONE, "2"));
        pairs.put("deviceUDID", udid);
        Map<String, Object> params = new HashMap<>(pairs);
        pairs.put("userPwd", hashed(PASSWORD));
        FisrtLoginEntity login = JSON.parseObject(post(DateInterface.FirstLogin, pairs, params), FisrtLoginEntity.class);
        DateInterface.accessToken = login.getData().getAccessToken();
        DateInterface.pwd = hashed(PASSWORD);
        new SharedPre().saveLoginDate(RuntimeEnvironment.getApplication(), PHONE, hashed(PASSWORD),
                login.getData().getBussinessId() + "", login.getData().getAgentId() + "", "0");
        new SharedPre().isFirstDownLoad(RuntimeEnvironment.getApplication(), "0");
    }

    /** Runs the main looper (advancing its clock) until the condition holds, or fails after 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity the given one started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    protected static boolean startedClass(Activity from, Class<?> type) {
        Intent intent = started(from);
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(type.getName());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
