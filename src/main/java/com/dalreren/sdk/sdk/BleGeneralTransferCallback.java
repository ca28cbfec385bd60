/*
 * Single-method callback receiving the ResultBean of one generalTransfer request.
 */
package com.dalreren.sdk.sdk;

import com.dalreren.sdk.bean.ResultBean;

public interface BleGeneralTransferCallback {

    /**
     * 通用透传结果
     * @param result
     */
    void generalTransfer(ResultBean result);
}
