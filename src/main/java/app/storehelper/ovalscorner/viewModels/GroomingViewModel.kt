package app.storehelper.ovalscorner.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.storehelper.ovalscorner.model.BookingDetails
import app.storehelper.ovalscorner.model.TimeSlot
import app.storehelper.ovalscorner.repository.StaffRepository

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GroomingViewModel(private val repository: StaffRepository) : ViewModel() {
    private val _date = MutableLiveData<String>()
    private val _month = MutableLiveData<String>()
    private val _year = MutableLiveData<String>()
    private val _monthDateYear = MutableLiveData<String>()
    val date: LiveData<String> = _date
    val month: LiveData<String> = _month
    val year: LiveData<String> = _year
    val monthDateYear: LiveData<String> = _monthDateYear

    /**
     * Typed as LiveData so screens only observe. The values come from the repository and are
     * shared by every view model built on it.
     */
    val bookingList: LiveData<List<TimeSlot>> = repository.bookingList
    val errorFetchBookings: LiveData<String> = repository.errorFetchBookings
    val groomerMap: LiveData<Map<String, Any?>> = repository.groomerMap
    val isConnectedToFirebase: LiveData<Boolean> = repository.isConnectedToFirebase

    /**
     * Current date and time in the device's default time zone.
     */
    fun getCurrentDate() = updateDate(Calendar.getInstance())

    /** Day "05", month "March", year "2024" and "Mar 05 2024", as the date picker writes it. */
    fun updateDate(calendar: Calendar) {
        // Locale.US keeps month names in English and digits ASCII whatever the device locale.
        fun format(pattern: String) = SimpleDateFormat(pattern, Locale.US).format(calendar.time)
        // Setting .value must happen on the main thread; calling it from a background thread
        // throws.
        _date.value = format("dd")
        _month.value = format("MMMM")
        _year.value = format("yyyy")
        _monthDateYear.value = format("MMM dd yyyy")
    }

    fun checkAppAccess(userId: String, callback: (Boolean?) -> Unit) = repository.checkAppAccess(userId, callback)

    fun fetchGroomerMap() = repository.fetchGroomerMap()

    fun fetchBookingsForDateAndGroomer(dateKey: String, groomer: String) =
        repository.fetchBookingsForDateAndGroomer(dateKey, groomer)

    fun bookService(dateKey: String, groomer: String, startTime: String, details: BookingDetails) =
        repository.bookService(dateKey, groomer, startTime, details)

    fun deleteBooking(dateKey: String, groomer: String, startTime: String, petName: String) =
        repository.deleteBooking(dateKey, groomer, startTime, petName)

    fun networkTest() = repository.networkTest()

    fun updateUserLocation(userId: String, userName: String, location: String) =
        repository.updateUserLocation(userId, userName, location)

    /**
     * Same write as updateUserLocation: the user's single stored location is replaced.
     */
    fun addUserLocation(userId: String, userName: String, locationName: String) =
        repository.updateUserLocation(userId, userName, locationName)

    fun recordProbabilities(userId: String, userName: String, probabilities: String) =
        repository.recordProbabilities(userId, userName, probabilities)
}
