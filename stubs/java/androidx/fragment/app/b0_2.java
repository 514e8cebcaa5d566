/* Stand-in for androidx.fragment's FragmentManager under its shrunk name b0_2 (an AAR, not served). */
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class b0_2 extends FragmentManager
{
	b0_2(android.app.FragmentManager manager)
	{
		super(manager);
	}
}
