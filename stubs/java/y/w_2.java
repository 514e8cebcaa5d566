/* Stand-in for androidx.core's NotificationCompat.Builder (an AAR, not served), under the name the
   files use: its fields and setters, built into a real android.app.Notification by a(). */
package y;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class w_2
{
	private final Context mContext;
	public CharSequence e;
	public CharSequence f;
	public PendingIntent g;
	public int j;
	public int m;
	public int n;
	public boolean o;
	public int r;
	public String t;
	public Notification w = new Notification();
	private u_2 mStyle;

	public w_2(Context context, String channelId)
	{
		mContext = context;
		t = channelId;
		w.when = System.currentTimeMillis();
		w.audioStreamType = Notification.STREAM_DEFAULT;
	}

	public static CharSequence b(CharSequence text)
	{
		return text != null && text.length() > 5 * 1024 ? text.subSequence(0, 5 * 1024) : text;
	}

	public w_2 c(CharSequence text) { f = b(text); return this; }
	public w_2 d(CharSequence title) { e = b(title); return this; }
	public w_2 e(int defaults) { w.defaults = defaults; return this; }
	public w_2 i(Uri sound) { w.sound = sound; return this; }
	public w_2 j(u_2 style) { mStyle = style; return this; }

	public w_2 f(int flag, boolean on)
	{
		w.flags = on ? w.flags | flag : w.flags & ~flag;
		return this;
	}

	public w_2 h(int argb, int onMs, int offMs)
	{
		w.ledARGB = argb;
		w.ledOnMS = onMs;
		w.ledOffMS = offMs;
		return f(Notification.FLAG_SHOW_LIGHTS, onMs != 0 && offMs != 0);
	}

	@SuppressWarnings("deprecation")
	public Notification a()
	{
		Notification.Builder builder = t != null ? new Notification.Builder(mContext, t) : new Notification.Builder(mContext);
		builder.setWhen(w.when).setSmallIcon(w.icon).setContentTitle(e).setContentText(f).setContentIntent(g)
			.setPriority(j).setColor(r).setDefaults(w.defaults).setSound(w.sound)
			.setLights(w.ledARGB, w.ledOnMS, w.ledOffMS);
		if (m != 0 || o)
			builder.setProgress(m, n, o);
		if (mStyle != null)
			builder.setStyle(new Notification.BigTextStyle().bigText(mStyle.b));
		Notification notification = builder.build();
		notification.flags |= w.flags;
		return notification;
	}
}
