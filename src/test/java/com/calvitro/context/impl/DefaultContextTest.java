/*
 * Tests for DefaultContext. Parameters bound by a template are visible through the context only on
 * the thread that runs it, and only while its execute method runs. Keys match without regard to
 * case. A nested template adds to the outer bindings but may not rebind them. Exceptions from
 * execute come back either as themselves or wrapped in ContextTemplateExecutionException,
 * depending on the classes passed to execute.
 */
package com.calvitro.context.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvitro.context.Context;
import com.calvitro.context.ContextParameterRedeclaredException;
import com.calvitro.context.ContextTemplate;
import com.calvitro.context.ContextTemplateExecutionException;
import com.calvitro.context.ContextTemplateWithoutResult;
import com.calvitro.context.Headers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

class DefaultContextTest
{
	/**
	 * JUnit 5 creates a new test instance for each test method by default, so every test starts
	 * with a fresh context; the anonymous templates capture this field to read their parameters
	 * back.
	 */
	private final Context context = new DefaultContext();

	@Test
	void bindsParametersForOneCall() throws Exception
	{
		final String result = context.execute(new ContextTemplate<String>(Headers.USER.toUpperCase(), "alice")
		{
			@Override
			public String execute() throws Exception
			{
				// The array lets the lambda hand values back to this thread, and join makes those
				// writes visible before they are checked.
				final Object[] seenByOtherThread = new Object[2];
				final Thread other = new Thread(() -> {
					seenByOtherThread[0] = context.getParameter(Headers.USER);
					seenByOtherThread[1] = context.getAllParametersKey();
				});
				other.start();
				other.join();
				// The other thread sees no parameters while this one has "alice" bound, so
				// bindings belong to the running thread.
				assertNull(seenByOtherThread[0]);
				assertEquals(Collections.emptySet(), seenByOtherThread[1]);
				return context.getParameter(Headers.USER);
			}
		});
		assertEquals("alice", result);

		final Map<String, Object> headers = new LinkedHashMap<String, Object>();
		headers.put(Headers.TENANT, "acme");
		headers.put(Headers.ROLES, "admin");
		assertEquals("acme/admin", context.execute(new ContextTemplate<String>(headers)
		{
			@Override
			public String execute()
			{
				// The keys are read in upper case, so lookup ignores case.
				return context.getParameter(Headers.TENANT.toUpperCase()) + "/" + context.getParameter(Headers.ROLES.toUpperCase());
			}
		}));

		// Once execute returns, every key the template bound is gone again.
		assertNull(context.getParameter(Headers.USER));
		assertNull(context.getParameter(Headers.TENANT));
		assertTrue(context.getAllParametersKey().isEmpty());
	}

	@Test
	void listsKeysOfAllParametersInEffect()
	{
		assertTrue(context.getAllParametersKey().isEmpty());
		context.execute(new ContextTemplateWithoutResult("Outer", 1)
		{
			@Override
			public void executeWithoutResult()
			{
				context.execute(new ContextTemplateWithoutResult("INNER", 2)
				{
					@Override
					public void executeWithoutResult()
					{
						// "Outer" and "INNER" come back as "outer" and "inner", so listed keys are
						// lowercased, and the set joins both levels.
						assertEquals(new HashSet<String>(Arrays.asList("outer", "inner")), context.getAllParametersKey());
					}
				});
				// Leaving the inner template removes only the key it added.
				assertEquals(Collections.singleton("outer"), context.getAllParametersKey());
			}
		});
		assertTrue(context.getAllParametersKey().isEmpty());
	}

	@Test
	void runsTemplateWithoutResult()
	{
		final Object[] seen = new Object[1];
		// A template without result makes execute return null, while executeWithoutResult still
		// runs.
		assertNull(context.execute(new ContextTemplateWithoutResult(Headers.APP, "shop")
		{
			@Override
			public void executeWithoutResult()
			{
				seen[0] = context.getParameter(Headers.APP);
			}
		}));
		assertEquals("shop", seen[0]);
	}

