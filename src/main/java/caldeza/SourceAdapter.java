package caldeza;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;

public final class SourceAdapter extends Completable {

    final SingleSource<?> source;

    public SourceAdapter(SingleSource<?> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new SourceObserver(observer));

    }

    static final class SourceObserver implements SingleObserver<Object> {
        final CompletableObserver downstream;

        SourceObserver(CompletableObserver observer){this.downstream = observer;}

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSuccess(Object value) {
            downstream.onComplete();
        }
    }
}
