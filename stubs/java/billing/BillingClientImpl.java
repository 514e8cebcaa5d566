/* Stand-in for Play Billing's client (an AAR, not served; internals renamed as the files use them).
 * It answers as a store that nobody has paid: it binds to the Play Store's billing service; it answers a
 * catalogue query from the products file (stubs/billing-products.json, or the system property
 * billing.products), with titles and prices and no ownership; every buy flow ends "user cancelled"; it
 * owns nothing and its history is empty; consume and acknowledge answer "item not owned". Each answer
 * comes on the main thread after the call returns. */
package billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import app.concurrent.DispatchTask;
import builder.ParamsBuilder;
import details.ProductQueryParams;
import flow.BillingFlowConfig;
import pending.PendingPurchasesConfig;
import requests.RequestParams;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.internal.play_billing.zze;

import org.json.JSONArray;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BillingClientImpl extends BillingClient
{
	static final int OK = 0;
	static final int USER_CANCELED = 1;
	static final int BILLING_UNAVAILABLE = 3;
	static final int ITEM_UNAVAILABLE = 4;
	static final int ERROR = 6;
	static final int ITEM_NOT_OWNED = 8;
	private static final String TAG = "BillingClient";

	public final BroadcastManager broadcastManager = new BroadcastManager();
	private final Context context;
	private final Handler callbackHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor(task ->
	{
		Thread thread = new Thread(task, "PlayBillingLibrary");
		thread.setDaemon(true);
		return thread;
	});
	private Map<String, ProductDetails> catalogue;
	private volatile boolean ready;

	public static class BroadcastManager
	{
		public PurchasesUpdatedListener purchasesUpdatedListener;
	}

	public BillingClientImpl(PendingPurchasesConfig config, Context context, PurchasesUpdatedListener listener)
	{
		this(config, context);
		broadcastManager.purchasesUpdatedListener = listener;
	}

	public BillingClientImpl(PendingPurchasesConfig config, Context context)
	{
		this.context = context.getApplicationContext();
	}

	@Override
	public void startConnection(final BillingClientStateListener listener)
	{
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		boolean bound = context.bindService(intent, new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				ready = true;
				listener.onBillingSetupFinished(new BillingResult(OK));
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				ready = false;
				listener.onBillingServiceDisconnected();
			}
		}, Context.BIND_AUTO_CREATE);
		if (!bound)
			callbackHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BILLING_UNAVAILABLE)));
	}

	@Override
	public boolean isReady()
	{
		return ready;
	}

	@Override
	public void queryProductDetailsAsync(ProductQueryParams params, ProductDetailsResponseListener listener)
	{
		List<ProductDetails> found = new ArrayList<ProductDetails>();
		for (Object item : params.productList)
		{
			ParamsBuilder product = (ParamsBuilder) item;
			ProductDetails details = catalogue().get(product.primary);
			if (ready && details != null && details.productType.equals(product.secondary))
				found.add(details);
		}
		BillingResult result = ready ? new BillingResult(OK) : BillingResults.SERVICE_DISCONNECTED;
		callbackHandler.post(() -> listener.onProductDetailsResponse(result, found));
	}

	@Override
	public BillingResult launchBillingFlow(Activity activity, BillingFlowConfig params)
	{
		BillingResult result = BillingResults.SERVICE_DISCONNECTED;
		if (ready)
		{
			ProductDetails details = ((ProductDetailsParams) params.productDetailsParamsList.get(0)).productDetails;
			result = new BillingResult(catalogue().containsKey(details.productId) ? USER_CANCELED : ITEM_UNAVAILABLE);
		}
		callbackHandler.post(new DispatchTask(15, this, result));
		return result.responseCode == USER_CANCELED ? new BillingResult(OK) : result;
	}

	@Override
	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
	{
		BillingResult result = ready ? new BillingResult(ITEM_NOT_OWNED) : BillingResults.SERVICE_DISCONNECTED;
		callbackHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
	}

	@Override
	public void acknowledgePurchase(RequestParams params, AcknowledgePurchaseResponseListener listener)
	{
		BillingResult result = ready ? new BillingResult(ITEM_NOT_OWNED) : BillingResults.SERVICE_DISCONNECTED;
		callbackHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
	}

	@Override
	public void queryPurchasesAsync(RequestParams params, PurchasesResponseListener listener)
	{
		BillingResult result = ready ? new BillingResult(OK) : BillingResults.SERVICE_DISCONNECTED;
		List<Purchase> owned = ready ? owned(params.productType) : new ArrayList<Purchase>();
		callbackHandler.post(() -> listener.onQueryPurchasesResponse(result, owned));
	}

	/** The purchases of this type that the user owns: none, as nobody has paid. */
	protected List<Purchase> owned(String productType)
	{
		return new ArrayList<Purchase>();
	}

	/** The purchases of this type that the user has made: none, as nobody has paid. */
	protected List<PurchaseHistoryRecord> history(String productType)
	{
		return new ArrayList<PurchaseHistoryRecord>();
	}

	public void logResult(int reason, int operation, BillingResult result)
	{
		Log.d(TAG, "operation " + operation + " failed (" + reason + "): " + result.responseCode);
	}

	public Handler getCallbackHandler()
	{
		return callbackHandler;
	}

	public ExecutorService getExecutor()
	{
		return executor;
	}

	public BillingResult getErrorResult()
	{
		return ready ? new BillingResult(ERROR) : BillingResults.SERVICE_DISCONNECTED;
	}

	/** Runs the task on the executor; after 95% of the timeout a watchdog cancels it if it has not ended. */
	public static Future<?> submitWithTimeout(Callable<?> task, long timeoutMs, Runnable onTimeout, Handler handler, ExecutorService executor)
	{
		try
		{
			Future<?> future = executor.submit(task);
			handler.postDelayed(new DispatchTask(12, future, onTimeout), (long) (timeoutMs * 0.95d));
			return future;
		}
		catch (Exception e)
		{
			zze.zzl(TAG, "Async task throws exception!");
			return null;
		}
	}

	private synchronized Map<String, ProductDetails> catalogue()
	{
		if (catalogue == null)
		{
			catalogue = new LinkedHashMap<String, ProductDetails>();
			try
			{
				JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("billing.products", "stubs/billing-products.json"))), "UTF-8"));
				for (int i = 0; i < products.length(); i++)
				{
					ProductDetails details = new ProductDetails(products.getJSONObject(i), context.getPackageName());
					catalogue.put(details.productId, details);
				}
			}
			catch (Exception e)
			{
				Log.w(TAG, "No products: " + e);
			}
		}
		return catalogue;
	}
}
