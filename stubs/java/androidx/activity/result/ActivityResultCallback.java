/* Stand-in for androidx.activity's result callback (an AAR, not served). */
package androidx.activity.result;

public interface ActivityResultCallback<O>
{
	void onActivityResult(O result);
}
