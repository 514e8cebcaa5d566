/* Stand-in for androidx.fragment's BackStackRecord under its shrunk name a_2 (an AAR, not served):
   c = add, g = remove, e(allowStateLoss) = commit. */
package androidx.fragment.app;

public class a_2 extends FragmentTransaction
{
	public a_2(b0_2 manager)
	{
		super(manager);
	}

	public a_2 c(int containerViewId, Fragment fragment, String tag)
	{
		add(containerViewId, fragment, tag);
		return this;
	}

	public a_2 g(Fragment fragment)
	{
		remove(fragment);
		return this;
	}

	public int e(boolean allowStateLoss)
	{
		return allowStateLoss ? commitAllowingStateLoss() : commit();
	}
}
