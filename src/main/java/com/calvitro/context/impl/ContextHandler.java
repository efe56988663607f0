package com.calvitro.context.impl;

import com.calvitro.context.ContextParameterRedeclaredException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Low level class to control the value of context variables for each thread separately by using a
 * {@link java.lang.ThreadLocal} container.
 */
@Deprecated
public class ContextHandler
{
	/**
	 * Thread wide ThreadLocal object which stores key-value pairs that can be consumed during
	 * processing.
	 */
	private final ThreadLocal<Map<String, Object>> threadLocalContext;

	/**
	 * Creates new instance.
	 */
	public ContextHandler()
	{
		super();
		this.threadLocalContext = new ThreadLocal<Map<String, Object>>();
	}

	/**
	 * Returns the value for the parameter with the given key from the {@link java.lang.ThreadLocal}.
	 *
	 * @param key
	 *           Parameter key.
	 * @return Parameter value.
	 */
	public Object getValue(final String key)
	{
		// Fail fast.
		if (key == null)
		{
			// A null key never stores anything, so lookup returns null instead of failing.
			return null;
		}

		// Normalizes the given key to lower case. No error since we normalize.
		final String lowerKey = key.toLowerCase(Locale.ENGLISH);

		// Loads thread local map.
		final Map<String, Object> map = threadLocalContext.get();
		if (map == null)
		{
			return null;
		}

		// Returns the value for the given key side and returns it.
		return map.get(lowerKey);
	}

	/**
	 * Collects thread local parameters keys
	 *
	 * @return Set of parameter keys, or empty Set
	 */
	public Set<String> getKeys()
	{
		// Loads thread local map.
		final Map<String, Object> map = threadLocalContext.get();
		if (map == null)
		{
			return Collections.emptySet();
		}
		// Returns the live key set of the current thread's map, not a copy; it reflects later puts
		// and removes.
		return map.keySet();

	}


	/**
	 * Removes the value for the parameter with the given key from the {@link java.lang.ThreadLocal}.
	 * Removes a key side from the current context if available.
	 * 
	 * @param key
	 *           Parameter key.
	 */
	public void removeValue(final String key)
	{
		// Fail fast.
		if (key == null)
		{
			return;
		}

		// Loads thread local map.
		final Map<String, Object> map = threadLocalContext.get();
		if (map != null)
		{
			// Removes entry. No error since we normalize.
			map.remove(key.toLowerCase(Locale.ENGLISH));
			// Dropping the empty map clears the thread local so pooled threads keep no stale map;
			// the next put recreates it.
			if (map.isEmpty())
			{
				// Removes thread local if map is empty.
				threadLocalContext.remove();
			}
		}
	}

	/**
	 * Adds a parameter with the given key and value to the {@link java.lang.ThreadLocal}. Overwriting of existing parameter is
	 * not supported. To achieve overwriting, a previous {@link #removeValue(String)} is needed.
	 *
	 * @param key
	 *           Parameter key.
	 * @param value
	 *           Parameter value.
	 * @throws ContextParameterRedeclaredException
	 *            when a parameter with the given key is already presented.
	 */
	public void putValue(final String key, final Object value) throws ContextParameterRedeclaredException
	{
		// Fail fast.
		if (key == null)
		{
			// Null keys and null values are silently ignored, so a template with such entries adds
			// nothing for them.
			return;
		}

		// Normalizes the given key to lower case. No error since we normalize.
		final String lowerKey = key.toLowerCase(Locale.ENGLISH);
		if (value == null)
		{
			return;
		}

		// Loads thread local map.
		Map<String, Object> map = threadLocalContext.get();
		if (map == null)
		{
			// Map is null, lazy initialization.
			map = new HashMap<String, Object>();

			threadLocalContext.set(map);
		}
		else
		{
			// Checks the parameter was already set
			final Object previous = map.get(lowerKey);
			// Stored values are never null, so a non-null previous value means the key is present;
			// nested templates therefore cannot redeclare a key, even with a different case such
			// as "User" and "user".
			if (previous != null)
			{
				// The map is left unchanged on this throw; the caller removes the entries it
				// already put.
				throw new ContextParameterRedeclaredException(lowerKey, previous, value);
			}
		}

		// Puts the entry to the map.
		map.put(lowerKey, value);
	}
}
