/*
 * Static helpers that pass straight through to the platform's SigningInfo, PackageInfo and
 * PackageManager signing queries and return their results unchanged.
 */
package app.signature;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

public abstract class SigningInfoHelper {
  public static Signature[] getApkSigners(SigningInfo info) {
    return info.getApkContentsSigners();
  }

  public static long getVersionCode(PackageInfo info) {
    return info.getLongVersionCode();
  }

  public static Signature[] getSigningHistory(SigningInfo info) {
    return info.getSigningCertificateHistory();
  }

  public static boolean hasMultipleSigners(SigningInfo info) {
    return info.hasMultipleSigners();
  }

  /**
   * Delegates to PackageManager.hasSigningCertificate, where flags tells the platform whether cert
   * holds raw X.509 bytes or a SHA-256 digest.
   */
  public static boolean hasSigningCertificate(
      PackageManager pm, String pkg, byte[] cert, int flags) {
    return pm.hasSigningCertificate(pkg, cert, flags);
  }
}
