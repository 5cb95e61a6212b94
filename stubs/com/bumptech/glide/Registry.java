// Stand-in for Glide's Registry: the loaders that open a model of a given class as data.
package com.bumptech.glide;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {

    public interface Loader<M, D> {
        D load(M model) throws IOException;
    }

    public interface LoaderFactory<M, D> {
        Loader<M, D> build(Registry registry);
    }

    private static final class Entry {
        final Class<?> model;
        final Class<?> data;
        final LoaderFactory<?, ?> factory;

        Entry(Class<?> model, Class<?> data, LoaderFactory<?, ?> factory) {
            this.model = model;
            this.data = data;
            this.factory = factory;
        }
    }

    private final List<Entry> entries = new CopyOnWriteArrayList<>();

    /** Appends a loader factory for the model and data classes. */
    public <M, D> Registry append(Class<M> model, Class<D> data, LoaderFactory<M, D> factory) {
        entries.add(new Entry(model, data, factory));
        return this;
    }

    /** Opens the model as data with the first loader registered for it; null when there is none. */
    @SuppressWarnings("unchecked")
    public <D> D open(Object model, Class<D> data) throws IOException {
        for (Entry e : entries) {
            if (e.model.isInstance(model) && data.isAssignableFrom(e.data)) {
                return (D) ((Loader<Object, ?>) e.factory.build(this)).load(model);
            }
        }
        return null;
    }
}
