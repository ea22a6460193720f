/*
 * A UserEvent whose isVisitor is true; UserManager posts it on logins, deletions and current-user
 * resets.
 */
package com.yx.basic.common;

class VisitorUserEvent extends UserManager.UserEvent {
    final UserManager owner;
    VisitorUserEvent(UserManager owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public boolean isVisitor() {
        return true;
    }

}
