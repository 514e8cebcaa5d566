/* Stand-in for Play Integrity (an AAR, not served; renamed internals): its failure, with a status code. */
package unnamed;

public class aa extends Exception
{
	private final int statusCode;

	public aa(int statusCode, String message)
	{
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() { return statusCode; }
}
