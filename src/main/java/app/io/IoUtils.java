/*
 * Closes a resource after a block while keeping the block's exception as the one that propagates.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

import kotlin.ExceptionsKt;

public abstract class IoUtils
{
	public static final void closeWithSuppressed(Closeable closeable, Throwable e) throws IOException
	{
		// A null closeable is ignored.
		if (closeable != null)
		{
			if (e == null)
			{
				closeable.close();
			}
			else
			{
				// With a primary exception, a failure from close is attached to it as suppressed
				// instead of replacing it, and with none, close errors propagate.
				try
				{
					closeable.close();
				}
				catch (Throwable closeException)
				{
					ExceptionsKt.addSuppressed(e, closeException);
				}

			}
		}
	}
}
