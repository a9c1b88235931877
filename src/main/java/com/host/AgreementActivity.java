package com.host;

/**
 * The agreement screen under the name AgreementManager starts; it is com.zennefen.AgreementActivity.
 */
public class AgreementActivity extends com.zennefen.AgreementActivity {
}
