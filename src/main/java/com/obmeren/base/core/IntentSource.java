/*
 * Lists possible origins of a scan request, including none.
 */
package com.obmeren.base.core;

enum IntentSource {

	NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
