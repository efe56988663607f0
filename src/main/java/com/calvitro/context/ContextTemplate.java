package com.calvitro.context;

import java.util.Collections;
import java.util.Map;

/**
 * The class describes a simple template which will be invoked by {@link Context} methods.
 * 
 * @param <T>
 *           Return type of the template method.
 */
@Deprecated
public abstract class ContextTemplate<T>
{
	/**
	 * Parameters
	 */
	private final Map<String, ?> params;

	/**
	 * Creates a new context execution template with a single context parameter.
	 *
	 * @param key
	 *           Context parameter key side.
	 * @param value
	 *           Context parameter value side.
	 */
	public ContextTemplate(final String key, final Object value)
	{
		// The key check runs only after delegation because this() must come first; singletonMap
		// accepts a null key, so the check is needed here.
		this(Collections.singletonMap(key, value));
		if (key == null)
		{
			throw new IllegalArgumentException("Context parameter key must not be null.");
		}
	}

	/**
	 * Creates a new context execution template with own parameter map.
	 *
	 * @param params
	 *           Parameters.
	 */
	public ContextTemplate(final Map<String, ?> params)
	{
		// The map is kept as given, not copied, so later changes by the caller are seen when the
		// template executes.
		this.params = params;
		if (this.params == null)
		{
			throw new IllegalArgumentException("Context parameters must not be null.");
		}
	}

	/**
	 * Returns a {@link Map} of parameter data which should be added to a {@link Context}.
	 *
	 * @return Map which wraps the parameter list.
	 */
	public final Map<String, Object> getContextParams()
	{
		// Unchecked cast; callers only read entries, which is sound for any value type.
		return (Map<String, Object>) params;
	}

	/**
	 * Executes the template implementation.
	 *
	 * @return Value obtained from the template execution.
	 * @throws Exception
	 *            if an error occurs / is occurred
	 */
	public abstract T execute() throws Exception;
}
