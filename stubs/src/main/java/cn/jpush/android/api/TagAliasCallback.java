// Small stand-in for the JPush SDK (not the SDK itself), written from the app's calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 means success. */
    void gotResult(int code, String alias, Set<String> tags);
}
