/*
 * Holds the names of HTTP request headers as string constants that other code can reference.
 */
package com.calvitro.context;

/**
 * HTTP header names.
 */
public final class Headers
{
	public static final String USER = "hybris-user";
	public static final String ROLES = "hybris-roles";
	public static final String APP = "hybris-app";
	public static final String TENANT = "hybris-tenant";
	public static final String SESSION_ID = "hybris-session-id";

	/**
	 * Private so that the class cannot be instantiated and only serves as a holder for its
	 * constants.
	 */
	private Headers()
	{
		super();
	}
}
