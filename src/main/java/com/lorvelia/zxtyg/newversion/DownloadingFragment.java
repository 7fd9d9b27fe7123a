/*
 * Lists unfinished downloads, those with isDown "0", through DownloadingAdapter and ties the
 * adapter's broadcast receiver to the fragment's visible lifetime. The adapter is created in
 * onActivityCreated, which registers the receiver, and the list is then loaded into the same list
 * object the adapter holds. onStop unregisters the receiver. onStart registers it again and
 * reloads, but only after a stop, so the first start does not register it twice. A long press
 * opens a dialog whose choice broadcasts an "onClick" intent of type 3 for that download.
 */
package com.lorvelia.zxtyg.newversion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.DownloadCenter;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends Fragment {

    private DatabaseManager dbHelper;
    private ListView listView;
    private DownloadingAdapter adapter;
    private List<DownloadCenter> downloads = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tframgent_downloading, container,false);
        dbHelper=new DatabaseManager(getActivity());
        listView = (ListView) v.findViewById(R.id.lv_downloading);
        setupListeners();
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadDownloads runs, because that method calls the
        // adapter's notifyDataSetChanged.
        adapter = new DownloadingAdapter(downloads, getActivity(), this);
        listView.setAdapter(adapter);
        loadDownloads();
    }

    private void setupListeners() {
        listView.setOnItemLongClickListener(new ItemLongClickListener());
    }

    /**
     * Clears and refills the shared list in place, so the adapter keeps a valid reference, then
     * redraws the rows.
     */
    public void loadDownloads() {
        downloads.clear();
        dbHelper.open();
        Cursor cursor = dbHelper.query("downloadcenter", null, null, null);
        while (cursor.moveToNext()) {
            DownloadCenter downloadCenter = new DownloadCenter(cursor.getString(cursor
                    .getColumnIndex("headurl")), cursor.getString(cursor
                    .getColumnIndex("title")), cursor.getString(cursor
                    .getColumnIndex("fengge")), cursor.getString(cursor
                    .getColumnIndex("number")), cursor.getString(cursor
                    .getColumnIndex("type")), cursor.getString(cursor
                    .getColumnIndex("isDown")), cursor.getString(cursor.getColumnIndex("kid")),
                    cursor.getString(cursor.getColumnIndex("subcases")),
                    cursor.getInt(cursor.getColumnIndex("Max")), cursor.getInt(cursor.getColumnIndex("Progress")),
                    cursor.getString(cursor.getColumnIndex("SingleString")),
                    cursor.getString(cursor.getColumnIndex("isnew")));
            if ("0".equals(downloadCenter.getIsDown())) {
                downloads.add(downloadCenter);
            }
        }
        cursor.close();
        dbHelper.close();
        adapter.notifyDataSetChanged();
    }

    /**
     * 长按弹出对话框
     */
    public class ItemLongClickListener implements AdapterView.OnItemLongClickListener{
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
            // getItemAtPosition goes through the adapter's getItem, so this is the DownloadCenter
            // shown at that row.
            final DownloadCenter download = (DownloadCenter) parent.getItemAtPosition(position);
            new AlertDialog.Builder(getActivity())
                    .setTitle("请选择").setItems(R.array.select_dialog_items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Every dialog entry sends the same broadcast; the chosen index in which is
                    // not read.
                    Intent onClick = new Intent("onClick");
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putString("SingleString", download.getSingleString());
                    onClick.putExtras(bundle);
                    getActivity().sendBroadcast(onClick);
                    dialog.dismiss();
                }
            }).create().show();
            // Returning true consumes the long press, so no ordinary item click follows it.
            return true;
        }
    }

    /**
     * Stays false until the first onStop; onStart uses it to tell a restart from the first start.
     */
    private boolean stopped;

    @Override
    public void onStart() {
        super.onStart();
        // onStop unregistered the adapter's receiver: follow the downloads again when shown again
        if (stopped) {
            // Registers the same receiver object the adapter built, so progress messages still
            // reach its handler; the reload picks up changes made while the fragment was stopped.
            getActivity().registerReceiver(adapter.getReceiver(), new IntentFilter("downloadreceiver"));
            loadDownloads();
        }
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and the catch below absorbs it.
            getActivity().unregisterReceiver(adapter.getReceiver());
        } catch (IllegalArgumentException e) {
            //如果已经取消注册，报出此异常，直接捕捉
        }
    }
}
