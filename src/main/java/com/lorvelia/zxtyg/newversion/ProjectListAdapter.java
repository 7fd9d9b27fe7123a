/*
 * Binds WholeJZ cases to list rows. Each getView call fills the picture, title, style, product
 * count and like count, attaches a download listener only for a case not yet downloaded, and
 * attaches a like listener for every case. downloadedKeys and likedIds belong to the caller and
 * are read on each getView, so changing them and calling notifyDataSetChanged updates the rows.
 */
package com.lorvelia.zxtyg.newversion;

import android.app.Activity;
import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.entity.WholeJZ;
import com.lorvelia.zxtyg.listeners.DownloadClickListener;
import com.lorvelia.zxtyg.listeners.FavoriteClickListener;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.List;

/**
 * Whole-house cases (WholeJZ) in the rows of RecycleListAdapter, with download and favourite
 * buttons; downloadedKeys and likedIds decide each row's initial state.
 */
public class ProjectListAdapter extends BaseAdapter {

    private Activity activity;
    private List<WholeJZ> items;
    private List<String> downloadedKeys;
    private List<String> likedIds;
    private LayoutInflater inflater;

    public ProjectListAdapter(List<WholeJZ> items, Activity activity, List<String> downloadedKeys, List<String> likedIds) {
        this.activity = activity;
        this.items = items;
        this.downloadedKeys = downloadedKeys;
        this.likedIds = likedIds;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on each call, so no listener or
        // selected state carries over from a recycled row.
        convertView = inflater.inflate(R.layout.titem_recycle_list_content, null);
        LinearLayout downloadLayout = (LinearLayout) convertView.findViewById(R.id.linear_btn_download);
        ImageView picture = (ImageView) convertView.findViewById(R.id.img_item_pic_content);
        TextView titleView = (TextView) convertView.findViewById(R.id.txt_item_title_content);
        TextView styleView = (TextView) convertView.findViewById(R.id.txt_item_style_name_content);
        TextView productNumView = (TextView) convertView.findViewById(R.id.txt_item_product_num_content);
        TextView likeNumView = (TextView) convertView.findViewById(R.id.txt_item_like_num_content);
        ImageView likeIcon = (ImageView) convertView.findViewById(R.id.img_item_like_content);
        TextView downloadView = (TextView) convertView.findViewById(R.id.txt_item_download_content);
        ImageView downloadIcon = (ImageView) convertView.findViewById(R.id.img_item_download_content);
        LinearLayout likeLayout = (LinearLayout) convertView.findViewById(R.id.linear_btn_like);

        WholeJZ whole = items.get(position);
        // As in JzAdapter: the floor plan picture, and likenum as the like count.
        picture.setImageResource(R.color.pic_bg_color);
        // The size goes before the extension: "plan.png" becomes "plan_174x132.png".
        BitmapLoader.getInstance().display("http://pic.homedesign.example/" + whole.getPingmianimg().replace(".", "_174x132."), picture);
        titleView.setText(whole.getName());
        styleView.setText(whole.getStyle() + "风格/");
        productNumView.setText("可搭配产品" + whole.getProductnum() + "个");
        likeNumView.setText(whole.getLikenum());

        // The downloadcenter key of a whole house is its id followed by cname.
        String singleString = whole.getId() + whole.getCname();
        // With id "12" and cname "abc" the key is "12abc". A match marks the row as downloaded and
        // leaves its download button with no listener.
        if (downloadedKeys.contains(singleString)) {
            downloadIcon.setImageResource(R.mipmap.btn_download_highlight);
            downloadView.setText("已下载");
        } else {
            // Type "2" (whole house), no kid, the sub-cases as the package.
            String imgurl = "http://pic.homedesign.example/" + whole.getPingmianimg().replace(".png", "_174x132.png");
            DownloadCenter downloadCenter = new DownloadCenter(imgurl, whole.getName(), whole.getStyle(), whole.getProductnum(), "2", "0", "",
                    whole.getSubcases().toString(), 0, 0, singleString, "-1");
            downloadLayout.setOnClickListener(new DownloadClickListener(activity, downloadCenter, downloadIcon, downloadView));
        }
        // The liked state comes from likedIds, not from the case's own hasliked flag.
        likeIcon.setSelected(likedIds.contains(whole.getId()));
        // The favourite listener gets the id twice, in cv under "vrid" and as a plain argument,
        // along with the current like count and the icon and text it updates.
        ContentValues cv = new ContentValues();
        cv.put("vrid", whole.getId());
        likeLayout.setOnClickListener(new FavoriteClickListener(cv, activity, whole.getId(), likeIcon, likeNumView, whole.getLikenum(), "1"));

        return convertView;
    }
}
