package com.belnomex.bevatingting.view.toast;

/**
 * The newer screens' name for the same short tip as view.TipToast.
 */
public class TipToast extends com.belnomex.bevatingting.view.TipToast {
}
