/*
 * Holds one user's account, store and display settings as read-only values; every field has a
 * default, so it can be built with no arguments.
 */
package app.storehelper.ovalscorner.model

data class UserData(
    val acctProvider: String = "",
    val address: String = "",
    val appCode: String = "",
    val deviceName: String = "",
    val isDarkMode: Boolean = false,
    val isStaffAcct: Boolean = false,
    val mobileNum: String = "",
    val numColumnToShow: Int = 0,
    val rebate: Double = 0.0,
    val storeName: String = "",
    val userEmail: String = "",
    val userId: String = "",
    val userName: String = "",
)
