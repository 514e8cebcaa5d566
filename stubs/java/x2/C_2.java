/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): the states of packs, by name. */
package x2;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import R5.w_2;

public class C_2
{
	public final Map<String, B_2> b;

	public C_2(Map<String, B_2> states)
	{
		b = states;
	}

	/** The states as a bundle lists them; the other arguments are not needed here. */
	public static C_2 a(Bundle bundle, Object storage, Object appInfo, f3.a_2 extractor)
	{
		Map<String, B_2> states = new HashMap<>();
		for (String pack : bundle.getStringArrayList("pack_names"))
			states.put(pack, new B_2(pack, bundle.getInt(w_2.b("status", pack)), bundle.getInt(w_2.b("error_code", pack)),
				bundle.getLong(w_2.b("bytes_downloaded", pack)), bundle.getLong(w_2.b("total_bytes_to_download", pack))));
		return new C_2(states);
	}
}
