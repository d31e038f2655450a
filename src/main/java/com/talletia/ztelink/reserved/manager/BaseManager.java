package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.reserved.utils.SDKLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * manager基类：把外层接口的调用转交给同包 impl 下对应的 *Implement 单例
 */
public class BaseManager {

    private static final String TAG = "BaseManager";

    public enum InitState {
        NOT_INITED, INITING, INITED, INIT_FAILURE
    }

    /**
     * Runs the method of the caller's name and argument count on <package>.impl.<Facade>Implement,
     * e.g. DeviceManager.login(pwd, cb) runs DeviceManagerImplement.getInstance().login(pwd, cb).
     * The call stays on the caller's thread, so handlers built there keep the caller's Looper.
     * Null arguments match any object parameter; boxed values match primitive ones.
     */
    protected void handleData(Object... args) {
        StackTraceElement caller = getCaller();
        String facade = caller.getClassName();
        int dot = facade.lastIndexOf('.');
        String implName = facade.substring(0, dot) + ".impl." + facade.substring(dot + 1) + "Implement";
        try {
            Class<?> implClass = Class.forName(implName);
            Method getInstance = implClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object impl = getInstance.invoke(null);
            Method method = findMethod(implClass, caller.getMethodName(), args);
            if (method == null) {
                throw new NoSuchMethodException(implName + "." + caller.getMethodName() + " with " + args.length + " args");
            }
            method.invoke(impl, args);
        } catch (InvocationTargetException e) {
            // The implement's own exception (checked ones too) reaches the caller unchanged.
            BaseManager.<RuntimeException>rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            SDKLog.e(TAG, "handleData failed: " + e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * The frame right above handleData, i.e. the facade method that called it.
     */
    private static StackTraceElement getCaller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stack.length - 1; i++) {
            if ("handleData".equals(stack[i].getMethodName())
                    && BaseManager.class.getName().equals(stack[i].getClassName())) {
                return stack[i + 1];
            }
        }
        throw new IllegalStateException("caller of handleData not found");
    }

    private static Method findMethod(Class<?> implClass, String name, Object[] args) {
        for (Method method : implClass.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < types.length && match; i++) {
                if (types[i].isPrimitive()) {
                    match = args[i] != null;
                } else {
                    match = args[i] == null || types[i].isInstance(args[i]);
                }
            }
            if (match) {
                return method;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable t) throws E {
        throw (E) t;
    }
}
