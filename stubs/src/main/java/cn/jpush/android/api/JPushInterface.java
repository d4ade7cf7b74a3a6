// Small stand-in for the JPush SDK (not the SDK itself), written from the app's calls.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * A push service that only records what the app sets. Test hooks: {@link #stopped} (stopPush /
 * resumePush), {@link #alias} and {@link #tags} (the last non-null values given to setAliasAndTags;
 * null leaves the value as it was).
 */
public class JPushInterface {
    public static boolean stopped;
    public static String alias;
    public static Set<String> tags;

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    /** Records alias and tags, then answers callback.gotResult(0, alias, tags) on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = tags;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
