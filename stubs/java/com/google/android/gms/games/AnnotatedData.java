/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): data as loaded. */
package com.google.android.gms.games;

public class AnnotatedData<T>
{
	private final T data;

	public AnnotatedData(T data)
	{
		this.data = data;
	}

	public T get()
	{
		return data;
	}
}
