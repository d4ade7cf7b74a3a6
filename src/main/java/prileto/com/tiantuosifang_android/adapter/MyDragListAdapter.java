/*
 * Binds each row of a SmartDragListView to a MyDragDataItem, showing its name and wiring a drag
 * handle and a button that moves the item to the top. The adapter keeps the list it was given in
 * dataList and reorders that list directly.
 */
package prileto.com.tiantuosifang_android.adapter;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import prileto.com.tiantuosifang_android.Entity.MyDragDataItem;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.smartdraglistview.BaseSmartDragListAdapter;
import prileto.com.tiantuosifang_android.smartdraglistview.SmartDragListView;

import java.util.ArrayList;

public class MyDragListAdapter extends BaseSmartDragListAdapter<MyDragDataItem> {
    /**
     * The empty list is replaced by the one passed to the constructor.
     */
    private ArrayList<MyDragDataItem> dataList=new ArrayList<>();
    private SmartDragListView smartDragListView;

    public MyDragListAdapter(Context context, ArrayList<MyDragDataItem> dataList, int itemResId, int itemResRootLayoutId, int itemResDragViewId,SmartDragListView smartDragListView) {
        super(context, dataList, itemResId, itemResRootLayoutId, itemResDragViewId);
        this.dataList=dataList;
        this.smartDragListView=smartDragListView;
    }

    @Override
    public void initItemView(final int position, final View convertView) {
        TextView titleTv = (TextView) convertView.findViewById(R.id.name);
        LinearLayout dragbutton = (LinearLayout) convertView.findViewById(R.id.dragbutton);
        LinearLayout toTop = (LinearLayout) convertView.findViewById(R.id.toTap);
        // Any drag event on the handle sets the row background; returning false tells Android this
        // view wants no further events for that drag.
        dragbutton.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                convertView.findViewById(R.id.rootlayout).setBackgroundResource(R.color.background);
                return false;
            }
        });

        toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 移到列表最前面
                MyDragDataItem myDragDataItem=dataList.get(position);
                dataList.remove(position);
                dataList.add(0,myDragDataItem);
                // Rebinds every row so each picks up its new position and name.
                notifyDataSetChanged();
            }
        });


        titleTv.setText(dataList.get(position).getName());

    }

}
