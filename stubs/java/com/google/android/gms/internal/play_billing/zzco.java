/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): the empty list of a timed-out query. */
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public final class zzco<E> extends AbstractList<E>
{
	public static <E> zzco<E> zzl()
	{
		return new zzco<E>();
	}

	@Override
	public E get(int index)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int size()
	{
		return 0;
	}
}
