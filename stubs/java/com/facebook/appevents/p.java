/* Stand-in for the Facebook SDK's AppEventsLogger (facebook-core, an AAR, not served; R8 name
   com.facebook.appevents.p): keeps the logged events until a flush, which sends nothing. */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public final class p
{
	static final List<String> pending = new ArrayList<>();
	public final Recorder a = new Recorder();

	public static void a(Application application)
	{
		System.out.println("facebook <- activateApp(" + application.getPackageName() + ")");
	}

	public static p b(Context context)
	{
		return new p();
	}

	public static void d()
	{
		synchronized (pending)
		{
			System.out.println("facebook <- flush(" + pending + ")");
			pending.clear();
		}
	}

	public static final class Recorder
	{
		public void a(String event, Bundle params)
		{
			keep(event + " " + params);
		}

		public void a(BigDecimal amount, Currency currency, Bundle params)
		{
			keep("purchase " + amount.doubleValue() + " " + currency + " " + params);
		}

		private void keep(String event)
		{
			System.out.println("facebook <- logEvent(" + event + ")");
			synchronized (pending)
			{
				pending.add(event);
			}
		}
	}
}
