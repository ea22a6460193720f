/*
 * Builds the body of a batch subscription: callers set the auth level and add IdsBean entries,
 * each an id and type fixed when it is built, to the ids list.
 */
package com.fentalor.stock.module.quote.api.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribes the user (at an auth level: guest, registered, account opened) to strategies.
 */
public class BatchSubscribeReq {
    /**
     * A boxed Integer, so it stays null until setUser_auth is called.
     */
    private Integer user_auth;
    /**
     * Starts as an empty list, so getIds().add works at once; setIds replaces the list with the
     * one passed in.
     */
    private List<IdsBean> ids = new ArrayList<>();

    public Integer getUser_auth() {
        return user_auth;
    }

    public void setUser_auth(Integer user_auth) {
        this.user_auth = user_auth;
    }

    public List<IdsBean> getIds() {
        return ids;
    }

    public void setIds(List<IdsBean> ids) {
        this.ids = ids;
    }

    /**
     * One strategy and its version.
     */
    public static class IdsBean {
        private int id;
        private int type;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public IdsBean(int id, int type) {
            this.id = id;
            this.type = type;
        }
    }
}
