/*
 * Holds one ad plan: a name, a weight for each ad platform key, and a running total of the weights
 * added. Selection picks a key at random with probability proportional to its weight, after
 * filtering. The no-argument form picks nothing during review and accepts only keys that the ad
 * config lists as tags. The tagged form keeps only platforms whose class for that tag yields a
 * loaded ad or another usable instance, under the same review rule. Platform checks go through the
 * shared PublicizesHandler config and instances from PublicizesFactory, and clone narrows a plan
 * to platforms that have a class of a given type.
 */
package rentebex.config;

import java.util.HashMap;
import java.util.Map;

import rentebex.core.KengSDK;
import rentebex.factorys.PublicizesFactory;
import rentebex.handler.PublicizesHandler;
import rentebex.modules.BaseAd;
import rentebex.modules.ZAd;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class PlansConfig {
    public String name;
    /***
     * 广告权重，由广告标示和广告权重组成
     */
    private Map<String, Integer> weight = new HashMap<>();
    /***
     * 最大广告权重
     */
    public int maxWeight = 0;

    /***
     * 添加广告平台权重
     */
    public void put(String name, int value) {
        // The total grows on each call even for a repeated key, so putting "A" with 3 and then 5
        // leaves weight 5 but maxWeight 8.
        maxWeight += value;
        weight.put(name, value);
    }

    /***
     * 检测包是否存在权重建中并复制一份，使权重中只存在当前包有效接口
     */
    public PlansConfig clone(String tag) {
        // The copy rebuilds its own maxWeight from the kept entries only.
        PlansConfig plansConfig = new PlansConfig();
        for (String item : this.weight.keySet()) {
            if (existClassNameAt(item, tag))
                plansConfig.put(item, this.weight.get(item));
        }
        plansConfig.name = this.name;
        return plansConfig;
    }

    /***
     * 判断当前广告方案在当前渠道是否可用
     */
    public Boolean isAvailable(String tag) {
        // The first platform found with a loaded BaseAd decides the result; during review it
        // returns false for that platform without checking the rest.
        for (String item : weight.keySet()) {
            String className = PublicizesHandler.getInstance().config.getZAdClassName(item,tag);
            if (className != null) {
                // Only BaseAd instances expose a loaded state, so other instances never make the
                // plan available.
                ZAd obj = PublicizesFactory.getZAdFormClass(className);
                if (obj instanceof BaseAd && ((BaseAd) obj).isLoaded()) {
                    if (KengSDK.getInstance().isInReview()) {
                        if (PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(item))
                            return true;
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /***
     * 根据广告方案权重返回可用广告标示
     */
    public String getWeightAdPlatformKey() {

        // During review no platform is chosen at all.
        if (KengSDK.getInstance().isInReview())
            return null;

        if (weight.size() == 0) {
            ZLog.log("广告方案[" + name + "]权重为0！");
            return null;
        }
        // Here tList copies every weight unfiltered; filtering happens during the draw below.
        Map<String, Integer> tList = new HashMap<String, Integer>();

        int allweight = 0;
        for (String item : weight.keySet()) {
            allweight += weight.get(item);
            tList.put(item, weight.get(item));
        }

        // Reached when all weights are zero, e.g. A=0 and B=0.
        if (allweight == 0) {
            ZLog.log("广告方案[" + name + "]可用广告权重为0！");
            return null;
        }
        // x lies in 0..allweight-1. With A=3 and B=1, x in 0..3; A is picked for x < 3, B for
        // x = 3. Order follows HashMap iteration.
        int x = (int) (allweight * Math.random());
        int ax = 0;
        for (String item : tList.keySet()) {

            ax += weight.get(item);
            // Once x < ax, every later platform also passes. A picked platform missing from the ad
            // list therefore falls through to the next one.
            if (x < ax)
            {
                //只返回配置中存在的广告标示
                if(PublicizesHandler.getInstance().config.isIncludeADTag(item))
                {
                    return item;
                }
            }
        }
        return null;
    }


    /***
     * 根据广告方案权重返回可用广告标示
     * @param tag 广告类型
     */
    public String getWeightAdPlatformKey(String tag) {

        if (weight.size() == 0) {
            ZLog.log("广告方案[" + name + "]权重为0！");
            return null;
        }
        // tList collects only qualifying platforms, and allweight sums just their weights, so the
        // draw covers the qualifying total only.
        Map<String, Integer> tList = new HashMap<String, Integer>();

        int allweight = 0;
        for (String item : weight.keySet()) {
            //判断当前广告是否为可用状态
            String className = PublicizesHandler.getInstance().config.getZAdClassName(item,tag);

           if(className != null)
           {
               // The factory gives the instance for the configured class; what follows depends on
               // whether it is a BaseAd, another object, or null.
               ZAd obj = PublicizesFactory.getZAdFormClass(className);

               if ( obj instanceof BaseAd)
               {
                   BaseAd bAd = (BaseAd) obj;
                   if (bAd.isLoaded()) {
                       if (KengSDK.getInstance().isInReview()) {
                           if (PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(item)) {
                               allweight += weight.get(item);
                               tList.put(item, weight.get(item));
                           }
                       } else {
                           allweight += weight.get(item);
                           tList.put(item, weight.get(item));
                       }
                   } else {
                       // An unloaded ad is asked to load and left out of this draw; it can qualify
                       // on a later call.
                       bAd.onLoad();
                   }
               }
               else if(obj != null)
               {

                   // A non-BaseAd instance has no loaded state, so only the review rule decides
                   // whether it qualifies.
                   if (KengSDK.getInstance().isInReview()) {
                       if (PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(item)) {
                           allweight += weight.get(item);
                           tList.put(item, weight.get(item));
                       }
                   } else {
                       allweight += weight.get(item);
                       tList.put(item, weight.get(item));
                   }
               }
               else
               {
                   // With no instance, only the "start" tag can qualify, and only if its class can
                   // be found, under the same review rule.
                   if("start".equals(tag) && Utils.foundClass(className))
                   {
                       if (KengSDK.getInstance().isInReview()) {
                           if (PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(item)) {
                               ZLog.warring("进入展示开屏广告类方法");
                               allweight += weight.get(item);
                               tList.put(item, weight.get(item));
                           }
                       } else {
                           ZLog.warring("进入展示开屏广告类方法");
                           allweight += weight.get(item);
                           tList.put(item, weight.get(item));
                       }
                   }
               }
           }
        }

        // If nothing qualified, tList is empty and null is returned, as with a zero total
        // weight.
        int x = (int) (allweight * Math.random());
        int ax = 0;
        // With A=2 and C=6 qualifying, x lies in 0..7 and the first key in iteration order whose
        // running sum exceeds x is returned.
        for (String item : tList.keySet()) {
            ax += weight.get(item);
            if (x < ax)
                return item;
        }
        return null;
    }

    /***
     * 返回广告可用平台列表
     */
    public String[] getAdPlatfromNameList() {

        // Joins keys with commas; an empty plan gives a one-element array holding "".
        String result = "";
        for (String item : weight.keySet())
            result += item + ",";

        if (result.length() > 0) {
            // Only a trailing comma is removed before splitting.
            if (result.lastIndexOf(",") == result.length() - 1) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result.split(",");
    }

    /***
     * 检测渠道配置中当前广告平台使用类型否存在
     */
    private boolean existClassNameAt(String platfrom, String tag) {

        // Only these five tags map to config lookups; any other tag gives false, so clone with an
        // unknown tag yields an empty plan.
        switch (tag) {
            case "ad":
                return PublicizesHandler.getInstance().config.getAdClassName(platfrom) != null;
            case "banner":
                return PublicizesHandler.getInstance().config.getBannerClassName(platfrom) != null;
            case "start":
                return PublicizesHandler.getInstance().config.getStartClassName(platfrom) != null;
            case "video":
                return PublicizesHandler.getInstance().config.getVideoClassName(platfrom) != null;
            case "init":
                return PublicizesHandler.getInstance().config.getInitClassName(platfrom) != null;
            default:
                break;
        }
        return false;
    }


    @Override
    public String toString() {
        // Entries are written back to back, e.g. A(3)B(1), after the label and the maxWeight
        // total.
        String result = "";
        for (String item : weight.keySet())
            result += item + "(" + weight.get(item) + ")";
        return "最大权重:" + maxWeight + " " + result;
    }

}
