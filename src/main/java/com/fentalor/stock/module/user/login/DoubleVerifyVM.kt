package com.fentalor.stock.module.user.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fentalor.stock.utils.asSource
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DoubleVerifyVM:ViewModel() {

    private val tokenFlow= MutableSharedFlow<String>()

     val tokenState=tokenFlow.asSource()


    fun setTokenString(token:String){
        viewModelScope.launch{
            tokenFlow.emit(token)
        }
    }
}
