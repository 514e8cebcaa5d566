/* Stand-in for the Helpshift SDK's install check (an AAR, not served): the domain must be a domain name and the organisation's id given. */
package validation;

import android.util.Patterns;

public final class Validator
{
	public static void validate(String domainName, String orgId)
	{
		if (domainName == null || !Patterns.DOMAIN_NAME.matcher(domainName.trim()).matches())
			throw new IllegalArgumentException("Install: not a domain name: " + domainName);
		if (orgId == null || orgId.trim().isEmpty())
			throw new IllegalArgumentException("Install: no organisation id");
	}
}
