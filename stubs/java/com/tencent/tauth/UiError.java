// Stand-in for the Tencent QQ open SDK (not available here): error of a QQ call (never raised by the stand-in).
package com.tencent.tauth;

public class UiError {
}
