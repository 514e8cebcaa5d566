/* Stand-in for AndroidX Emoji2: a value holder (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package androidx.emoji2.text;

public class j_2
{
	public Object a;
}
