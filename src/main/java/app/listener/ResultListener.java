/*
 * Callback that receives a path together with a boolean result.
 */
package app.listener;

public interface ResultListener {
  void onResult(String path, boolean result);
}
