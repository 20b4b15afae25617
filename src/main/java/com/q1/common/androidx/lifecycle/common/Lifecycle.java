/*
 * Models the states MutableLiveData checks. State is declared in rising order, so isAtLeast is a
 * plain ordinal comparison, and Event maps each callback to the state it leads to.
 */
package com.q1.common.androidx.lifecycle.common;

import com.q1.common.androidx.lifecycle.Observer;

/**
 * The state of a {@link LifecycleOwner}. Observers hear every change of state.
 */
public abstract class Lifecycle {

    public abstract State getCurrentState();

    public abstract void addObserver(Observer<State> observer);

    public abstract void removeObserver(Observer<State> observer);

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            // Example: RESUMED.isAtLeast(STARTED) is true, while DESTROYED is below every other
            // state.
            return compareTo(state) >= 0;
        }
    }

    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY;

        /**
         * ON_STOP and ON_PAUSE step back one state each, and ON_DESTROY falls to the default.
         */
        State getTargetState() {
            switch (this) {
                case ON_CREATE:
                case ON_STOP:
                    return State.CREATED;
                case ON_START:
                case ON_PAUSE:
                    return State.STARTED;
                case ON_RESUME:
                    return State.RESUMED;
                default:
                    return State.DESTROYED;
            }
        }
    }
}
