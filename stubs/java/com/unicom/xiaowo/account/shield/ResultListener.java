/*
 * Stand-in for the Unicom sign-in SDK's result listener (not served here): the SDK's answer as a
 * JSON string.
 */
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String result);
}
