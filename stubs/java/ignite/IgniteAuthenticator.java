/* Shell for an Ignite service client (kind 19), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package ignite;

import version.ServiceVersion;

public class IgniteAuthenticator
{
	public Service service;
	public ServiceVersion serviceVersion;

	public interface Service
	{
		String version();
	}

	public boolean isConnected()
	{
		return false;
	}
}
