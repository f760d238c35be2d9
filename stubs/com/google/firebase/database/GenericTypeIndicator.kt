// Stand-in for Firebase Realtime Database's GenericTypeIndicator: subclassed anonymously to name a
// generic target type for DataSnapshot.getValue.
package com.google.firebase.database

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class GenericTypeIndicator<T> {
    internal val type: Type
        get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
