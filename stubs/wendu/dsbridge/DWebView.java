// Stand-in for DSBridge (wendu.dsbridge.DWebView): a WebView whose page calls "namespace.method" on added Java objects.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import w8.a;

/**
 * The page calls {@code _dsbridge.call(name, '{"data":..., "_dscbstub":"cb"}')}. The name picks the
 * object added under its namespace (the part before the last dot, "" when none) and its
 * {@link JavascriptInterface} method {@code (Object)} (sync: the reply is returned) or
 * {@code (Object, w8.a)} (async: the reply goes to {@code window.cb}). Replies are
 * {@code {"code":0,"data":...}}; code -1 means the method was not found.
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private final Map<String, Object> namespaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only the _dsbridge entry point is added here; DSBridge also registers its own _dsb object
     * (hasNativeMethod, dsinit, returnValue and others), so a page calling those gets code -1 from
     * this stub.
     */
    private void init() {
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            namespaces.put(namespace == null ? "" : namespace, object);
        }
    }

    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            ret.put("data", "");
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            Object target = namespaces.get(namespace);
            if (target == null) {
                Log.e(TAG, "no object for namespace " + namespace);
                return ret.toString();
            }
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object arg = args.opt("data");
            if (arg == JSONObject.NULL) {
                arg = null;
            }
            final String callback = args.optString("_dscbstub", null);
            Method method = find(target.getClass(), name, Object.class, a.class);
            boolean async = method != null;
            if (method == null) {
                method = find(target.getClass(), name, Object.class);
            }
            if (method == null) {
                Log.e(TAG, "no @JavascriptInterface method " + methodName);
                return ret.toString();
            }
            method.setAccessible(true);
            if (async) {
                method.invoke(target, arg, (a<Object>) value -> reply(callback, value));
                ret.put("code", 0);
            } else {
                Object value = method.invoke(target, arg);
                ret.put("code", 0);
                ret.put("data", value == null ? "" : value);
            }
        } catch (Exception e) {
            Log.e(TAG, "call " + methodName + " failed", e);
        }
        return ret.toString();
    }

    private static Method find(Class<?> cls, String name, Class<?>... types) {
        try {
            Method method = cls.getMethod(name, types);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private void reply(String callback, Object value) {
        if (callback == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", 0);
            ret.put("data", value == null ? "" : value);
        } catch (JSONException ignored) {
        }
        String script = "window." + callback + "&&window." + callback + "(" + ret + ");delete window." + callback;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }
}
