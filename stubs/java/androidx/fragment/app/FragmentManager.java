/* Stand-in for androidx.fragment's FragmentManager (an AAR, not served): over the activity's
   android.app.FragmentManager. */
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class FragmentManager
{
	final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager manager)
	{
		this.manager = manager;
	}

	public FragmentTransaction beginTransaction()
	{
		return new FragmentTransaction(this);
	}
}
