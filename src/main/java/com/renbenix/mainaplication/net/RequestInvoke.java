/*
 * Calls a public static request method, looked up by name through reflection, after showing a
 * loading dialog, and hands it the caller's arguments plus the success and error listeners from an
 * IOnRequsetDone. The name-to-method table is filled on the first call and shared by all later
 * calls, whatever class they pass. Reflection failures are printed and not rethrown.
 */
package com.renbenix.mainaplication.net;

import android.app.Activity;

import com.android.volley.Response;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * @Class RequestInvoke
 * @Description 反射Http类处理事件
 */
public class RequestInvoke {

    /**
     * Keyed by simple method name only, so for overloaded names the entry kept is whichever method
     * getMethods listed last.
     */
    public static final HashMap<String, Method> methodsByName = new HashMap<>();

    /**
     * Non-null once the table is built; it doubles as the flag that stops a rebuild.
     */
    public static Method[] cachedMethods;

    public static void invokeByName(final Class innerClass,
                                    final String methodName,
                                    Activity context,
                                    IOnRequsetDone reqDone,
                                    final Object... args) {
        // The method table is built once, from the first class passed in
        if (cachedMethods == null) {
            cachedMethods = innerClass.getMethods();
            final int length = cachedMethods.length;
            for (int i = 0; i < length; i++) {
                final Method method = cachedMethods[i];
                // A later method with the same name replaces the earlier entry.
                methodsByName.put(method.getName(), method);
            }
        }
        try {
            // An unknown name does nothing: no dialog is shown and no exception is raised.
            if (methodsByName.containsKey(methodName)) {
                DialogInfo.showLoadingDialog(context, context.getString(R.string.loading));
                // These two listeners are always passed as the last two arguments of the target
                // method.
                Response.Listener mResponeLis = reqDone.listener;
                Response.ErrorListener mErrLis = reqDone.errorListener;
                Object[] args2 = new Object[args.length + 2];
                System.arraycopy(args, 0, args2, 0, args.length);
                args2[args.length] = mResponeLis;
                args2[args.length + 1] = mErrLis;
                // The target method takes the given arguments followed by the two listeners
                switch (args.length) {
                    case 0:
                        // The null receiver means the target must be static.
                        methodsByName.get(methodName).invoke(null, mResponeLis, mErrLis);
                        break;
                    case 1:
                        methodsByName.get(methodName).invoke(null, args[0], mResponeLis, mErrLis);
                        break;
                    case 2:
                        methodsByName.get(methodName).invoke(null, args[0], args[1], mResponeLis, mErrLis);
                        break;
                    case 3:
                        methodsByName.get(methodName).invoke(null, args[0], args[1], args[2], mResponeLis, mErrLis);
                        break;
                    case 4:
                        methodsByName.get(methodName).invoke(null, args[0], args[1], args[2], args[3], mResponeLis, mErrLis);
                        break;
                    case 5:
                        methodsByName.get(methodName).invoke(null, args[0], args[1], args[2], args[3], args[4], mResponeLis, mErrLis);
                        break;
                    // With more than five caller arguments no method is invoked.
                    default:
                        break;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
