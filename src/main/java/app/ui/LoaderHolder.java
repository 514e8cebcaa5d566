/*
 * One adapter class that serves many callback interfaces through a single target object. Each
 * method casts target to the type it needs, so the caller must build the holder with a matching
 * target, or a ClassCastException follows. kind picks the value's cast in onAdLoaded, and in the
 * one-argument constructor it picks which target is created. Other methods forward to a WebView
 * provider factory, build a dependency graph from a Context, drop frame listeners, pass a Task's
 * outcome on to the target, or remap asset pack status codes.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class LoaderHolder implements k.n, p1.b_2, p5.b_2, E.d_2, OnCompleteListener, x2.v_2, y2.h_2, z0.p_2
{
	public final int kind;
	public Object target;

	/**
	 * Leaves target null; createGraph throws if target is still null when called.
	 */
	public LoaderHolder(int kind, boolean flag)
	{
		this.kind = kind;
	}

	@Override
	public Object a()
	{
		return ((androidx.emoji2.text.j_2)target).a;
	}

	@Override
	public void b()
	{
		((u0.p_2)target).d();
	}

	@Override
	public String[] c()
	{
		return ((WebViewProviderFactoryBoundaryInterface)target).getSupportedFeatures();
	}

	@Override
	public WebViewProviderBoundaryInterface createWebView(WebView view)
	{
		return (WebViewProviderBoundaryInterface) R5.w_2.f(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)target).createWebView(view));
	}

	/**
	 * Builds an n1.k_2 from the Context target, filling fields b through g in order, because later
	 * providers take earlier fields as inputs. Fields b, d, f and g pass through p1.a_2.a.
	 */
	public n1.k_2 createGraph() 
	{
		Context context = (Context)this.target;
		// A missing Context becomes an IllegalStateException whose message reads
		// "android.content.Context must be set".
		if (context == null) {

	        StringBuilder sb = new StringBuilder();
	        sb.append(Context.class.getCanonicalName());
	        sb.append(" must be set");
	        throw new java.lang.IllegalStateException(sb.toString());
	    }

        n1.k_2 graph = new n1.k_2();
        graph.b = p1.a_2.a(n1.m_2.a);
        // The context is wrapped once with kind 4, and later providers share that holder through
        // graph.c.
        LoaderHolder contextHolder = new LoaderHolder(context, 4);
        graph.c = contextHolder;
        o1.e_2 contextFactory = new o1.e_2(contextHolder, 0);
        graph.d = p1.a_2.a(new T1.b_2(20, contextHolder, contextFactory, false));
        graph.e = new o1.e_2(graph.c, 1);
        P5.a_2 provider = p1.a_2.a(new m0.h_2(graph.c, 3));
        graph.f = p1.a_2.a(new u1.i_2(0, graph.e, provider));
        f3.b_2 config = new f3.b_2(9);
        // scheduler and graph.f feed all three components below; each of them receives graph.f at
        // least twice.
        q5.b_2 scheduler = new q5.b_2(graph.c, graph.f, config, 2);
        F.c_2 first = new F.c_2(graph.b, graph.d, scheduler, graph.f, graph.f, 6);
        k.h1 second = new k.h1(graph.c, graph.d, graph.f, scheduler, graph.b, graph.f, graph.f, 3);
        com.google.firebase.messaging.p_2 third = new com.google.firebase.messaging.p_2(graph.b, graph.f, scheduler, graph.f, 9);
        graph.g = p1.a_2.a(new A1.B_2(first, second, third, 27));
        return graph;
	}

	@Override
	public void onAdLoaded()
	{
		// kind only chooses the cast applied to entry.d before it is stored under entry.e's key:
		// kind 6 expects s5.d_2, kind 8 expects w5.c_2, and any other kind expects A5.f_2.
		switch (kind)
		{
			case 6:
			{
				A0.c_2 entry = (A0.c_2)this.target;
				((r5.a_2)entry.c).b.put(((p5.c_2)entry.e).a, (s5.d_2)entry.d);
				return;
			}

			case 8:
			{
				A0.c_2 entry = (A0.c_2)this.target;
				((r5.a_2)entry.c).b.put(((p5.c_2)entry.e).a, (w5.c_2)entry.d);
				return;
			}

			default:
			{
				A0.c_2 entry = (A0.c_2)this.target;
				((r5.a_2)entry.c).b.put(((p5.c_2)entry.e).a, (A5.f_2)entry.d);
			}
		}
	}

	/**
	 * Removes the first weak reference whose referent is this activity, then detaches the
	 * tracker's listener from the activity's window. The listener is detached even if no reference
	 * matched.
	 */
	public void removeFrameListener(Activity activity)
	{

		s2.p_2 tracker = (s2.p_2)this.target;
		ArrayList arrayList = (ArrayList)tracker.d;
		Iterator iterator = arrayList.iterator();
		while(iterator.hasNext())
		{

			WeakReference weakReference = (WeakReference)iterator.next();
			if (weakReference.get() == activity)
			{
				arrayList.remove(weakReference);
				// Breaking right after remove keeps the loop from going on with an iterator over a
				// list it just changed, which may throw ConcurrentModificationException.
				break;
			}
		}
		activity.getWindow().removeOnFrameMetricsAvailableListener((y.n)tracker.e);
	}

	@Override
	public void onComplete(Task task)
	{
		
		Exception exception = task.getException();
		n6.k_2 continuation = (n6.k_2)this.target;
		// The exception is checked first. A failed task resumes with the exception wrapped by
		// Q5.a_2.b, a cancelled one calls m(null), and any other task resumes with its result.
		if (exception == null)
		{
			if (task.isCanceled())
			{
				continuation.m(null);
			}
			else {
				continuation.resumeWith(task.getResult());
			}

		}
		else
		{
			continuation.resumeWith(Q5.a_2.b(exception));
		}
	}

	@Override
	public Object get()
	{
		return this.target;
	}

	@Override
	public StaticsBoundaryInterface getStatics() {
		return (StaticsBoundaryInterface) R5.w_2.f(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)target).getStatics());
	}

	@Override
	public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
		return (WebkitToCompatConverterBoundaryInterface) R5.w_2.f(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)target).getWebkitToCompatConverter());
	}

    public LoaderHolder(int kind)
    {
        this.kind = kind;

        // kind 12 starts with a fresh s2.p_2; every other kind starts with an empty
        // CopyOnWriteArrayList.
        switch (kind)
        {
            case 12:
	            this.target = new s2.p_2(7);
        		return;

            default:
            	this.target = new CopyOnWriteArrayList();
        }
    }

	public LoaderHolder(Object object, int kind)
	{
		this.kind = kind;
		this.target = object;
	}

	/**
	 * Maps status by whether m(pack) finds the pack: status 4 with nothing found gives 8; any other
	 * status with a hit gives 4; else status is returned. An IOException counts as nothing found,
	 * and m is called up to twice.
	 */
	@Override
	public int a(int status, String pack)
	{
		x2.w_2 storage = ((com.google.android.play.core.assetpacks.a_2) this.target).a;
		boolean found = false;
		try
		{
			// getClass makes a null storage fail at once with NullPointerException.
			storage.getClass();
			if (storage.m(pack) != null)
			{
				found = true;
			}
		} 
		catch (IOException e)
		{
		}
		// Example: status 4 with the pack present passes this check, the next check fails because
		// status is 4, and 4 comes back unchanged; status 2 with the pack present returns 4.
		if (!found && status == 4)
		{
			return 8;
		}
		try
		{
			if (storage.m(pack) != null && status != 4)
			{
				return 4;
			}
		} 
		catch (IOException e2)
		{
		}
		return status;
	}
}
