/*
 * Routes SDK calls by reflection to a channel plugin named in the assets config. init asks
 * ChannelConfig for the default channel entries, constructs each named class with the application
 * Context, and records, for every ApiMethod annotated on the interfaces of the class's superclass,
 * the interface Method that handles it. The first default entry becomes the active plugin. Each
 * public call passes fixed parameter types and arguments to dispatch, which finds the Method,
 * checks the types and invokes it on the active instance. init must run first: before it there is
 * no active instance, and with no Context set, failures are not even toasted.
 */
package com.talvavia.rhsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talvavia.rhsdk.annotation.ApiMethodInject;
import com.talvavia.rhsdk.entity.RoleData;
import com.talvavia.rhsdk.utils.LogHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiDispatcher {

    private final String tag = ApiDispatcher.class.getSimpleName();
    /**
     * Plugin instances keyed by the class name from the config; dispatch only ever uses the entry
     * under activeKey.
     */
    private final Map<String, Object> instances = new HashMap<>();
    /**
     * One Method per ApiMethod across all plugins, so a later plugin annotating the same ApiMethod
     * replaces the earlier entry.
     */
    private final Map<ApiMethod, Method> methodMap = new HashMap<>();
    private final ChannelConfig channelConfig = new ChannelConfig();
    private Context context;
    /**
     * Class name of the plugin dispatch targets: null before init, then the first default
     * channel's name, or empty when there is none.
     */
    private String activeKey;

    // Instantiates the plugin and registers the annotated methods of its superclass's interfaces
    private void loadPlugin(Context context, String className) {
        try {
            // The class must declare a constructor taking a single Context; it receives the
            // application Context, not an Activity.
            Class<?> cls = Class.forName(className);
            Constructor<?> constructor = cls.getDeclaredConstructor(Context.class);
            Object instance = constructor.newInstance(context.getApplicationContext());
            instances.put(className, instance);

            // Annotations are read only from interfaces of the direct superclass, so interfaces
            // the plugin class itself implements are not scanned.
            Class<?> superClass = cls.getSuperclass();
            Class<?>[] interfaces;
            if (superClass == null) {
                interfaces = new Class[0];
            } else {
                interfaces = superClass.getInterfaces();
            }

            logTagged("getInterfaces", superClass.getName() + "");
            logTagged("getInterfaces", interfaces.length + "");
            int length = interfaces.length;
            for (int i = 0; i < length; ++i) {
                Class<?> interfaceNode = interfaces[i];
                Method[] methods = interfaceNode.getMethods();
                for (Method method : methods) {
                    // Methods without ApiMethodInject are skipped; the annotation's method() value
                    // becomes the key dispatch looks up.
                    ApiMethodInject apiMethodInject = method.getAnnotation(ApiMethodInject.class);
                    if (apiMethodInject != null) {
                        ApiMethod apiMethod = apiMethodInject.method();
                        methodMap.put(apiMethod, method);
                    }
                }

            }


        } catch (Exception exception) {
            // Failures are only printed; if it fails before instances.put, that class has no
            // instance and calls routed to it report a missing instance.
            exception.printStackTrace();
        }
    }

    // Invokes the registered method on the active plugin, showing a toast on any failure
    private void dispatch(ApiMethod apiMethod, Class<?>[] paramTypes, Object[] args) {
        // Empty means success; the checks run in order (instance, key, registered method,
        // parameter types, invocation) and only the first failure sets a message.
        String error = "";
        if (this.isInstanceMissing()) {
            error = "找不到相关类";
        } else if (apiMethod == null) {
            error = "方法注解参数 null";
        } else {
            Method method = this.methodMap.get(apiMethod);
            if (method == null) {
                error = "找不到方法调用";
            } else if (!this.parametersMatch(method, paramTypes)) {
                error = "参数个数或者类型不一致";
            } else {
                try {
                    method.setAccessible(true);
                    // The receiver must implement the Method's declaring interface, otherwise
                    // invoke throws and the catch below reports it.
                    method.invoke(this.getCurrentInstance(), args);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Exceptions thrown inside the plugin arrive wrapped in
                    // InvocationTargetException, so the toast shows the wrapper's text.
                    error = "方法调用异常 " + apiMethod.getDescribe() + " " + (exception == null ? "" : exception.toString());
                }
            }
        }

        if (!error.isEmpty()) {
            this.showToast(error);
        }

    }

    private void showToast(String text) {
        // Uses the application Context saved by init; before init it is null and the message is
        // dropped.
        if (this.context != null) {
            Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
        }

    }

    private void logTagged(String s, String msg) {
        LogHelper.e(tag + "_" + s, msg);
    }

    /**
     * Requires exact class equality at each position, with no subtyping: a method declared with
     * HashMap does not match the Map.class passed by onEvent. A null or empty paramTypes both
     * match a method with no parameters.
     */
    private boolean parametersMatch(Method method, Class<?>[] paramTypes) {
        boolean result = false;
        Class<?>[] methodParamTypes = method.getParameterTypes();
        if (methodParamTypes == null || methodParamTypes.length == 0) {
            if (paramTypes == null || paramTypes.length == 0) {
                result = true;
            }
        } else if (paramTypes != null && paramTypes.length == methodParamTypes.length) {
            int length = methodParamTypes.length;
            boolean match = true;

            for (int i = 0; i < length; ++i) {
                Class<?> methodParamType = methodParamTypes[i];
                Class<?> paramType = paramTypes[i];
                if (!methodParamType.equals(paramType)) {
                    match = false;
                    break;
                }
            }

            if (match) {
                result = true;
            }
        }

        return result;
    }

    private Object getCurrentInstance() {
        // HashMap accepts a null key, so before init this simply returns null.
        return this.instances.get(this.activeKey);
    }

    public boolean isInstanceMissing() {
        return this.getCurrentInstance() == null;
    }

    private void logMessage(String s) {
        LogHelper.e(tag, s);
    }

    public void showLogin(Activity activity) {
        this.dispatch(ApiMethod.SHOW_LOGIN, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void showLogout(Activity activity) {
        this.dispatch(ApiMethod.SHOW_LOGOUT, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void showExit(Activity activity) {
        this.dispatch(ApiMethod.SHOW_EXIT, new Class[]{Activity.class}, new Object[]{activity});
    }
    public void onCustEvent(Activity activity,int type) {
        // int.class matches only a primitive int parameter; the boxed Integer in args is unboxed
        // by invoke.
        this.dispatch(ApiMethod.ON_CUST_EVENT, new Class[]{Activity.class,int.class}, new Object[]{activity,type});
    }

    public void onResume(Activity activity) {
        this.dispatch(ApiMethod.ON_RESUME, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onPause(Activity activity) {
        this.dispatch(ApiMethod.ON_PAUSE, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onStop(Activity activity) {
        this.dispatch(ApiMethod.ON_STOP, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void initSdk(Activity activity, ShunbSdkListener.InitListener listener) {
        this.dispatch(ApiMethod.INIT_SDK, new Class[]{Activity.class, ShunbSdkListener.InitListener.class}, new Object[]{activity, listener});
    }

    public void setRoleInfo(Activity activity, RoleData roleInfo) {
        this.dispatch(ApiMethod.SET_ROLE_INFO, new Class[]{Activity.class, RoleData.class}, new Object[]{activity, roleInfo});
    }


    public void onEvent(Activity activity, String eventName, Map<String, Object> map) {
        this.dispatch(ApiMethod.ON_EVENT, new Class[]{Activity.class, String.class, Map.class}, new Object[]{activity, eventName, map});
    }

    public void pay(Activity activity, JSONObject params, ShunbSdkListener.PayListener listener) {
        this.dispatch(ApiMethod.PAY, new Class[]{Activity.class, JSONObject.class, ShunbSdkListener.PayListener.class}, new Object[]{activity, params, listener});
    }

    public void init(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        // Keeps the application Context rather than the argument, so toasts and plugin
        // construction do not hold an Activity.
        this.context = context.getApplicationContext();
        // State is cleared before reloading, so a second init rebuilds both maps from the current
        // config.
        this.methodMap.clear();
        this.instances.clear();
        this.activeKey = "";
        // If the config file is absent, loadChannels keeps whatever an earlier load stored;
        // getDefaultChannels gives an empty list when no default entries exist.
        this.channelConfig.loadChannels(this.context);
        List<ChannelConfig.ChannelInfo> defaultChannels = channelConfig.getDefaultChannels();
        for (ChannelConfig.ChannelInfo channel : defaultChannels) {
            this.loadPlugin(this.context, channel.getName());
        }

        // Example: default entries A then B both load, but only A becomes active and receives
        // calls.
        this.activeKey = defaultChannels.size() == 0 ? "" : defaultChannels.get(0).getName();
    }

    public void onNewIntent(Intent intent) {
        this.dispatch(ApiMethod.ON_NEW_INTENT, new Class[]{Intent.class}, new Object[]{intent});
    }


}
