/* Stand-in for the Facebook SDK's CallbackManager (facebook-core, an AAR, not served; R8 name d.d.l). */
package d.d;

public interface l
{
}
