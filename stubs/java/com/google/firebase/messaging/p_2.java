/* Stand-in for Firebase: a factory (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches; the Helpshift
   install (app.listener.TaskRunner kind 16) builds one and keeps it, and nothing here uses it. */
package com.google.firebase.messaging;

public class p_2
{
	public p_2(Object a, Object b, Object c, Object d, int kind)
	{
	}

	public p_2(Object environment, Object holder)
	{
	}
}
