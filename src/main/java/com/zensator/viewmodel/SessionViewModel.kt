/*
 * Declares a ViewModel that holds a private, lazily created LiveData list of IMSessionEntity.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.common.base.BaseViewModel
import com.zensator.common.database.IMSessionEntity

class SessionViewModel : BaseViewModel() {
    private val items by lazy { MutableLiveData<List<IMSessionEntity>>() }
}
