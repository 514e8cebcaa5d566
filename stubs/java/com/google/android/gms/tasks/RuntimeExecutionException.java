/* Stand-in for Google Play services' Tasks (play-services-tasks, an AAR). */
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException
{
	public RuntimeExecutionException(Throwable cause) { super(cause); }
}
