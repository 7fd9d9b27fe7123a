/*
 * Binds TFeelHomeItem entries to a RecyclerView, one card each with a picture, address and
 * designer, a date and two counts. Tapping a picture opens TFeelDetaiActivity for that item. Taps
 * are rate-limited through one timestamp shared by the whole adapter.
 */
package com.lorvelia.zxtyg.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.TFeelHomeItem;
import com.lorvelia.zxtyg.image.ImageLoaderSingleton;
import com.lorvelia.zxtyg.newversion.TFeelDetaiActivity;

import java.util.List;

public class TFeelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<TFeelHomeItem> items;
    private LayoutInflater inflater;
    /**
     * Shared by every row, so any tap within 400 ms of the last accepted one is ignored, even on a
     * different item. It starts at 0, so the first tap always passes.
     */
    private long lastClickTime;

    /**
     * Passed through to TFeelDetaiActivity.start; public so callers can change it from its default
     * of 101 before taps.
     */
    public int fromType = 101;

    public TFeelAdapter(Activity activity, List<TFeelHomeItem> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the layout's params apply and
        // RecyclerView attaches the view itself.
        View itemView = inflater.inflate(R.layout.item_feel, parent, false);
        return new FeelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FeelViewHolder viewHolder = (FeelViewHolder) holder;
        final TFeelHomeItem item = items.get(position);
        // The placeholder goes in first, so a recycled holder shows it rather than the previous
        // item's picture while the new one loads.
        viewHolder.picView.setImageResource(R.drawable.bg_home_default_pic);
        ImageLoaderSingleton.getInstance().getImageLoader().displayImage(item.getImg_url(), viewHolder.picView);
        viewHolder.nameText.setText(item.getAddr() + " " + item.getDesigner());
        viewHolder.dateText.setText(item.getDate());
        // Appending "" turns the counts into text; for an int this avoids setText(int), which
        // would treat the number as a string resource id.
        viewHolder.collectText.setText(item.getC_num() + "");
        viewHolder.praiseText.setText(item.getS_num() + "");
        viewHolder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within 400 ms
                if (System.currentTimeMillis() - lastClickTime >= 400) {
                    lastClickTime = System.currentTimeMillis();
                    // The item itself is passed along with its URL and a fixed label string.
                    TFeelDetaiActivity.start(activity, item.getUrl(), "美居云设计-全景展示...", item, fromType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the five child views once per holder, when RecyclerView creates it.
     */
    class FeelViewHolder extends RecyclerView.ViewHolder {

        private TextView praiseText;
        private TextView collectText;
        private TextView dateText;
        private TextView nameText;
        private ImageView picView;

        public FeelViewHolder(View itemView) {
            super(itemView);
            praiseText = (TextView) itemView.findViewById(R.id.tv_feel_item_praise);
            collectText = (TextView) itemView.findViewById(R.id.tv_feel_item_collect);
            dateText = (TextView) itemView.findViewById(R.id.tv_feel_item_date);
            nameText = (TextView) itemView.findViewById(R.id.tv_feel_item_name);
            picView = (ImageView) itemView.findViewById(R.id.iv_feel_item_pic);
        }
    }
}
