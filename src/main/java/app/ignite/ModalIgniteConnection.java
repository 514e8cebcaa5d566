/*
 * Wraps an existing IgniteServiceConnection as an IgniteConnectionBase whose behavior is picked by
 * an int mode fixed at construction. In mode 1, callbacks, binding, reset and credential requests
 * are dropped, and status queries answer false or null. In mode 0, token, session id and
 * registration come from the wrapped connection. Any other mode runs the base behavior throughout.
 */
package app.ignite;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

public final class ModalIgniteConnection extends IgniteConnectionBase {

	// 0 delegates token, session and registration queries to the wrapped
	// connection; 1 turns every operation into a no-op
	public final int mode;

	/**
	 * The mode is not checked, so for example mode 2 passes every call to the base class, matching
	 * mode 0 except for the three delegating queries.
	 */
	public ModalIgniteConnection(final IgniteServiceConnection connection,
			com.fyber.inneractive.sdk.ignite.c_2 listener, int mode) {
		super(connection, listener);

		this.mode = mode;
	}

	/**
	 * Success and failure results are swallowed in mode 1, so the base class never sees credential
	 * results in that mode.
	 */
	@Override
	public void onCredentialsRequestSuccess(final String deviceId,
			final String location) {
		if (mode != 1) {
			super.onCredentialsRequestSuccess(deviceId, location);
		}
	}

	@Override
	public void onCredentialsRequestFailed(final String error) {
		if (mode != 1) {
			super.onCredentialsRequestFailed(error);
		}
	}

	@Override
	public void onServiceConnected(final ComponentName name,
			final IBinder service) {
		if (mode != 1) {
			super.onServiceConnected(name, service);
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		if (mode != 1) {
			super.onServiceDisconnected(name);
		}
	}

	@Override
	public boolean isEnabled() {
		return mode != 1 ? super.isEnabled() : false;
	}

	@Override
	public void reportError(String error) {
		if (mode != 1) {
			super.reportError(error);
		}
	}

	/**
	 * Mode 1 reaches the default branch, so the token still comes from the base class rather than
	 * being suppressed; the same holds for getSessionId and isRegistered.
	 */
	@Override
	public String getToken() {
		switch (mode) {
		case 0:
			return connection.getToken();
		default:
			return super.getToken();
		}
	}

	@Override
	public boolean isServiceAvailable() {
		return (mode != 1) ? super.isServiceAvailable() : false;
	}

	@Override
	public boolean isConnected() {
		return (mode != 1) ? super.isConnected() : false;
	}

	@Override
	public void reset() {
		if (mode != 1) {
			super.reset();
		}
	}

	@Override
	public void bindService(ComponentName name, IBinder binder) {
		if (mode != 1) {
			super.bindService(name, binder);
		}
	}

	@Override
	public boolean isInitialized() {
		return mode != 1 ? super.isInitialized() : false;
	}

	@Override
	public IIgniteServiceAPI getService() {
		// Returns null in mode 1, so callers must not assume a service object exists.
		return (mode != 1) ? super.getService() : null;
	}

	@Override
	public Context getContext() {
		return (mode != 1) ? super.getContext() : null;
	}

	@Override
	public String getSessionId() {
		switch (mode) {
		case 0:
			return connection.getSessionId();
		default:
			return super.getSessionId();
		}
	}

	@Override
	public boolean isRegistered() {
		switch (mode) {
		case 0:
			return connection.isRegistered();
		default:
			return super.isRegistered();
		}
	}

	@Override
	public void startCredentialsRequest(String token) {
		if (mode != 1) {
			super.startCredentialsRequest(token);
		}
	}

	@Override
	public void stopCredentialsRequest(String token) {
		if (mode != 1) {
			super.stopCredentialsRequest(token);
		}
	}

}
