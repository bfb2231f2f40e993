/*
 * Base for all models, with empty attach and detach hooks that subclasses may override.
 */
package com.garlaren.guanyun.model

open class BaseModel {
    open fun onAttach(){}
    open fun onDetach(){}
}
