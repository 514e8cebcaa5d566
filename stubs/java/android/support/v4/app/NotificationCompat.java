/* Stand-in for the support library's NotificationCompat (not served): its Builder and BigTextStyle,
   backed by android.app.Notification.Builder. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat
{
	public static final int DEFAULT_ALL = Notification.DEFAULT_ALL;

	public static class BigTextStyle
	{
		final Notification.BigTextStyle style = new Notification.BigTextStyle();

		public BigTextStyle bigText(CharSequence text)
		{
			style.bigText(text);
			return this;
		}
	}

	@SuppressWarnings("deprecation")
	public static class Builder
	{
		private final Notification.Builder builder;

		public Builder(Context context)
		{
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
		public Builder setColor(int argb) { builder.setColor(argb); return this; }
		public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
		public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
		public Builder setStyle(BigTextStyle style) { builder.setStyle(style.style); return this; }
		public Builder setDefaults(int defaults) { builder.setDefaults(defaults); return this; }
		public Builder setLights(int argb, int onMs, int offMs) { builder.setLights(argb, onMs, offMs); return this; }
		public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
		public Notification build() { return builder.build(); }
	}
}
