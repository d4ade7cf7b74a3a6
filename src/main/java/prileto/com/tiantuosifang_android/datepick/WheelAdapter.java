package prileto.com.tiantuosifang_android.datepick;

/**
 * Per its own doc, a maximum length of zero or less means no limit.
 */
public interface WheelAdapter {
	
	/**获得项目的数量。
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/** 返回项目。
	 * param index 项目索引
	 * @return 在指定索引中的项目
	 */
	public String getItem(int index);
	
	/** 返回项目最大长度。
	 * @return 如果不需要最大长度，将是其他≤= 0
	 */
	public int getMaximumLength();;
}
