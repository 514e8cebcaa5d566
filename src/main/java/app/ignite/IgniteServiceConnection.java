/*
 * Declares a connection to the Ignite service that is both an Android ServiceConnection and an
 * IgniteCallback, adding listener registration, credential request control, state queries, reset
 * and destroy, and accessors for the bound service, context, session id and token.
 */
package app.ignite;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import callback.IgniteCallback;

public interface IgniteServiceConnection extends ServiceConnection,
		IgniteCallback {
	public void addListener(IgniteConnectionBase c);

	public void removeListener(IgniteConnectionBase c);

	public void startCredentialsRequest(String token);

	public void stopCredentialsRequest(String deviceId);

	public boolean isEnabled();

	public void reportError(String error);

	public boolean isServiceAvailable();

	public boolean isConnected();

	public String getVersion();

	public boolean isRegistered();

	public void destroy();

	public void reset();

	/**
	 * Takes the same arguments as ServiceConnection.onServiceConnected.
	 */
	public void bindService(ComponentName name, IBinder binder);

	public boolean isInitialized();

	public IIgniteServiceAPI getService();

	public Context getContext();

	public String getSessionId();

	public String getToken();
}
