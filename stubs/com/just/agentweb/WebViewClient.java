/*
 * Part of the stand-in for the AgentWeb library (see AgentWeb): the page-event client it takes.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
