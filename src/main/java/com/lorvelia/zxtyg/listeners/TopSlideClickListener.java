/*
 * Handles a tap on a top slide according to the slide's numeric type, parsed once in the
 * constructor. Type 1 opens a fixed QR link in an external messaging app. Type 3 goes to the main
 * tab and calls MainTabActivity.sendZhaobiao. Other types do nothing.
 */
package com.lorvelia.zxtyg.listeners;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lorvelia.zxtyg.GroupActivity;
import com.lorvelia.zxtyg.MainTabActivity;
import com.lorvelia.zxtyg.entity.TopSlide;
import com.lorvelia.zxtyg.util.DebugLog;
import com.lorvelia.zxtyg.util.IntentUtils;

import java.net.URISyntaxException;

public class TopSlideClickListener implements View.OnClickListener {

	public TopSlide slide;
	public int type;
	public Activity activity;
	public TopSlideClickListener(Activity activity,TopSlide slide){
		this.activity = activity;
		this.slide = slide;
		// Integer.valueOf throws NumberFormatException for a non-numeric slide type, so
		// construction fails for such a slide.
		this.type = Integer.valueOf(slide.getType());
	}


	@Override
	public void onClick(View v) {
		DebugLog.log("点击我 type ="+type);
		switch (type) {
		case 0:
			if(activity instanceof GroupActivity){
			}
			break;
		case 1:
	    	openWeixin();
			break;
		case 3:
			IntentUtils.toMainTab(activity);
			MainTabActivity.sendZhaobiao();
			break;
		default:
			break;
		}
	}
	
    /**
     * Looks up the app's package to see whether it is installed. NameNotFoundException leaves info
     * null, which shows a centred toast instead. When the package is found, it parses a fixed
     * intent URI and starts it with FLAG_ACTIVITY_NEW_TASK; a URISyntaxException is only printed.
     */
    public void openWeixin() {
    	
        try {
        	
            PackageInfo info = null;
            try {
                info = activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
            
            if (info == null) {
                Toast toast = Toast.makeText(activity, "请安装微信客户端", 2000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Intent intent = Intent.parseUri("weixin://qr/EXAMPLE_QR_CODE", Intent.URI_INTENT_SCHEME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
