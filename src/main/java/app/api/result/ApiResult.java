/*
 * Wraps an API reply as an integer code with an optional message or JSON payload, where code 0
 * alone counts as success; code is fixed at construction while message and data stay writable.
 */
package app.api.result;

import org.json.JSONObject;

public class ApiResult {
   
    public final int code;
    public String message;
    public JSONObject data;

    public ApiResult(int code) {
        this.code = code;
    }

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ApiResult(int code, Throwable e) {
        this.code = code;
        // A null throwable leaves message null, and so does one whose getMessage returns null.
        if (e != null) {
            message = e.getMessage();
        }
    }

    public ApiResult(int code, JSONObject data) {
        this.code = code;
        this.data = data;
    }

    public boolean isSuccess() {
        return 0 == code;
    }

}
