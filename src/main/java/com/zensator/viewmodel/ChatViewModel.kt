/*
 * Holds chat messages in a private LiveData that is created lazily on first access.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData

import com.zensator.common.base.BaseViewModel
import com.zensator.common.entity.MessageEntity

class ChatViewModel : BaseViewModel() {
    private val messages by lazy {
        MutableLiveData<List<MessageEntity?>?>()
    }
}
