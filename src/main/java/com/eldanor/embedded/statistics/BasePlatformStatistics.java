package com.eldanor.embedded.statistics;

import android.app.Application;
import android.content.Context;

import com.eldanor.net.pa.Utile.LogUtil_;

/**
 * The default platform statistics: every hook only logs its own name. The factory returns this
 * class for every channel.
 */
public class BasePlatformStatistics {

	private String TAG = BasePlatformStatistics.class.getName();
	
	/**
	 * Set only by init, and null until then.
	 */
	Context context;
	/**
	 * 激活APP
	 */
	public void activateApp() {
		LogUtil_.logStatis(TAG,  "activateApp");
	}

	/**
	 * 充值
	 * 
	 * @param orderId
	 *            订单号
	 * @param channelId
	 *            渠道id
	 * @param productId
	 *            商品id
	 * @param amount
	 *            充值的支付金额
	 * @param currency
	 *            支付货币
	 * @param extra
	 *            扩展字段
	 * @param isSucc
	 *            是否支付成功
	 * @param count
	 *            购买数量
	 */
	public void submitPay(String orderId, String channelId, String productId,
			int amount, String currency, String extra, boolean isSucc, int count) {
		LogUtil_.logStatis(TAG,  "submitPay");
	}

	/**
	 * 创角 记录角色信息
	 * 
	 * @param extra
	 *            游戏自定义内容
	 */
	public void createRole(String extra) {
		LogUtil_.logStatis(TAG,  "createRole");
	}

	/**
	 * 注册
	 */
	public void register() {
		LogUtil_.logStatis(TAG,  "register");

	}

	/**
	 * 退出
	 */
	public void onExitApp(){
		LogUtil_.logStatis(TAG,  "onExitApp");
	}
	
	/**
	 * isLogin 是否成功登录
	 */
	public void accountLogin(boolean isLogin) {
		LogUtil_.logStatis(TAG,  "accountLogin");
	}

	/**
	 * Only application is kept; the string arguments are used only by callers that pass them
	 * along.
	 */
	public void init(String channelId,String gameId,String projectName,Application application) {
		context = application;
		LogUtil_.logStatis(TAG,  "init");
	}
	
	public void onResume(Context context) {
		LogUtil_.logStatis(TAG,  "onResume");
	}
	
	public void onStart() {
		LogUtil_.logStatis(TAG,  "onStart");
	}

}
