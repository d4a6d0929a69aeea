package com.lorreno.opensdk.api.client;

/**
 * The reply that HttpProxyRequest's native request fills in; HttpProxyRequest only logs it.
 */
public class HttpProxyResponse {
}
