package com.bravivan.app;

/**
 * 用户协议：与帮助页相同，读 getonesingle 的 agreement 页
 */
public class WaiMaiRenAgreementActivity extends HelpActivity {
    {
        layoutId = R.layout.activity_agreement;
        singleType = "agreement";
    }
}
