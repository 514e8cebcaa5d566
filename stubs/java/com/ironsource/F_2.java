/* Stand-in for a string-building outline that R8 put in the IronSource SDK (not served): a + b + c;
   and for a list-building one (app.util.HelpshiftUtils): adds the pair (key, value). */
package com.ironsource;

public final class F_2
{
	private F_2() {}

	public static String g(String a, String b, String c) { return a + b + c; }

	public static void u(String key, Object value, java.util.List<android.util.Pair<String, Object>> list) { list.add(new android.util.Pair<>(key, value)); }
}
