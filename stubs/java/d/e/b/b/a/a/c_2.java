/* Stand-in for the APK expansion downloader library (downloader_library, not served; renamed): download progress; b is the bytes so far. */
package d.e.b.b.a.a;

public class c_2
{
	public long b;
}
