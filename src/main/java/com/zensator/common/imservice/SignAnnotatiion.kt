/*
 * Marker annotation for type usages, kept at runtime so reflection can read it.
 */
package com.zensator.common.imservice

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class SignAnnotatiion
