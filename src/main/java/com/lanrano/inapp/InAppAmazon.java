/*
 * Connects the Amazon purchasing callbacks to the billing listener inherited from InAppBase.
 * pendingRequests pairs each RequestId with the caller that made the request, and each response
 * removes that entry and passes the caller back to the listener. Product data becomes a list of
 * ProductInfo objects, and receipts become PurchaseInfo objects passed to
 * listener.onPurchaseResult. An ALREADY_PURCHASED answer starts a purchase-updates query, so its
 * result reaches the listener through onPurchaseUpdatesResponse. purchaseInProgress is cleared on
 * failures and when an updates query returns no receipts.
 */
package com.lanrano.inapp;

import lib.billing.core.InAppBase;
import lib.billing.core.ProductInfo;
import lib.billing.core.PurchaseInfo;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InAppAmazon extends InAppBase implements PurchasingListener {
	
	/**
	 * purchaseInProgress is set false here only on failed or empty outcomes; a successful purchase
	 * response leaves it unchanged.
	 */
	public boolean listenerActive, purchaseInProgress;
	/**
	 * A null map is allowed: each callback then gets a null caller instead of throwing.
	 */
	public HashMap<RequestId, Object> pendingRequests;
	
	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		RequestId requestId = response.getRequestId();
		
		//Get the pending caller
		Object caller = (pendingRequests == null) ? null : pendingRequests.remove(requestId);
		
		// The entry is removed before the status is checked, so a failed request also leaves no
		// entry behind.
		if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
			//Get the data
			Map<String, Product> products = response.getProductData();
			ArrayList<ProductInfo> productsList = 
					new ArrayList<ProductInfo>(products.size());
			
			for (Map.Entry<String, Product> entry : products.entrySet()) {
				Product product = entry.getValue();
				//Map the product type
				int type = 1;
				switch (product.getProductType()) {
					case CONSUMABLE:
						type = 2;
						break;
					case SUBSCRIPTION:
						type = 3;
						break;
					case ENTITLED: 
						break;
				}
				ProductInfo pr = new ProductInfo(
						type, product.getSku(), 
						product.getPrice(), product.getTitle(), 
						product.getDescription(), product.getSmallIconUrl(), 
						null, 0.0);
				productsList.add(pr);
			}
			
			//Resolve products query
			listener.onProductsResult(productsList, caller);
		}
		else {
			//Resolve products query
			listener.onProductsResult(null, caller);
		}
	}
	
	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		// The stored caller is cast to String, so a purchase request must be registered with a
		// String or null caller, or the cast throws.
		RequestId requestId = response.getRequestId();
		
		//Get the pending caller
		String caller = 
				(pendingRequests == null) ? null : (String)pendingRequests.remove(requestId);
		
		//If successful then add
		if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
			//Get the receipt
			Receipt receipt = response.getReceipt();
			PurchaseInfo purchase;
			// On success the receipt SKU, not the stored caller, goes to the listener as the
			// second argument, and the receipt id fills two slots.
			purchase = new PurchaseInfo(
				//Create Purchase object
				receipt.getReceiptId(), receipt.getSku(), 1, receipt.getPurchaseDate(),
				receipt.getCancelDate(), null, receipt.getReceiptId(), null);

			//Resolve purchase
			listener.onPurchaseResult(purchase, receipt.getSku());
		}
		else if (response.getRequestStatus() == PurchaseResponse.RequestStatus.ALREADY_PURCHASED) {
			//Update purchases
			PurchasingService.getPurchaseUpdates(true);
		}
		else {
			//Update flag
			purchaseInProgress = false;
			//Otherwise reject
			listener.onPurchaseResult(null, caller);
		}
	}
	
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		//If successful
		if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
			//Flag
			boolean purchaseReceived = false;
			
			//Iterate through the response
			Iterator<Receipt> it = response.getReceipts().iterator();
			// Each receipt causes its own onPurchaseResult call, so a query that returns three
			// receipts calls the listener three times.
			while (it.hasNext()) {
				//Get the receipt
				Receipt receipt = it.next();
				PurchaseInfo purchase;
				// Consumable receipts get 1 and every other type gets 2, so an entitlement receipt
				// gives 2.
				purchase = 
					//Create Purchase object
					new PurchaseInfo(
					receipt.getReceiptId(), receipt.getSku(), 
					(receipt.getProductType() == ProductType.CONSUMABLE) ? 1 : 2, 
					receipt.getPurchaseDate(), receipt.getCancelDate(), null, 
					receipt.getReceiptId(), null);

				
				//Resolve purchase 
				listener.onPurchaseResult(purchase, receipt.getSku());
				//Flag
				purchaseReceived = true;
			}
			
			// A single null result with a null caller is sent only when the receipt list was
			// empty.
			if (!purchaseReceived) {
				//Update status
				purchaseInProgress = false;
				//If nothing received, resolve payment
				listener.onPurchaseResult(null, null);
			}
		}
		else {
			//Update status
			purchaseInProgress = false;
			//Error - resolve with null
			listener.onPurchaseResult(null, null);
		}
	}
	
	/**
	 * User data is ignored, and no field changes.
	 */
	@Override
	public void onUserDataResponse(UserDataResponse response) {
		//Do nothing - unneeded
	}
	
}
