/* Stand-in for renamed internals of Play Asset Delivery and AndroidX WebKit (AARs, not served): the key
   of a pack's value in a bundle, and an object made from a call handler. */
package R5;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class w_2
{
	/** An object of the given interface whose calls go to the handler (app/ui/LoaderHolder's WebView bridge). */
	public static Object f(Class<?> type, InvocationHandler handler)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	public static String b(String key, String pack)
	{
		return key + ":" + pack;
	}
}
