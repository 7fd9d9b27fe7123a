/*
 * Opens a detail screen for a tapped list item, choosing the screen and the Bundle extras from the
 * item's runtime class. Anliecases, SerchHome and VrcaseShops items open PingmianActivity with
 * network true and their subcases as text. JiancaiCase opens ShowCaseActivity, DownloadCenter
 * opens either screen depending on its kid, and Company opens GroupActivity. Each branch returns
 * after starting its activity, and an item of any other class does nothing.
 */
package com.lorvelia.zxtyg.listeners;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorvelia.zxtyg.GroupActivity;
import com.lorvelia.zxtyg.PingmianActivity;
import com.lorvelia.zxtyg.ShowCaseActivity;
import com.lorvelia.zxtyg.entity.Anliecases;
import com.lorvelia.zxtyg.entity.Company;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.entity.JiancaiCase;
import com.lorvelia.zxtyg.entity.SerchHome;
import com.lorvelia.zxtyg.entity.VrcaseShops;
import com.lorvelia.zxtyg.util.IntentUtils;

public class CaseItemClickListener implements AdapterView.OnItemClickListener{

	private Activity activity;

	public CaseItemClickListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		
		// The item comes from the adapter, so which branch runs depends only on the entity class
		// the list holds.
		Object object = parent.getItemAtPosition(position);
		if(object instanceof Anliecases){
			Anliecases anliecases = (Anliecases) object;
			Bundle bundle = new Bundle();
			bundle.putBoolean("network", true);
			// subcases is sent as its toString text, so PingmianActivity receives a string and not
			// the object.
			bundle.putString("subcases", anliecases.getSubcases().toString());
			// The same keys are filled from different fields per class: number comes from
			// productnum here, from zonenum for SerchHome and from commentnum for VrcaseShops.
			bundle.putString("number", anliecases.getProductnum());
			bundle.putString("cname", anliecases.getCname());
			bundle.putString("style", anliecases.getStyle());
			bundle.putString("tel", anliecases.tel);
			IntentUtils.startActivity(activity, PingmianActivity.class, bundle);
			return;
		}

		if(object instanceof SerchHome){
			SerchHome serchHome = (SerchHome) object;
			Bundle bundle = new Bundle();
			bundle.putBoolean("network", true);
			bundle.putString("subcases", serchHome.getSubcases().toString());
			bundle.putString("number", serchHome.getZonenum());
			bundle.putString("cname", serchHome.getXqname());
			bundle.putString("style", serchHome.getStyle_name());
			IntentUtils.startActivity(activity, PingmianActivity.class, bundle);
			return;
		}

		if(object instanceof JiancaiCase){
			JiancaiCase jiancaiCase = (JiancaiCase) object;
			Bundle b = new Bundle();
			b.putBoolean("network", true);
			String id = jiancaiCase.getId();
			String isNew = jiancaiCase.getIsnew();
			b.putString("isnew", isNew);
			b.putString("vrid", id);
			String pic = "http://images.example/pic/vr/iphonepic_"+id+".png";
			String title =  jiancaiCase.getCname();
			String fengge = jiancaiCase.getStyle();
			String number = jiancaiCase.getProductnum();
			String vrid = id+title;
			b.putString("isnew", isNew);
			b.putString("vrid", id);
			b.putString("title", title);
			b.putString("style", fengge);
			b.putString("number", number);
			// type carries the same isnew value, as it also does in the DownloadCenter branch.
			b.putString("type", isNew);
			
			
			b.putString("cname", jiancaiCase.getCname());
			
			IntentUtils.startActivity(activity, ShowCaseActivity.class, b);
			return;
		}
		
		
		if(object instanceof VrcaseShops){
			VrcaseShops vrcaseShops = (VrcaseShops) object;
			Bundle bundle = new Bundle();
			bundle.putBoolean("network", true);
			bundle.putString("subcases", vrcaseShops.getSubcases().toString());
			bundle.putString("number", vrcaseShops.getCommentnum());
			bundle.putString("cname", vrcaseShops.getName());
			bundle.putString("style", vrcaseShops.getStyle());
			bundle.putString("tel",vrcaseShops.tel);
			IntentUtils.startActivity(activity, PingmianActivity.class, bundle);
			return;
		}
		
		if(object instanceof DownloadCenter){
			DownloadCenter downloadCenter = (DownloadCenter) object;
			// An empty kid opens PingmianActivity with network false, the only PingmianActivity
			// launch here that sets it false. A non-empty kid opens ShowCaseActivity with kid as
			// vrid and from 0; a null kid also takes that path, because "".equals(null) is false.
			if("".equals(downloadCenter.getKid())){
				Bundle bundle = new Bundle();
				bundle.putBoolean("network", false);
				bundle.putString("subcases", downloadCenter.getSubcases().toString());
				bundle.putString("number", downloadCenter.getNumber());
				bundle.putString("cname", downloadCenter.getTitle());
				bundle.putString("style", downloadCenter.getFengge());
				IntentUtils.startActivity(activity, PingmianActivity.class, bundle);
			}else{
				Bundle b = new Bundle();
				b.putString("isnew", downloadCenter.getIsnew());
				b.putString("vrid", downloadCenter.getKid());
				b.putString("title", downloadCenter.getTitle());
				b.putString("style", downloadCenter.getFengge());
				b.putString("number", downloadCenter.getNumber());
				b.putInt("from", 0);
				b.putString("type", downloadCenter.getIsnew());
				IntentUtils.startActivity(activity, ShowCaseActivity.class, b);
			}
			return;
		}
		
		
		if (object instanceof Company) {
			Company company = (Company) object;
			Bundle bundle = new Bundle();
			bundle.putString("title", company.getCname());
			bundle.putString("xid", company.getId());
			// The whole Company is passed as a Parcelable alongside its name and id, with type 2.
			bundle.putParcelable("object", company);
			bundle.putInt("type", 2);
			IntentUtils.startActivity(activity, GroupActivity.class, bundle);
			return;
		}
	}
}
