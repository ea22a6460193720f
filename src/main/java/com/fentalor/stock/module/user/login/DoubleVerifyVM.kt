/*
 * Forwards each string given to setTokenString to every current collector of tokenState; nothing
 * is stored or replayed.
 */
package com.fentalor.stock.module.user.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DoubleVerifyVM:ViewModel() {

    private val tokenFlow= MutableSharedFlow<String>()

     val tokenState=tokenFlow.asSharedFlow()


    /**
     * emit is called in viewModelScope because it suspends; with no collectors the token is
     * dropped.
     */
    fun setTokenString(token:String){
        viewModelScope.launch{
            tokenFlow.emit(token)
        }
    }
}
