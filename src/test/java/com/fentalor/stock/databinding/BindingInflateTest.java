/*
 * Inflates three specific generated bindings and checks by identity that a bound view sits
 * directly under its binding's root, and that a merge layout's root is the parent it is given.
 */
package com.fentalor.stock.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {
    @Test
    public void layoutsInflateWithEveryViewTheirBindingsNeed() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

        ItemTodayDealBinding deal = ItemTodayDealBinding.inflate(inflater);
        assertSame(deal.getRoot(), deal.sideText.getParent());

        ActivityBiometricLoginBinding login = ActivityBiometricLoginBinding.inflate(inflater);
        assertSame(login.getRoot(), login.btnVerify.getParent());

        // a merge layout puts its views into the parent it is given
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        LayoutSpeedBinding speed = LayoutSpeedBinding.inflate(inflater, parent);
        assertSame(parent, speed.getRoot());
        // The merge layout's top-level views are added straight into the parent, so the child
        // count equals the number of those views.
        assertEquals(4, parent.getChildCount());
    }
}
