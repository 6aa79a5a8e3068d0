/*
 * Entry action of BLUETOOTH_OFF: it records state 1 and posts that value to whichever listener is
 * set when the handler runs the post.
 */
package ble;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.function.Action;

class BleStateOffCallback implements Action {
   final BleManager manager;

   BleStateOffCallback(BleManager manager) {
      this.manager = manager;
   }

   @Override
   public void execute(Object e, Object... params) {
      BleLog.logExit("BLEManager", "notifyStateOff", DebugLog.eLogKind.S);
      // Set before posting, so getBluetoothState already returns 1 when the listener is called.
      this.manager.bluetoothState = 1;

      this.manager.handler.post(() -> {
         synchronized (this.manager.stateLock) {
            if (this.manager.stateCallback != null) {
               this.manager.stateCallback.onStateChanged(1);
            }
         }
      });

      BleLog.logExit("BLEManager", "notifyStateOff", DebugLog.eLogKind.E);
   }
}
