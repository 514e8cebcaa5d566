/* Shell for ExoPlayer's ParserException (an AAR, not served), an outside internal that app.util.HelpshiftUtils names in code that nothing calls: the members it names, doing
 * nothing, so that HelpshiftUtils compiles. */
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException
{
	public ParserException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public static ParserException a(String message, Throwable cause)
	{
		return new ParserException(message, cause);
	}
}
