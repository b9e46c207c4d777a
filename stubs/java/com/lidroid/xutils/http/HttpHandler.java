// Stand-in for xUtils 2 (com.lidroid.xutils, not served): the handle HttpUtils.send returns (the app never uses it).
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
