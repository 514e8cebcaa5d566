/* Stand-in for a Helpshift SDK task (an AAR, not served) that app.util.HelpshiftUtils posts at the
   install: it keeps the organisation's id and domain in the SDK's store, and the logging flag. */
package app.util;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import core.SdkCore;

public class ConfigTask implements Runnable
{
	private final SdkCore core;
	private final String orgId;
	private final String domain;
	private final HashMap<String, Object> config;

	public ConfigTask(SdkCore core, String orgId, String domain, Application application, HashMap<String, Object> config, Map<String, Object> customConfig)
	{
		this.core = core;
		this.orgId = orgId;
		this.domain = domain;
		this.config = config;
	}

	@Override
	public void run()
	{
		core.configStorage.preferences.save("orgId", orgId);
		core.configStorage.preferences.save("domain", domain);
		core.loggingEnabled = Boolean.TRUE.equals(config.get("enableLogging"));
	}
}
