/*
 * Binds finished downloads to list rows and keeps the edit-mode selection in static fields that
 * DownloadedFragment reads and writes directly. The constructor resets the shared mode and gives
 * every position an unchecked entry. getView fills each row's image and text, and only in edit
 * mode shows a checkbox whose state it reads from checkedStates by position. Because this state is
 * static, building a new adapter clears the checks for every user of the class, and the fragment
 * relies on that whenever it switches modes.
 */
package com.lorvelia.zxtyg.newversion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadedAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<DownloadCenter> downloads;
    private Context context;
    //集合保存的是每个item的checkbox选中状态，默认为false
    public static HashMap<Integer, Boolean> checkedStates;
    /**
     * Holds the items the user has ticked; the fragment adds, removes and clears entries, and its
     * delete button works from this list.
     */
    public static List<DownloadCenter> selectedItems = new ArrayList<>();
    public static boolean editMode = false;

    /**
     * The editMode argument overwrites the static flag for every user of the class. For example,
     * with 3 downloads the map becomes {0=false, 1=false, 2=false}.
     */
    public DownloadedAdapter(List<DownloadCenter> downloads, Context context, boolean editMode) {
        this.context = context;
        this.downloads = downloads;
        this.inflater = LayoutInflater.from(context);
        DownloadedAdapter.editMode = editMode;
        checkedStates = new HashMap<>();
        for(int i = 0; i < downloads.size();i++){
            checkedStates.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public Object getItem(int position) {
        return downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadedViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DownloadedViewHolder();
            convertView = inflater.inflate(R.layout.titem_downover_list, null);
            //已下载页上多出的控件
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_item_downover);
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.img_item_downover_pic);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_item_downover_title);
            viewHolder.styleView = (TextView) convertView.findViewById(R.id.txt_item_downover_style_name);
            viewHolder.numView = (TextView) convertView.findViewById(R.id.txt_item_downover_num);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.img_item_downover_wards);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DownloadedViewHolder) convertView.getTag();
        }

        //重新设置图片(避免复用的item显示旧图片)
        viewHolder.picture.setImageDrawable(null);

        BitmapLoader.getInstance().display(downloads.get(position).getHeadurl(),viewHolder.picture);
        viewHolder.titleView.setText(downloads.get(position).getTitle());
        viewHolder.styleView.setText(downloads.get(position).getFengge() + "风格/");
        viewHolder.numView.setText("可搭配产品"+downloads.get(position).getNumber()+"个");
        //checkBox是否显示与选中问题
        if(editMode){
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is set on every bind, because a recycled row may still show the
            // check of the item it showed before.
            viewHolder.checkBox.setChecked(checkedStates.get(position));
        } else {
            // GONE rather than INVISIBLE, so the row takes up no space for the hidden checkbox.
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * One holder is cached per inflated row through setTag, so findViewById runs once per row view
     * rather than on every bind.
     */
    class DownloadedViewHolder {
        private CheckBox checkBox = null;
        private ImageView picture = null;
        private TextView titleView = null;
        private TextView styleView = null;
        private TextView numView = null;
        private ImageView arrowView = null;

    }
}
