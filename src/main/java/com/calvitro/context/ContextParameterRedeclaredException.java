package com.calvitro.context;

/**
 * Runtime exception which is thrown while an attempt of declare a parameter
 * already present in the current {@link Context}.
 */
@Deprecated
public class ContextParameterRedeclaredException extends RuntimeException {

	private static final long serialVersionUID = -7054155841233430661L;

	private final String parameterKey;

	private final Object previousValue;

	private final Object newValue;

	/**
	 * Thrown by the handler with the already lower-cased key, so getParameterKey may differ in
	 * case from the key the caller supplied.
	 */
	public ContextParameterRedeclaredException(final String parameterKey, final Object previousValue,
			final Object newValue) {

		// Values are rendered with their toString, so both values end up in the message text.
		super(String.format("Tried to redeclare context parameter '%s' value '%s' with '%s'.", parameterKey, previousValue,
				newValue));

		this.parameterKey = parameterKey;
		this.previousValue = previousValue;
		this.newValue = newValue;
	}

	public String getParameterKey() {
		return parameterKey;
	}

	public Object getPreviousValue() {
		return previousValue;
	}

	public Object getNewValue() {
		return newValue;
	}

}
