/*
 * Creates view models through each class's public no-argument constructor by reflection, so every
 * view model built here needs one.
 */
package com.zensator.common.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return modelClass.newInstance()
    }
}
