/*
 * Callbacks for the stages of linking with a cooperating app: launch, done, cancelled, update,
 * removal and error.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

public interface BasalThermoCoopAppCallbacks {
    public void onCooperateAppLaunch(CooperateAppItems cooperateAppItem);
    public void onCooperateDone();
    public void onCooperateCancelled();
    public void onCooperateAppUpdate(CooperateAppItems cooperateAppItem);
    public void onCooperateAppRemoved(CooperateAppItems cooperateAppItem);
    public void onCooperateAppError(CooperateAppItems cooperateAppItem);
}
