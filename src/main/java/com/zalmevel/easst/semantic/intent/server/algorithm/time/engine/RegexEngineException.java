/*
 * Unchecked exception for every engine failure. The engine throws it with no message, so the
 * failing step has to be found from the stack trace.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time.engine;

public class RegexEngineException extends RuntimeException {

	public RegexEngineException()
	{
		super();
	}

	public RegexEngineException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public RegexEngineException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public RegexEngineException(String message)
	{
		super(message);
	}

	public RegexEngineException(Throwable cause)
	{
		super(cause);
	}

}
