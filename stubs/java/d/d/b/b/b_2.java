/* Stand-in for the Facebook SDK's GameRequestContent (facebook-common, an AAR, not served; R8 name d.d.b.b.b_2). */
package d.d.b.b;

import java.util.List;

public final class b_2
{
	public final String message;
	public final List<String> recipients;
	public final String data;
	public final a_2 actionType;

	public b_2(b_3 builder, Object marker)
	{
		message = builder.a;
		recipients = builder.b;
		data = builder.c;
		actionType = builder.e;
	}

	public enum a_2
	{
		SEND
	}

	/** The builder. */
	public static class b_3
	{
		public String a;
		public List<String> b;
		public String c;
		public a_2 e;
	}
}
