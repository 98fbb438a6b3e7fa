/*
 * A ViewModel with a private integer state and a factory that returns a new TestViewModel whatever
 * class is requested.
 */
package com.zensator

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zensator.common.base.BaseViewModel

class TestViewModel : BaseViewModel() {

    private var state:Int = 1;

    class HotViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return TestViewModel() as T
        }

    }
}
