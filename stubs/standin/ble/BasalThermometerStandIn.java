// Stand-in for a Bluetooth basal thermometer (outside hardware; equipment 109, category 5) that speaks the vendor WL
// protocol as the body-composition scale does (see BodyCompositionScaleStandIn): the app reads its memory by the
// shipped MC-1 memory map (config/Device/Memory_Map/MC-1), the scale's layout with one value a record, the
// temperature in 0.01 °C (BE) at offset 8. It advertises as "BLEsmart_0005006D…" (type 5, id 0x006D, as the registration
// scan asks), the name a partner's transferMC scans for ("BLEsmart_0005…").
// Runs on Robolectric's Bluetooth shadows (see BleDeviceStandIn).
package standin.ble;

import java.util.Calendar;

public class BasalThermometerStandIn extends BodyCompositionScaleStandIn {

    public BasalThermometerStandIn(String address, String name, String model, String serial) {
        super(address, name, model, serial);
    }

    /** Stores a temperature (°C) taken at date in the next record slot, unsent. */
    public synchronized BasalThermometerStandIn add(Calendar date, double celsius) {
        store(date, (int) Math.round(celsius * 100), 0);
        return this;
    }

    /** Thermometers advertise the thermometer category (5) with their product category. */
    @Override
    public SigDeviceStandIn category(int category, int productCategory) {
        super.category(category, productCategory);
        this.category = 5;
        return this;
    }
}
