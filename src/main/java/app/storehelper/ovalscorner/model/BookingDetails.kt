/*
 * Holds one pet service booking with owner contact, pet details, service and time slot; every
 * field has a default, so an empty instance can be built.
 */
package app.storehelper.ovalscorner.model

/**
 * Because all parameters have defaults, Kotlin also emits a no-argument constructor; a new booking
 * starts with status pending.
 */
data class BookingDetails(
    var userId: String? = "userId",
    var owner: String = "",
    var bookingDate: String = "",
    var ownerNum: String = "",
    var ownerAdd: String = "",
    var gpsLocation: String = "",
    var petType: String = "",
    var petName: String = "",
    var petAge: String = "",
    var petGender: String = "",
    var petBreed: String = "",
    var petBday: String = "",
    var service: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var duration: String = "",
    var status: String = "pending"
)
