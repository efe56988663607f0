package com.calvitro.context;

/**
 * Runtime exception which is thrown while a checked exception occurs during a
 * {@link ContextTemplate#execute()} method invocation.
 */
@Deprecated
public class ContextTemplateExecutionException extends RuntimeException {

	private static final long serialVersionUID = 1699188449258094059L;

	private final ContextTemplate<?> contextTemplate;

	/**
	 * The template is kept so handlers can inspect which parameters were in effect when the
	 * checked exception occurred.
	 */
	public ContextTemplateExecutionException(final ContextTemplate<?> template, final String message, final Throwable rootCause) {
		super(message, rootCause);
		this.contextTemplate = template;
	}

	public ContextTemplate<?> getContextTemplate() {
		return contextTemplate;
	}

}
