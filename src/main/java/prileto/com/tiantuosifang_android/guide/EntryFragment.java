/*
 * Shows one guide-page image: the relative path comes in the "str" argument, is appended to the
 * backend host and is loaded into the view by Universal Image Loader.
 */
package prileto.com.tiantuosifang_android.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.ImageLoaderPicture;

public class EntryFragment extends Fragment {
    public ImageView guideimg;
    public Context context;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entry, null);
        guideimg = (ImageView) v.findViewById(R.id.guideimg1);
        context = v.getContext();
        // The fragment must be created with arguments holding "str"; without arguments
        // getArguments() returns null and this line throws.
        String url = getArguments().getString("str");
        setImg(url);
        return v;
    }

    /**
     * Needs guideimg and context, so it only works once onCreateView has set them.
     */
    public void setImg(String url) {
        ImageLoader.getInstance().displayImage("https://backend.example" + url,
                guideimg, new ImageLoaderPicture(context).getOptions(),
                new SimpleImageLoadingListener());
    }
}
