/* Stand-in for Play Integrity (an AAR, not served; renamed internals): a type the glue imports and never uses. */
package unnamed;

public class q94
{
}
