/*
 * Action for CMD_SET_BLUETOOTH_STATE_CALLBACK: it stores the listener under the manager's
 * stateLock, then posts a report of the current bluetoothState to the manager's handler so a new
 * listener learns the state straight away.
 */
package ble;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.callback.BluetoothStateCallback;
import ble.statemachine.function.Action;

class BleStateChangeCallback implements Action {
   final BleManager manager;

   BleStateChangeCallback(BleManager manager) {
      this.manager = manager;
   }

   @Override
   public void execute(Object event, Object... params) {
      BleLog.logWithMethod("BLEManager", "setBluetoothStateChange", DebugLog.eLogKind.S);
      synchronized (this.manager.stateLock) {
         this.manager.stateCallback = (BluetoothStateCallback) params[0];
      }

      // The state is read when the post runs, and a null listener makes the report a no-op.
      this.manager.handler.post(() -> {
         synchronized (this.manager.stateLock) {
            if (this.manager.stateCallback != null) {
               this.manager.stateCallback.onStateChanged(this.manager.bluetoothState);
            }
         }
      });

      BleLog.logWithMethod("BLEManager", "setBluetoothStateChange", DebugLog.eLogKind.E);
   }
}
