/* Stand-in for zxing-android-embedded's ScanOptions (an AAR, not served): extras, formats, screen. */
package f5;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class t_2
{
	public final Map<String, Object> a = new HashMap<>();
	public Collection<String> b;
	public Class<?> c;
}
