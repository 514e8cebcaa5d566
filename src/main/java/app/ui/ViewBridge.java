/*
 * Another single-target adapter: each method casts target to the type it needs, covering page,
 * layout, file, serialization, ad reward and Task callbacks. The kind constructor leaves target
 * null for kind 11 and gives every other kind a new SparseIntArray; the two-argument form takes
 * any target. kind also picks the listener type in onUserEarnedReward. The page callbacks are
 * empty here, and DelegatingBridge and SourceBridge override them.
 */
package app.ui;

import android.os.ParcelFileDescriptor;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.channels.FileChannel;

public class ViewBridge implements AnimationCallback, l0.E_2, org.chromium.net.c_2, p5.b_2, OnUserEarnedRewardListener,
		t2.k_2, y2.h_2, OnSuccessListener
{
	public final int kind;
	public Object target;

    public ViewBridge(int kind)
    {
        this.kind = kind;

        switch (kind)
        {
            case 11:
        		return;

            default:
            	this.target = new SparseIntArray();
        }
    }

	public ViewBridge(Object object, int kind)
	{
		this.kind = kind;
		this.target = object;
	}

	// Group (row) index of a position when every item takes one span.
	public static int getSpanGroupIndex(int position, int spanCount)
	{
		// Example with spanCount 2 and position 5: indexes 0 to 4 end with group 2 and span 1, and
		// since 1+1 is not above 2 the result is 2. Position 0 always gives 0 when spanCount is at
		// least 1.
		int span = 0;
		int group = 0;
		for (int index = 0; index < position; index++)
		{
			if (++span == spanCount)
			{
				group++;
				span = 0;
			}
			else if (span > spanCount)
			{
				group++;
				span = 1;
			}
		}
		return span + 1 > spanCount ? group + 1 : group;
	}

	@Override
	public Object a()
	{
		Object object = ((y2.g) this.target).a();
		return new x2.x0((x2.w_2) object);
	}

	@Override
	public void a(t1.g displayListener)
	{
		Display display = ((WindowManager)  this.target).getDefaultDisplay();
		displayListener.a(display);
	}

	@Override
	public int b(View child)
	{
		ViewGroup.MarginLayoutParams layoutParams = ((l0.s_2) child.getLayoutParams());
		((l0.r_2) this.target).getClass();
		// Subtracts a.top and the top margin from the child's top, so the value takes in the space
		// above the child; top 100, a.top 8 and margin 4 give 88. s does the same below the child,
		// adding to its bottom.
		return child.getTop() - ((l0.s_2) child.getLayoutParams()).a.top - layoutParams.topMargin;
	}

	@Override
	public FileChannel c() throws IOException
	{
		ParcelFileDescriptor descriptor = (ParcelFileDescriptor) this.target;
		// getStatSize returns -1 when the descriptor is not a regular file, such as a pipe or
		// socket. The descriptor is closed before throwing so that it is not left open.
		if (descriptor.getStatSize() == -1)
		{
			descriptor.close();
			throw new IllegalArgumentException("Not a file: " + descriptor);
		}
		// The AutoCloseInputStream owns the descriptor from here on and closes it when the stream
		// is closed.
		return new ParcelFileDescriptor.AutoCloseInputStream(descriptor).getChannel();
	}

	@Override
	public int f()
	{
		return ((l0.r_2) this.target).u();
	}

	@Override
	public View q(int index)
	{
		return ((l0.r_2) this.target).o(index);
	}

	@Override
	public int s(View child)
	{
		ViewGroup.MarginLayoutParams layoutParams = ((l0.s_2) child.getLayoutParams());
		((l0.r_2) this.target).getClass();
		return child.getBottom() + ((l0.s_2) child.getLayoutParams()).a.bottom + layoutParams.bottomMargin;
	}

	@Override
	public int p()
	{
		l0.r_2 layoutManager = (l0.r_2) this.target;
		return layoutManager.g - layoutManager.r();
	}

	@Override
	public void g()
	{
	}

	/**
	 * Writes object through an m3.e_2 built from the four settings held by the m3.d_2 target, then
	 * returns the text. If an IOException occurs, whatever was written up to that point is
	 * returned.
	 */
	public String serialize(Object object)
	{
		StringWriter writer = new StringWriter();
		try
		{
			m3.d_2 config;
			m3.e_2 context = new m3.e_2(writer, (config = (m3.d_2) this.target).a,config.b,config.c,config.d);
			context.h(object);
			context.j();
			context.b.flush();
		} 
		catch ( IOException e)
		{
		}
		return writer.toString();
	}

	@Override
	public void onPageSelected(int position)
	{
	}

	@Override
	public void onScrolled(int position, float positionOffset)
	{
	}

	@Override
	public void onScrollStateChanged(int state)
	{
	}

	@Override
	public void onAdLoaded()
	{
		// Does the same as LoaderHolder's kind 6 branch: it stores entry.d, cast to s5.d_2, under
		// entry.e's key.
		A0.c_2 entry = (A0.c_2)this.target;
		((r5.a_2)entry.c).b.put(((p5.c_2)entry.e).a, (s5.d_2)entry.d);
	}

	@Override
	public void onSuccess(Object object)
	{
		app.delivery.C_2 result = (app.delivery.C_2) object;
		x2.q_2 listener = (x2.q_2) this.target;
		listener.f();
	}

	@Override
	public void onUserEarnedReward(RewardItem rewardItem)
	{
		// kind 6 expects an s5.f_2 target and every other kind a w5.e_2. Both call
		// onUserEarnedReward on the target's c field and do not pass the RewardItem on.
		switch (kind)
		{
			case 6:
				((s5.f_2)this.target).c.onUserEarnedReward();
				return;

			default:
				((w5.e_2)this.target).c.onUserEarnedReward();
		}
	}
}
