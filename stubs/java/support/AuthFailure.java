/* Stand-in for the Helpshift SDK's reason of a failed user authentication (an AAR, not served);
   no user authentication is done here, so none is ever given. */
package support;

public enum AuthFailure
{
}
