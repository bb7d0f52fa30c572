/*
 * Stand-in for the X5 browser engine's JsResult (Tencent TBS): handed to WebChromeClient.onJsAlert
 * and onJsConfirm. The system web view's own dialog answers the page, so it carries nothing.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
}
