/*
 * Builds a debug panel whose buttons open list dialogs of pay codes, registered SDKs, ad positions
 * and ad parameters. showDebugTools() builds a DebugAlertDialog from its layout, wires the four
 * button ids to one click handler and scales the scroll area by orientation. Each list method
 * gathers strings from its handler or factory and shows them through DialogHandler, so
 * DialogHandler.initAppliction() must have run first.
 */
package rentebex.handler;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import rentebex.activitys.DebugAlertDialog;
import rentebex.baseframe.kengsdk.R;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PayFactory;
import rentebex.factorys.PluginFactory;
import rentebex.factorys.PublicizesFactory;
import rentebex.utils.Utils;

public class DebugHandler {

	public static void showPayCodeList(){
		ArrayList<String> array = PayHandler.getInstance().payCodes.getPayCodeArrayList();
		DialogHandler.getInstance().showDialog("计费点列表",array);
	}

	public static void showSdkList(){
		// The list returned by PublicizesFactory is extended with the pay, init and plugin lists,
		// in that order.
		ArrayList<String> array = PublicizesFactory.getInstanceArrayList();
		ArrayList<String> paySdks = PayFactory.getInstanceArrayList();
		ArrayList<String> initSdks = ApplicationInitFactory.getInstanceArrayList();
		ArrayList<String> pluginSdks = PluginFactory.getInstanceArrayList();
		array.addAll(paySdks);
		array.addAll(initSdks);
		array.addAll(pluginSdks);
		DialogHandler.getInstance().showDialog("SDK列表",array);
	}

	public static void showAdPointList(){
		ArrayList<String> array = PublicizesHandler.getInstance().plans.getPlansArrayList();
		DialogHandler.getInstance().showDialog("广告位列表",array);
	}

	public static void showAdParamList(){
		ArrayList<String> array = PublicizesHandler.getInstance().plans.getPublicizesPlatformConfigArrayList();
		DialogHandler.getInstance().showDialog("广告参数列表",array);
	}

	//打开统一调试面板
	public static void showDebugTools(){
		Context c = Utils.getContext();
		final DebugAlertDialog dialog = new DebugAlertDialog(c);
		dialog.builder(R.layout.rentebex_alertdialog_debug);
		dialog.setTitle("调试面板");

		dialog.setPositiveButton("关闭", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if (id == R.id.paycodes) showPayCodeList();
				else if (id == R.id.sdklist) showSdkList();
				else if (id == R.id.cheakAdPos) showAdPointList();
				else showAdParamList();
			}
		}, R.id.paycodes, R.id.sdklist, R.id.cheakAdPos, R.id.adParam);

		Boolean isLandScape = Utils.getIsLandScape();
		// Portrait doubles the layout's scroll height and landscape cuts it to 80%; for example,
		// 300 becomes 600 or 240.
		if(!isLandScape){
			dialog.setScrollViewHeight(dialog.getScrollViewHeight() * 2);
		}
		else {
			dialog.setScrollViewHeight((int) (dialog.getScrollViewHeight() * 0.8));
		}
		dialog.show();
	}

}
