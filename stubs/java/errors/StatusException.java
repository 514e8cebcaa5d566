/* Stand-in for Play Core's status exception (an AAR, not served): the superclass of app.delivery.PackException. */
package errors;

public class StatusException extends Exception
{
	public StatusException(int status, String message)
	{
		super(message);
	}
}
