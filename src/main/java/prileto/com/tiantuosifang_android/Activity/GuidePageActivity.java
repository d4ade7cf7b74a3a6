/*
 * Builds a swipeable guide from JSON text passed in the launching Intent under "url".
 * buildGuideContent parses that text. It turns every entry except the last into an EntryFragment
 * page and the last into an EntryFragment2 page, and gives each its image string under the "str"
 * argument. The base class then calls drawDot, dotDefault, dotSelected and getPagerId to draw the
 * page indicator and find the container. entryApp or Distory close the screen.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.chechezhi.ui.guide.AbsGuideActivity;
import com.chechezhi.ui.guide.SinglePage;

import prileto.com.tiantuosifang_android.Entity.GuideEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.guide.EntryFragment;
import prileto.com.tiantuosifang_android.guide.EntryFragment2;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;

import java.util.ArrayList;
import java.util.List;

//通过继承AbsGuideActivity，重写buildGuideContent方法
//实现引导页
public class GuidePageActivity extends AbsGuideActivity {
    List<SinglePage> guideContent = new ArrayList<>();
    private String entityString;
    private AsyncTaskHelper asyncTaskHelper;
    public Context context;



    @Override
    public List<SinglePage> buildGuideContent() {//构建的引导页
        context = this;
        // The extra holds JSON text, not an address; it is parsed straight into GuideEntity.
        entityString=getIntent().getStringExtra("url");
        GuideEntity entity=JSON.parseObject(entityString,GuideEntity.class);
        // Stops one short of the end so the last entry can get EntryFragment2. With 3 entries,
        // indices 0 and 1 become EntryFragment pages here and index 2 is handled below. The data
        // list needs at least one entry for the size-1 lookup.
        for (int i=0;i<(entity.getData().size()-1);i++){
            SinglePage pageFirst = new SinglePage();
            pageFirst.mCustomFragment = new EntryFragment(); // pages with custom layout

            Bundle data = new Bundle();
            String strValue=entity.getData().get(i).getImage();
            data.putString("str", strValue);
            pageFirst.mCustomFragment.setArguments(data);

            // Pages build up in the guideContent field, so a second call would append to the pages
            // from the first.
            guideContent.add(pageFirst);
        }
            SinglePage pageEntry = new SinglePage();
            pageEntry.mCustomFragment = new EntryFragment2();
         // last page with entry layout

            Bundle data = new Bundle();
            String strValue=entity.getData().get(entity.getData().size()-1).getImage();
            data.putString("str", strValue);
            pageEntry.mCustomFragment.setArguments(data);

            guideContent.add(pageEntry);

        return guideContent;
    }

    @Override
    public boolean drawDot() {
        return true;
    }

    @Override
    public Bitmap dotDefault() {
        // Both indicator states decode the same drawable, so the selected and unselected dots look
        // alike.
        return BitmapFactory.decodeResource(getResources(), R.drawable.kong);
    }

    @Override
    public Bitmap dotSelected() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.kong);
    }

    @Override
    public int getPagerId() {
        return R.id.guide_container;
    }

    public void entryApp(){
        finish();
    }
    public void Distory(){
        finish();
    }

    /**
     * Sleeps for 2000 ms on a new thread and returns at once, so the caller is not delayed and
     * nothing runs after the sleep ends.
     */
    public  void sleeptime(){//后台线程等待2秒
        Thread thread=new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000) ;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    thread.start();
    }
}
