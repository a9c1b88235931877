/*
 * Implements CallbackModule by handing each FinishCallback it receives to SdkChannelAdapter's
 * static setFinishCallback.
 */
package analytics.impl;

import com.veltelix.SdkChannelAdapter;
import com.razerdp.annotations.modules.ServiceImpl;

import analytics.callback.FinishCallback;
import analytics.contract.CallbackModule;

@ServiceImpl
public class ReportServiceImpl implements CallbackModule {
    @Override
    public void onEvent(FinishCallback finishCallback) {
        SdkChannelAdapter.setFinishCallback(finishCallback);
    }
}
