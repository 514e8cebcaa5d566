/* Helpshift's push sync callback (an AAR, not served), which app.concurrent.DispatchTask's kinds 17
   and 28 hand to the push client; no push token is given to the SDK here, so none is made. */
package net;

public class ResponseCallback
{
	public ResponseCallback(Object owner, int kind)
	{
	}
}
