/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): the asset pack manager: storage
   (a), listeners (b), the app (c), the service (i) and an executor (j). */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

import x2.u_2;
import x2.w_2;
import x2.y0_2;

public class a_2 implements x2.a_2
{
	public final w_2 a;
	public final u_2 b = new u_2();
	public final y2.c_2 c;
	public Object d;
	public Object f;
	public boolean h;
	public final y2.h_2 i;
	public final y2.h_2 j;

	public a_2(Context context)
	{
		a = new w_2(context);
		c = new y2.c_2(context);
		y0_2 service = new y0_2(this);
		i = () -> service;
		Handler main = new Handler(Looper.getMainLooper());
		Executor executor = main::post;
		j = () -> executor;
	}

	/** Play's dialog to allow a download over mobile data: there is no Play Store here to show it. */
	public Task<Integer> b(Activity activity)
	{
		return Tasks.forResult(Activity.RESULT_CANCELED);
	}
}
