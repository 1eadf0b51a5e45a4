/*
 * Stores real-name status, age, minutes played and the monthly amount spent as SharedObject keys,
 * and applies play and purchase limits to minors through dialogs. resetGameTime uses server time
 * to clear these counters. start runs a one-minute timer that adds played minutes and calls
 * cheakCanPlay, which stops play when a limit is hit. cheakCanBuy approves each purchase, and
 * buyPropById adds the price to the monthly total.
 */
package rentebex.anti;

import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.core.KengSDK;
import rentebex.data.ProductData;
import rentebex.dialog.Alert;
import rentebex.dialog.Authentication;
import rentebex.handler.PayHandler;
import rentebex.listeners.AlertCallListener;
import rentebex.listeners.AuthenticationListener;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.PostListener;
import rentebex.utils.ChineseCalendarUtils;
import rentebex.utils.DateUtils;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class AddictionUtils
{
	/**
	 * _handler and _run together are the one running play timer; both are null when it is stopped,
	 * and start checks _handler so a second timer is never created.
	 */
	private static Handler _handler;
	private static Runnable _run;
	/**
	 * Only the third-party authenticate overload and authenticateGuest notify this listener.
	 */
	public static AuthenticationListener listener;

	public static Boolean isUseNativeAddication()
	{
		// The built-in limits apply only to unauthenticated users, and only when
		// USE_THIRD_PARTY_ADDICTION is "unuse" or absent.
		if (isAuthenticate())
		{
			return false;
		} else
		{

			if (Utils.getMetaDataKey("USE_THIRD_PARTY_ADDICTION", "unuse").equals("unuse"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否需要先登录再实名认证
	 * 
	 * @return
	 */
	public static Boolean isNeedKengSdkLogin()
	{
		int r = SharedObject.getInt("needKengSdkLogin");
		if (r == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断是否实名认证
	 * 
	 * @return
	 */
	public static Boolean isAuthenticate()
	{
		int r = SharedObject.getInt("authentication");
		if (r == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * 返回游客数据重置时间
	 * 
	 * @return
	 */
	public static String getAuthenticationResetTime()
	{
		return SharedObject.getString("authentication_reset");
	}

	/**
	 * 返回用户年龄
	 * 
	 * @return
	 */
	public static int getAuthenticationAge()
	{
		return SharedObject.getInt("authentication_age");
	}

	public static String getAuthenticationId()
	{
		return SharedObject.getString("authentication_id");
	}

	public static String getAuthenticationName()
	{
		return SharedObject.getString("authentication_name");
	}

	/**
	 * 实名认证接口
	 * 
	 * @param id
	 * @param name
	 * @param serverTime
	 */
	public static void authenticate(String id, String name, Long serverTime)
	{
		// Unlike the third-party overload, this one does not notify listener, and it takes the age
		// from the id instead of a parameter.
		SharedObject.updateKey("authentication", 1);
		SharedObject.updateKey("authentication_id", id);
		SharedObject.updateKey("authentication_name", name);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The date comes from the server time, so a wrong device clock does not change the age.
		// The default time zone is still used.
		int currentAge = Integer.parseInt(sdf.format(new Date(serverTime)));
		int age = 0;
		// An 18-character id carries the birth date as yyyyMMdd at chars 6-13. Any other length is
		// read as yyMMdd at chars 6-11 in the 1900s, so "850307" gives 19850307. The age counts
		// whole years, so it rises on the birthday.
		if (id.length() == 18)
		{
			age = Integer.parseInt(id.substring(6, 14));
		} else
		{
			age = Integer.parseInt(id.substring(6, 12)) + 19000000;
		}

		// Subtracting two yyyyMMdd numbers and dividing by 10000 drops the month and day, so a
		// difference of 159999 gives 15.
		int now_age = (currentAge - age) / 10000;
		SharedObject.updateKey("authentication_age", now_age);
	}

	/**
	 * 同意隐私协议
	 */
	public static void agreeToPrivacyAgreement() {
		SharedObject.updateKey("agreeToPrivacyAgreement", 1);
	}
	/**
	 * 判断是否同意隐私协议
	 * @return
	 */
	public static Boolean isAgreeToPrivacyAgreement(){

		// When the KENGSDK_UN_AUTHENTICATION metadata is "use", the stored agreement flag is
		// ignored and the answer is always true.
		if ("use".equals(Utils.getMetaDataKey("KENGSDK_UN_AUTHENTICATION"))) {
			return true;
		}
		int r = SharedObject.getInt("agreeToPrivacyAgreement");
		if (r == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * 第三方认证接口
	 * 
	 * @param age
	 * @param id
	 * @param name
	 */
	public static void authenticate(int age, String id, String name)
	{
		SharedObject.updateKey("authentication", 1);
		SharedObject.updateKey("authentication_id", id);
		SharedObject.updateKey("authentication_name", name);
		SharedObject.updateKey("authentication_age", age);
		if (listener != null)
		{
			listener.onAuthentication();
		}
	}

	/**
	 * 第三方游客接口
	 */
	public static void authenticateGuest()
	{
		if (listener != null)
		{
			listener.onGuest();
		}
	}

	/**
	 * 
	 * @param id 充值点id
	 */
	public static void buyPropById(int id)
	{
		// The price is cast to int, so any fraction is dropped; an id with no product data adds 0.
		int keng_authentication_buymoney = SharedObject.getInt("keng_authentication_buymoney");
		ProductData data = PayHandler.getInstance().payCodes.getProductData(id);
		int price = 0;
		if (data != null)
			price = (int) data.getPrice();
		SharedObject.updateKey("keng_authentication_buymoney", keng_authentication_buymoney + price);
	}

	/**
	 * 获取当前用户充值金额
	 * 
	 * @return
	 */
	public static int getBuyMoney()
	{
		return SharedObject.getInt("keng_authentication_buymoney");
	}

	/**
	 * 返回防沉迷游戏总时间
	 * 
	 * @return
	 */
	public static int getAuthenticationTime()
	{
		return SharedObject.getInt("authentication_time");
	}

	/**
	 * 返回防沉迷状态：0可玩，1禁止时段，2非节假日超时，3节假日超时，4游客超时
	 */
	public static int isCanPlay()
	{
		int age = getAuthenticationAge();
		if (age >= 18)
		{
			return 0;
		}

		// Hours 00:00-08:00 and 22:00-24:00 give status 1 before any time limit is checked.
		if (DateUtils.isCurrentInTimeScope(0, 0, 8, 0) || DateUtils.isCurrentInTimeScope(22, 0, 24, 0))
		{
			return 1;
		}
		// The limits are in minutes because the timer adds one per minute: 90 on normal days, 180
		// on holidays, and 60 for guests, which overrides both.
		int ti = 90;
		
		Boolean isHoliday = ChineseCalendarUtils.getInstance().isHoliday(DateUtils.getDate());
		if (isHoliday) {
			ti = 180;
		}

		
		if (!isAuthenticate())
		{
			ti = 60;
		}
		if (getAuthenticationTime() >= ti)
		{
			// ti is 60 only on the guest path, so status 4 is returned ahead of the holiday
			// statuses.
			if (ti == 60)
			{
				return 4;
			} else
			{
				if(isHoliday)
				return 3;
				else
					return 2;
			}
		}
		return 0;
	}

	/**
	 * 开启防沉迷
	 * 
	 */
	public static void start()
	{
		// Both values default to "use", so limits are skipped unless the metadata and the online
		// data each hold some other value.
		if ("use".equals(Utils.getMetaDataKey("ADDICTION_NOT_USE","use")) || KengSDK.getInstance().getOnlineData("ADDICTION_NOT_USE", "use").equals("use")) {
			ZLog.error("已实名认证：" + Utils.getMetaDataKey("ADDICTION_NOT_USE","use") +","+ KengSDK.getInstance().getOnlineData("ADDICTION_NOT_USE", "use"));
			return;
		}
		// cheakCanPlay may already show a blocking dialog here, in which case no timer starts.
		if (_handler == null && isUseNativeAddication() && cheakCanPlay())
		{
			ZLog.error("未实名认证，启动防沉迷");
			// new Handler() binds to the calling thread's Looper, so start must be called on a
			// thread that has one.
			_handler = new Handler();
			_run = new Runnable()
			{
				@Override
				public void run()
				{
					int authenticationTime = SharedObject.getInt("authentication_time");
					// The minute is counted before the check. For example, a non-holiday total
					// going from 89 to 90 hits the limit, status 2 is shown, and the timer ends.
					SharedObject.updateKey("authentication_time", authenticationTime + 1);
					if (cheakCanPlay())
					{
						_handler.postDelayed(_run, 60000);
					} else
					{
						_handler.removeCallbacks(_run);
						_run = null;
						_handler = null;
					}
				}
			};
			_handler.postDelayed(_run, 60000);
		}else{
			ZLog.error("已实名认证："+ Utils.getMetaDataKey("ADDICTION_NOT_USE","use")+","+ KengSDK.getInstance().getOnlineData("ADDICTION_NOT_USE", "use"));

		}
	}

	public static Boolean cheakCanPlay()
	{
		// Returns true only for status 0; any other status first shows its dialog, then returns
		// false.
		int r = isCanPlay();

		if (r != 0)
		{
			switch (r)
			{
			case 1:
				stopPlay("温馨提示", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满18周岁，在00:00~08:00—22:00~24:00期间无法登陆游戏，请您合理安排时间。");
				break;
			case 2:
				stopPlay("温馨提示", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未满18周岁，非节假日游戏时间不得超过1.5小时。您今日的游戏时间已累计达到1.5小时，请您合理安排时间。");
				break;
			case 3:
				stopPlay("温馨提示", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未满18周岁，节假日游戏时间不得超过3小时。您今日的游戏时间已累计达到3小时，请您合理安排时间。");
				break;
			case 4:
				// A guest over the limit is offered authentication instead of being forced to
				// exit. OK opens third-party login when USE_THIRD_PARTY_LOGIN is "use", and
				// otherwise opens the Authentication dialog.
				Alert.show("温馨提示", "游客账号已累计游玩1小时，请完成实名认证后畅玩游戏。", "去实名认证", null, new AlertCallListener()
				{
					@Override
					public Boolean onOk(Alert dialog)
					{
						if (Utils.getMetaDataKey("USE_THIRD_PARTY_LOGIN", "unuse").equals("use")) {
							KengSDK.getInstance().login();
						} else {
							new Authentication(null);
						}
						return true;
					}

					@Override
					public Boolean onCannel(Alert dialog)
					{
						return true;
					}
				});
				break;
			default:
				break;
			}
			return false;
		}
		return true;
	}

	public static Boolean cheakCanBuy(int poindid)
	{
		 // Unauthenticated users can never buy; this opens login or authentication and then
		 // refuses the purchase.
		 if (!isAuthenticate())
		 {
			 if (Utils.getMetaDataKey("USE_THIRD_PARTY_LOGIN", "unuse").equals("use")) {
				 KengSDK.getInstance().login();
			 } else {
				 new Authentication(null);
			 }
			 return false;
		 }
		int age = getAuthenticationAge();
		int money = getBuyMoney();

		ZLog.log("输出当前未成年人年龄：" + age);
		ZLog.log("输出当前支付总金额：" + money);

		if (age >= 18)
		{
			return true;
		}
		// Under 8 the limit stays 0, so money >= 0 always holds and that path always ends in the
		// under-8 dialog.
		int limit = 0;
		if (age >= 8)
		{
			if (age >= 8 && age < 16)
			{
				limit = 200;
			} else if (age >= 16 && age < 18)
			{
				limit = 400;
			}
		}
		// Monthly cap: at age 12, a stored total of 200 blocks every further purchase.
		if (money >= limit)
		{
			if (limit == 0)
			{
				Alert.show("温馨提示", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满8周岁，暂无法提供充值服务。");
			} else if (limit == 200)
			{
				Alert.show("温馨提示", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满16周岁，本月充值已累计200元，暂无法提供充值服务。");
			} else if (limit == 400)
			{
				Alert.show("温馨提示", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满18周岁，本月充值已累计400元，暂无法提供充值服务。");
			}
			return false;
		}

		int errorLimit = 0;

		// The single-purchase check uses >=, so a price equal to the cap is refused. At age 17, a
		// price of 100 is rejected and 98 is allowed.
		ProductData data = PayHandler.getInstance().payCodes.getProductData(poindid);
		if (data != null)
		{
			if (age < 8)
			{
				return false;
			} else if (age >= 8 && age < 16)
			{
				errorLimit = 50;
				if (data.getPrice() >= errorLimit)
				{
					Alert.show("温馨提示", "8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。");
					return false;
				} else
				{
					return true;
				}
			} else if (age >= 16 && age < 18)
			{
				errorLimit = 100;
				if (data.getPrice() >= errorLimit)
				{
					Alert.show("温馨提示", "16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
					return false;
				} else
				{
					return true;
				}
			} else
			{
				// 不作限制
				return true;
			}
		}
		// Reached only when the product id has no data.
		Alert.show("温馨提示", "因服务器维护原因，充值入口暂时关闭，请稍后再试。");
		return false;
	}

	public static void stopPlay(String title, String text)
	{
		// OK closes the app through Utils.close; cancel only dismisses the dialog.
		Alert.show(title, text, "确认并退出游戏", null, new AlertCallListener()
		{
			@Override
			public Boolean onOk(Alert dialog)
			{
				Utils.close();
				return true;
			}

			@Override
			public Boolean onCannel(Alert dialog)
			{
				return true;
			}
		});
	}

	public static void resetGameTime(Boolean reset, CommonCallListener listener)
	{
		// Server time is used, so changing the device clock cannot skip a reset.
		Utils.getServerTime(new PostListener()
		{
			@Override
			public void onSuccess(JSONObject data)
			{
				String dateString = getAuthenticationResetTime();
				try
				{
					String date = DateUtils.getDate(data.getLong("data"));
					Boolean isReset = false;
					// No stored reset date means first use, so the counters are always reset.
					if (dateString == null)
					{
						isReset = true;
					} else
					{
						if (!isAuthenticate())
						{
							// Guests reset only when DateUtils.dateDiff between the stored date
							// and today exceeds 15; authenticated users reset on any new date.
							if (DateUtils.dateDiff(dateString, date) > 15)
							{
								isReset = true;
							}
						} else
						{
							if (!dateString.equals(date))
							{
								isReset = true;
							}
						}
					}
					if (isReset)
					{
						// 重置游客时间
						if (dateString == null || !DateUtils.cheakMonthSame(dateString, date))
						{	
							SharedObject.updateKey("keng_authentication_buymoney", 0);
						}
						SharedObject.updateKey("authentication_time", 0);
						SharedObject.updateKey("authentication_reset", date);
					}
					// Success is reported whether or not a reset happened; a missing or invalid
					// "data" field reports error 400 instead.
					listener.onSuccess();
				} catch (JSONException e)
				{
					e.printStackTrace();
					listener.onError(400, "网络异常");
				}
			}

			@Override
			public void onError(String errorData)
			{
				listener.onError(400, "网络异常");
			}
		});
	}
}
