/* Stand-in for zxing-android-embedded's ScanIntentResult (an AAR, not served): contents, format, raw bytes. */
package f5;

public class s_2
{
	public String a;
	public String b;
	public byte[] c;
}
