/*
 * Shows space cases as rows with an image, style, product count and like count, plus download and
 * favorite controls. A row counts as downloaded when downloadedKeys holds its vrid followed by its
 * title. Otherwise its download control gets a DownloadClickListener carrying a new DownloadCenter
 * built from the item. The like icon is selected when likedIds holds the vrid, and a
 * FavoriteClickListener receives the vrid in a ContentValues together with the current like count.
 * The caller owns the lists passed to the constructor, and each getView call reads them as they
 * are at that moment.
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
import com.lorvelia.zxtyg.entity.SpacePartJZ;
import com.lorvelia.zxtyg.listeners.DownloadClickListener;
import com.lorvelia.zxtyg.listeners.FavoriteClickListener;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.List;

public class RecycleListAdapter extends BaseAdapter {

    /**
     * These public fields hold the views of whichever row getView bound last, and every call
     * overwrites them.
     */
    public ImageView picture;
    public TextView titleView;
    public TextView styleView;
    public TextView productNumView;
    public TextView likeNumView;
    public ImageView likeIcon;
    public TextView downloadView;
    public ImageView downloadIcon;
    public LinearLayout contentLayout;
    public LinearLayout likeLayout;
    public LinearLayout downloadLayout;


    private Activity activity;
    private List<SpacePartJZ> items;
    private List<String> downloadedKeys;
    private List<String> likedIds;
    private LayoutInflater inflater;

    public RecycleListAdapter(List<SpacePartJZ> items, Activity activity, List<String> downloadedKeys, List<String> likedIds) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no row carries
        // listeners or state over from another item.
        convertView = inflater.inflate(R.layout.titem_recycle_list_content, null);
        downloadLayout = (LinearLayout) convertView.findViewById(R.id.linear_btn_download);
        contentLayout = (LinearLayout) convertView.findViewById(R.id.linear_btn_item_content);
        picture = (ImageView) convertView.findViewById(R.id.img_item_pic_content);
        titleView = (TextView) convertView.findViewById(R.id.txt_item_title_content);
        styleView = (TextView) convertView.findViewById(R.id.txt_item_style_name_content);
        productNumView = (TextView) convertView.findViewById(R.id.txt_item_product_num_content);
        likeNumView = (TextView) convertView.findViewById(R.id.txt_item_like_num_content);
        likeIcon = (ImageView) convertView.findViewById(R.id.img_item_like_content);
        downloadView = (TextView) convertView.findViewById(R.id.txt_item_download_content);
        downloadIcon = (ImageView) convertView.findViewById(R.id.img_item_download_content);
        likeLayout = (LinearLayout) convertView.findViewById(R.id.linear_btn_like);
        //先设置占位背景色
        picture.setImageResource(R.color.pic_bg_color);
        BitmapLoader.getInstance().display("http://pic.images.example/vr/icon/iphonepic_" + items.get(position).getVrid() + ".png", picture);
        titleView.setText(items.get(position).getTitle());
        styleView.setText(items.get(position).getStyle_name() + "风格/");
        productNumView.setText("可搭配产品" + items.get(position).getProductnum() + "个");
        likeNumView.setText(items.get(position).getLikenum());

        SpacePartJZ spaceEnity = items.get(position);
        // The download key joins vrid and title with no separator; for example, vrid "12" with
        // title "A" gives "12A". The same value is stored as the SingleString of the
        // DownloadCenter below.
        String singleString = spaceEnity.getVrid() + spaceEnity.getTitle();
        // Downloaded rows get no download listener, so tapping that control does nothing on them.
        if (downloadedKeys.contains(singleString)) {
            //改成已下载样式
            downloadIcon.setImageResource(R.mipmap.btn_download_highlight);
            downloadView.setText("已下载");
        } else {
            String title = spaceEnity.getTitle();
            String style = spaceEnity.getStyle_name();
            String num = spaceEnity.getProductnum();
            String kid = spaceEnity.getVrid();
            String subcase = spaceEnity.getVrid();
            String bigImage = "http://pic.images.example/vr/icon/iphonepic_" + spaceEnity.getVrid() + ".png";
            String isNew = spaceEnity.getIsnew();
            // The record carries type "1" and isDown "0", the value the downloading list filters
            // on, with vrid used as both kid and subcase, and Max and Progress both 0.
            DownloadCenter downloadCenter = new DownloadCenter(bigImage,title,style,num,"1","0",kid,subcase,0, 0,singleString,isNew);
            //为下载事件设置点击监听器
            downloadLayout.setOnClickListener(new DownloadClickListener(activity, downloadCenter, downloadIcon, downloadView));
        }
        //判断收藏id中是否包含当前item
        if (likedIds.contains(spaceEnity.getVrid())){
            likeIcon.setSelected(true);
        } else {
            likeIcon.setSelected(false);
        }
        // The ContentValues carries only vrid; the listener also receives the icon, the count view
        // and the like count text it starts from.
        ContentValues cv = new ContentValues();
        cv.put("vrid",spaceEnity.getVrid());
        likeLayout.setOnClickListener(new FavoriteClickListener(cv, activity, spaceEnity.getVrid(), likeIcon, likeNumView, spaceEnity.getLikenum(), "1"));

        return convertView;
    }
}
