package com.ixbero.patient.volley.multipart;

import com.android.volley.toolbox.HurlStack;

/**
 * 发送MultiPostRequest的网络栈：请求体和Content-Type由请求自己给出（getBody/getBodyContentType），
 * 连接用HttpURLConnection
 */
public class MultiPartStack extends HurlStack {
}
