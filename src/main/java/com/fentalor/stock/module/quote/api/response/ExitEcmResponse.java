package com.fentalor.stock.module.quote.api.response;

/**
 * Whether the user has international offer applications on an exchange.
 */
public class ExitEcmResponse {
    private boolean exist;

    public boolean isExist() {
        return exist;
    }
}
