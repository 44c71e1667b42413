package compat;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.p_2;
import androidx.activity.u_2;

/**
 * Static wrappers around the platform back-invocation dispatcher, taking plain Objects so callers
 * need not name its types.
 */
public abstract class BackDispatcherCompat {
	
    public static OnBackInvokedDispatcher getDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback registerCallback(
            Object dispatcherObj, BackPressHandler callback) {
        OnBackInvokedDispatcher dispatcher = (OnBackInvokedDispatcher) dispatcherObj;

        // The same wrapper object that is registered is returned, so unregisterCallback must
        // receive this exact object.
        u_2 callbackImpl = new u_2(1, callback);
        p_2.h(dispatcher, callbackImpl);
        return callbackImpl;
    }

    public static void unregisterCallback(Object dispatcherObj, Object callbackObj) {
        OnBackInvokedDispatcher dispatcher = (OnBackInvokedDispatcher) dispatcherObj;
        OnBackInvokedCallback callback = (OnBackInvokedCallback) callbackObj;
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
