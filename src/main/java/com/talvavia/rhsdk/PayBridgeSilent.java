/*
 * Same reflective pay forwarding as PayBridge, written with an early return. The implementation is
 * created once in the constructor, and pay is a no-op if that failed. Each pay call looks up the
 * public pay(Map, Object) method again and prints any error instead of throwing it.
 */
package com.talvavia.rhsdk;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

public class PayBridgeSilent {
    private final String tag = PayBridgeSilent.class.getSimpleName();
    private Object payApi;

    public PayBridgeSilent() {
        Class<?> payApiCls = this.loadClass("com.talvavia.rhsdk.real.ShBSDKApi");
        if (payApiCls != null) {
            try {
                payApi = payApiCls.getDeclaredConstructor().newInstance();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private Class<?> loadClass(String className) {
        Class<?> cls = null;

        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException exception) {
            // A missing class is logged as one line, and payApi stays null so every pay call
            // returns at once.
            Log.e(PayBridgeSilent.class.getSimpleName(), "======NotFound " + className);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return cls;
    }

    public void pay(Map<String, String> params, Object listener) {
        if (payApi == null) {
            return;
        }

        try {
            // Looked up on every call; exceptions thrown inside the implementation arrive as
            // InvocationTargetException and are only printed, so callers get no signal that
            // payment did not start.
            final Method method = payApi.getClass().getMethod("pay", Map.class, Object.class);
            method.invoke(this.payApi, params, listener);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
