/* Stand-in for Play Core (renamed internals, merged into app/ui/LoaderHolder), not served: a provider. */
package y2;

public interface h_2
{
	Object a();
}
