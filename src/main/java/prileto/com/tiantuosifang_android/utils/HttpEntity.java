/*
 * Turns a map into a string of key=value pairs joined by ampersands.
 */
package prileto.com.tiantuosifang_android.utils;

import java.util.Iterator;
import java.util.Map;

public class HttpEntity {
    /**
     * This is an instance field, so a second getParams call on the same object appends to the text
     * left by the first.
     */
    StringBuffer params = new StringBuffer();

    public  StringBuffer getParams(Map<String,Object> maps){


        Iterator<Map.Entry<String,Object>> iterator = maps.entrySet().iterator();

        while(iterator.hasNext())
        {
            Map.Entry<String,Object> element = iterator.next();

            params.append(element.getKey());

            params.append("=");

            params.append(element.getValue());

            params.append("&");
        }

        // Drops the trailing ampersand, so {a=1, b=2} gives a=1&b=2 in the map's iteration order;
        // an empty map returns null.
        if(params.length() > 0)
        {
            params.deleteCharAt(params.length() - 1);

            return params;
        }

        return null;
    }
}
