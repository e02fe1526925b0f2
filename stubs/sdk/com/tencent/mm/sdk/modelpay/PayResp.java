// Stand-in for WeChat's payment response (com.tencent.mm.sdk.modelpay.PayResp).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
