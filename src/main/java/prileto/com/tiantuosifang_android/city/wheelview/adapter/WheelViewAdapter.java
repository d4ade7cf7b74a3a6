package prileto.com.tiantuosifang_android.city.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view 的适配器
 */
public interface WheelViewAdapter {

	/**  
	 * param index 项目结果
	 * param cachedView 缓存的显示(可以为null)
	 * param parent 看布局
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * @return 实际项的数量
	 */
	public int getItemsCount();

	/**
	 * 返回项目的空视图
	 * @return 空项抽样显示，或null
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册一个观察者，p，数据集中的更改。
	 *
	 * @param observer the observer to notify of changes
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 取消注册通过registerDataSetObserver注册的观察者。
	 *
	 * @param observer the observer to remove
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
