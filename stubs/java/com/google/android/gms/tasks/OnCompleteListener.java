/* Stand-in for Google Play services' Tasks (play-services-tasks, an AAR). */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T>
{
	void onComplete(Task<T> task);
}
