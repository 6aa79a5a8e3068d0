/*
 * Forwards the time write result into the device context as an EVT_CTS_ON_SET_TIME event carrying
 * only its Boolean state.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.BooleanListener;

class CtsSetTimeListener implements BooleanListener {

    final CtsSetTimeHandler handler;

    CtsSetTimeListener(CtsSetTimeHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onResult(boolean state) {
        handler.device.deviceContext.sendEvent("EVT_CTS_ON_SET_TIME", state);
    }
}
