// Stand-in for a Firebase Storage task: besides the task listeners, f takes progress listeners
// and g pause listeners; b_2 is the snapshot they all receive.
package m6;

import android.app.Activity;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class x_2<S extends x_2.b_2> extends t3.w_2<S> {
    public final Listeners<g_2<? super S>> f = new Listeners<>();
    public final Listeners<f_2<? super S>> g = new Listeners<>();

    public static class b_2 {
        public final long bytesTransferred;
        public final long totalByteCount;
        public final i_2 metadata;

        public b_2(long bytesTransferred, long totalByteCount, i_2 metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }
    }

    /** Listeners run on their executor, the main thread when none is given; the activity that
     * would scope a listener is not kept. */
    public static class Listeners<L> {
        private final List<Map.Entry<Executor, L>> entries = new CopyOnWriteArrayList<>();

        public void a(Activity activity, Executor executor, L listener) {
            entries.add(new AbstractMap.SimpleEntry<>(executor != null ? executor : t3.j_2.a, listener));
        }

        void fire(Consumer<L> call) {
            for (Map.Entry<Executor, L> e : entries) {
                e.getKey().execute(() -> call.accept(e.getValue()));
            }
        }
    }
}
