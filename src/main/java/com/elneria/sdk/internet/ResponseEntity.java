package com.elneria.sdk.internet;

import org.json.JSONObject;

/**
 * 服务端的响应: code、method、结果 (result) 和整个响应体 (jsonObject)。
 */
public class ResponseEntity {

    private String code;
    private String method;
    private JSONObject result;
    private JSONObject jsonObject;

    public ResponseEntity() {
    }

    /**
     * 带 "result" 的响应体: 结果取自 result, 其余取自响应体本身。
     */
    public ResponseEntity(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        this.code = jsonObject.optString("code");
        this.method = jsonObject.optString("method");
        this.result = jsonObject.optJSONObject("result");
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * 结果对象, 业务数据在其 "resp" 字段中。
     */
    public JSONObject getResp() {
        return result;
    }

    /**
     * 服务端给出的提示 (响应体的 "msg")。
     */
    public String getMessage() {
        return jsonObject == null ? null : jsonObject.optString("msg", null);
    }
}
