// Stand-in for the Tencent QQ auth object (com.tencent.connect.auth.QQAuth); callers use the type only.
package com.tencent.connect.auth;

public class QQAuth {
}
