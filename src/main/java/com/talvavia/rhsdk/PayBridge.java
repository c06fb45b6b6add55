/*
 * Forwards pay requests by reflection to an implementation class that may not be packaged. The
 * constructor tries to load it and build it with its no-argument constructor; if either step
 * fails, payApi stays null and pay does nothing. pay looks up a public pay(Map, Object) method on
 * each call and invokes it, printing any failure instead of throwing.
 */
package com.talvavia.rhsdk;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

public class PayBridge {
    private final String tag = PayBridge.class.getSimpleName();
    private Object payApi;

    public PayBridge() {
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
            // A missing class is logged as one line rather than a stack trace, leaving payApi
            // null.
            Log.e(PayBridge.class.getSimpleName(), "======NotFound " + className);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return cls;
    }

    public void pay(Map<String, String> params, Object listener) {
        if (this.payApi != null) {
            try {
                // getMethod finds only public methods, and the declared parameter types must be
                // exactly Map and Object.
                Method method = this.payApi.getClass().getMethod("pay", Map.class, Object.class);
                method.invoke(this.payApi, params, listener);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
