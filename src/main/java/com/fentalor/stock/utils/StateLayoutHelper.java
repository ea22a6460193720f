/*
 * Wraps a StateLayout so screens can switch between loading, content, empty, no-network and error
 * views without their own null checks. create is the only way to build one and accepts null; every
 * show call then does nothing instead of throwing.
 */
package com.fentalor.stock.utils;

import com.fentalor.stock.views.state.StateLayout;

public class StateLayoutHelper {
    /**
     * May be null; each method checks it before delegating.
     */
    private final StateLayout stateLayout;

    private StateLayoutHelper(StateLayout stateLayout) {
        this.stateLayout = stateLayout;
    }

    public static StateLayoutHelper create(StateLayout view) {
        return new StateLayoutHelper(view);

    }

    public void showLoading() {
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
    }

    public void showContent() {
        if (stateLayout != null) {
            stateLayout.showContent();
        }
    }

    public void showEmpty() {
        if (stateLayout != null) {
            stateLayout.showEmpty();
        }
    }

    public void showNoNetwork() {
        if (stateLayout != null) {
            stateLayout.showNoNetwork();
        }
    }

    public void showError() {
        if (stateLayout != null) {
            stateLayout.showError();
        }
    }
}
