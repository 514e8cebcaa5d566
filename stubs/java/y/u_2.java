/* Stand-in for androidx.core's NotificationCompat.BigTextStyle (an AAR, not served): its big text. */
package y;

public class u_2
{
	public CharSequence b;
}
