/*
 * Holds a selectable category entry; isSelected is mutable and starts false.
 */
package com.zensator.bean

data class CategoryBean(
    val id: String,
    val name: String,
    var isSelected: Boolean = false
)
