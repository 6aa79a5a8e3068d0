package caldeza;

import zd.b_2;
import zd.n_2;
import zd.o_2;

public final class SourceAdapter extends zd.a_2 {

    final o_2 source;

    public SourceAdapter(o_2 source) {
        this.source = source;
    }

    @Override
    protected void c(b_2 observer) {
        source.a(new SourceObserver(observer));

    }

    static final class SourceObserver implements n_2 {
        final b_2 downstream;

        SourceObserver(b_2 observer){this.downstream = observer;}

        @Override
        public void b(ae.b_2 d) {
            downstream.b(d);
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
