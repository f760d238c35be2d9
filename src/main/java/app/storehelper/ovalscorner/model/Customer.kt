package app.storehelper.ovalscorner.model

/**
 * Every field has a default, so a Customer can be built with no arguments. The var fields can be
 * changed after creation.
 */
data class Customer(
    var name: String = "", // Name of customer
    var email: String = "", // Email of customer
    var displayName: String = "",
    var address: String = "", // Address of customer
    var gpsLocation: String = "",
    var number: String = "",
    var location: String = "",
    var pets: String = "", // Customer Pets
    var appAccess: Boolean = true,
    var pts: Double = 0.0,
)
