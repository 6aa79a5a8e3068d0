/*
 * Entry action of BLUETOOTH_ON: it records state 2 and posts that value to whichever listener is
 * set when the handler runs the post.
 */
package ble;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.function.Action;

class BleStateOnCallback implements Action {
   final BleManager manager;

   BleStateOnCallback(BleManager manager) {
      this.manager = manager;
   }

   @Override
   public void execute(Object event, Object... params) {
      BleLog.logExit("BLEManager", "notifyStateOn", DebugLog.eLogKind.S);
      // Set before posting, so getBluetoothState already returns 2 when the listener is called.
      this.manager.bluetoothState = 2;

      this.manager.handler.post(() -> {
         synchronized (this.manager.stateLock) {
            if (this.manager.stateCallback != null) {
               this.manager.stateCallback.onStateChanged(2);
            }
         }
      });

      BleLog.logExit("BLEManager", "notifyStateOn", DebugLog.eLogKind.E);
   }
}
