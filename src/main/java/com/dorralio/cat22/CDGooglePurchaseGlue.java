/*
 * Bridges a Play Billing client to native callbacks in CDAndroidNativeCalls: it connects, looks up
 * product details for registered SKUs, launches purchase flows, and turns purchase, query and
 * consume results into numbered deliver calls. onCreate must run first, since it builds the client
 * and every list and map the other methods use; initGlue then opens the connection. SKUs added
 * with addKnownSKU feed requestItemList, whose stored details drive iterateItemList and
 * startTransaction. Flow results arrive in onPurchasesUpdated, which reads the
 * SKU-to-transaction-ID map filled by startTransaction and the current SKU in mCurrentPurchase.
 * QueryPurchases and getPurchaseHistory share those same fields to recover purchases already
 * owned.
 */
package com.dorralio.cat22;

import builder.ParamsBuilder;

import collections.ImmutableList;

import app.concurrent.DispatchTask;

import details.ProductQueryParams;

import flow.BillingFlowConfig;

import flowupdate.FlowUpdateParams;

import logging.LogFormat;

import pending.PendingPurchasesConfig;

import productquery.ProductQueryBuilder;

import queries.QueryParams;

import requests.RequestParams;

import billing.AcknowledgeListener;
import billing.BillingClient;
import billing.BillingClientBuilder;
import billing.BillingClientImpl;
import billing.BillingClientStateListener;
import billing.BillingClientWithListener;
import billing.BillingResult;
import billing.BillingResults;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PricingPhase;
import billing.ProductDetails;
import billing.ProductDetailsParams;
import billing.ProductDetailsResponseListener;
import billing.ProductParamsChecker;
import billing.PurchaseHistoryResponseListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.QueryHistoryTask;
import billing.SubscriptionOfferDetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.internal.play_billing.FrozenList;
import com.google.android.gms.internal.play_billing.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the purchases listener of its own billing client, so every flow result comes back
 * through onPurchasesUpdated.
 */
public class CDGooglePurchaseGlue implements PurchasesUpdatedListener {
	private static final String TAG = CDGooglePurchaseGlue.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	private Activity mActivity = null;
	private BillingClient mBillingClient = null;
	/**
	 * SKUs to look up, in the order added; duplicates are kept and each entry adds a product to
	 * both detail queries.
	 */
	private List<String> mKnownSKUs;
	/**
	 * Details returned by the last requestItemList; replaced by a fresh list at the start of each
	 * request and filled by the two query callbacks under a lock on itself.
	 */
	private List<ProductDetails> mProductDetailsList;
	
	/**
	 * Counts finished product-detail queries; reaching 2 means both the subscription and in-app
	 * answers are in.
	 */
	private int mCallBackCount = 0;
	/**
	 * Set only when billing setup reports response 0 and cleared on disconnect; canMakePurchase
	 * also requires the client to be ready.
	 */
	private boolean bCanMakePurchase = false;
	private boolean bIsInSandbox = false;
	
	/**
	 * Purchases found by QueryPurchases, kept without duplicates and searched by alreadyOwnSKU.
	 */
	private List<Purchase> mOwnedPurchases;
	/**
	 * Acknowledged purchases whose state is neither 0 nor 2, collected by onPurchasesUpdated and
	 * QueryOnPurchasesUpdated and replayed by requestEntitlements.
	 */
	private List<Purchase> mEntitlementPurchaseList;
	/**
	 * SKU of the flow in progress, or empty; set by startTransaction and cleared once its outcome
	 * is delivered, except after response 7, where getPurchaseHistory still needs it.
	 */
	private String mCurrentPurchase;
	/**
	 * Maps a SKU to the caller's transaction ID; because it is keyed by SKU, a second transaction
	 * on the same SKU replaces the first ID.
	 */
	private HashMap<String, String> mTransactionIDSku;
	
	
	public CDGooglePurchaseGlue() 
	{
	}
	
	/**
	 * Must be called before any other method: it builds the billing client with this object as the
	 * purchases listener and creates every list and map, which are null until then. A null
	 * activity makes it throw IllegalArgumentException.
	 */
	public void onCreate(Activity fActivity, Bundle fSavedInstanceState)
	{
		mActivity = fActivity;
		// Build the billing client with this object as the purchases listener
		PendingPurchasesConfig pendingPurchasesConfig = new PendingPurchasesConfig(8);
		BillingClientBuilder clientBuilder = new BillingClientBuilder(fActivity);
		clientBuilder.listener = this;
		clientBuilder.pendingPurchasesParams = pendingPurchasesConfig;
		if (fActivity == null) {
			throw new IllegalArgumentException("Please provide a valid Context.");
		}
		if (clientBuilder.listener == null) {
			throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
		}
		if (clientBuilder.pendingPurchasesParams == null) {
			throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
		}
		BillingClientImpl billingClient;
		if (clientBuilder.listener != null) {
			PendingPurchasesConfig pendingParams = (PendingPurchasesConfig) clientBuilder.pendingPurchasesParams;
			CDGooglePurchaseGlue listener = (CDGooglePurchaseGlue) clientBuilder.listener;
			// useExtendedClient picks the client subclass; both receive the same pending config,
			// activity and listener.
			billingClient = clientBuilder.useExtendedClient() ? new BillingClientWithListener(pendingParams, fActivity, listener) : new BillingClientImpl(pendingParams, fActivity, listener);
		} else {
			PendingPurchasesConfig pendingParams = (PendingPurchasesConfig) clientBuilder.pendingPurchasesParams;
			billingClient = clientBuilder.useExtendedClient() ? new BillingClientWithListener(pendingParams, fActivity) : new BillingClientImpl(pendingParams, fActivity);
		}
		mBillingClient = billingClient;
		mKnownSKUs = new ArrayList<String>();
		mProductDetailsList = new ArrayList<ProductDetails>();
		mOwnedPurchases = new ArrayList<Purchase>();
		mTransactionIDSku = new HashMap<>();
		mEntitlementPurchaseList = new ArrayList<Purchase>();
		// Query state is reset here as well, since QueryPurchases refuses to start while
		// mbDoingQuery is true.
		mCurrentPurchase = "";
		mItemListResponseMask = 0;
		mNumDoingQuery = 0;
		mbDoingQuery = mbQueryError = false;
	}

