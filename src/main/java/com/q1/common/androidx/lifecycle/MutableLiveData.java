package com.q1.common.androidx.lifecycle;

import com.q1.common.androidx.lifecycle.common.Lifecycle;
import com.q1.common.androidx.lifecycle.common.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * A value holder that tells its observers of each new value, on the calling (main) thread. An
 * observer hears values only while its owner is STARTED or RESUMED; when it becomes active it
 * gets the latest value it has not seen yet, including one set before it observed. It is removed
 * when its owner is DESTROYED.
 */
public class MutableLiveData<T> {
    private final List<Binding> bindings = new ArrayList<>();
    private T value;
    private int version = -1;

    public MutableLiveData() {
    }

    public void setValue(T value) {
        this.value = value;
        version++;
        for (Binding binding : new ArrayList<>(bindings)) {
            binding.considerNotify();
        }
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        for (Binding binding : bindings) {
            if (binding.observer == observer) {
                return;
            }
        }
        Binding binding = new Binding(lifecycle, observer);
        bindings.add(binding);
        lifecycle.addObserver(binding);
        binding.considerNotify();
    }

    private class Binding implements Observer<Lifecycle.State> {
        final Lifecycle lifecycle;
        final Observer<? super T> observer;
        int lastVersion = -1;

        Binding(Lifecycle lifecycle, Observer<? super T> observer) {
            this.lifecycle = lifecycle;
            this.observer = observer;
        }

        @Override
        public void onChanged(Lifecycle.State state) {
            if (state == Lifecycle.State.DESTROYED) {
                lifecycle.removeObserver(this);
                bindings.remove(this);
            } else {
                considerNotify();
            }
        }

        void considerNotify() {
            if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED) || lastVersion >= version) {
                return;
            }
            lastVersion = version;
            observer.onChanged(value);
        }
    }
}
