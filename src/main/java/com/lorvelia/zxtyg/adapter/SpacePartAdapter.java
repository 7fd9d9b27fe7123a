/*
 * Renders SpacePartJZ entries as rows with a title, style, product count, like and comment counts,
 * and an icon image derived from the entry's vrid. Tapping the like icon updates the entry
 * locally, sends a like request through HttpRequester and redraws the list. The share and comment
 * icons assemble share text and comment arguments. When the entry's key is missing from savedKeys,
 * the download icon gets a DownloadClickListener with a DownloadCenter record built from the same
 * fields. The caller's mode affects only the comment type: "27" when it is 3, "25" otherwise.
 */
package com.lorvelia.zxtyg.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.entity.SpacePartJZ;
import com.lorvelia.zxtyg.listeners.DownloadClickListener;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.List;

import org.json.JSONObject;

public class SpacePartAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SpacePartJZ> spaceParts;
    private FragmentActivity activity;
    /**
     * Read only in the comment icon's handler, where it is compared with 3.
     */
    int mode;
    private List<String> savedKeys;

    public SpacePartAdapter(List<SpacePartJZ> spaceParts,
                            FragmentActivity activity, int mode, List<String> savedKeys) {
        this.spaceParts = spaceParts;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.mode = mode;
        this.savedKeys = savedKeys;
    }

    @Override
    public int getCount() {
        return spaceParts.size();
    }

    @Override
    public Object getItem(int position) {
        return spaceParts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated per call, so no view state from another position carries over.
        View view = inflater.inflate(R.layout.jz_item, null);
        TextView title = (TextView) view.findViewById(R.id.jztitle);
        TextView style = (TextView) view.findViewById(R.id.style);
        TextView productnum = (TextView) view
                .findViewById(R.id.productnumber);
        ImageView like = (ImageView) view.findViewById(R.id.like);
        ImageView dloadimg = (ImageView) view.findViewById(R.id.dloadimg);

        final SpacePartJZ part = spaceParts.get(position);
        title.setText(part.getTitle());
        style.setText("风格：" + part.getStyle_name());
        productnum.setText("可搭配产品：" + part.getProductnum());

        TextView likenumber = (TextView) view
                .findViewById(R.id.likenumber);
        TextView pinglunumber = (TextView) view
                .findViewById(R.id.pinglunumber);
        likenumber.setText(part.getLikenum());
        pinglunumber.setText(part.getCommentnum());

        // The pressed icon depends on the count alone: any value other than the string "0" shows
        // it, whatever hasliked says.
        if (!part.getLikenum().equals("0")) {
            like.setImageResource(R.drawable.likepressd);
        } else {
            like.setImageResource(R.drawable.likenormal);
        }

        ImageView share = (ImageView) view.findViewById(R.id.share);
        share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = activity
                        .getSupportFragmentManager().beginTransaction();
                // Any fragment already tagged "dialog" is queued for removal in this transaction,
                // which is also put on the back stack.
                Fragment prev = activity.getSupportFragmentManager()
                        .findFragmentByTag("dialog");
                if (prev != null) {
                    transaction.remove(prev);
                }
                transaction.addToBackStack(null);

                // The share image is the same vrid icon the row displays.
                String shareurl = "http://pic.decor.example/vr/icon/iphonepic_"
                        + part.getVrid() + ".png";
                String describ = "来自美居装修体验馆Android版的分享\n强大的应用!" + part.getTitle()
                        + "的邻居们，快来自己动手DIY自己的完美家居吧，造型，风格，家具等都能随意更换，都来过过设计师的瘾吧";

            }
        });

        like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag lives on the entity, so each entry adds at most one like while that
                // object lives; later taps do nothing.
                if (!part.isHasliked()) {

                    // The count is a string that is parsed and rewritten, so "4" becomes "5"; a
                    // value that is not an integer throws NumberFormatException here.
                    part.setLikenum(""
                            + (Integer.parseInt(part.getLikenum()) + 1));
                    RequestParams params = new RequestParams();
                    params.putParam("requestype", "get");
                    params.putParam("url", ApiConfig.vrCaseLikeUrl);
                    params.putParam("fid", "" + part.getVrid());
                    params.putParam("type", "1");

                    HttpRequester req = new HttpRequester();
                    req.request(params, new ResponseCallback() {

                        @Override
                        public void onSuccess(JSONObject json, int type) {
                        }

                        @Override
                        public void onError(Exception e, int type) {
                        }
                    }, activity, 2);

                    // The count and flag change locally without waiting for the response.
                    part.setHasliked(true);
                    // Redrawing rebuilds this row, so the new count and pressed icon appear at
                    // once.
                    notifyDataSetChanged();
                }

            }
        });

        ImageView pinglunimg = (ImageView) view
                .findViewById(R.id.pinglunimg);
        pinglunimg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                String type = "25";
                if (mode == 3) {
                    bundle.putString("vid",
                            spaceParts.get(position).getVrid());
                    type = "27";
                } else {
                    bundle.putString("vid",
                            spaceParts.get(position).getVrid());
                }
                bundle.putString("type", type);

            }
        });

        // The key is vrid plus title, so "88" and "Loft" give "88Loft"; a match in savedKeys hides
        // the download icon.
        String key = part.getVrid() + part.getTitle();
        if (savedKeys.contains(key)) {
            dloadimg.setVisibility(View.GONE);
        } else {
            String caseTitle = part.getTitle();
            String style_name = part.getStyle_name();
            String number = part.getProductnum();
            // type "1" and isDown "0", with vrid used as both kid and vrcase_id; max and progress
            // start at 0 below.
            String type = "1";
            String isDown = "0";
            String kid = part.getVrid();
            String vrcase_id = part.getVrid();
            String headurl = "http://pic.decor.example/vr/icon/iphonepic_"
                    + part.getVrid() + ".png";
            String isnew = part.getIsnew();
            // The icon URL goes first, the title second, and the key is in the eleventh slot, as
            // in CaseListAdapter.
            DownloadCenter dc = new DownloadCenter(headurl, caseTitle, style_name, number,
                    type, isDown, kid, vrcase_id,
                    0, 0,
                    key, isnew);
            dloadimg.setOnClickListener(new DownloadClickListener(activity,
                    dc, dloadimg));
        }

        ImageView jzimg = (ImageView) view.findViewById(R.id.img);
        // The thumbnail URL is built from vrid, so vrid "88" loads ".../vr/icon/iphonepic_88.png".
        // The share code and the download record use the same address.
        BitmapLoader.getInstance().display(
                "http://pic.decor.example/vr/icon/iphonepic_" + part.getVrid()
                        + ".png", jzimg);

        return view;
    }

}
