/*
 * Stand-in for the Unicom one-tap sign-in SDK (com.unicom.xiaowo.account.shield), an operator
 * service that no registry here serves. Nothing here can reach the operator, so every call answers
 * as the SDK does when it cannot get a number or a token: a JSON result whose resultCode is not "0".
 */
package com.unicom.xiaowo.account.shield;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    /** 预取号: 取本机号码 */
    public void preGetToken(int timeout, ResultListener listener) {
        listener.onResult(unreachable());
    }

    /** 一键登录: 取登录 token */
    public void mobileAuth(int timeout, ResultListener listener) {
        listener.onResult(unreachable());
    }

    private static String unreachable() {
        try {
            return new JSONObject()
                    .put("resultCode", "1")
                    .put("resultMsg", "operator sign-in service not reachable")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
