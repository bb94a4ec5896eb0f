/*
 * Abstract main-thread coroutine dispatcher with delay support; the marker constructor only
 * delegates to the private one.
 */
package c4;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class d_2 extends MainCoroutineDispatcher implements Delay {

    public d_2(DefaultConstructorMarker marker) {
        this();
    }

    private d_2() {}

}
