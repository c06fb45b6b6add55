/*
 * Adapts the Baidu game SDK to the BaseT3Sdk contract by turning each platform result code into an
 * init, login, logout, pay or exit result for the base class callbacks. Initialization registers
 * the account-switch and session-invalid listeners, reads the app id, key and orientation from
 * manifest meta-data, then starts the Baidu SDK with them. A successful platform login, from
 * showLogin or an account switch, goes through toLogin, which checks the user with the game
 * server. The floating window is shown only after that server login succeeds. readConfig must fill
 * the fields before the private initSdk reads them.
 */
package com.talvavia.sdk.duokoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.entity.RoleData;
import com.talvavia.rhsdk.real.BaseT3Sdk;
import com.talvavia.rhsdk.real.business.entity.params.LoginParams;
import com.talvavia.rhsdk.real.business.entity.result.ServerLoginResult;
import com.talvavia.rhsdk.real.http.HttpCallback;
import com.talvavia.rhsdk.utils.LogHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 百度无线
 *
 */
public class DuokooSdk2 extends BaseT3Sdk {
	
	/**
	 * Set by readConfig; Bundle.getInt yields 0 when the key is absent.
	 */
	private int appId;
	/**
	 * Starts empty but becomes null if the meta-data key is missing, since Bundle.getString
	 * returns null then; the log in readConfig handles both.
	 */
	private String appKey = "";
	/**
	 * True only when the orientation meta-data is exactly "landscape"; any other value, or none,
	 * selects portrait.
	 */
	private boolean isLandscape = false;
	
    public DuokooSdk2(Context context) {
    	super(context);
	}
	
