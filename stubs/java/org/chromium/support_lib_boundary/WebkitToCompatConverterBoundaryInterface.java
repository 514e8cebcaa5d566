/* Stand-in for AndroidX WebKit's boundary interfaces (inside an AAR), not served.
   Compile-only: app/ui/LoaderHolder names it in code that nothing in the build reaches. */
package org.chromium.support_lib_boundary;

public interface WebkitToCompatConverterBoundaryInterface
{
}
