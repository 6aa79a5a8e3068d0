package signal;

/**
 * Source of a sampled signal (the audio recorder of the sound-transfer thermometer): it hands each
 * captured period on through process, and shutdown stops it.
 */
public abstract class SignalSource {
    public void shutdown() {
    }

    public abstract int process(Object object);
}
