/* Stand-in for the Helpshift SDK's support screen (an AAR, not served). It would load Helpshift's
   web chat or help centre: here it prints what it would load them with, as
   "helpshift <- conversation(domain, orgId, language, user, config)" or "faqs(...)", and shows that
   as text. A session starts when it opens and ends when it closes (events to the app's listener);
   the conversation shows the user every reply, which so are no longer unread. */
package com.helpshift.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import core.SdkCore;
import storage.Preferences;
import support.HostActivity;

public class HSMainActivity extends Activity implements HostActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SdkCore core = SdkCore.instance;
		Preferences store = core.configStorage.preferences;
		boolean faqs = getIntent().getIntExtra("mode", 0) == 1;
		String shown = (faqs ? "faqs(" : "conversation(") + store.getString("domain") + ", " + store.getString("orgId") + ", "
			+ store.getString("language") + ", " + core.userManager.getUserInfo() + ", " + store.getString("config") + ")";
		System.out.println("helpshift <- " + shown);
		TextView text = new TextView(this);
		text.setText(shown);
		setContentView(text);
		if (!faqs)
			core.userManager.markSeen();
		SdkCore.activeActivities.put(toString(), new WeakReference<>(this));
		core.eventBridge.emit("helpshiftSessionStarted", new HashMap());
	}

	@Override
	public void finish()
	{
		// closeSession finishes every screen as it goes through them, then forgets them all.
		if (!SdkCore.instance.closingSession)
			SdkCore.activeActivities.remove(toString());
		SdkCore.instance.eventBridge.emit("helpshiftSessionEnded", new HashMap());
		super.finish();
	}
}
