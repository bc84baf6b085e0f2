// Stand-in for the Tencent QQ error answer (com.tencent.tauth.UiError); callers use the type only.
package com.tencent.tauth;

public class UiError {
}
