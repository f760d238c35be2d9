// Stand-in for Facebook's FacebookException.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
