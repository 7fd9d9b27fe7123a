/*
 * A settings screen. Each tappable row is wired to onClick, which opens other screens, web pages,
 * the app market, a dial dialog or a dialog that copies a public account id. On creation it reads
 * the saved-collection count from the database and starts a background task that totals the
 * image-loader and Volley disk caches. Clearing deletes files from the same two directories on a
 * background thread. Returning from any started activity re-reads the collection count and
 * refreshes the collect label.
 */
package com.lorvelia.zxtyg.newversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.YiJianFanKuiActivity;
import com.lorvelia.zxtyg.database.FeelHomeItemDao;
import com.lorvelia.zxtyg.newversion.web.TCommWebActivity;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.ThemedAlertDialogBuilder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class TSettingActivity extends Activity implements View.OnClickListener {
	private LinearLayout linearSettingClear;
	private ProgressBar progressClearCache;
	private TextView txtCacheTitle, txtCacheSize;
	private int collectionCount;
	/**
	 * Direct download link for another app's APK, opened through an ACTION_VIEW intent by the
	 * rl_own_tubatu row.
	 */
	private static final String TUBATU_DOWNLOAD_URL = "http://119.147.33.16/imtt.dd.qq.com/16891/FDB7198E7F67BCA607D59CCD68276882.apk?mkey=57b3f1fc98aa1acf&f=d588&c=0&fsname=com.lorvelia.housekeeper_3.9.3_26.apk&csr=4d5s&p=.apk";
	private TextView txt_btn_collect;
	private TextView txt_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tactiveity_setting);
		// Must run before intiView, which uses the count for the collect label.
		collectionCount = new FeelHomeItemDao().findAll().size();
		intiView();
	}

	private void intiView() {
		findViewById(R.id.txt_btn_about).setOnClickListener(this);
		findViewById(R.id.txt_call).setOnClickListener(this);
		findViewById(R.id.linear_btn_main).setOnClickListener(this);
		findViewById(R.id.txt_btn_download).setOnClickListener(this);
		findViewById(R.id.txt_btn_evaluate).setOnClickListener(this);
		txtCacheTitle = (TextView) findViewById(R.id.txt_cache_title);
		linearSettingClear = (LinearLayout) findViewById(R.id.linear_setting_clear);
		linearSettingClear.setOnClickListener(this);
		txt_btn_collect = (TextView) findViewById(R.id.txt_btn_collect);
		progressClearCache = (ProgressBar) findViewById(R.id.progress_clear_cache);
		txtCacheSize = (TextView) findViewById(R.id.txt_cache_size);
		// With no saved items the label keeps its layout text; otherwise it shows the count, for
		// example 4 gives "收藏(4)".
		if (collectionCount != 0) {
			txt_btn_collect.setText("收藏(" + collectionCount + ")");
		}
		txt_btn_collect.setOnClickListener(this);
		findViewById(R.id.txt_btn_feedback).setOnClickListener(this);
		txt_version = (TextView) findViewById(R.id.txt_version);
		findViewById(R.id.txt_btn_clause).setOnClickListener(this);
		findViewById(R.id.rl_own_weixin).setOnClickListener(this);
		findViewById(R.id.rl_own_tubatu).setOnClickListener(this);
		String packageName = getPackageName();
		String versionName = null;
		// If the package lookup fails, the exception is only printed and versionName stays null.
		try {
			versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		txt_version.setText("V" + versionName);
		// Runs after txtCacheSize is bound, because the task writes into that view.
		calculateCache();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_btn_main:
			finish();
			break;

		case R.id.txt_btn_download:
			IntentUtils.startActivity(TSettingActivity.this, TDownloadActivity.class, null);

			break;

		case R.id.txt_btn_collect:
			// Returns before starting the collect screen when nothing is saved, so only a toast is
			// shown.
			if (collectionCount == 0) {
				Toast.makeText(TSettingActivity.this, "您还没有收藏哦", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(TSettingActivity.this, TThreeDCollectActivity.class);
			// The request code is not checked on return; onActivityResult re-reads the count for
			// any result.
			startActivityForResult(intent, REQUEST_CODE_COLLECT_3D);
			break;
		case R.id.txt_call:

			// Shows a confirmation dialog first; the call starts only if the positive button is
			// tapped.
			callPhone(TSettingActivity.this, getString(R.string.call_to8to));
			break;
		case R.id.txt_btn_feedback:
			IntentUtils.startActivity(TSettingActivity.this, YiJianFanKuiActivity.class, null);
			break;
		case R.id.txt_btn_evaluate:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starts the market intent only if some installed activity can handle a market URI, so
			// devices without a store get a toast and no launch.
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(marketIntent, 0);
			if (list == null || list.size() == 0) {
				Toast.makeText(TSettingActivity.this, "没有安装应用市场", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(marketIntent);
			}
			break;
		case R.id.txt_btn_about:
			TCommWebActivity.start(this, "http://mobileapi.homedecor.example/index.php?model=h5&action=aboutus&version=2.5", "关于我们");
			break;
		case R.id.txt_btn_clause:
			TCommWebActivity.start(this, "http://mobileapi.homedecor.example/smallapp.php?module=h5&action=serviceitem&appostype=1&version=2.5", "服务条款");
			break;
		case R.id.linear_setting_clear:
			clearCache();
			break;
		case R.id.rl_own_weixin:
			showWxPublicCodeDialog();

			break;
		case R.id.rl_own_tubatu:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TUBATU_DOWNLOAD_URL)));
			break;
		default:
			break;
		}
	}

	/**
	 * An instance field rather than a constant, with the value 101, used only as the request code
	 * when opening the collect screen.
	 */
	public int REQUEST_CODE_COLLECT_3D = 101;

	/**
	 * Picks a unit by powers of 1024 and formats with two decimals above bytes: 500 gives "500B",
	 * 1536 gives "1.50K", 3145728 gives "3.00M", and 0 gives "0B".
	 */
	private String getCacheSizeName(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		String fileSizeString;
		if (fileS < 1024) {
			fileSizeString = fileS + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}

		return fileSizeString;
	}

	private void calculateCache() {
		// 缓存计算
		txtCacheSize.setText("计算中···");
		// Sums file sizes off the main thread and hands the formatted text back through
		// onPostExecute, which runs on the UI thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				long size = 0;
				// ImageLoader
				File icachdir = ImageLoader.getInstance().getDiskCache().getDirectory();
				// listFiles() 返回一个抽象路径名数组，每个路径名表示此抽象路径名表示的目录中的文件
				File[] ifs = icachdir.listFiles();
				// Only direct children are counted; File.length() on a subdirectory does not
				// include the files inside it.
				if (ifs != null) {
					// 遍历
					for (int i = 0; i < ifs.length; i++) {
						// length()返回由此抽象路径名表示的文件的长度;
						size += ifs[i].length();
					}
				}
				// Volley
				File vcachdir = new File(getCacheDir(), "volley");
				// Volley's disk cache is taken to be the "volley" folder inside the app cache
				// directory; listFiles returns null if it does not exist.
				File[] vfs = vcachdir.listFiles();
				if (vfs != null) {
					for (int i = 0; i < vfs.length; i++) {
						size += vfs[i].length();
					}
				}
				// Formatting is done here, so onPostExecute only sets the text.
				return getCacheSizeName(size);
			}

			@Override
			protected void onPostExecute(String result) {
				txtCacheSize.setText(result);
			}
		}.execute();
	}

	private void clearCache() {
		// 提示
		txtCacheTitle.setText("清除缓存中···");
		progressClearCache.setVisibility(View.VISIBLE);
		// Detaching the listener keeps a second clear from starting while this one runs;
		// onPostExecute reattaches it.
		linearSettingClear.setOnClickListener(null);

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// 图片
				File icachdir = ImageLoader.getInstance().getDiskCache().getDirectory();
				File[] ifs = icachdir.listFiles();
				if (ifs != null) {
					for (int i = 0; i < ifs.length; i++) {
						// The results of delete are ignored, so files that fail to delete are not
						// reported.
						ifs[i].delete();
					}
				}
				// Volley: counted in the size above, so it is cleared too
				File[] vfs = new File(getCacheDir(), "volley").listFiles();
				// The null check is in the loop condition, so a missing folder runs zero
				// iterations.
				for (int i = 0; vfs != null && i < vfs.length; i++) {
					vfs[i].delete();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				txtCacheTitle.setText("清空缓存");
				progressClearCache.setVisibility(View.GONE);
				// Shows "0B" straight away instead of measuring the directories again.
				txtCacheSize.setText(getCacheSizeName(0));
				Toast.makeText(TSettingActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
				linearSettingClear.setOnClickListener(TSettingActivity.this);
			}
		}.execute();
	}

	private void showWxPublicCodeDialog() {
		// The clipboard copy happens only inside the positive-button handler; cancelling copies
		// nothing.
		new AlertDialog.Builder(TSettingActivity.this).setMessage("微信号已复制,现在打开微信添加?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the application context for the clipboard and the toasts instead of this
				// activity.
				ClipboardManager cmb = (ClipboardManager) To8toApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText("homedecor_wx");
				Toast.makeText(To8toApplication.getAppContext(), "已复制到剪切板!", Toast.LENGTH_SHORT).show();
				// Checks that the package is installed before asking for its launch intent, and
				// shows a toast instead when it is missing.
				if (isApkInstalled(To8toApplication.getAppContext(), "com.tencent.mm")) {
					PackageManager manager = To8toApplication.getAppContext().getPackageManager();
					Intent intent = manager.getLaunchIntentForPackage("com.tencent.mm");
					startActivity(intent);
				} else {
					Toast.makeText(To8toApplication.getAppContext(), "请安装最新版微信", Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 判断应用是否安装
	 */
	public final boolean isApkInstalled(Context context, String pname) {
		// Returns true exactly when getApplicationInfo does not throw NameNotFoundException for
		// the given package.
		boolean flag = false;
		try {
			context.getPackageManager().getApplicationInfo(pname, PackageManager.GET_UNINSTALLED_PACKAGES);
			flag = true;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return flag;
	}

	/**
	 * Static so that any context can show the dial dialog; ACTION_CALL places the call directly
	 * and needs the platform's CALL_PHONE permission.
	 */
	public static void callPhone(final Context context, final String phone) {
		showRecommitDialog(context, "家装宝装修咨询热线", phone, "拨打", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/* 拨打电话 */
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * The negative button has a null listener, so tapping it only dismisses the dialog.
	 */
	public static void showRecommitDialog(Context context, String title, final String msg, String positive, String negative, DialogInterface.OnClickListener positiveListener) {
		ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positive, positiveListener);
		builder.setNegativeButton(negative, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-queries the database because the collect screen may have changed the saved items.
		collectionCount = new FeelHomeItemDao().findAll().size();
		if (collectionCount == 0) {
			txt_btn_collect.setText("收藏");
		} else {
			txt_btn_collect.setText("收藏(" + collectionCount + ")");
		}
	}

}
