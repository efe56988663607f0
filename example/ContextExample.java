import com.calvitro.context.Context;
import com.calvitro.context.ContextTemplate;
import com.calvitro.context.Headers;
import com.calvitro.context.impl.DefaultContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as a web service that received one request: the arguments are its header values, in the order of the
 * {@link Headers} constants USER, ROLES, APP, TENANT and SESSION_ID; those left out are absent.
 */
@SuppressWarnings("deprecation")
public class ContextExample
{
	private static final String[] HEADERS = { Headers.USER, Headers.ROLES, Headers.APP, Headers.TENANT, Headers.SESSION_ID };

	public static void main(final String[] args)
	{
		final Map<String, Object> headers = new HashMap<String, Object>();
		// Arguments past the fifth are ignored, and missing ones leave the remaining headers out
		// of the map.
		for (int i = 0; i < args.length && i < HEADERS.length; i++)
		{
			headers.put(HEADERS[i], args[i]);
		}
		final Context context = new DefaultContext();
		context.execute(new ContextTemplate<Void>(headers)
		{
			@Override
			public Void execute()
			{
				// The handler gets only the context; it sees the headers because it runs inside
				// execute.
				handleRequest(context);
				return null;
			}
		});
		// This runs after execute has returned, so it shows which keys are still bound once the
		// template is done.
		System.out.println("keys after the run: " + context.getAllParametersKey());
	}

	/**
	 * Code deep inside request handling, which has only the context.
	 */
	private static void handleRequest(final Context context)
	{
		for (final String header : HEADERS)
		{
			System.out.println(header + " = " + context.getParameter(header));
		}
		System.out.println("keys during the run: " + context.getAllParametersKey());
	}
}
