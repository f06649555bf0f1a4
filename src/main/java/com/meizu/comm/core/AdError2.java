/*
 * Holds one ad error as plain public fields: an optional slot id, a code, a message, a sub-code
 * and a detail string, with getters for all of them except subCode.
 */
package com.meizu.comm.core;

public class AdError2 {
    public String slotId; // 广告所处的广告位
    public int code;      // 错误码
    public String message; // 错误信息
    public int subCode;
    public String detail;

    public AdError2(int code, String message) {
        // Uses a null slot id, a subCode of -1 and an empty detail, the same defaults as the
        // three-argument constructor.
        this(null, code, message, -1, "");
    }

    public AdError2(String slotId, int code, String message) {
        this(slotId, code, message, -1, "");
    }

    public AdError2(String slotId, int code, String message, int subCode, String detail) {
        this.slotId = slotId;
        this.code = code;
        this.message = message;
        this.subCode = subCode;
        this.detail = detail;
    }

    public int getCode()  {
        return code;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