    @Override
    public void initSdk(final Activity activity,
	    final ShunbSdkListener.InitListener initListener) {
		super.initSdk(activity, initListener);
		
		
		// Registered before the config is read, so account switches are handled even if
		// initialization later fails. Code 0 reuses the server login path of showLogin; every
		// other code reports a cancelled or failed login and hides the floating window.
		BDGameSDK.setSuspendWindowChangeAccountListener(activity,// 设置切换账号回调监听
				new IResponse<Void>() {

					@Override
					public void onResponse(int resultCode, String resultDesc,
							Void extraData) {
						switch (resultCode) {
						case 0:// 切换账号并登录成功
							toLogin(activity);
							break;
						case -20:// 切换账号但未登录
							LoginResult result = new LoginResult();
							result.setCancel().setErrorMsg(
									getLoginCancelMsg());
							onLoginCallback(result);
							BDGameSDK.closeFloatView(activity);
							break;
						case -21:// 切换账号但登录失败
							result = new LoginResult();
							result.setFail().setErrorMsg(resultDesc);
							onLoginCallback(result);
							BDGameSDK.closeFloatView(activity);
							break;
						default:// 未知的错误码
							result = new LoginResult();
							result.setFail().setErrorMsg(resultDesc);
							onLoginCallback(result);
							BDGameSDK.closeFloatView(activity);
							break;
						}
					}
				});

		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				// Only code 0 is acted on: it is reported to the game as a failed logout carrying
				// the platform description, and the floating window is hidden.
				if (resultCode == 0) {
					LogoutResult result = new LogoutResult();
					result.setFail().setErrorMsg(resultDesc);
					onLogoutCallback(result);
					BDGameSDK.closeFloatView(activity);
				}
			}
		});
		
		// The platform init runs only if the meta-data was read; otherwise readConfig has already
		// sent the failure result.
		if (readConfig(activity)) {
			initSdk(activity);
		}
	}
	
	private boolean readConfig(final Activity activity) {
		boolean configRead = true;
		try {
			// A manifest without meta-data makes appInfo.metaData null, and the exception that
			// follows, like a failed package lookup, lands in the catch below.
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

			appId = appInfo.metaData.getInt("TALVAVIA_SDK_DUOKOO_APP_ID");
			appKey = appInfo.metaData.getString("TALVAVIA_SDK_DUOKOO_APP_KEY");
			isLandscape = "landscape".equals(appInfo.metaData.getString("TALVAVIA_SDK_APP_SCREENORIENTATION"));
			
			LogHelper.e(getClass().getSimpleName(), "appId " + appId);
			LogHelper.e(getClass().getSimpleName(), "appKey " + (appKey == null || appKey.isEmpty() ? "empty" : "set"));
			LogHelper.e(getClass().getSimpleName(), "isLandscape " + isLandscape);
		}
		catch (Exception e) {
			e.printStackTrace();
			InitResult result = new InitResult();
			result.setFail().setErrorMsg(getReadConfigExceptionMsg());
			onSdkInitCallBack(result);
			configRead = false;
		}
		return configRead;
	}

	/**
	 * 初始化百度游戏SDK
	 */
	private void initSdk(final Activity activity) {
		BDGameSDKSetting sdkSetting = new BDGameSDKSetting();
		sdkSetting.setAppID(appId);  // 设置APPID
		sdkSetting.setAppKey(appKey); // 设置APPKEY
		sdkSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);// 正式站设置BDGameSDKSetting.Domain.RELEASE

		if (isLandscape)
			sdkSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);//游戏横竖屏设置 LANDSCAPE 横屏 PORTRAIT 竖屏
		else
			sdkSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
		
		
		// 初始化百度游戏SDK
		try {
			// The init result arrives through this callback; code 0 reports success, and any other
			// code is logged and reported as a failure with the platform description.
			BDGameSDK.init(activity, sdkSetting, new IResponse<Void>() {
				@Override
				public void onResponse(int resultCode, String resultDesc,
						Void extraData) {
					InitResult result = new InitResult();
					switch (resultCode) {
					case 0:
						// 初始化成功
						result.setSeccuss().setErrorMsg(getInitSuccessMsg());
						onSdkInitCallBack(result);
						break;
					default:
						// 初始化失败，打印错误码以便调试
						printInfo("init " + resultCode + " " + resultDesc);
						result.setFail().setErrorMsg(resultDesc);
						onSdkInitCallBack(result);
						break;
					}
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while starting init are turned into an init failure, so the caller
			// still receives a result.
			e.printStackTrace();
			InitResult result = new InitResult();
			result.setFail().setErrorMsg(
					e == null ? "exception is null" : e.getMessage());
			onSdkInitCallBack(result);
		}
	}

	/**
	 * The lifecycle hooks do nothing for this platform.
	 */
	@Override
	public void onResume(Activity activity) {}

	@Override
	public void onPause(Activity activity) {}
	
	@Override
	public void onStop(Activity activity) {}

	@Override
	public void onNewIntent(Intent newIntent) {}
	
	/**
	 * 游戏内自定义事件
	 * 
	 * @param eventType
	 *            统计事件类型
	 */
	@Override
	public void onCustEvent(Activity activity, int eventType) {
		// Only delegates to the base class; the Baidu SDK receives no event here.
		super.onCustEvent(activity, eventType);
	}

	/**
	 * 游戏内自定义事件
	 * 
	 * @param activity
	 * @param eventID
	 *            事件ID
	 * @param params
	 *            事件参数
	 */
	@Override
	public void onEvent(Activity activity, String eventID,
			Map<String, Object> params) {
		super.onEvent(activity, eventID, params);
	}
	
	/**
	 * 登录
	 */
	@Override
	public void showLogin(final Activity activity) {
		super.showLogin(activity);
		// Code 0 means the platform login succeeded, and the account is then checked with the game
		// server in toLogin; -20 is a user cancel and every other code is a failure, and both of
		// these hide the floating window.
		BDGameSDK.login(activity, new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				LogHelper.e("login1", " " + resultCode + " " + resultDesc);
				switch (resultCode) {
				case 0:
					toLogin(activity);
					break;
				case -20:
					LoginResult result = new LoginResult();
					result.setCancel().setErrorMsg(getLoginCancelMsg());
					onLoginCallback(result);
					BDGameSDK.closeFloatView(activity);
					break;
				default:
					result = new LoginResult();
					result.setFail().setErrorMsg(resultDesc);
					onLoginCallback(result);
					BDGameSDK.closeFloatView(activity);
					break;
				}
			}
		});
	}
	
	/**
	 * Builds server login parameters from the current Baidu session: the uid, the access token
	 * sent as ext, the account name and the display name, with empty pf and avatar. It reads the
	 * logged-in user, so it must run after a successful platform login.
	 */
	private void toLogin(final Activity activity) {
		String uid = BDGameSDK.getLoginUid();
		String ext = BDGameSDK.getLoginAccessToken();
		String userName = BDGameSDK.getLoginUser(activity).getBaiduAccountName();
		String nickName = BDGameSDK.getLoginUser(activity).getDisplayName();
		String avatar = "";
		
		LoginParams params = new LoginParams();
		params.setUid(uid).setExt(ext).setUserName(userName).setPf("").setNickName(nickName).setAvatar(avatar);
		
		mServerApi.login(params, new HttpCallback<ServerLoginResult>(){
			@Override
			public void callback(ServerLoginResult result) {
				// The server result is passed on as the login result, and the floating window
				// follows it: shown on success, closed otherwise.
				onLoginCallback(result);
				if (result.isSeccuss()) {
					BDGameSDK.showFloatView(activity);
				}
				else {
					BDGameSDK.closeFloatView(activity);
				}
			}
		});
	}
	
	/**
	 * 退出(切换用户)
	 */
	@Override
	public void showLogout(Activity activity) {
		// Logout success is reported right after BDGameSDK.logout without waiting for any platform
		// response, then the login screen is reopened so another account can sign in.
		super.showLogout(activity);
		BDGameSDK.logout();
		LogoutResult result = new LogoutResult().setSeccuss().setErrorMsg(getLogoutSuccessMsg());
		onLogoutCallback(result);
		showLogin(activity);
	}
	
	/**
	 * 退出游戏
	 */
	@Override
	public void showExit(final Activity activity) {
		super.showExit(activity);
		// The exit result is sent only when the platform invokes onGameExit.
		BDGameSDK.gameExit(activity, new OnGameExitListener() {
			@Override
			public void onGameExit() {
				exitGame();
				BDGameSDK.closeFloatView(activity);
			}
		});
	}
	
	private void exitGame() {
		// Reported as success because its one caller is the platform exit callback.
		ExitResult result = new ExitResult().setSeccuss().setErrorMsg(getExitGameSuccessMsg());
		onExitCallback(result);
	}
	
	/**
	 * 支付
	 * 
	 * @param activity
	 * @param payParams
	 * @param payListener
	 */
	@Override
	public void pay(final Activity activity, JSONObject payParams, final ShunbSdkListener.PayListener payListener) {
		super.pay(activity, payParams, payListener);
		// With null payParams this method itself reports no pay result.
		if (payParams != null) {
			// optInt returns 0 for a missing or non-numeric field, so such orders fail the check
			// below; a value of 600 passes and is sent on as 600 cents.
			long totalAmount = payParams.optInt("totalPriceCent");
			if (totalAmount <= 0) {
				PayResult result = new PayResult();
				result.setFail();
				result.setErrorMsg("支付金额不能为0");
				onPayCallback(result);
				return;
			}
			
			PayOrderInfo payOrderInfo = new PayOrderInfo();
			payOrderInfo.setCooperatorOrderSerial(payParams.optString("cooperatorOrderSerial"));
			payOrderInfo.setProductName(payParams.optString("productName"));
			payOrderInfo.setTotalPriceCent(totalAmount);
			// A missing ratio becomes 0 through optInt.
			payOrderInfo.setRatio(payParams.optInt("ratio"));
			payOrderInfo.setExtInfo(payParams.optString("extInfo"));
			// The order is tied to the uid of the current platform login.
			payOrderInfo.setCpUid(BDGameSDK.getLoginUid());
			
			BDGameSDK.pay(activity, payOrderInfo, null, new IResponse<PayOrderInfo>() {
				@Override
				public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
					PayResult result = new PayResult();
					// Code 0 reports success, -30 a cancel and -31 a failure with the platform
					// description.
					switch (resultCode) {
						case 0:
							result.setSeccuss();
							result.setErrorMsg(getPaySuccessMsg());
							onPayCallback(result);
							break;
						case -30:
							result.setCancel();
							result.setErrorMsg(getPayCancelMsg());
							onPayCallback(result);
							break;
						case -31:
							result.setFail();
							result.setErrorMsg(resultDesc);
							onPayCallback(result);
							break;
						// For code -32 and unknown codes the order is submitted but its outcome is
						// unknown, so the result keeps the status NONE.
						case -32:
							showMsg("订单已经提交，支付结果未知");
							onPayCallback(result.setErrorMsg("订单已经提交，支付结果未知"));
							break;
						default:
							showMsg("订单已经提交，支付结果未知");
							onPayCallback(result.setErrorMsg("订单已经提交，支付结果未知"));
							break;
					}
				}
			});
		}
	}
	
	@Override
	public void setRoleInfo(Activity activity, RoleData data) {
		// Role data only reaches the base class; nothing is sent to the Baidu SDK here.
		super.setRoleInfo(activity, data);
	}
}
