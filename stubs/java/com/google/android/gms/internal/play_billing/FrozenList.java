/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): an unmodifiable copy of a list. */
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class FrozenList
{
	public static <E> List<E> copyOf(Collection<? extends E> items)
	{
		return Collections.unmodifiableList(new ArrayList<E>(items));
	}
}
