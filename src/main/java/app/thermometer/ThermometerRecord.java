package app.thermometer;

import java.nio.ByteBuffer;
import java.util.Calendar;

import app.serial.Deserializer;
import temperature.BodyTemp;

/**
 * The temperature record decoded from the sound-transfer thermometer's bytes
 * (Deserializer.deserialize: the byte order comes first and is read there).
 * Layout inferred (the code reads the fields but defines none): model and sequence (2 bytes
 * each), date and time (year 2 bytes, month, day, hour, minute, second 1 byte each), then four
 * body temperatures of value (4 bytes), time division (2: the value's unit, as UNIT_ID stores it), source (1, signed:
 * the value's exponent, as EXPONENT stores it) and code (2 bytes).
 */
public class ThermometerRecord implements Deserializer.Parser {
    public int sequence;
    public int model;
    public Calendar dateTime;
    public BodyTemp[] bodyTemps = new BodyTemp[4];

    @Override
    public ByteBuffer parse(ByteBuffer bb) {
        model = bb.getShort() & 0xFFFF;
        sequence = bb.getShort() & 0xFFFF;
        int year = bb.getShort() & 0xFFFF;
        int month = bb.get() & 0xFF;
        int day = bb.get() & 0xFF;
        int hour = bb.get() & 0xFF;
        int minute = bb.get() & 0xFF;
        int second = bb.get() & 0xFF;
        dateTime = Calendar.getInstance();
        dateTime.clear();
        dateTime.set(year, month - 1, day, hour, minute, second);
        for (int i = 0; i < bodyTemps.length; i++) {
            BodyTemp temp = new BodyTemp();
            temp.value = bb.getInt();
            temp.timeDiv = bb.getShort() & 0xFFFF;
            temp.source = bb.get();
            temp.code = bb.getShort() & 0xFFFF;
            bodyTemps[i] = temp;
        }
        return bb;
    }
}
