package com.calvitro.context.impl;

import com.calvitro.context.Context;
import com.calvitro.context.ContextTemplate;
import com.calvitro.context.ContextTemplateExecutionException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation for the {@link Context} interface.
 */
@Deprecated
public class DefaultContext implements Context
{
	/**
	 * Handler which stores the key-value pairs of the current thread that can be consumed during processing.
	 */
	private final ContextHandler contextHandler;

	/**
	 * Creates a new instance.
	 */
	public DefaultContext()
	{
		super();
		this.contextHandler = new ContextHandler();
	}

	@Override
	public <T> T getParameter(final String key)
	{
		return (T) contextHandler.getValue(key);
	}

	@Override
	public Set<String> getAllParametersKey()
	{
		return contextHandler.getKeys();
	}

	@Override
	public <T> T execute(final ContextTemplate<T> contextTemplate) throws ContextTemplateExecutionException
	{
		// Unthrowable is a RuntimeException, so it never matches a checked exception and fills
		// unused tunnel slots.
		return execute(contextTemplate, Unthrowable.class, Unthrowable.class, Unthrowable.class);
	}

	@Override
	public <T, E extends Exception> T execute(final ContextTemplate<T> contextTemplate, final Class<E> tunnelExceptionType1)
			throws E, ContextTemplateExecutionException
	{
		return execute(contextTemplate, tunnelExceptionType1, Unthrowable.class, Unthrowable.class);
	}

	@Override
	public <T, E extends Exception, F extends Exception> T execute(final ContextTemplate<T> contextTemplate,
			final Class<E> tunnelExceptionType1, final Class<F> tunnelExceptionType2) throws E, F,
			ContextTemplateExecutionException
	{
		return execute(contextTemplate, tunnelExceptionType1, tunnelExceptionType2, Unthrowable.class);
	}

	@Override
	public <T, E extends Exception, F extends Exception, G extends Exception> T execute(final ContextTemplate<T> contextTemplate,
			final Class<E> tunnelExceptionType1, final Class<F> tunnelExceptionType2, final Class<G> tunnelExceptionType3)
			throws E, F, G
	{
		// Null template is rejected before any parameter is put, so no cleanup is needed.
		if (contextTemplate == null)
		{
			throw new IllegalArgumentException("ContextTemplate must not be null.");
		}

		try
		{
			return doExecute(contextTemplate.getContextParams(), contextTemplate);
		}
		catch (final RuntimeException e)
		{
			// Runtime exceptions, including ContextParameterRedeclaredException, pass through
			// unwrapped and are never matched against tunnel types.
			throw e;
		}
		catch (final Exception e)
		{
			// Order matters: the first assignable tunnel type wins. The casts are unchecked and
			// erased, so the exception is rethrown as is.
			if (tunnelExceptionType1.isAssignableFrom(e.getClass()))
			{
				throw (E) e;
			}
			else if (tunnelExceptionType2.isAssignableFrom(e.getClass()))
			{
				throw (F) e;
			}
			else if (tunnelExceptionType3.isAssignableFrom(e.getClass()))
			{
				throw (G) e;
			}
			// Checked exceptions matching no tunnel type are wrapped, keeping the original as
			// cause.
			throw new ContextTemplateExecutionException(contextTemplate, "Failed to execute context template.", e);
		}
	}


	/**
	 * Internal template method implementation.
	 *
	 * @param contextParams
	 *           Context parameter map.
	 * @param contextTemplate
	 *           Template handler.
	 * @return Return value of the template.
	 * @throws Exception
	 *            If an unexpected error occurs.
	 */
	private <T> T doExecute(final Map<String, Object> contextParams, final ContextTemplate<T> contextTemplate) throws Exception
	{
		// All parameters are put before execute and removed in finally, so values are visible only
		// during the template call.
		final List<String> putKeys = new ArrayList<String>();
		try
		{
			for (final Map.Entry<String, Object> paramEntry : contextParams.entrySet())
			{
				// If a put throws partway, the finally block removes the entries put before it.
				contextHandler.putValue(paramEntry.getKey(), paramEntry.getValue());
				// A null value is ignored by the handler, so its key holds no value of this template.
				if (paramEntry.getValue() != null)
				{
					putKeys.add(paramEntry.getKey());
				}
			}
			return contextTemplate.execute();
		}
		finally
		{
			for (final String putKey : putKeys)
			{
				// Removal uses only the keys this template put; an outer template's value stays.
				contextHandler.removeValue(putKey);
			}
		}
	}

  /**
   * This private exception type will be used, as a default value,
   * by public API methods, when tunneled checked exception classes
   * have not been assigned.
   */
  final static class Unthrowable extends RuntimeException
  {
		private static final long serialVersionUID = 4911061819875453334L;
		/**
		 * Private constructor: the type exists only as a class token for the tunnel slots and is
		 * never instantiated elsewhere.
		 */
		private Unthrowable() { super(); }
  }
}