	@Test
	void nestedTemplateSeesOuterParametersAndCannotRedeclareThem()
	{
		context.execute(new ContextTemplateWithoutResult(Headers.USER, "outer")
		{
			@Override
			public void executeWithoutResult()
			{
				// The inner template sees both its own key and the outer one.
				assertEquals("outer/s1", context.execute(new ContextTemplate<String>(Headers.SESSION_ID, "s1")
				{
					@Override
					public String execute()
					{
						return context.getParameter(Headers.USER) + "/" + context.getParameter(Headers.SESSION_ID);
					}
				}));
				// The upper-case key still counts as the same key, so binding it again throws. The
				// exception reports the key as Headers.USER along with the old and new values, and
				// the outer value stays bound.
				final ContextParameterRedeclaredException e = assertThrows(ContextParameterRedeclaredException.class,
						() -> context.execute(new ContextTemplate<Void>(Headers.USER.toUpperCase(), "inner")
						{
							@Override
							public Void execute()
							{
								return null;
							}
						}));
				assertEquals(Headers.USER, e.getParameterKey());
				assertEquals("outer", e.getPreviousValue());
				assertEquals("inner", e.getNewValue());
				assertEquals("outer", context.getParameter(Headers.USER));
			}
		});
	}

	@Test
	void redeclarePartwayLeavesNothingBehind()
	{
		context.execute(new ContextTemplateWithoutResult("user", "outer")
		{
			@Override
			public void executeWithoutResult()
			{
				final Map<String, Object> params = new LinkedHashMap<String, Object>();
				params.put("a", 1);
				// Given the entry order of the LinkedHashMap, "a" comes before "USER", the key
				// that clashes with the outer "user".
				params.put("USER", "inner");
				assertThrows(ContextParameterRedeclaredException.class, () -> context.execute(template(params, null)));
			}
		});
		// After the outer run, neither "a" nor "user" remains, so a declaration that fails partway
		// leaves no key behind.
		assertTrue(context.getAllParametersKey().isEmpty());
		assertNull(context.getParameter("a"));
	}

	@Test
	void nullValueInNestedTemplateKeepsOuterValue()
	{
		context.execute(new ContextTemplateWithoutResult("user", "outer")
		{
			@Override
			public void executeWithoutResult()
			{
				// A null value for a key that is already bound is not a redeclaration; the outer
				// value stays.
				context.execute(template(Collections.singletonMap("user", null), null));
				assertEquals("outer", context.getParameter("user"));
			}
		});
	}

	@Test
	void tunnelsCheckedExceptions()
	{
		final Map<String, String> params = Collections.singletonMap("k", "v");
		final Exception notFound = new FileNotFoundException();
		// FileNotFoundException is an IOException, so listing a superclass is enough to get the
		// original exception thrown as itself.
		assertSame(notFound, assertThrows(IOException.class,
				() -> context.execute(template(params, notFound), IOException.class)));
		final Exception io = new IOException();
		assertSame(io, assertThrows(IOException.class,
				() -> context.execute(template(params, io), SQLException.class, IOException.class)));
		// The matching class may sit anywhere in the list.
		assertSame(io, assertThrows(IOException.class, () -> context.execute(template(params, io),
				SQLException.class, TimeoutException.class, IOException.class)));
		assertTrue(context.getAllParametersKey().isEmpty());

		final ContextTemplate<Void> unmatched = template(params, io);
		// When no listed class matches, the checked exception is wrapped, and the wrapper keeps
		// both the cause and the template.
		final ContextTemplateExecutionException wrapped = assertThrows(ContextTemplateExecutionException.class,
				() -> context.execute(unmatched, SQLException.class));
		assertSame(io, wrapped.getCause());
		assertSame(unmatched, wrapped.getContextTemplate());
		assertTrue(context.getAllParametersKey().isEmpty());

		final Exception runtime = new IllegalStateException();
		// An unchecked exception passes through unwrapped, even with no classes listed.
		assertSame(runtime, assertThrows(IllegalStateException.class,
				() -> context.execute(template(params, runtime))));
		assertTrue(context.getAllParametersKey().isEmpty());
	}

	@Test
	void rejectsNullArguments()
	{
		// A null template, a null parameter map and a null key are each rejected with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> context.execute(null));
		assertThrows(IllegalArgumentException.class, () -> template(null, null));
		assertThrows(IllegalArgumentException.class, () -> new ContextTemplateWithoutResult(null, "v")
		{
			@Override
			public void executeWithoutResult()
			{
			}
		});
	}

	/**
	 * A template with the given parameters that throws the given exception, if any.
	 */
	private static ContextTemplate<Void> template(final Map<String, ?> params, final Exception failure)
	{
		return new ContextTemplate<Void>(params)
		{
			@Override
			public Void execute() throws Exception
			{
				// With no failure given, the template simply returns null.
				if (failure != null)
				{
					throw failure;
				}
				return null;
			}
		};
	}
}
