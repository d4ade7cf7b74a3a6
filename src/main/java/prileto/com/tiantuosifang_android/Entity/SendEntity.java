/*
 * Request description handed to AsyncTaskHelper: the target URL and a parameter map, filled by
 * PersonInfoEditActivity.post before each call.
 */
package prileto.com.tiantuosifang_android.Entity;

import java.util.Map;

public class SendEntity {

    private String URL;
    /**
     * Stored by reference, not copied.
     */
    private Map<String, Object> params;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
