/* Stand-in for a CleverTap task (clevertap-android-sdk, an AAR, not served; R8 name unnamed.q5):
   code 7 tells the listener b the CleverTap id of the instance a. */
package unnamed;

import java.util.concurrent.Callable;

public final class q5 implements Callable<Void>
{
	private final int code;
	private final Object a;
	private final Object b;

	public q5(int code, Object a, Object b)
	{
		this.code = code;
		this.a = a;
		this.b = b;
	}

	@Override
	public Void call()
	{
		if (code == 7)
			((xi2) b).onInitCleverTapID(((o10) a).deviceId);
		return null;
	}
}
