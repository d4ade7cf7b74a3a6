package prileto.com.tiantuosifang_android.datepick;

/**
 * 滚动的监听器
 */
public interface OnWheelScrollListener {

    /**
     * 滚动开始时调用
     * @param wheel 滚轮查看更改。
     */
    void onScrollingStarted(WheelView wheel);


    /**
     * 滚动结束时调用
     * @param wheel 滚轮查看更改。
     */
    void onScrollingFinished(WheelView wheel);
}
