/*
 * Constants for the Play Store in-app billing service, API version 3. They hold the package and
 * bind action used to reach the service, the item type, and the Bundle keys used in its requests
 * and responses. Both OK codes are 0.
 */
package com.torvibex.core.iap;

public interface InAppBilling {

    int API_VERSION_3 = 3;

    int BILLING_RESPONSE_RESULT_OK = 0;

    int RESULT_OK = 0;

    String RESPONSE_CODE = "RESPONSE_CODE";

    String INAPP_DETAILS_LIST = "DETAILS_LIST";

    String PRODUCT_ID = "productId";

    String PRODUCT_PRICE = "price";

    String INTENT_BUY = "BUY_INTENT";

    String VENDING_PACKAGE = "com.android.vending";

    String INTENT_ACTION_IAB_SERVICE_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    String TYPE_INAPP = "inapp";

    String ITEM_ID_LIST = "ITEM_ID_LIST";

    String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";

}
