/*
 * Wraps one native HTTP connection, held as a numeric handle. The static block loads the native
 * library once per class load. The constructor only parses the host and port; connect creates the
 * native connection, sendRequest sends through it, and close destroys it. A handle of 0 means
 * there is no connection, so sendRequest returns null both before connect and after close.
 */
package com.lorreno.opensdk.api.client;

import unnamed.NativeLog;

public class HttpProxyRequest
{

	/**
	 * Native connection pointer: it is set by connect and reset to 0 by close.
	 */
	public long   mHandle = 0;
	public String m_strIp;
	public int    m_iPort;
	public int    m_https;
	public String m_strSourceType;

	static
	{
		try
		{
			System.loadLibrary("LCOpenApiClient");
			NativeLog.info("LCOpenApiClient_HttpProxyRequest LCOpenApiClient 加载成功");
		}
		catch (Throwable t)
		{
			// Throwable is caught, so a library that fails to load is only logged here; the error
			// surfaces later as an UnsatisfiedLinkError when a native method is first called.
			NativeLog.error("LCOpenApiClient_HttpProxyRequest LCOpenApiClient 库加载异常 "+t.toString());
		}
	}

	public HttpProxyRequest(String sIp, int port,int https, String sourceType)
	{
		m_https = https;
		// An explicit port in the address wins over the port argument. For example, "host:8443"
		// gives m_strIp "host" and m_iPort 8443. Text after the colon that is not an int throws
		// NumberFormatException.
		if (sIp.contains(":"))
		{
			m_strIp = sIp.substring(0, sIp.indexOf(":"));

			m_iPort = Integer.parseInt(sIp.substring(sIp.indexOf(":") + 1, sIp.length()));
		}
		else
		{
			m_strIp = sIp;
			m_iPort = port;
		}

		m_strSourceType = sourceType;

	}

	private static native long createConnection(String host, int port , int https , String sourceType);
	private static native boolean request(long lHandle, String path, String method, String contentType,
										  String headers, String body , boolean isHttps, HttpProxyResponse resp,
										  int iTimeout, int isKeepAlive, int iRetryCount , int iRetrySleepSeconds);
	private static native void destroy(long lPtr);
	public static native void setUrlPrefix(String strUrlPrefix);

	public boolean connect()
	{
		NativeLog.info("LCOpenApiClient_HttpProxyRequest HttpProxyRequest createConnection host["+m_strIp+"], port["+m_iPort+"], https["+m_https+"], m_strSourceType["+ m_strSourceType +"]\n");
		mHandle = createConnection(m_strIp,m_iPort,m_https, m_strSourceType);
		NativeLog.info("LCOpenApiClient_HttpProxyRequest HttpProxyRequest createConnection handle["+mHandle+"]");
		// True only when the native side returned a nonzero handle; on false, mHandle stays 0 and
		// sendRequest will refuse to send.
		return mHandle != 0;
	}

	public HttpProxyResponse sendRequest(String strUrl, String httpMethod, String flag, String headers, String body,
			boolean isHttps, int iTimeout, int isKeepAlive, int iRetryCount , int iRetrySleepSeconds)
	{
		HttpProxyResponse response; 
		NativeLog.info("LCOpenApiClient_HttpProxyRequest url : " + strUrl + "\n method : " + httpMethod + "\n contentType : " + flag
				+ "\n  headers "  + headers +"\n body :\u3000" + body + "\n iTimeout " + iTimeout + "\n mHandle :" + mHandle
				+ "\n isKeepAlive :" + isKeepAlive);
		if (0L == mHandle)
		{
			NativeLog.error("LCOpenApiClient_HttpProxyRequestrequest mHandle is null\n");
			return null;
		}
		response = new HttpProxyResponse();
		// The native call fills response in place. A false return discards the partly filled
		// object, so the caller gets either a completed response or null.
		if (request(mHandle, strUrl, httpMethod, flag, headers, body, isHttps, response, iTimeout, isKeepAlive,
				iRetryCount, iRetrySleepSeconds))
		{
			NativeLog.info("LCOpenApiClient_HttpProxyRequestrequest resp : [" + response.toString() + "]\n");

		}
		else
		{
			NativeLog.error("LCOpenApiClient_HttpProxyRequestrequest failed,url[" + strUrl + "]\n");
			return null;
		}
		return response;
	}

	public void close()
	{
		NativeLog.info("LCOpenApiClient_HttpProxyRequestrequest call  closed function \n");
		if (0L == mHandle)
		{
			NativeLog.error("LCOpenApiClient_HttpProxyRequestrequest mHandle already closed\n");
			return;
		}
		// Zeroing the handle after destroy means a second close only logs and returns, and any
		// later sendRequest returns null instead of passing a freed pointer.
		destroy(mHandle);
		mHandle = 0;
	}
}
