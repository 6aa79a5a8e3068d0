package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Tells subscribers that the cloud sign-in button was tapped (true), before the input is checked.
 */
public final class SignInTapEvent {

    private static final SignInTapEvent INSTANCE = new SignInTapEvent();

    private final PublishSubject<Boolean> subject = PublishSubject.create();

    private SignInTapEvent() {
    }

    public static SignInTapEvent getInstance() {
        return INSTANCE;
    }

    public void post(Boolean tapped) {
        subject.onNext(tapped);
    }
}
