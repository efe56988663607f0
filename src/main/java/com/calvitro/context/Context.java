package com.calvitro.context;

import java.util.Set;

/**
 * This interface describes the basic functions for a context function and serves as a container
 * for context parameters.
 * Internally, it uses a thread local to provide a thread-safe map implementation.
 */
@Deprecated
public interface Context
{
	/**
	 * Returns the value for a given context key.
	 *
	 * @param <T>
	 *           Parameter type.
	 * @param key
	 *           Key side.
	 * @return Returns the value for the given key.
	 */
	<T> T getParameter(String key);

	/**
	 * Returns the keys of all parameters set in the current thread.
	 *
	 * @return collection of keys, or empty collection if none
	 */
	Set<String> getAllParametersKey();

	/**
	 * Executes a {@link ContextTemplate}.
	 *
	 * @param <T>
	 *           Return type.
	 * @param contextTemplate
	 *           Context template.
	 * @return Value obtained from the template execution.
	 * @throws ContextTemplateExecutionException
	 *            When an non runtime exception occurs during the template execution.
	 */
	<T> T execute(final ContextTemplate<T> contextTemplate) throws ContextTemplateExecutionException;

	/**
	 * Executes a {@link ContextTemplate}.
	 *
	 * @param <T>
	 *           Return type.
	 * @param <E>
	 *           Exception type.
	 * @param contextTemplate
	 *           Context template.
	 * @return Value obtained from the template execution.
	 * @throws E
	 *            When an non runtime exception occurs during the template execution that can be casted to E.
	 * @throws ContextTemplateExecutionException
	 *            When an non runtime exception occurs during the template execution which can't be casted to E.
	 */
	<T, E extends Exception> T execute(final ContextTemplate<T> contextTemplate, final Class<E> tunnelExceptionType1)
			throws E, ContextTemplateExecutionException;

	/**
	 * Executes a {@link ContextTemplate}.
	 *
	 * @param <T>
	 *           Return type.
	 * @param <E>
	 *           Exception type.
	 * @param contextTemplate
	 *           Context template.
	 * @return Value obtained from the template execution.
	 * @throws E
	 *            When an non runtime exception occurs during the template execution that can be casted to E.
	 * @throws F
	 *            When an non runtime exception occurs during the template execution that can be casted to F.
	 * @throws ContextTemplateExecutionException
	 *            When an non runtime exception occurs during the template execution which can't be casted to E or F.
	 */
	<T, E extends Exception, F extends Exception> T execute(final ContextTemplate<T> contextTemplate,
			final Class<E> tunnelExceptionType1, final Class<F> tunnelExceptionType2) throws E, F, ContextTemplateExecutionException;

	/**
	 * Executes a {@link ContextTemplate}.
	 *
	 * @param <T>
	 *           Return type.
	 * @param <E>
	 *           Exception type.
	 * @param contextTemplate
	 *           Context template.
	 * @return Value obtained from the template execution.
	 * @throws E
	 *            When an non runtime exception occurs during the template execution that can be casted to E.
	 * @throws F
	 *            When an non runtime exception occurs during the template execution that can be casted to F.
	 * @throws G
	 *            When an non runtime exception occurs during the template execution that can be casted to G.
	 * @throws ContextTemplateExecutionException
	 *            When an non runtime exception occurs during the template execution which can't be casted to E, F, or G.
	 */
	<T, E extends Exception, F extends Exception, G extends Exception> T execute(final ContextTemplate<T> contextTemplate,
			final Class<E> tunnelExceptionType1, final Class<F> tunnelExceptionType2, final Class<G> tunnelExceptionType3)
			throws E, F, G;
}
