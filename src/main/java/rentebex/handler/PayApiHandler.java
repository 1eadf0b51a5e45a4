/*
 * Reports payment orders to an order server and asks it to verify them, both through Volley. The
 * client() overloads narrow a pay code down to a parameter map: they look up the product, record
 * the order with PayOrderIDHandler and fill the order fields. The map overload then signs them,
 * adds the upper-cased signature as "sign" and POSTs the JSON to api/order/client. verify() signs
 * just the order id and sends a GET with the id and signature in the path. Each request builds its
 * own RequestQueue.
 */
package rentebex.handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.data.ProductData;
import rentebex.listeners.PayApiListener;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

//支付请求接口，处理订单信息
public class PayApiHandler {

  public static String PayApiHandlerAA = "game"; //域名
  public static String PayApiHandlerbb = "sdk"; //域名
  /**
   * Built once, when the class is initialised, so later changes to the two fields do not reach
   * API.
   */
  public static String API = "https://api.pay."+PayApiHandlerAA+PayApiHandlerbb+".example/"; //支付请求域名，请根据需求设置各自的域名


  /**
   * GetPrice chooses the overload: true adds the product price as money plus channelId, and false
   * sends neither. A null GetPrice throws on unboxing. The pay code must map to product data,
   * because its name is read in both branches.
   */
  public static void client(String orderID, int payCode, int state, Boolean GetPrice,final PayApiListener listener) {
    ProductData product = PayHandler.getInstance().payCodes.getProductData(payCode);
    if (GetPrice) {
      client(orderID, payCode, product.getName(), product.getPrice(), state,listener);
    }else {
      client(orderID, payCode, product.getName(), state,listener);
    }
  }

  public static void client(String orderID, int payCode, String keyName, int state,final PayApiListener listener) {

    ZLog.log( "输出当前orderId:" + orderID + "--" + payCode + "--"+ state);
    // The order is recorded locally before the request is built, so it is stored even if the
    // request fails.
    PayOrderIDHandler.pushOrderID(orderID, payCode, state);

    Map<String, Object> params = new HashMap<String, Object>();
    params.put("appKey",  Utils.getMetaDataKey("KENG_APPKEY"));
    params.put("appVersion", Utils.getVersionCode());
    params.put("commodityId", payCode);
    params.put("commodityName", keyName);
    params.put("deliveryState", state);
    params.put("networkingWay", Utils.getNetworkType());
    // The current time in epoch milliseconds.
    params.put("orderCreateTime", new Date().getTime());
    params.put("orderId", orderID);
    params.put("userPhoneId", Utils.getDeviceId());

    client(params,listener);
  }

  public static void client(String orderID, int payCode, String keyName, float PayPrice, int state,final PayApiListener listener) {

    PayOrderIDHandler.pushOrderID(orderID, payCode, state);

    Map<String, Object> params = new HashMap<String, Object>();
    params.put("appKey",  Utils.getMetaDataKey("KENG_APPKEY"));
    params.put("appVersion", Utils.getVersionCode());
    params.put("commodityId", payCode);
    params.put("commodityName", keyName);
    params.put("deliveryState", state);
    // money is sent as a string, so 6.0f becomes "6.0", while the other numbers go in as their own
    // types.
    params.put("money", String.valueOf(PayPrice));
    params.put("networkingWay", Utils.getNetworkType());
    params.put("orderCreateTime", new Date().getTime());
    params.put("orderId", orderID);
    params.put("userPhoneId", Utils.getDeviceId());
    params.put("channelId", Utils.getMetaDataKey("KENG_CHANNEL"));

    client(params,listener);
  }

  public static void client(Map<String, Object> params, final PayApiListener listener) {

    //获得生成支付参数签名
    String signature = ClientGetSignatureUtils.getSign(params).toUpperCase();

    JSONObject jsonObject = getParams(params, signature);

    ZLog.log("client.json=" + jsonObject.toString());

    //发送信息
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API + "api/order/client",
            jsonObject,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject jsonObject) {
            ZLog.log("支付请求完成：" + jsonObject.toString());
            if(listener != null){
              // The listener gets the reply's hashCode as its first argument, not a status code
              // from the body.
              listener.onCallBack(jsonObject.hashCode(),jsonObject.toString());
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        if(listener != null){
              listener.onError(volleyError.hashCode(),"无法产生订单："+volleyError.getMessage());
            }
      }
    });

    RequestQueue requestQueue = Volley.newRequestQueue(Utils.getContext());
    requestQueue.add(jsonObjectRequest);
  }



  public static void delivery(String orderID) {
  }

  //向平台发送请求兑换物品
  public static void verify(String orderID,final PayApiListener callback) {
    Map<String, Object> keyword = new HashMap<String, Object>();
    keyword.put("orderId", orderID);
    // Unlike in client(), this signature is not upper-cased.
    String signature = ClientGetSignatureUtils.getSign(keyword);
    ZLog.log("订单系统兑换中，输出orderId："+orderID+"，输出params："+keyword+"，输出sign："+signature);//输出签名
    ZLog.log("订单系统兑换中，输出api地址："+API + "api/order/verify/"+orderID+"/"+signature);

    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API + "api/order/verify/"+orderID+"/"+signature,
            null,
            new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject jsonObj) {
            ZLog.log("订单系统兑换中，输出jsonobj："+jsonObj);
            if(callback != null){
              try {
                // Passes the reply's "code" field. A reply without an integer code reaches neither
                // callback method, since the JSONException is only printed.
                callback.onCallBack(jsonObj.getInt("code"),jsonObj.toString());
              } catch (JSONException e) {e.printStackTrace();}
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        if(callback != null){
          callback.onError(volleyError.hashCode(),volleyError.getMessage());
        }
      }
    });

    RequestQueue requestQueue = Volley.newRequestQueue(Utils.getContext());
    requestQueue.add(jsonObjectRequest);

  }

  /**
   * Puts every map entry into a fresh JSONObject and then adds sign, so a "sign" key in the map is
   * overwritten. Any JSONException yields null.
   */
  public static JSONObject getParams(Map<String, Object> params, String signature) {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject();
      for (String key : params.keySet()) {
        jsonObject.put(key, params.get(key));
      }
      jsonObject.put("sign", signature);
    } catch (JSONException e) {
      e.printStackTrace();
      jsonObject = null;
    }
    return jsonObject;
  }
}
