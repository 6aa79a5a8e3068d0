package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;

/**
 * The device a transfer task is talking to, its main event and the task's communicating state,
 * as DataTransferThread reports them to the screens.
 */
public class CommunicatingInfo {
    private final DeviceInfo deviceInfo;
    private final int mainEvent;
    private final int communicatingState;

    public CommunicatingInfo(DeviceInfo deviceInfo, int mainEvent, int communicatingState) {
        this.deviceInfo = deviceInfo;
        this.mainEvent = mainEvent;
        this.communicatingState = communicatingState;
    }

    public int getEquipmentId() {
        return deviceInfo.getEquipmentId();
    }

    public String getSerialId() {
        return deviceInfo.getSerialId();
    }

    public int getState() {
        return communicatingState;
    }
}