	public void onDestroy()
	{
		// Don't really have anything to do in here at the moment,
		// except perhaps close the billing service connection?
	}
	
	public void onStart(Activity fActivity)
	{
		// Nothing to do?
	}

	public void onResume() {
		// Nothing to do?
	}

	public void onStop() {
		// Nothing to do?
	}

	/**
	 * Opens the connection asynchronously; canMakePurchase stays false until setup reports
	 * response 0, and a setup with any other code leaves the flag unchanged.
	 */
	public void initGlue()
	{
		if (mBillingClient != null) {
			mBillingClient.startConnection(new BillingClientStateListener() 
			{
				@Override
				public void onBillingServiceDisconnected() 
				{
					// Disconnection both clears the flag and tells the native side with boolean
					// code 11 set to false.
					bCanMakePurchase = false;
					CDAndroidNativeCalls.deliverBoolean(11, false);
				}
				
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) 
				{
					if (billingResult.responseCode == 0) {
						bCanMakePurchase = true;
					}
				}
			});
		}
	}
	
	/**
	 * No check for duplicates or null; call before requestItemList, which reads this list.
	 */
	public void addKnownSKU(String fSKU)
	{
		mKnownSKUs.add(fSKU);
	}
	
	/**
	 * Queries each known SKU twice, once as type "inapp" and once as "subs", in two asynchronous
	 * calls that share one listener. With SKUs a and b, the subs query holds a and b as
	 * subscriptions and the in-app query holds a and b as in-app products. Nothing is queried, and
	 * no callback fires, when the client is missing or not ready.
	 */
	public void requestItemList()
	{
		// Counters and results are reset before the ready check, so a call on an unready client
		// still clears the previous details.
		mItemListResponseMask = 0;
		mCallBackCount = 0;
		mProductDetailsList = new ArrayList<ProductDetails>();
		if ((mBillingClient != null) && mBillingClient.isReady()) {

			List subscriptionProducts = new ArrayList();
			List inAppProducts = new ArrayList();
			for (String sku : mKnownSKUs) {
				ParamsBuilder inAppProduct = new ParamsBuilder(0);
				inAppProduct.primary = sku;
				inAppProduct.secondary = "inapp";
				inAppProducts.add(inAppProduct.build());
				ParamsBuilder subscriptionProduct = new ParamsBuilder(0);
				subscriptionProduct.primary = sku;
				subscriptionProduct.secondary = "subs";
				subscriptionProducts.add(subscriptionProduct.build());
			}
			ProductQueryBuilder subsQueryBuilder = new ProductQueryBuilder(10, false);
			subsQueryBuilder.setProductList(ImmutableList.copyOf(subscriptionProducts));
			// A null product list is rejected before the query params are built.
			if (subsQueryBuilder.productList == null) {
				throw new IllegalArgumentException("Product list must be set to a non empty list.");
			}
			ProductQueryParams subsQueryProductDetailsParams = new ProductQueryParams(subsQueryBuilder);
			ProductQueryBuilder inAppQueryBuilder = new ProductQueryBuilder(10, false);
			inAppQueryBuilder.setProductList(ImmutableList.copyOf(inAppProducts));
			if (inAppQueryBuilder.productList == null) {
				throw new IllegalArgumentException("Product list must be set to a non empty list.");
			}
			ProductQueryParams inAppQueryProductDetailsParams = new ProductQueryParams(inAppQueryBuilder);

			// The listener runs once per query; whichever answer comes second triggers delivery.
			ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
				@Override
				public void onProductDetailsResponse(BillingResult billingResult,
										 List<ProductDetails> productDetailsList) {
					Boolean wasOk = false;
					Boolean resultsFinished = false;
					// A failed or null answer still counts toward the two callbacks but adds
					// nothing.
					if (billingResult.responseCode == 0 && productDetailsList != null) {
						wasOk = true;
					}
					// The two callbacks may run on different threads, so adding and counting
					// happen under one lock; for example, if subs returns one item and in-app
					// fails, the count still reaches 2 and code 9 reports true.
					synchronized (mProductDetailsList) {
						if (wasOk) mProductDetailsList.addAll(productDetailsList);
						mCallBackCount++;
						if (mCallBackCount == 2) resultsFinished = true;
					}
					// Code 9 carries true only when at least one product came back from either
					// query.
					if (resultsFinished)
						CDAndroidNativeCalls.deliverBoolean(9, (mProductDetailsList.size() > 0 ));
				}
			};
			mBillingClient.queryProductDetailsAsync(subsQueryProductDetailsParams, listener);
			mBillingClient.queryProductDetailsAsync(inAppQueryProductDetailsParams, listener);			
		}
	}
	
	/**
	 * True only when setup succeeded earlier and the client is still ready now.
	 */
	public boolean canMakePurchase()
	{
		boolean bRetVal = false;
		if (bCanMakePurchase) {
			if (mBillingClient != null && mBillingClient.isReady())
				bRetVal = true;			
		}
		return bRetVal;
	}

	public boolean isInSandbox()
	{
		return bIsInSandbox;
	}

	/**
	 * A product counts as a subscription only when its type is "subs" and it has at least one
	 * offer; a "subs" product with no offers takes the one-time path in the callers.
	 */
	private Boolean isSubscription(ProductDetails productDetails) {
		return (productDetails.productType.equals("subs")) && (productDetails.subscriptionOfferDetails != null) && (productDetails.subscriptionOfferDetails.size() > 0);
	}

	/**
	 * Sends one item description per stored product, then boolean code 10 with true, even when the
	 * list is empty. Call after requestItemList has reported code 9, since it reads
	 * mProductDetailsList as it stands.
	 */
	public void iterateItemList()
	{
		for (ProductDetails productDetails : mProductDetailsList) {
			String sku = productDetails.productId;
			
			String price = "";
			long price_value = 0L;
			String price_currency_code = "";
			if (isSubscription(productDetails)) {
				// Subscriptions are priced from the first offer and its first pricing phase; with
				// no phases the price fields stay empty and zero.
				SubscriptionOfferDetails detailOffer = (SubscriptionOfferDetails) productDetails.subscriptionOfferDetails.get(0);		// Really just use base plan?
				List pricingPhaseList = (ArrayList) detailOffer.pricingPhases.pricingPhaseList;
				PricingPhase pricingPhase = pricingPhaseList.size() > 0 ? (PricingPhase) pricingPhaseList.get(0) : null;
				if (pricingPhase != null) {
					price = pricingPhase.formattedPrice;
					price_value = pricingPhase.priceAmountMicros;
					price_currency_code = pricingPhase.priceCurrencyCode;
				}
			} else {
				// Non-subscription products without a one-time offer are skipped and produce no
				// description.
				if (productDetails.getOneTimePurchaseOfferDetails() != null) {
					price = productDetails.getOneTimePurchaseOfferDetails().formattedPrice;
					price_value = productDetails.getOneTimePurchaseOfferDetails().priceAmountMicros;
					price_currency_code = productDetails.getOneTimePurchaseOfferDetails().priceCurrencyCode;
				} else {
					continue;
				}
			}

			String description = productDetails.description;
			// Every product that is not a subscription is reported as "CONSUMABLE".
			String type = (isSubscription(productDetails) ? "SUBSCRIPTION" : "CONSUMABLE");
			String productId = sku;
			String countryCode = "";
			// The price amount is sent as a decimal string, for example 990000 becomes "990000";
			// the country code is always empty.
			String priceLong = Long.toString(price_value);
			String append = productDetails.name;
			CDAndroidNativeCalls.deliverPurchaseItemDescription(description, type, price, productId, countryCode, append, priceLong, price_currency_code);
		}

		CDAndroidNativeCalls.deliverBoolean(10, true);
	}
	
	/**
	 * Launches the purchase flow for a stored product matched case-insensitively and returns the
	 * caller's transactionID, or an empty string when no stored product matches, in which case
	 * mCurrentPurchase is still set to the SKU. The outcome arrives later in onPurchasesUpdated.
	 */
	public  String startTransaction(String sku, String transactionID, String fAccountID)
	{
		// Set before the lookup so onPurchasesUpdated and getPurchaseHistory can name this SKU
		// when an answer carries no purchases.
		mCurrentPurchase = sku;
		ProductDetails productDetails = null;
		for (ProductDetails existingItem : mProductDetailsList) {
			if (existingItem.productId.compareToIgnoreCase(sku) == 0) {
				productDetails = existingItem;
				break;
			}
		}

		if (productDetails == null) return "";

		List<ProductDetailsParams> productDetailsParamsList = new ArrayList<ProductDetailsParams>();
		if (isSubscription(productDetails)) {
			// The subscription uses the first offer's token, which overwrites any one-time offer
			// token set just below; an empty token throws before the flow starts.
			String offerToken = ((SubscriptionOfferDetails) productDetails.subscriptionOfferDetails.get(0)).offerToken;
			ParamsBuilder paramsBuilder = new ParamsBuilder(0);
			paramsBuilder.primary = productDetails;
			if (productDetails.getOneTimePurchaseOfferDetails() != null) {
				String oneTimeOfferToken = productDetails.getOneTimePurchaseOfferDetails().offerToken;
				if (oneTimeOfferToken != null) {
					paramsBuilder.secondary = oneTimeOfferToken;
				}
			}
			if (TextUtils.isEmpty(offerToken)) {
				throw new IllegalArgumentException("offerToken can not be empty");
			}
			paramsBuilder.secondary = offerToken;
			Preconditions.checkNotNull((ProductDetails) paramsBuilder.primary, "ProductDetails is required for constructing ProductDetailsParams.");
			if (((ProductDetails) paramsBuilder.primary).subscriptionOfferDetails != null) {
				Preconditions.checkNotNull((String) paramsBuilder.secondary, "offerToken is required for constructing ProductDetailsParams for subscriptions.");
			}
			productDetailsParamsList.add(new ProductDetailsParams(paramsBuilder));
		} else {
			// One-time products pass their one-time offer token when present; the token check
			// below applies only when the product has subscription offer details, so otherwise a
			// missing token is allowed.
			ParamsBuilder paramsBuilder = new ParamsBuilder(0);
			paramsBuilder.primary = productDetails;
			if (productDetails.getOneTimePurchaseOfferDetails() != null) {
				String oneTimeOfferToken = productDetails.getOneTimePurchaseOfferDetails().offerToken;
				if (oneTimeOfferToken != null) {
					paramsBuilder.secondary = oneTimeOfferToken;
				}
			}
			Preconditions.checkNotNull((ProductDetails) paramsBuilder.primary, "ProductDetails is required for constructing ProductDetailsParams.");
			if (((ProductDetails) paramsBuilder.primary).subscriptionOfferDetails != null) {
				Preconditions.checkNotNull((String) paramsBuilder.secondary, "offerToken is required for constructing ProductDetailsParams for subscriptions.");
			}
			productDetailsParamsList.add(new ProductDetailsParams(paramsBuilder));
		}

		ArrayList<ProductDetailsParams> paramsCopy = new ArrayList<ProductDetailsParams>(productDetailsParamsList);
		// An empty account ID is passed as null so no account is attached to the flow.
		if (fAccountID == null || fAccountID.isEmpty()) {
			fAccountID = null;
		}
		boolean noProducts = paramsCopy.isEmpty();
		if (noProducts) {
			throw new IllegalArgumentException("Details of the products must be provided.");
		}
		// Each entry is checked by ProductParamsChecker before the flow params are built.
		paramsCopy.forEach(new ProductParamsChecker());
		BillingFlowConfig billingFlowParams = new BillingFlowConfig();
		// hasPackageName is true when the first product reports a non-empty package name.
		billingFlowParams.hasPackageName = !noProducts && !paramsCopy.get(0).productDetails.getPackageName().isEmpty();
		billingFlowParams.accountId = fAccountID;
		boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
		boolean noExternalTransactionId = TextUtils.isEmpty(null);
		if (hasOldPurchase && !noExternalTransactionId) {
			throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
		}
		billingFlowParams.updateParams = new FlowUpdateParams(8);
		billingFlowParams.skuDetailsList = new ArrayList<>();
		// The flow carries a frozen copy of the product params and an empty SKU-details list.
		billingFlowParams.productDetailsParamsList = FrozenList.copyOf(paramsCopy);
		// Launch the billing flow
		BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
		// The mapping lets onPurchasesUpdated and consumePurchase pair the later result with this
		// transactionID.
		mTransactionIDSku.put(sku, transactionID);
		return transactionID;
	}

	/**
	 * Looks up purchase history for both product types and, for a record whose SKU equals
	 * mCurrentPurchase, reports it with response 7 and then consumes it by token.
	 * onPurchasesUpdated calls this after response 7 with no purchases, leaving mCurrentPurchase
	 * set for the match.
	 */
	public void getPurchaseHistory()
	{
		PurchaseHistoryResponseListener historyListener = new PurchaseHistoryResponseListener() {
			@Override
			public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
				// The order ID sent with a history response stays empty.
				String userOrderID = "";
				if (billingResult.responseCode == 0) {
					if (purchaseHistoryRecordList != null) {
						for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
							userOrderID = "";
							if (mCurrentPurchase.equals(getSku(purchase))) {
								String jsonPurchase = "";
								JSONObject json = new JSONObject();
								try {
									// The token is read from "token", falling back to
									// "purchaseToken" when absent; the same lookup feeds the
									// consume call below.
									json.put("purchaseToken", purchase.originalJson.optString("token", purchase.originalJson.optString("purchaseToken")));
									json.put("sku", getSku(purchase));
									json.put("time", purchase.originalJson.optLong("purchaseTime"));
									json.put("packageName", mActivity.getApplicationContext().getPackageName());
									jsonPurchase = json.toString();
								} catch(JSONException e) {
									e.printStackTrace();
								}
								// Object code 34 carries the record itself, before response 7 with
								// its JSON.
								CDAndroidNativeCalls.deliverObject(34, purchase);
								CDAndroidNativeCalls.deliverPurchaseResponse(7, userOrderID, getSku(purchase), jsonPurchase);
								internalConsumePurchase(purchase.originalJson.optString("token", purchase.originalJson.optString("purchaseToken")));
								// Clearing the current SKU stops later records for that SKU, in
								// either query, from being reported and consumed again.
								mCurrentPurchase = "";
							}
						}
					}
				}
			}
		};

		// Query the history of in-app products, then of subscriptions
		BillingClientImpl inAppClient = (BillingClientImpl) mBillingClient;
		// When the client is not ready, the listener is called at once with a disconnected result
		// and a null list, which it ignores.
		if (!inAppClient.isReady()) {
			BillingResult notReadyResult = BillingResults.SERVICE_DISCONNECTED;
			inAppClient.logResult(2, 11, notReadyResult);
			historyListener.onPurchaseHistoryResponse(notReadyResult, null);
		} else if (BillingClientImpl.submitWithTimeout(new QueryHistoryTask(inAppClient, "inapp", historyListener, 3), 30000L, new DispatchTask(13, inAppClient, historyListener),
				inAppClient.getCallbackHandler(), inAppClient.getExecutor()) == null) {
			// A null return from submitWithTimeout, which is given 30000 ms, means the task was
			// not scheduled; the client's error result is logged and handed to the listener, which
			// ignores it because the list is null.
			BillingResult errorResult = inAppClient.getErrorResult();
			inAppClient.logResult(25, 11, errorResult);
			historyListener.onPurchaseHistoryResponse(errorResult, null);
		}
		// The same steps run for "subs"; both queries share the listener and therefore the
		// mCurrentPurchase check.
		BillingClientImpl subsClient = (BillingClientImpl) mBillingClient;
		if (!subsClient.isReady()) {
			BillingResult notReadyResult = BillingResults.SERVICE_DISCONNECTED;
			subsClient.logResult(2, 11, notReadyResult);
			historyListener.onPurchaseHistoryResponse(notReadyResult, null);
		} else if (BillingClientImpl.submitWithTimeout(new QueryHistoryTask(subsClient, "subs", historyListener, 3), 30000L, new DispatchTask(13, subsClient, historyListener),
				subsClient.getCallbackHandler(), subsClient.getExecutor()) == null) {
			BillingResult errorResult = subsClient.getErrorResult();
			subsClient.logResult(25, 11, errorResult);
			historyListener.onPurchaseHistoryResponse(errorResult, null);
		}
	}

	private int mItemListResponseMask;
	
	/**
	 * Receives each launched flow's outcome. With a purchase list, each purchase is reported under
	 * its own SKU and the transaction ID stored for that SKU; with a null list, the outcome is
	 * reported for mCurrentPurchase instead.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		if (purchases != null) {
			for (Purchase purchase : purchases) {
				String userOrderID = "";
				if (mTransactionIDSku.containsKey(getSku(purchase)))
					userOrderID = mTransactionIDSku.get(getSku(purchase));

				int purchaseResult = billingResult.responseCode;
				if (purchaseResult == 0) {
					// For response 0, a state-1 purchase whose JSON has "acknowledged" false is
					// sent as a full JSON record; a missing flag counts as acknowledged, so such
					// purchases skip this branch.
					if ((purchase.getPurchaseState() == 1) && !purchase.originalJson.optBoolean("acknowledged", true)) {
						String jsonPurchase = "";
						JSONObject json = new JSONObject();
						try {
							json.put("purchaseToken", purchase.getPurchaseToken());
							json.put("sku", getSku(purchase));
							String orderId = purchase.originalJson.optString("orderId");
							// An empty order ID is written as null, and JSONObject.put with a null
							// value removes the key, so "orderID" is then absent.
							if (TextUtils.isEmpty(orderId)) {
								orderId = null;
							}
							json.put("orderID", orderId);
							json.put("transactionID", userOrderID);
							json.put("time", purchase.originalJson.optLong("purchaseTime"));
							json.put("state", purchase.getPurchaseState());
							json.put("packageName", mActivity.getApplicationContext().getPackageName());

							jsonPurchase = json.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						CDAndroidNativeCalls.deliverObject(34, purchase);
						CDAndroidNativeCalls.deliverPurchaseResponse(purchaseResult, userOrderID, getSku(purchase), jsonPurchase);
					} else if ((purchase.getPurchaseState() == 2) || (purchase.getPurchaseState() == 0)) {
						CDAndroidNativeCalls.deliverPurchaseResponse(9, userOrderID, getSku(purchase), "");
					} else {
						// Any other purchase whose "acknowledged" flag is true or missing is kept
						// as an entitlement.
						if (purchase.originalJson.optBoolean("acknowledged", true))
							mEntitlementPurchaseList.add(purchase);
					}
				} else if (purchaseResult == 7) {
					// Response 7 reports an unacknowledged state-1 purchase as a success, with
					// response 0.
					if ((purchase.getPurchaseState() == 1) && !purchase.originalJson.optBoolean("acknowledged", true)) {
						String jsonPurchase = "";
						JSONObject json = new JSONObject();
						try {
							json.put("purchaseToken", purchase.getPurchaseToken());
							json.put("sku", getSku(purchase));
							String orderId = purchase.originalJson.optString("orderId");
							if (TextUtils.isEmpty(orderId)) {
								orderId = null;
							}
							json.put("orderID", orderId);

							json.put("transactionID", userOrderID);
							json.put("time", purchase.originalJson.optLong("purchaseTime"));
							json.put("state", purchase.getPurchaseState());
							json.put("packageName", mActivity.getApplicationContext().getPackageName());
							jsonPurchase = json.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						CDAndroidNativeCalls.deliverObject(34, purchase);
						CDAndroidNativeCalls.deliverPurchaseResponse(0, userOrderID, getSku(purchase), jsonPurchase);
					}

					// This check is separate from the one above, but a purchase in state 1 cannot
					// match both.
					if ((purchase.getPurchaseState() == 2) || (purchase.getPurchaseState() == 0)) {
						CDAndroidNativeCalls.deliverPurchaseResponse(9, userOrderID, getSku(purchase), "");
					}
				} else if (purchaseResult == 1) {
					// Purchase canceled
					CDAndroidNativeCalls.deliverPurchaseResponse(purchaseResult, userOrderID, getSku(purchase), "");
				} else {
					// Every other code is passed through unchanged with no JSON.
					CDAndroidNativeCalls.deliverPurchaseResponse(purchaseResult, userOrderID, getSku(purchase), "");
				}
			}
		} else {
			// With no purchase list, the stored transaction ID for the current SKU is taken and
			// its mapping removed.
			String userOrderID = "";

			if ((mCurrentPurchase.length() > 0) && mTransactionIDSku.containsKey(mCurrentPurchase)) {
				userOrderID = mTransactionIDSku.get(mCurrentPurchase);
				mTransactionIDSku.remove(mCurrentPurchase);
			}

			int purchaseResult = billingResult.responseCode;
			if (purchaseResult == 1) {
				CDAndroidNativeCalls.deliverPurchaseResponse(purchaseResult, userOrderID, mCurrentPurchase, "");
				// Purchase canceled
			} else if (purchaseResult == 7) {
				// Response 7 without purchases falls back to the history query, which finds,
				// reports and consumes the current SKU.
				getPurchaseHistory();
			} else {
				CDAndroidNativeCalls.deliverPurchaseResponse(purchaseResult, userOrderID, mCurrentPurchase, "");
			}
			// The current SKU is kept only after response 7 so the history listener can still
			// match it.
			if (purchaseResult != 7)
				mCurrentPurchase = "";

		}
	}
	
	/**
	 * Returns the first ID from "productIds", else "productId" when that array key is absent, else
	 * an empty string. For ["a","b"] it logs a warning with both entries and returns "a". If
	 * "productIds" exists but is not an array, "productId" is not consulted and the result is
	 * empty.
	 */
	private String getSku(Purchase purchase)
	{
		String purchaseInfo;
		List<String> skuArray = new ArrayList<String>();
		JSONObject jsonObj = purchase.originalJson;
		if (jsonObj.has("productIds")) {
			JSONArray productIdsArray = jsonObj.optJSONArray("productIds");
			if (productIdsArray != null) {
				for (int i = 0; i < productIdsArray.length();i++)
					skuArray.add(productIdsArray.optString(i));
			}
		} else if (jsonObj.has("productId")) {
			skuArray.add(jsonObj.optString("productId"));
		}
		if (skuArray.size() > 1) {
			Log.d(TAG, "WARNING: getSku(Purchase); numskus = "+skuArray.size());
			for (int i = 0; i < skuArray.size();i++)
				Log.d(TAG, LogFormat.format(i, "   Sku [", "]; ").append(skuArray.get(i)).toString());
		}

		purchaseInfo = "";
		if (skuArray.size() > 0)
			purchaseInfo = skuArray.get(0);
				
		return purchaseInfo;
	}

	/**
	 * Applies the same rules as the Purchase overload to a history record's JSON.
	 */
	private String getSku(PurchaseHistoryRecord purchase)
	{
		String purchaseInfo;
		List<String> skuArray = new ArrayList<String>();
		JSONObject jsonObj = purchase.originalJson;
		if (jsonObj.has("productIds")) {
			JSONArray productIdsArray = jsonObj.optJSONArray("productIds");
			if (productIdsArray != null) {
				for (int i = 0; i < productIdsArray.length();i++)
					skuArray.add(productIdsArray.optString(i));
			}
		} else if (jsonObj.has("productId")) {
			skuArray.add(jsonObj.optString("productId"));
		}

		if (skuArray.size() > 1) {
			Log.d(TAG, "WARNING: getSku(PurchaseHistory); numskus = "+skuArray.size());
			for (int i = 0; i < skuArray.size();i++)
				Log.d(TAG, LogFormat.format(i, "   Sku [", "]; ").append(skuArray.get(i)).toString());
		}

		purchaseInfo = "";
		if (skuArray.size() > 0)
			purchaseInfo = skuArray.get(0);
				
		return purchaseInfo;
	}

	/**
	 * Consumes the purchase asynchronously and sends its outcome, whatever the response code,
	 * through deliverConsumptionResponse with the transaction ID as both string and int. Does
	 * nothing when the client is missing or not ready or the purchase is null; a null token
	 * throws.
	 */
	public void consumePurchase(Purchase fPurchase, boolean fPrePurchaseConsumption, int fTransactionID)
	{
		if (mBillingClient != null && mBillingClient.isReady() && fPurchase != null) {
			final String strTransactionID = Integer.toString(fTransactionID);
			final Purchase finalPurchase = fPurchase;
			final boolean finalPrePurchaseConsumption = fPrePurchaseConsumption;
			final int finalTransactionID = fTransactionID;
			ConsumeResponseListener listener = new ConsumeResponseListener() {
				@Override
				public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
					CDAndroidNativeCalls.deliverConsumptionResponse(billingResult.responseCode, strTransactionID, getSku(finalPurchase), finalPurchase, finalPrePurchaseConsumption, finalTransactionID);
					// Only a successful consume drops the SKU's transaction mapping, so after a
					// failure the ID can still be paired.
					if (billingResult.responseCode == 0) {
						if (mTransactionIDSku.containsKey(getSku(finalPurchase)))
							mTransactionIDSku.remove(getSku(finalPurchase));
					}
				}
			};

			String mPurchaseToken = fPurchase.getPurchaseToken();
			if (mPurchaseToken == null) {
				throw new IllegalArgumentException("Purchase token must be set");
			}
			ConsumeParams consumeParams = new ConsumeParams(0);
			consumeParams.purchaseToken = mPurchaseToken;

			mBillingClient.consumeAsync(consumeParams, listener);
		}
	}
	/**
	 * Acknowledges the purchase by token with a listener that ignores the result, so no callback
	 * reaches the native side; it has the same preconditions as consumePurchase.
	 */
	public void acknowledgePurchase(Purchase fPurchase, boolean fPrePurchaseConsumption, int fTransactionID)
	{
		if (mBillingClient != null && mBillingClient.isReady() && fPurchase != null) {
			AcknowledgeListener listener = new AcknowledgeListener() {
				@Override
				public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
				}
			};
			String mPurchaseToken = fPurchase.getPurchaseToken();
			if (mPurchaseToken == null) {
				throw new IllegalArgumentException("Purchase token must be set");
			}
			RequestParams acknowledgePurchaseParams = new RequestParams();
			acknowledgePurchaseParams.purchaseToken = mPurchaseToken;
			mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
		}
	}

	/**
	 * Consumes by raw token without reporting the result; getPurchaseHistory uses it after
	 * delivering a recovered purchase.
	 */
	public void internalConsumePurchase(String fPurchaseToken)
	{
		if (mBillingClient != null && mBillingClient.isReady()) {
			ConsumeResponseListener listener = new ConsumeResponseListener() {
				@Override
				public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				}
			};
			String mPurchaseToken = fPurchaseToken;
			if (mPurchaseToken == null) {
				throw new IllegalArgumentException("Purchase token must be set");
			}
			ConsumeParams consumeParams = new ConsumeParams(0);
			consumeParams.purchaseToken = mPurchaseToken;
			mBillingClient.consumeAsync(consumeParams, listener);
		}
	}
	
	/**
	 * Lets only one QueryPurchases run at a time; read and written under the client's lock.
	 */
	private Boolean mbDoingQuery = false;
	private Boolean mbQueryError = false;
	
	/**
	 * Collects purchases from both query answers of the current QueryPurchases run.
	 */
	private List<Purchase> mQueriedPurchases = null;

	/**
	 * Sorts queried purchases three ways: unacknowledged state-1 purchases are reported as new
	 * with response 0 and JSON, states 2 and 0 get response 9, and the rest join the entitlement
	 * list when acknowledged.
	 */
	public void QueryOnPurchasesUpdated(List<Purchase> fPurchases)
	{
		for (Purchase purchase : fPurchases) {
			boolean isAcknowledged = purchase.originalJson.optBoolean("acknowledged", true);		// Default prevents from doing the acknowledge if fail to retrieve;
			String recoveredSku = getSku(purchase);
			if (isAcknowledged) {
				// A SKU containing ".gpp." after its first character is treated as unacknowledged,
				// for example "coins.gpp.100" gives index 5; one starting with ".gpp." gives index
				// 0 and is not.
				if (recoveredSku.indexOf(".gpp.") > 0) {		// Only when embedded with the SKU
					isAcknowledged = false;
				}
			}
			if ((purchase.getPurchaseState() == 1) && !isAcknowledged) {
				String userOrderID;
				userOrderID = "";
				if (mTransactionIDSku.containsKey(getSku(purchase)))
					userOrderID = mTransactionIDSku.get(getSku(purchase));

				String jsonPurchase = "";
				JSONObject json = new JSONObject();
				try {
					json.put("purchaseToken", purchase.getPurchaseToken());
					json.put("sku", getSku(purchase));

					String orderId = purchase.originalJson.optString("orderId");
					if (TextUtils.isEmpty(orderId)) {
						orderId = null;
					}
					json.put("orderID", orderId);

					json.put("transactionID", userOrderID);
					json.put("time", purchase.originalJson.optLong("purchaseTime"));
					json.put("state", purchase.getPurchaseState());
					json.put("packageName", mActivity.getApplicationContext().getPackageName());
					jsonPurchase = json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CDAndroidNativeCalls.deliverObject(34, purchase);

				CDAndroidNativeCalls.deliverPurchaseResponse(0, userOrderID, getSku(purchase), jsonPurchase);
			} else if ((purchase.getPurchaseState() != 2) && (purchase.getPurchaseState() != 0)) {
				// The JSON flag is read again here, so a ".gpp." SKU that is not in state 1 is
				// still added when its flag is true.
				if (purchase.originalJson.optBoolean("acknowledged", true))
					mEntitlementPurchaseList.add(purchase);
			} else {
				String userOrderID;
				userOrderID = "";
				if (mTransactionIDSku.containsKey(getSku(purchase)))
					userOrderID = mTransactionIDSku.get(getSku(purchase));
				CDAndroidNativeCalls.deliverPurchaseResponse(9, userOrderID, getSku(purchase), "");
			}
		}
	}
		
	/**
	 * An empty result is first reported once as string code 4; later empty results instead report
	 * the pending mCurrentPurchase, if any, with response 1 and clear it. A non-empty result is
	 * merged into mOwnedPurchases and then sorted by QueryOnPurchasesUpdated.
	 */
	private void ProcessQueriedPurchases(List<Purchase> fQueriedPurchases)
	{
		if (fQueriedPurchases.size() == 0) {
			if (!bDidCallQueryPurchase) {
				CDAndroidNativeCalls.deliverString(4, "");
				bDidCallQueryPurchase = true;
			} else {
				if (mCurrentPurchase.length() > 0) {
					String userOrderID = "";
					if (mTransactionIDSku.containsKey(mCurrentPurchase)) {
						userOrderID = mTransactionIDSku.get(mCurrentPurchase);
						mTransactionIDSku.remove(mCurrentPurchase);
					}
					CDAndroidNativeCalls.deliverPurchaseResponse(1, userOrderID, mCurrentPurchase, "");
					mCurrentPurchase = "";
				}
			}
		} else {
			// Make sure all of the purchases are registered in the owned purchases list, then process them.
			for (Purchase item : fQueriedPurchases) {
				// contains relies on Purchase equality, so a purchase already held is not added
				// twice.
				if (!mOwnedPurchases.contains(item))
					mOwnedPurchases.add(item);
			}
			QueryOnPurchasesUpdated(fQueriedPurchases);
		}
	}
	
	/**
	 * Starts two asynchronous purchase queries, "inapp" then "subs", that share one listener, and
	 * returns true; returns false without querying while a previous run is in progress. It locks
	 * on mBillingClient, so onCreate must have run.
	 */
	public boolean QueryPurchases()
	{
		boolean bReturn = false;
		synchronized (mBillingClient) {
			if (mbDoingQuery) {
				// Do nothing while a query is already in progress
				return bReturn;
			}
			// Two answers are expected; each callback decrements this, from 2 to 1 for the first
			// and 1 to 0 for the second, which completes the run.
			mNumDoingQuery = NUM_SKU_TYPE;
			mQueriedPurchases = new ArrayList<Purchase>();
			mbQueryError = false;
			mbDoingQuery = true;
		}
		PurchasesResponseListener listener = new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
				boolean bQueryCompleted = false;
				List<Purchase> fetchedPurchases = null;
				synchronized (mBillingClient) {
					if (billingResult.responseCode != 0) {
						mbQueryError = true;
					} else {
						// Only successful answers add purchases; one failure marks the whole run
						// as failed.
						mQueriedPurchases.addAll(purchases);
					}
					mNumDoingQuery--;
					bQueryCompleted = (mNumDoingQuery == 0);
					if (!mbQueryError && bQueryCompleted) {
						fetchedPurchases = mQueriedPurchases;
					}
				}
				// Processing runs outside the lock and only when both answers arrived without
				// error.
				if (fetchedPurchases != null) {
					ProcessQueriedPurchases(mQueriedPurchases);
				}
				// The in-progress flag is cleared once both answers are in, even after an error,
				// so the next call can start a new run.
				if (bQueryCompleted) {
					synchronized (mBillingClient) {
						mbDoingQuery = false;
					}
				}
			}
		};
		QueryParams inAppQueryParams = new QueryParams();
		inAppQueryParams.productType = "inapp";
		mBillingClient.queryPurchasesAsync(new RequestParams(inAppQueryParams), listener);
		QueryParams subsQueryParams = new QueryParams();
		subsQueryParams.productType = "subs";
		mBillingClient.queryPurchasesAsync(new RequestParams(subsQueryParams), listener);

		return true;
	}
	/**
	 * Number of product types queried per run, matching the two queryPurchasesAsync calls.
	 */
	private final int NUM_SKU_TYPE = 2;
	/**
	 * Answers still outstanding in the current QueryPurchases run.
	 */
	private int mNumDoingQuery = 0;

	/**
	 * Returns the first owned purchase whose SKU matches case-insensitively, or null when none
	 * matches or the list is not built.
	 */
	public Purchase alreadyOwnSKU(String sku)
	{
		Purchase returnPurchase = null;
		try {
			if (mOwnedPurchases != null) {
				for (Purchase purchase : mOwnedPurchases) {
					if (getSku(purchase).compareToIgnoreCase(sku) == 0) {
						returnPurchase = purchase;
						break;
					}
				}
			}
		} catch (Exception ex) {
			Log.d(TAG, Log.getStackTraceString(ex.getCause().getCause()));
		}
		return returnPurchase;
	}
	
	/**
	 * Removes one matching entry by equality and reports whether it was present.
	 */
	public boolean removePurchaseFromInventory(Purchase purchase)
	{
		boolean returnValue = false;
		if (mOwnedPurchases.contains(purchase)) {
			mOwnedPurchases.remove(purchase);
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * Replays each stored entitlement as object code 72 followed by its SKU as string code 13,
	 * then ends with boolean code 14 set to true, also when the list is empty.
	 */
	public void requestEntitlements()
	{
		for (Purchase item : mEntitlementPurchaseList) {
			// Emit the json object
			CDAndroidNativeCalls.deliverObject(72, item);
			CDAndroidNativeCalls.deliverString(13, getSku(item));
		}
		CDAndroidNativeCalls.deliverBoolean(14, true);
	}

	/**
	 * Tracks whether an empty query result has already been reported once with string code 4.
	 */
	private boolean bDidCallQueryPurchase = false;

	public void onActivityResult(Activity fActivity, int requestCode, int resultCode, Intent data)
	{
	}
}
