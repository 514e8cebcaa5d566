/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the provider of the manager. */
package unnamed;

public class d84
{
	private final Object value;

	public d84(Object value)
	{
		this.value = value;
	}

	public Object a()
	{
		return value;
	}
}
