package com.q1.common.androidx.lifecycle.common;

import com.q1.common.androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * A lifecycle whose state its owner sets. Any state may follow any other, so an owner can be
 * shown again after it was destroyed.
 */
public class LifecycleRegistry extends Lifecycle {
    private final List<Observer<State>> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(Observer<State> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(Observer<State> observer) {
        observers.remove(observer);
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    public void setCurrentState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (Observer<State> observer : new ArrayList<>(observers)) {
            observer.onChanged(newState);
        }
    }
}
