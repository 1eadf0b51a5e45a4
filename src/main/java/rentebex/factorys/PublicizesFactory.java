/*
 * Creates ad objects by reflection from class names in the config held by PublicizesHandler and
 * keeps them in static maps keyed by class name, one each for interstitial, banner and video ads,
 * plus a flow map for any of them that is also a FlowAd. init must run before initZAd or any
 * lookup, since it creates the maps. Each created ad gets an AdStatisticsListener carrying its
 * config key as platform and, if it implements ActivityLifeCycle, is registered with
 * ActivityLifeCycleHandler.
 */
package rentebex.factorys;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rentebex.core.KengSDKEvents;
import rentebex.handler.ActivityLifeCycleHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.listeners.AdStatisticsListener;
import rentebex.modules.BannerAd;
import rentebex.modules.BaseAd;
import rentebex.modules.FlowAd;
import rentebex.modules.InterstitialAd;
import rentebex.modules.StartAd;
import rentebex.modules.VideoAd;
import rentebex.modules.ZAd;
import rentebex.utils.SDKUtils;
import rentebex.utils.ZLog;

public class PublicizesFactory {
 
 /**
  * Keyed by class name; initZAd skips names already present in any of the three kind maps, so each
  * class is built at most once.
  */
 private static Map<String, InterstitialAd> _admap;
 private static Map<String, BannerAd> _bannermap;
 private static Map<String, VideoAd> _videomap;
 private static Map<String, FlowAd> _flowmap;
 
 public static void init() {
  _admap = new HashMap<String, InterstitialAd>();
  _bannermap = new HashMap<String, BannerAd>();
  _videomap = new HashMap<String, VideoAd>();
  _flowmap = new HashMap<String, FlowAd>();

 }

 /**
  * Returns the live map rather than a copy, so later registrations show up in it.
  */
 public static Map<String, FlowAd> getAllFlowAd(){
  return _flowmap;
 }
 /**
  * The interstitial gets its listener from KengSDKEvents in the third AdStatisticsListener
  * argument with null in the fourth, then is also filed as a flow ad if it is one.
  */
 private static void initAd(String name,ZAd ad,String platform) {
  if(ad == null) return;
  _admap.put(name,(InterstitialAd)ad);
  ((InterstitialAd)ad).onInit(new AdStatisticsListener(platform, "插屏", KengSDKEvents._getInterstitialAdListener(),null));
  ZLog.log("初始化信息流广告ad");
  initFlowAd(name,ad);
 }

  private static void initBannerAd(String name,ZAd ad,String platform) {
   if(ad == null) return;
   _bannermap.put(name,(BannerAd)ad);
   ((BannerAd)ad).onInit(new AdStatisticsListener(platform,"横幅",KengSDKEvents._getBannerAdListener(),null));
   ZLog.log("初始化信息流广告ba");
   initFlowAd(name,ad);
  }
 
  /**
   * Video ads take the reverse slots: null third and the video listener fourth.
   */
  private static void initVideoAd(String name,ZAd ad,String platform) {
   if(ad == null) return;
   _videomap.put(name,(VideoAd)ad);
   ((VideoAd)ad).onInit(new AdStatisticsListener(platform, "激励视频", null, KengSDKEvents._getVideoAdListener()));
   ZLog.log("初始化信息流广告sp");
   initFlowAd(name,ad);
  }

  /**
   * A flow ad also stays in its kind map, so it is reachable from both.
   */
  private static void initFlowAd(String name,ZAd ad)
  {
   if(ad == null) return;
   if(ad instanceof  FlowAd)
   {
    _flowmap.put(name,(FlowAd)ad);
    ZLog.log("初始化信息流广告");
   }
  }
  

 /**
  * Scans by equals, so a null name just returns null; the order is interstitial, then banner, then
  * video. The flow map is not searched, but each of its entries also sits in one of these three.
  */
 public static ZAd getZAdFormClass(String name) {
  for(String key : _admap.keySet()) {
   if(key.equals(name) == true) {
    return _admap.get(key);
   }
  }
  
  for(String key : _bannermap.keySet()) {
   if(key.equals(name) == true) {
    return _bannermap.get(key);
   }
  }
  
  for(String key : _videomap.keySet()) {
   if(key.equals(name) == true) {
    return _videomap.get(key);
   }
  }
  
  return null;
 }
 
