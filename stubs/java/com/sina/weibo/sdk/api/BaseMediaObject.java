// Stand-in for the Sina Weibo SDK (not available here): common base of the shared media objects.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
