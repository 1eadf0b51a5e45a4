/*
 * Loads the native ad implementation whose class name is read from the "NATIVEAD_CLASSID" metadata
 * key, and routes the static show, close and loaded calls to it. Until init succeeds, _baseAd
 * stays null, so show and close do nothing and isHasBigBannerAd reports false.
 */
package rentebex.nativesdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import rentebex.listeners.AdListener;
import rentebex.modules.NativeGameAd;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * 原生广告接入
 */
public class NativeADSDK {	
	public static NativeGameAd _baseAd;
	
	public static void init(){
		// Repeated calls return here once an instance exists. A failed load leaves _baseAd null,
		// so a later call tries again.
		if (_baseAd!= null) {
			return ;
		}
		String id = Utils.getMetaDataKey("NATIVEAD_CLASSID");
		NativeGameAd baseAd = null;
		if (id != null && !id.isEmpty()) {
			try {
		         Class<?> clazz = Class.forName(id);
		         Constructor[] constructors = clazz.getConstructors();
		         try {
					// Instantiates through the first public constructor with no arguments.
					// Reflection failures are printed and leave baseAd null.
					baseAd = (NativeGameAd) constructors[0].newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
		      } catch (ClassNotFoundException e) {
		    	  ZLog.log("广告类不存在："+id);
		      }
		}else {
			ZLog.error("当前渠道无原生广告");
		}
		if (baseAd == null) {
			return;
		}
		// The listener given to onInit ignores every event.
		baseAd.onInit(new AdListener() {
			@Override
			public void onShow() {
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
			}

			@Override
			public void onDataResuest() {
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onClick() {
			}
		});
		// The instance is published only after onInit has been called on it.
		_baseAd = baseAd;
	}
	
	public static void showBigBannerAd(){
		if (_baseAd!= null) {
			_baseAd.onShow();	
		}
	}
		
	public static void closeBigBannerAd(){
		if (_baseAd!= null) {
			_baseAd.onClose();	
		}		
	}

	public static Boolean isHasBigBannerAd(){
		if (_baseAd!= null) {
			return _baseAd.isLoaded();
		}else {
			return false;
		}		
	}	
}
