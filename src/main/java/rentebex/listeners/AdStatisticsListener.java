/*
 * Wraps an ad's callbacks so that each event is logged and reported to StatisticsHandler under
 * this instance's platform and type. The event is then passed on to whichever of the two wrapped
 * listeners is set. Channel and reward events go only to the video listener, and close and click
 * events go only to the plain listener. Show, error and data-request events go to both listeners
 * when they are set.
 */
package rentebex.listeners;

import rentebex.config.PublicizesPlatformConfig;
import rentebex.handler.PublicizesHandler;
import rentebex.handler.StatisticsHandler;
import rentebex.utils.ZLog;

public class AdStatisticsListener implements AdListener,VideoAdListener{
	public String platform;
	public String type;
	private AdListener _listener;
	private VideoAdListener _videoListener;
	
	/**
	 * Either listener may be null, because every forwarding call checks for null first. This lets
	 * one wrapper stand in front of a plain listener, a video listener, or both.
	 */
	public AdStatisticsListener(String platform,String type,AdListener listener,VideoAdListener videoListener) {
		this.platform = platform;
		this.type = type;
		this._listener = listener;
		this._videoListener = videoListener;
		
		ZLog.warring("["+this.type+"|"+this.platform+"] onNew()");
	}

	/**
	 * A channel callback is counted as "show_fail", meaning a video showing that did not complete,
	 * and it is forwarded only to the video listener.
	 */
	@Override
	public void onChannel() {
		ZLog.warring("["+this.type+"|"+this.platform+"] onChannel()");
		
		// 统计观看视频
		StatisticsHandler.reportAdAction("show_fail", platform,type);	
		
		if (_videoListener != null) {
			_videoListener.onChannel();
		}
	}

	@Override
	public void onReward() {
		ZLog.warring("["+this.type+"|"+this.platform+"] onReward()");
		
		// 统计观看视频
		StatisticsHandler.reportAdAction("show_finish", platform,type);	
		
		if (_videoListener != null) {
			_videoListener.onReward();
		}
	}

	@Override
	public void onShow() {
		// Unlike the other callbacks, show writes no log line. It reports "show" and then notifies
		// the video listener before the plain one.
		StatisticsHandler.reportAdAction("show", platform,type);
		
		if (_videoListener != null) {
			_videoListener.onShow();
		}
		
		if (_listener != null) {
			_listener.onShow();
		}
	}

	@Override
	public void onClose() {
		ZLog.warring("["+this.type+"|"+this.platform+"] onClose()");
		if (_listener != null) {
			_listener.onClose();
		}		
	}

	@Override
	public void onError(int errorCode,String errorMsg) {
		ZLog.warring("["+this.type+"|"+this.platform+"] onError():"+errorMsg+"("+errorCode+")");
		
		// An error is counted as a "requestFail" action and also sent as an error log. That log's
		// body carries the message, the code and the platform's current configuration text from
		// config().
		StatisticsHandler.reportAdAction("requestFail", platform,type);		
		// 统计错误信息
		StatisticsHandler.reportErrorLog("广告错误", errorMsg+"("+errorCode+")\n广告配置:\n"+config(), "广告平台:"+platform, type,3);
		
		if (_listener != null) {
			_listener.onError(errorCode,errorMsg);
		}
		
		if (_videoListener != null) {
			_videoListener.onError(errorCode,errorMsg);
		}		
	}

	@Override
	public void onClick() {
		ZLog.warring("["+this.type+"|"+this.platform+"] onClick()");
		StatisticsHandler.reportAdAction("click", platform,type);		
		if (_listener != null) {
			_listener.onClick();
		}		
	}

	@Override
	public void onDataResuest() {
		ZLog.warring("["+this.type+"|"+this.platform+"] onDataResuest()");
		// Each data request is counted as "request" before it is forwarded to both listeners.
		StatisticsHandler.reportAdAction("request", platform,type);		
		if (_listener != null) {
			_listener.onDataResuest();
		}
		
		if (_videoListener != null) {
			_videoListener.onDataResuest();
		}			
	}	
	
	/**
	 * 获取当前广告平台配置
	 */
	public String config(){
		// Looks up the configuration for this.platform in the plans held by the PublicizesHandler
		// singleton. When none is found, a fixed text is returned so the error report never
		// carries null.
		PublicizesPlatformConfig plantform = PublicizesHandler.getInstance().plans.getPubliceizesPlatformConfig(platform);
		if (plantform != null) {
			return plantform.toString();
		}else{
			return "This config is null.";
		}
	}
}
