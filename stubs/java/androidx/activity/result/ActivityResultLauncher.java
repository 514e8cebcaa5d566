/* Stand-in for androidx.activity's result launcher (an AAR, not served); a(input) launches. */
package androidx.activity.result;

public interface ActivityResultLauncher<I>
{
	void a(I input);
}
