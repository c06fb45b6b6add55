package com.talvavia.rhsdk.real;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.rhsdk.ApiMethod;
import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.annotation.ApiMethodInject;
import com.talvavia.rhsdk.entity.RoleData;

import java.util.Map;

import org.json.JSONObject;

/**
 * desc:   三方SDK接口，作为真SDK的接口的集合
 */
public interface IT3SDK {

    /**
     * This is the default log tag used by BaseT3Sdk.printInfo. Each method below carries
     * ApiMethodInject naming its ApiMethod entry. BaseT3Sdk implements none of onPause, onStop,
     * onResume or onNewIntent, so every concrete subclass must provide them. The init and pay
     * listeners passed in here are held for a single result only.
     */
    String TAG = IT3SDK.class.getSimpleName();

    /**
     * sdk初始化
     *
     * @param activity 当前上下文环境
     * @param listener 初始化结果回调
     */
    @ApiMethodInject(method = ApiMethod.INIT_SDK)
    void initSdk(Activity activity, ShunbSdkListener.InitListener listener);

    /**
     * 打开登录窗口
     *
     * @param activity 当前上下文环境
     */
    @ApiMethodInject(method = ApiMethod.SHOW_LOGIN)
    void showLogin(Activity activity);

    /**
     * 打开注销窗口
     *
     * @param activity 当前上下文环境
     */
    @ApiMethodInject(method = ApiMethod.SHOW_LOGOUT)
    void showLogout(Activity activity);

    /**
     * 显示退出窗口
     *
     * @param activity 当前上下文环境
     */
    @ApiMethodInject(method = ApiMethod.SHOW_EXIT)
    void showExit(Activity activity);

    /**
     * 支付
     *
     * @param activity   当前上下文环境
     * @param json       具体支付参数
     * @param payListener 支付结果回调
     */
    @ApiMethodInject(method = ApiMethod.PAY)
    void pay(Activity activity, JSONObject json, ShunbSdkListener.PayListener payListener);

    /**
     * 设置角色信息
     *
     * @param activity 当前上下文环境
     * @param roleInfo  具体角色信息
     */
    @ApiMethodInject(method = ApiMethod.SET_ROLE_INFO)
    void setRoleInfo(Activity activity, RoleData roleInfo);

    /**
     * activity生命周期
     *
     * @param activity 当前上下文环境
     */
    @ApiMethodInject(method = ApiMethod.ON_PAUSE)
    void onPause(Activity activity);

    /**
     * activity生命周期
     *
     * @param activity 当前上下文环境
     */
    @ApiMethodInject(method = ApiMethod.ON_STOP)
    void onStop(Activity activity);

    /**
     * activity生命周期
     *
     * @param activity 当前上下文环境
     */
    @ApiMethodInject(method = ApiMethod.ON_RESUME)
    void onResume(Activity activity);

    /**
     * activity生命周期
     *
     * @param intent 新的intent
     */
    @ApiMethodInject(method = ApiMethod.ON_NEW_INTENT)
    void onNewIntent(Intent intent);

    /**
     * 事件记录
     *
     * @param activity   当前上下文环境
     * @param eventId  事件
     * @param params 参数
     */
    @ApiMethodInject(method = ApiMethod.ON_EVENT)
    void onEvent(Activity activity, String eventId, Map<String, Object> params);

    /**
     * 自定义事件记录
     *
     * @param activity 当前上下文环境
     * @param id           事件id
     */
    @ApiMethodInject(method = ApiMethod.ON_CUST_EVENT)
    void onCustEvent(Activity activity, int id);


}
