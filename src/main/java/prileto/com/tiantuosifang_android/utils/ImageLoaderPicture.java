package prileto.com.tiantuosifang_android.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderPicture {

    private DisplayImageOptions options;

    public ImageLoaderPicture(Context context) {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public DisplayImageOptions getOptions() {
        return options;
    }
}
