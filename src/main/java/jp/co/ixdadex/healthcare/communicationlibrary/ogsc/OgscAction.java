package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

/**
 * Base class of an action.
 */
public abstract class OgscAction {
    /**
     * Abstract.
     */
    protected abstract void run();
}
