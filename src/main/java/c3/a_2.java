/*
 * A Future that also takes a Runnable listener paired with an Executor.
 */
package c3;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface a_2 extends Future {
    void b(Runnable listener, Executor executor);

}
