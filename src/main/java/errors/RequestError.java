package errors;

/**
 * A request that failed: no answer, an error status, or a body that is no JSON array.
 */
public class RequestError extends Exception
{
	public RequestError(String message, Throwable cause)
	{
		super(message, cause);
	}
}
