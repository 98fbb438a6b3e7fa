/*
 * Plain class without data-class equality, carrying an order id and sound URL.
 */
package com.zensator.baselib.bean

class AddOrderSoundRequest(val orderId: String?, val soundUrl: String?)
