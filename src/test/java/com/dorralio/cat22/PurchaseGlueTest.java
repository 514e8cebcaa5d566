package com.dorralio.cat22;

import android.app.Activity;
import android.content.ServiceConnection;

import billing.BillingClientImpl;
import billing.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.dorralio.cat22.host.HostLauncher;
import flow.BillingFlowConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseGlueTest
{
	@Rule
	public final Game game = new Game();
	private StaticLibLoader activity;
	private CDGooglePurchaseGlue glue;

	@Before
	public void connect()
	{
		activity = game.start(StaticLibLoader.class);
		glue = new CDGooglePurchaseGlue();
		glue.onCreate(activity, null);
	}

	private void ready()
	{
		glue.initGlue();
		game.clear();
	}

	private List<String> callsAfter(long ms)
	{
		HostLauncher.waitFor(ms);
		return game.calls();
	}

	@Test
	public void connectsAndReportsALostConnection()
	{
		assertFalse(glue.canMakePurchase());
		ready();
		assertTrue(glue.canMakePurchase());
		for (ServiceConnection connection : shadowOf(activity.getApplication()).getBoundServiceConnections())
			connection.onServiceDisconnected(null);
		assertEquals(Arrays.asList("deliverBoolean(11, false)"), game.calls());
		assertFalse(glue.canMakePurchase());
	}

	@Test
	public void catalogueListsTheProductsTheStoreKnows()
	{
		ready();
		glue.addKnownSKU("gems_small");
		glue.addKnownSKU("vip_monthly");
		glue.addKnownSKU("gold_crown");
		glue.requestItemList();
		assertEquals(Arrays.asList("deliverBoolean(9, true)"), game.calls());
		game.clear();
		glue.iterateItemList();
		assertEquals(Arrays.asList(
			"deliverPurchaseItemDescription(Double rewards, renewed every month, SUBSCRIPTION, €4.99, vip_monthly, , VIP pass, 4990000, EUR)",
			"deliverPurchaseItemDescription(50 gems, CONSUMABLE, €0.99, gems_small, , Pouch of gems, 990000, EUR)",
			"deliverBoolean(10, true)"), game.calls());
	}

	@Test
	public void buyingEndsCancelledAndAnUnknownProductIsNotSold()
	{
		ready();
		glue.addKnownSKU("gems_small");
		glue.requestItemList();
		game.clear();
		assertEquals("17", glue.startTransaction("gems_small", "17", ""));
		assertEquals(Arrays.asList("deliverPurchaseResponse(1, 17, gems_small, )"), game.calls());
		game.clear();
		assertEquals("", glue.startTransaction("gold_crown", "18", ""));
		assertEquals(new ArrayList<String>(), game.calls());
	}

	@Test
	public void nothingIsOwned()
	{
		ready();
		assertTrue(glue.QueryPurchases());
		assertEquals(Arrays.asList("deliverString(4, )"), game.calls());
		assertNull(glue.alreadyOwnSKU("gems_small"));
	}

	@Test
	public void emptyHistoryTellsNothing()
	{
		ready();
		glue.getPurchaseHistory();
		assertEquals(new ArrayList<String>(), callsAfter(100));
	}

	@Test
	public void consumingIsRefusedAndThereAreNoEntitlements() throws Exception
	{
		ready();
		Purchase purchase = new Purchase("{\"productId\":\"gems_small\",\"purchaseToken\":\"tok-1\",\"purchaseState\":0}");
		glue.consumePurchase(purchase, false, 17);
		assertEquals(Arrays.asList("deliverConsumptionResponse(8, 17, gems_small, " + purchase + ", false, 17)"), game.calls());
		game.clear();
		glue.requestEntitlements();
		assertEquals(Arrays.asList("deliverBoolean(14, true)"), game.calls());
	}

	/** A store where the user has paid: in the tests alone. */
	private static class PaidStore extends BillingClientImpl
	{
		final List<Purchase> owned = new ArrayList<>();
		final List<PurchaseHistoryRecord> history = new ArrayList<>();

		PaidStore(Activity activity, CDGooglePurchaseGlue glue)
		{
			super(null, activity, glue);
		}

		@Override
		public BillingResult launchBillingFlow(Activity activity, BillingFlowConfig params)
		{
			BillingResult alreadyOwned = new BillingResult(7);
			getCallbackHandler().post(() -> broadcastManager.purchasesUpdatedListener.onPurchasesUpdated(alreadyOwned, null));
			return new BillingResult(0);
		}

		@Override
		protected List<Purchase> owned(String productType)
		{
			return productType.equals("inapp") ? owned : new ArrayList<>();
		}

		@Override
		protected List<PurchaseHistoryRecord> history(String productType)
		{
			return productType.equals("inapp") ? history : new ArrayList<>();
		}
	}

	private PaidStore paid()
	{
		PaidStore store = new PaidStore(activity, glue);
		ReflectionHelpers.setField(glue, "mBillingClient", store);
		ready();
		return store;
	}

	@Test
	public void alreadyOwnedAnswersFromTheHistory() throws Exception
	{
		PaidStore store = paid();
		store.history.add(new PurchaseHistoryRecord("{\"productId\":\"gems_small\",\"purchaseToken\":\"tok-1\",\"purchaseTime\":5}"));
		glue.addKnownSKU("gems_small");
		glue.requestItemList();
		game.clear();
		glue.startTransaction("gems_small", "17", "");
		List<String> calls = callsAfter(100);
		assertEquals(2, calls.size());
		assertEquals("deliverPurchaseResponse(7, , gems_small, {\"purchaseToken\":\"tok-1\",\"sku\":\"gems_small\",\"time\":5,\"packageName\":\"com.dorralio.cat22\"})", calls.get(1));
	}

	@Test
	public void ownedPurchasesAreDeliveredOrKeptAsEntitlements() throws Exception
	{
		PaidStore store = paid();
		store.owned.add(new Purchase("{\"productId\":\"gems_small\",\"purchaseToken\":\"a\",\"purchaseState\":0,\"acknowledged\":false}"));
		store.owned.add(new Purchase("{\"productId\":\"vip_monthly\",\"purchaseToken\":\"b\",\"purchaseState\":0,\"acknowledged\":true}"));
		store.owned.add(new Purchase("{\"productId\":\"x.gpp.gems\",\"purchaseToken\":\"c\",\"purchaseState\":0,\"acknowledged\":true}"));
		store.owned.add(new Purchase("{\"productId\":\"gems_large\",\"purchaseToken\":\"d\",\"purchaseState\":4}"));
		assertTrue(glue.QueryPurchases());
		assertFalse(glue.QueryPurchases());
		List<String> calls = game.calls();
		assertEquals(5, calls.size());
		assertTrue(calls.get(1).startsWith("deliverPurchaseResponse(0, , gems_small, {\"purchaseToken\":\"a\""));
		assertTrue(calls.get(3).startsWith("deliverPurchaseResponse(0, , x.gpp.gems, {\"purchaseToken\":\"c\""));
		assertEquals("deliverPurchaseResponse(9, , gems_large, )", calls.get(4));
		assertEquals(store.owned.get(0), glue.alreadyOwnSKU("gems_small"));
		game.clear();
		glue.requestEntitlements();
		assertEquals(Arrays.asList("deliverObject(72, " + store.owned.get(1) + ")", "deliverString(13, vip_monthly)", "deliverBoolean(14, true)"), game.calls());
	}
}
