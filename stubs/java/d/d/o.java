/* Stand-in for the Facebook SDK's FacebookCallback (facebook-core, an AAR, not served; R8 name d.d.o). */
package d.d;

import com.facebook.FacebookException;

public interface o<T>
{
	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
