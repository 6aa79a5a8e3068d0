package temperature;

/**
 * One body temperature of a thermometer record: the measured value, its time-of-day division,
 * the measurement source and the kind code.
 */
public class BodyTemp {
    public long value;
    public int timeDiv;
    public int source;
    public int code;
}
