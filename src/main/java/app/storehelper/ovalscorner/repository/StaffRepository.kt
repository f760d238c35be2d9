package app.storehelper.ovalscorner.repository

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.UploadFailureListener
import app.storehelper.ovalscorner.loyaltycard.SuccessCallbackListener
import app.storehelper.ovalscorner.model.BookingDetails
import app.storehelper.ovalscorner.model.Customer
import app.storehelper.ovalscorner.model.TimeSlot

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase

import java.util.Locale

/**
 * Shop data under accounts/<shop id>: bookings/<yyyyMMdd>/<groomer>/<HH:mm> hold BookingDetails,
 * groomers/<name> the groomer names, Customer/Profiles/<uid> the customer's appAccess flag.
 */
class StaffRepository(activity: Context) {
    /**
     * Only the application context is kept, so the Toast in deleteBooking's callback does not hold
     * on to the screen that built this repository.
     */
    private val context = activity.applicationContext
    private val shopRef = FirebaseDatabase.getInstance(context.getString(R.string.database_url))
        .getReference("accounts").child(context.getString(R.string.admin_id))
    private val groomersRef = shopRef.child("groomers")

    val bookingList = MutableLiveData<List<TimeSlot>>()
    val errorFetchBookings = MutableLiveData<String>()
    val groomerMap = MutableLiveData<Map<String, Any?>>()
    val isConnectedToFirebase = MutableLiveData<Boolean>()

    /**
     * The callback gets null when the profile or its appAccess is missing, and also when the read
     * fails.
     */
    fun checkAppAccess(userId: String, callback: (Boolean?) -> Unit) {
        shopRef.child("Customer").child("Profiles").child(userId).get()
            .addOnSuccessListener(SuccessCallbackListener(0) {
                callback((it as DataSnapshot).getValue(Customer::class.java)?.appAccess)
            })
            .addOnFailureListener(DispatchingFailureListener(callback, 1))
    }

    /**
     * Posts the day's half-hour slots from 07:00 to 18:00; a slot inside a booking's start and end
     * time carries that booking.
     */
    fun fetchBookingsForDateAndGroomer(dateKey: String, groomer: String) {
        // Created before the read so the failure listener posts this same list, which is still
        // empty at that point.
        val slots = ArrayList<TimeSlot>()
        shopRef.child("bookings").child(dateKey).child(groomer).get()
            .addOnSuccessListener(SuccessCallbackListener(1) { result ->
                val bookings = (result as DataSnapshot).children.map { it.key!! to it.getValue(BookingDetails::class.java)!! }
                // There are 24 start times, 07:00 to 18:30. For example, index 5 is 7 + 2 hours
                // and 30 minutes, "09:30". The loop stops at 23 so times[i + 1] always exists.
                val times = (0..23).map { String.format(Locale.US, "%02d:%02d", 7 + it / 2, it % 2 * 30) }
                for (i in 0 until 23) {
                    // Zero-padded "HH:mm" strings sort like times, so < works on them. A booking
                    // from 08:00 to 09:00 fills 08:00 and 08:30 but not 09:00, since endTime is
                    // compared strictly.
                    val booking = bookings.firstOrNull { (key, details) ->
                        key == times[i] || key < times[i] && times[i] < details.endTime
                    }?.second
                    // A free slot carries an empty BookingDetails, never null.
                    slots.add(TimeSlot(times[i], times[i + 1], booking != null, booking ?: BookingDetails()))
                }
                bookingList.postValue(slots)
            })
            .addOnFailureListener(StaffLoadFailureListener(this, slots))
    }

    fun bookService(dateKey: String, groomer: String, startTime: String, details: BookingDetails) {
        // setValue replaces any booking already at this start time; the refetch then posts the
        // updated list.
        shopRef.child("bookings").child(dateKey).child(groomer).child(startTime).setValue(details)
            .addOnSuccessListener { fetchBookingsForDateAndGroomer(dateKey, groomer) }
            .addOnFailureListener(DispatchingFailureListener(this, 0))
    }

    fun deleteBooking(dateKey: String, groomer: String, startTime: String, petName: String) {
        shopRef.child("bookings").child(dateKey).child(groomer).child(startTime).removeValue()
            .addOnSuccessListener {
                Toast.makeText(context, "Appointment for $petName deleted", Toast.LENGTH_SHORT).show()
                fetchBookingsForDateAndGroomer(dateKey, groomer)
            }
            .addOnFailureListener(DispatchingFailureListener(this, 0))
    }

    fun fetchGroomerMap() {
        groomersRef.get()
            .addOnSuccessListener(SuccessCallbackListener(2) { result ->
                groomerMap.postValue((result as DataSnapshot).children.associate { it.key!! to it.value })
            })
            .addOnFailureListener(UploadFailureListener(1))
    }

    /** A real read of the shop's data: success means the database is reachable. */
    fun networkTest() {
        groomersRef.get()
            .addOnSuccessListener { isConnectedToFirebase.postValue(true) }
            .addOnFailureListener { isConnectedToFirebase.postValue(false) }
    }

    fun updateUserLocation(userId: String, userName: String, location: String) {
        shopRef.child("Customer").child("Locations").child(userId)
            .setValue(mapOf("userName" to userName, "location" to location))
    }

    fun recordProbabilities(userId: String, userName: String, probabilities: String) {
        // Millisecond key: each call adds a record, and two calls in the same millisecond write
        // the same one.
        shopRef.child("breedDetection").child(userId).child(System.currentTimeMillis().toString())
            .setValue(mapOf("userName" to userName, "probabilities" to probabilities))
    }

    companion object {
        @JvmStatic
        fun onFetchBookingsError(repository: StaffRepository, slots: List<TimeSlot>, e: Exception) {
            repository.bookingList.postValue(slots)
            // A null message posts the string "null".
            repository.errorFetchBookings.postValue(e.message.toString())
        }

        @JvmStatic
        fun onBookServiceError(repository: StaffRepository, e: Exception) {
            repository.errorFetchBookings.postValue(e.message.toString())
        }

        @JvmStatic
        fun onBookingAccessError(callback: (Boolean?) -> Unit, e: Exception) {
            Log.e("StaffRepository", "Access status not read", e)
            callback(null)
        }

        @JvmStatic
        fun onGroomerListError(e: Exception) {
            Log.e("StaffRepository", "Groomer list not read", e)
        }
    }
}
