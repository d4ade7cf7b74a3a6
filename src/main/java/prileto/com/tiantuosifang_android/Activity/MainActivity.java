/*
 * Hosts the main screen, where a bottom RadioGroup of four tabs switches fragments in
 * main_frame_layout; tab 3 opens EquipmentVisualizationFragmentActivity instead. The starting tab
 * comes from the "location" extra, default 1. onResume reloads that tab through initFragment and
 * checks its button. onCreate registers a broadcast receiver, resumes JPush and posts tag and
 * alias requests to mHandler, whose callbacks retry on timeout; onDestroy releases the receiver,
 * push service and timer. Two back presses within two seconds end the process.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.fragment.EquipmentFragmet;
import prileto.com.tiantuosifang_android.fragment.EquipmentVisualizationFragment;
import prileto.com.tiantuosifang_android.fragment.HomeFragment;
import prileto.com.tiantuosifang_android.fragment.SettingFragment;
import prileto.com.tiantuosifang_android.jpush.ExampleUtil;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

//主页面
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private RadioGroup mGroup;
    private RadioButton sy,sbdh,sbksh,sz;
    private HomeFragment myHomeFragment;
    private EquipmentFragmet myEquipmentFragmet;
    private SettingFragment myPersonalFragment;
    private EquipmentVisualizationFragment myEquipmentVisualizationFragment;
    /**
     * Set by the first back press and cleared by a timer task 2000 ms later; a second press while
     * it is true exits.
     */
    private Boolean isQuit=false;
    /**
     * Current tab: 1 home, 2 equipment, 3 visualization, 4 settings. Stays at its last value
     * because tab 3 does not overwrite it, and onResume reads it back.
     */
    private int location=1;
    /**
     * Shared by every reset task that onKeyDown schedules, and cancelled in onDestroy.
     */
    Timer timer= new Timer();//实例化Timer类
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context=this;
        init();//初始化界面
        //得到从别的界面传过来的值 用来判断底部切换到哪个界面
        location=getIntent().getIntExtra("location",1);
        registerMessageReceiver();//注册消息接收
        JPushInterface.resumePush(getApplicationContext());//唤醒推送服务
        setTag();//获取唯一值，标识不同项目的值
        setAlias();//获取唯一值，用来标识不同代理商的值

    }

    public void  init(){
        mGroup=(RadioGroup)findViewById(R.id.tab);
        sy=(RadioButton)findViewById(R.id.sy);
        sbdh=(RadioButton)findViewById(R.id.sbdh);
        sbksh=(RadioButton)findViewById(R.id.sbksh);
        sz=(RadioButton)findViewById(R.id.sz);
        sy.setOnClickListener(this);
        sbdh.setOnClickListener(this);
        sbksh.setOnClickListener(this);
        sz.setOnClickListener(this);
    }



    /**
     * Each click passes the tab number to initFragment. The transaction begun here is committed
     * with no operations in it, because initFragment begins and commits its own.
     */
    @Override
    public void onClick(View v) {
        try {
            FragmentManager fm=getSupportFragmentManager();
            FragmentTransaction transaction=fm.beginTransaction();
            switch (v.getId()){
                case R.id.sy:
                    initFragment(myHomeFragment,1);
                    break;
                case R.id.sbdh:
                    initFragment(myPersonalFragment,2);
                    break;
                case R.id.sbksh:
                    initFragment(myEquipmentVisualizationFragment,3);
                    break;
                case R.id.sz:
                    initFragment(myPersonalFragment,4);
                    break;
            }
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * With a null fragment, tabs 1, 2 and 4 set location, build a new HomeFragment,
     * EquipmentFragmet or SettingFragment, and replace the container with it. Tab 3 starts the
     * visualization activity with the current location and returns before any commit. A non-null
     * fragment skips the switch and is only shown after the others are hidden.
     */
    private void initFragment(Fragment fragment,int num){/*点击底部导航的实际状态*/
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if(null==fragment){
            switch (num){
                case 1:
                    location=num;
                    if (fragment==null){
                        fragment=new HomeFragment();
                    }else {
                        fragment=fragment.getTargetFragment();
                    }
                    break;
                case 2:
                    location=num;
                    if (fragment==null){
                        fragment=new EquipmentFragmet();
                    }else {
                        fragment=fragment.getTargetFragment();
                    }
                    break;
                case 3:
                    Intent intent = new Intent(MainActivity.this,EquipmentVisualizationFragmentActivity.class);
                    intent.putExtra("location", location);
                    startActivity(intent);
                    return;
                case 4:
                    location=num;
                    if (fragment==null){
                        fragment=new SettingFragment();
                    }else {
                        fragment=fragment.getTargetFragment();
                    }
                    break;
            }
            transaction.replace(R.id.main_frame_layout,fragment);
        }
        // Hides each held fragment that is non-null before showing the chosen one, all in a single
        // transaction.
        hideFragment(transaction);
        transaction.show(fragment);
        transaction.commit();
    }


    private void hideFragment(FragmentTransaction transaction) {/*所有隐藏的实际状态*/
        if (myHomeFragment!=null){
            transaction.hide(myHomeFragment);
        }
        if (myEquipmentFragmet!=null){
            transaction.hide(myEquipmentFragmet);
        }
        if (myEquipmentVisualizationFragment!=null){
            transaction.hide(myEquipmentVisualizationFragment);
        }
        if (myPersonalFragment!=null){
            transaction.hide(myPersonalFragment);
        }

    }

    @Override
    protected void onResume() {
        // isForeground is set before super.onResume and cleared in onPause, so other code can tell
        // whether this screen is in front.
        isForeground=true;
        super.onResume();
        // Runs on every resume, so returning to this screen rebuilds the tab stored in location.
        // If location is 3, this starts the visualization activity again, and the switch below
        // checks no button.
        initFragment(myHomeFragment,location);/*根据初始常量加载页面*/
        switch (location){
            case 1:
                sy.setChecked(true);
                break;
            case 2:
                sbdh.setChecked(true);
                break;
            case 4:
                sz.setChecked(true);
                break;
        }
    }

    @Override
    protected void onPause() {
        isForeground=false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        JPushInterface.stopPush(getApplicationContext());
        unregisterReceiver(mMessageReceiver);
        timer.cancel();
        super.onDestroy();
    }
    /**
     * Child screens choose the tab through result code 1, 2 or 4; any other code leaves the
     * selection unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {/*子页面传值 设置home界面显示*/
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode){
            case 1:
                mGroup.check(R.id.sy);
                break;
            case 2:
                mGroup.check(R.id.sbdh);
                break;
            case 4:
                mGroup.check(R.id.sz);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//捕获返回键
            if (isQuit == false){
                isQuit = true;
                Toast.makeText(MainActivity.this,"再按一次返回键退出程序",Toast.LENGTH_SHORT).show();
                // The task runs on the Timer's own thread after 2000 ms and clears the flag, which
                // closes the exit window.
                TimerTask  task = new TimerTask(){
                    public void run() {
                        isQuit = false;
                    }
                };
                timer.schedule(task, 2000);//设置任务、延时
            }else {
                // Ends the whole process instead of finishing the activity, so the cleanup in
                // onDestroy does not run.
                System.exit(0);
            }
        }
        // Returns false for every key, including the back key handled above.
        return false;
    }



    /**
     * Routes by checked id through initFragment, exactly as onClick does.
     */
    private class myCheckChangeListener implements RadioGroup.OnCheckedChangeListener{

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                FragmentManager fm=getSupportFragmentManager();
                FragmentTransaction transaction=fm.beginTransaction();
                switch (checkedId){
                    case R.id.sy:
                        initFragment(myHomeFragment,1);
                        break;
                    case R.id.sbdh:
                        initFragment(myPersonalFragment,2);
                        break;
                    case R.id.sbksh:
                        initFragment(myEquipmentVisualizationFragment,3);
                        break;
                    case R.id.sz:
                        initFragment(myPersonalFragment,4);
                        break;
                }
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static so that other classes can check whether MainActivity is in front.
     */
    public static boolean isForeground = false;

    /**
     * Action that the receiver filters on; a sender must broadcast this exact string to reach it.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Called from onCreate and paired with unregisterReceiver in onDestroy; the filter matches
     * only MESSAGE_RECEIVED_ACTION.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds one "key : value" line for the message and, only when extras is not empty, a
            // second line for the extras.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }

            }
        }
    }

    private MessageReceiver mMessageReceiver;

    //标签、别名的处理
    private void setTag() {
        // Reads the business id, splits it on commas into an insertion-ordered set and posts it as
        // MSG_SET_TAGS; for example, "a,b,a" becomes [a, b]. An empty id, or any item that fails
        // isValidTagAndAlias, cancels the whole request.
        SharedPre sharedPre = new SharedPre();
        sharedPre.getBussinessId(context);
        String tag = sharedPre.getBussinessId(context);
        // 检查 tag 的有效性
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {

                return;
            }
            tagSet.add(sTagItme);
        }
        // Prints each tag to standard output in first-seen order.
        for (Iterator iterator = tagSet.iterator();
             iterator.hasNext();
            ) {
            System.out.println(iterator.next());
        }
        //调用JPush API设置Tag
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * Unlike setTag, the agent id is posted with no empty or validity check.
     */
    private void setAlias() {
        SharedPre sharedPre = new SharedPre();
        String alias = sharedPre.getAgentId(context);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }


    /**
     * Code 0 means success. Code 6002 reposts the same alias after 60 000 ms, but only while a
     * network is connected. Any other code only builds a log string.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 超时，60秒后重试
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;

            }

        }
    };

    //设置标签
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 超时，60秒后重试
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // Retries with the tag set that JPush passed back, through the same
                        // MSG_SET_TAGS path.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }

        }

    };
    /**
     * Created as a field on the main thread, so every message, including the delayed retries, is
     * handled there. Each call passes null for the part it is not setting, so tags and alias go
     * out as separate requests with separate callbacks.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

}
