/*
 * Hosts a downloads screen with two tabs, in progress and finished, that swap a
 * DownloadingFragment or DownloadedFragment into one frame. onCreate shows the in-progress
 * fragment first. Each tab click resets both tab styles, highlights itself and replaces the
 * frame's fragment, creating that fragment on first use and reusing it afterwards. The edit bar
 * appears only with the finished tab, and its label is set back to 编辑 on each switch there.
 */
package com.lorvelia.zxtyg.newversion;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.download.DownLoadReceiver;

public class TDownloadActivity extends FragmentActivity {
	private DownLoadReceiver downLoadReceiver;
	private ImageView btn_back;
	private TextView txt_btn_downloading;
	private TextView txt_btn_downloadover;
	private LinearLayout linear_edit;
	private TextView txt_edit;
	private FrameLayout frame_download_content;
	private FragmentManager fm;
	/**
	 * Reassigned on every switch because a FragmentTransaction can be committed only once.
	 */
	private FragmentTransaction transaction;
	private DownloadingFragment mIngFragment;
	private DownloadedFragment mOverFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tactivity_download);
		intiView();
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		mIngFragment = new DownloadingFragment();
		transaction.replace(R.id.frame_download_content, mIngFragment);
		transaction.commit();
		intiEvent();
	}

	private void intiEvent() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_btn_downloading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabDefaultStyle();
				txt_btn_downloading.setTextColor(Color.parseColor("#ffffff"));
				txt_btn_downloading
						.setBackgroundResource(R.drawable.bg_download_lefttab);
				linear_edit.setVisibility(View.GONE);
				transaction = fm.beginTransaction();
				// Fragments are created lazily and kept in fields, so switching back replaces the
				// frame with the same instance.
				if (mIngFragment == null) {
					mIngFragment = new DownloadingFragment();
				}
				transaction.replace(R.id.frame_download_content, mIngFragment);
				transaction.commit();
			}
		});
		txt_btn_downloadover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabDefaultStyle();
				txt_btn_downloadover.setTextColor(Color.parseColor("#ffffff"));
				txt_btn_downloadover
						.setBackgroundResource(R.drawable.bg_download_righttab);
				linear_edit.setVisibility(View.VISIBLE);
				txt_edit.setText("编辑");
				transaction = fm.beginTransaction();
				if (mOverFragment == null) {
					mOverFragment = new DownloadedFragment();
				}
				transaction.replace(R.id.frame_download_content, mOverFragment);
				transaction.commit();
			}
		});
	}

	private void intiView() {
		btn_back = (ImageView) findViewById(R.id.btn_back_list);
		txt_btn_downloading = (TextView) findViewById(R.id.txt_btn_downloading);
		txt_btn_downloadover = (TextView) findViewById(R.id.txt_btn_downloadover);
		linear_edit = (LinearLayout) findViewById(R.id.linear_edit);
		txt_edit = (TextView) findViewById(R.id.txt_edit);
		txt_edit.setText("编辑");
	}

	/**
	 * Puts both tabs in their unselected look; each click handler calls it first and then restyles
	 * only the tapped tab, so exactly one tab looks selected after any click.
	 */
	private void tabDefaultStyle() {
		txt_btn_downloading.setTextColor(Color.parseColor("#666666"));
		txt_btn_downloading
				.setBackgroundResource(R.drawable.bg_download_lefttab_no);
		txt_btn_downloadover.setTextColor(Color.parseColor("#666666"));
		txt_btn_downloadover
				.setBackgroundResource(R.drawable.bg_download_righttab_no);
	}

}