 /**
  * type picks both the config getter and the map; for example keys {"a","a"} resolving to one
  * class build it once and skip the second. "init" and "start" resolve names but match no case
  * below, so nothing is created for them here.
  */
 public static void initZAd(String adArrays[],String type) {
  if(adArrays == null) return;
  for(int i = 0; i < adArrays.length; i++) {
   String key = adArrays[i];
   String className = getClassNameAt(key,type);
   if(className == null) continue;
   if(getZAdFormClass(className) != null) continue;
   BaseAd baseAd = null;
   
   switch (type) {
   case "ad":
  baseAd = newInterstitialAdInstance(className);
  // The config key, not the class name, is passed on as the statistics platform.
  initAd(className,baseAd,key);
   break;
   
   case "banner":
    baseAd = newBannerAdInstance(className);
    initBannerAd(className,baseAd,key);
    break;

   case "video":
    baseAd = newVideoAdInstance(className);
    initVideoAd(className,baseAd,key);
    break;
   }
   
   // A failed reflection leaves baseAd null, and the init helpers above return early, so nothing
   // is registered.
   if(baseAd != null && baseAd instanceof ActivityLifeCycle) {
    ActivityLifeCycle lifeCycle = (ActivityLifeCycle)baseAd;
    ActivityLifeCycleHandler.getInstance().addActivityLifeCycle(lifeCycle);
   }
  }
 }
 
 /**
  * Unknown types give null, which makes initZAd skip every key.
  */
 private static String getClassNameAt(String key,String type) {
  switch (type) {
  case "ad":
   return PublicizesHandler.getInstance().config.getAdClassName(key);
  case "banner":
   return PublicizesHandler.getInstance().config.getBannerClassName(key);
  case "video":
   return PublicizesHandler.getInstance().config.getVideoClassName(key);
  case "init":
   return PublicizesHandler.getInstance().config.getInitClassName(key);
  case "start":
   return PublicizesHandler.getInstance().config.getStartClassName(key);
  default:
   break;
  }
  return null;
 }
 
  /**
   * Calls the first entry of getConstructors with no arguments; that array's order is unspecified,
   * so the class needs exactly one public no-argument constructor. A missing class is logged,
   * other reflection errors are printed, and both return null; a wrong class type throws
   * ClassCastException out of this method.
   */
  public static StartAd newStartAdInstance(String className){
    StartAd entry = null;
    try {
     Class _class = Class.forName(className);   
     Constructor[] _constructors = _class.getConstructors();   
     
     try {
      entry = (StartAd) _constructors[0].newInstance();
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
     ZLog.log("广告类不存在：" + className);
    }   
    return entry; 
  }
  /**
   * Same reflection steps as newStartAdInstance, cast to BannerAd.
   */
  public static BannerAd newBannerAdInstance(String className){
   BannerAd entry = null;
   try {
    Class _class = Class.forName(className);   
    Constructor[] _constructors = _class.getConstructors();   
    
    try {
     entry = (BannerAd) _constructors[0].newInstance();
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
    ZLog.log("广告类不存在：" + className);
   }   
   return entry; 
  }
  /**
   * Same reflection steps as newStartAdInstance, cast to VideoAd.
   */
  public static VideoAd newVideoAdInstance(String className){
   VideoAd entry = null;
   try {
    Class _class = Class.forName(className);   
    Constructor[] _constructors = _class.getConstructors();   
    
    try {
     entry = (VideoAd) _constructors[0].newInstance();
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
    ZLog.log("广告类不存在：" + className);
   }   
   return entry; 
  }
  /**
   * Same reflection steps as newStartAdInstance, cast to InterstitialAd.
   */
  public static InterstitialAd newInterstitialAdInstance(String className){
   InterstitialAd entry = null;
   try {
    Class _class = Class.forName(className);   
    Constructor[] _constructors = _class.getConstructors();   
    
    try {
     entry = (InterstitialAd) _constructors[0].newInstance();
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
    ZLog.log("广告类不存在：" + className);
   }   
   return entry; 
  }
  
  
  
 
 /**
  * Joins the SDKUtils.mapToArrayList results for the three kind maps in interstitial, banner,
  * video order by extending the first list.
  */
 public static ArrayList<String> getInstanceArrayList(){
  ArrayList arr = SDKUtils.mapToArrayList(_admap);
  ArrayList arb = SDKUtils.mapToArrayList(_bannermap);
  ArrayList arv = SDKUtils.mapToArrayList(_videomap);
  arr.addAll(arb);
  arr.addAll(arv);
  return arr;
 }
}
