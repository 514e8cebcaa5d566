/* Stand-in for a string-building outline that R8 put in the IronSource SDK (not served): a + b + c. */
package com.ironsource;

public final class F_2
{
	private F_2() {}

	public static String g(String a, String b, String c) { return a + b + c; }
}
