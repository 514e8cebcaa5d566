/* Stand-in for Dagger: a factory (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package p1;

public interface b_2 extends P5.a_2
{
}
