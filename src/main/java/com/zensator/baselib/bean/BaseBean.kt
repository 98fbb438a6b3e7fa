package com.zensator.baselib.bean

import java.io.Serializable

/** Common supertype of the beans: they travel in Intents and Bundles as Serializable. */
open class BaseBean : Serializable
