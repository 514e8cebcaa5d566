/* Stand-in for the Helpshift SDK's screen launch (an AAR, not served): it keeps the config the app
   gives (app.util.HelpshiftUtils.sendConfig) and opens the support screen, on the conversation
   (mode 0) or on the FAQs (mode 1). */
package support;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import app.util.HelpshiftUtils;
import com.helpshift.activities.HSMainActivity;

public class HelpshiftLaunchTask implements Runnable
{
	private final Map<String, Object> config;
	private final Activity activity;
	private final int mode;

	public HelpshiftLaunchTask(Map<String, Object> config, Activity activity, int mode)
	{
		this.config = config;
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run()
	{
		HelpshiftUtils.sendConfig(config);
		activity.startActivity(new Intent(activity, HSMainActivity.class).putExtra("mode", mode));
	}
}
