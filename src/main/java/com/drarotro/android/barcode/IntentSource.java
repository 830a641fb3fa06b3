package com.drarotro.android.barcode;

/**
 * Encapsulates the source of a native {@link Intent} that Barcode Scanner received.
 */
public enum IntentSource {
  /**
   * Declaration order fixes each value's ordinal(), so reordering changes stored ordinals.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
