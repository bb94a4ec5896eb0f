/*
 * Coroutine exception handler that, only on API 26 and 27, passes each exception to the platform's
 * uncaught-exception pre-handler. It finds that handler by reflection on Thread and caches the
 * lookup. On other API levels it does nothing.
 */
package c4;

import android.os.Build;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class b_2 extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * Starts as this, a sentinel for "not looked up yet", and later holds the found Method or
     * null. It is volatile so other threads see the cached result.
     */
    private volatile Object _preHandler = this;

    public b_2() {
        super(CoroutineExceptionHandler.Key);
    }

    // Looks up Thread.getUncaughtExceptionPreHandler once and caches the result (null if unusable).
    private final Method preHandlerMethod() {
        Object cached = _preHandler;
        if (cached != this) return (Method) cached;
        Method found = null;
        try {
            final Method m = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // A method that is not both public and static counts as missing and is cached as null.
            final boolean ok = Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers());

            if (ok)
                found = m;

        } catch (Throwable __) {
        }

        return (Method) (_preHandler = found);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable tr) {
        // Only on API 26 and 27.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

            Method method = preHandlerMethod();
            Object preHandler;
            try {
                // The method is static, so it is invoked with a null receiver. A null Method gives
                // a null pre-handler, and nothing is forwarded.
                preHandler = (method != null) ? method.invoke(null) : null;
            } catch (ReflectiveOperationException e) {
                // Reflection failures during the call are rethrown unchecked rather than
                // swallowed.
                throw new IllegalStateException(e);
            }

            if (preHandler instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler) preHandler).uncaughtException(Thread.currentThread(), tr);
            }

        }
    }


}
