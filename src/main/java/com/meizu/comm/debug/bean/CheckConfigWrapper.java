/*
 * Serializable holder for a list of CheckConfig entries under the field data, which stays null
 * until set.
 */
package com.meizu.comm.debug.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CheckConfigWrapper implements Serializable {

    public static final long serialVersionUID = -7484324883254351357L;
    public List<CheckConfig> data;

    public List<CheckConfig> getData() {
        return data;
    }

    public void setData(List<CheckConfig> data) {
        this.data = data;
    }
}
