// Stand-in for the ECG vendor SDK's rhythm classification type named by RecordEntity (outside code,
// not served by any registry).
package rhythm;

public enum RhythmClass {
}
