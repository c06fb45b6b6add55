/*
 * Groups the callback interfaces a game implements to receive init, login, logout, exit, pay and
 * permission results from the SDK.
 */
package com.talvavia.rhsdk;

import android.view.View;

import com.talvavia.rhsdk.entity.CRPermission;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;

public interface ShunbSdkListener {

    // 【初始化结果】的监听
    public interface InitListener {
        void onInitCallback(InitResult initResult); // 初始化回调
    }

    // 【登录结果】的监听
    public interface LoginListener {
        void onLoginCallback(LoginResult loginResult); // 登录回调
    }

    // 【登出结果】的监听
    public interface LogoutListener {
        boolean useCustomDialog(); // 是否使用自定义对话框
        void showCustomDialog(View.OnClickListener onClickListener);

        /**
         * TalvaviaSdkImpl calls this after a successful logout has already reset its stored login
         * to NONE.
         */
        void onLogoutCallback(LogoutResult logoutResult); // 登出结果
    }

    // 【退出响应】的监听；默认退出游戏，可通过useSdkExit(false)使用自定义退出逻辑
    public interface ExitListener {
        boolean useCustomDialog(); // 是否使用自定义对话框
        void showCustomDialog(View.OnClickListener onClickListener);

        /**
         * With SDK exit enabled, TalvaviaSdkImpl kills the process right after this returns on
         * success, so work deferred from here will not run.
         */
        void onExitCallback(ExitResult exitResult);    // 退出回调
    }

    // 【支付结果】的监听
    public interface PayListener {
        /**
         * Also used for failures built locally: no init, no login, a failed order request or an
         * order that cannot be parsed.
         */
        void onPayCallback(PayResult payResult); // 支付回调
    }

    // 【申请权限回调】的监听
    public interface RequestPermissionListener {
        // 权限申请回调
        void onRequestPermissionsCallback(int requestCode, CRPermission[] permissions);
    }

}
