/* Stand-in for Facebook Audience Network's fallback proxy handler (ad SDK, not served): calls on the proxy return null. */
package proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ProxyInvocationHandler implements InvocationHandler
{
	public ProxyInvocationHandler(Object owner, int kind)
	{
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		return null;
	}
}
