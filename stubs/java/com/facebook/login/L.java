/* Stand-in for the Facebook SDK's LoginResult (facebook-login, an AAR, not served; R8 name com.facebook.login.L). */
package com.facebook.login;

public final class L
{
}
