/*
 * Carries an integer type for an event; TYPE_ADD is the only defined constant.
 */
package com.zensator.bean

class TargetEvent(val type:Int){

    companion object{
        const val TYPE_ADD  = 10
    }
}
