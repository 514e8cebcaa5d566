/* Stand-in for androidx.fragment's FragmentTransaction (an AAR, not served): over
   android.app.FragmentTransaction. */
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class FragmentTransaction
{
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(FragmentManager manager)
	{
		transaction = manager.manager.beginTransaction();
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag)
	{
		transaction.add(containerViewId, fragment, tag);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment)
	{
		transaction.remove(fragment);
		return this;
	}

	public int commit()
	{
		return transaction.commit();
	}

	public int commitAllowingStateLoss()
	{
		return transaction.commitAllowingStateLoss();
	}
}
