package com.calvitro.context;

import java.util.Map;

/**
 * Base class which is similar to {@link ContextTemplate} which should be used if the template method execution does not
 * return a value.
 */
@Deprecated
public abstract class ContextTemplateWithoutResult extends ContextTemplate<Void>
{
	public ContextTemplateWithoutResult(final String key, final Object value)
	{
		super(key, value);
	}

	public ContextTemplateWithoutResult(final Map<String, ?> params)
	{
		super(params);
	}

	@Override
	public final Void execute() throws Exception
	{
		// Returns null so the Void-typed execute contract holds; subclasses cannot override this,
		// only executeWithoutResult.
		executeWithoutResult();
		return null;
	}

	public abstract void executeWithoutResult() throws Exception;
}
