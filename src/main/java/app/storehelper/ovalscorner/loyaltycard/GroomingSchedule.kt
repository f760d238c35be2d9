/*
 * Runs the customer booking screen for grooming appointments. On start it loads the user's saved
 * details, builds today's keys and asks GroomingViewModel for the access flag, the groomer list
 * and the day's bookings, which arrive as TimeSlot lists shown in a RecyclerView. Tapping a slot
 * passes through guards in a fixed order: connection, access, a chosen groomer, not Sunday or
 * past, and then the slot's state. After the guards it either offers actions on the user's own
 * booking, refuses a slot held by someone else, or gets location and opens the booking form.
 * yearMonthDateKey and selectedGroomer are shared state that every fetch, delete and booking call
 * reads, including the calls made by the helper listener classes.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.Manifest
import android.app.AlertDialog as FrameworkAlertDialog
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import app.storehelper.ovalscorner.ActionClickListener
import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.adapters.TimeSlotAdapter
import app.storehelper.ovalscorner.databinding.ActivityGroomingScheduleBinding
import app.storehelper.ovalscorner.model.BookingDetails
import app.storehelper.ovalscorner.model.TimeSlot
import app.storehelper.ovalscorner.repository.StaffRepository
import app.storehelper.ovalscorner.utils.ConnectivityObserver
import app.storehelper.ovalscorner.utils.NetworkConnectivityObserver
import app.storehelper.ovalscorner.utils.ProgressBarManager
import app.storehelper.ovalscorner.utils.Utils
import app.storehelper.ovalscorner.viewModels.GroomingViewModel
import app.storehelper.ovalscorner.viewModels.GroomingViewModelFactory

import com.google.android.gms.location.LocationServices
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class GroomingSchedule : AppCompatActivity() {
    /**
     * Starts false and is set only in the checkAppAccess callback. A null (unreachable) result
     * also leaves it false, so slot taps are refused until access is confirmed as true.
     */
    private var accessAllowed = false
    private lateinit var bookingNote: String
    /**
     * Holds the dog breeds followed by the cat breeds, and is attached to the breed field of every
     * booking dialog.
     */
    internal lateinit var breedAdapter: ArrayAdapter<String>
    lateinit var binding: ActivityGroomingScheduleBinding
    internal lateinit var bookingDetails: BookingDetails
    /**
     * Read once from Utils in onCreate with an empty default. It is used only to prefill the
     * address field of the booking form; userNumber below does the same for the contact field.
     */
    private lateinit var userAddress : String
    private lateinit var userNumber : String
    /**
     * Created in onCreate; its status flow is collected for as long as the lifecycle scope lives.
     */
    private lateinit var connectivityObserver: NetworkConnectivityObserver
    /**
     * Internal so that the helper listener classes, such as GroomingScheduleBookingEditAction, can
     * issue calls using this activity's key and groomer.
     */
    internal lateinit var viewModel: GroomingViewModel
    private lateinit var timeSlotAdapter: TimeSlotAdapter

    /**
     * Shown at the start of each slot tap. Every exit from that handler is expected to hide it
     * again.
     */
    internal lateinit var progressBarManager : ProgressBarManager
    /**
     * Assigned twice in onCreate. The final adapter lists start times from 07:00 to 18:00, not
     * durations.
     */
    internal lateinit var timeAdapter: ArrayAdapter<String>
    internal lateinit var genderAdapter: ArrayAdapter<String>
    internal lateinit var petAdapter: ArrayAdapter<String>
    internal lateinit var serviceAdapter: ArrayAdapter<String>
    internal lateinit var dogBreeds: ArrayList<String>
    internal lateinit var catBreeds: ArrayList<String>
    private lateinit var breedList: Array<String>

    /**
     * Holds either this initial marker, "unknown", or the "lat long|address" text built by
     * formatLocation.
     */
    internal var locationStatus = "not_allowed"

    /**
     * False until the view model's connection test reports true. It is set back to false whenever
     * the connectivity observer reports any status other than Available.
     */
    private var isConnected = false

    /**
     * Holds the chosen day in MM/dd/yyyy form, and is prefilled into the booking form's date
     * field.
     */
    internal var selectedDateText: String = ""
    /**
     * An eight-digit yyyyMMdd key used by every booking query. rejectInvalidTime slices it at
     * fixed positions 0-4, 4-6 and 6-8, so it must keep exactly that shape.
     */
    internal lateinit var yearMonthDateKey: String
    /**
     * Falls back to "ERROR" when no id is saved, and that value is still passed to the access and
     * booking calls.
     */
    internal var userId: String = ""
    internal var userName: String = ""

    /**
     * Rebuilt from the keys of each groomerMap emission; a new dropdown adapter is wrapped around
     * it each time.
     */
    private val groomerNames = ArrayList<String>()
    /**
     * Empty until a groomer list arrives. A slot tap while it is still empty is refused with a
     * toast.
     */
    internal var selectedGroomer: String = ""
    internal var timeSlotsList: List<TimeSlot> = mutableListOf()

    /**
     * The time-list loop in onCreate declares its own local Calendar, so that loop does not move
     * this field.
     */
    internal val calendar = Calendar.getInstance()


    /**
     * Builds the screen once. It reads saved user data, computes today's keys, starts the view
     * model requests, wires the slot tap handler and the form adapters, and then attaches the
     * LiveData and connectivity observers. It needs API 26 because java.time is used throughout.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding = ActivityGroomingScheduleBinding
            .inflate(layoutInflater)
        setContentView(binding.root)

        if (supportActionBar != null) {
            supportActionBar?.hide()
        }
        val wordColor = ContextCompat.getColor(this, R.color.white)
        val colorStateList = ColorStateList.valueOf(wordColor)
        // Tints the indeterminate spinner white before ProgressBarManager takes it over.
        binding.uploadProgress.indeterminateTintList = colorStateList
        progressBarManager = ProgressBarManager(
            binding.uploadProgress,
            binding.textviewUploadProgress,
            getString(R.string.initializing_form)
        )
        progressBarManager.hideProgress() // hiding progress bar in the very first start of Activity


        val utils = Utils

        // Each saved value falls back to the default given here when the key is missing.
        userName =  utils.getString(this, "userName", "Oval's Corner").toString()
        userAddress = utils.getString(this, "userAddress", "").toString()
        userNumber = utils.getString(this, "userNumber", "").toString()
        userId = utils.getString(this, "userId", "ERROR").toString()



        val staffRepository = StaffRepository(this)
        val factory = GroomingViewModelFactory(staffRepository)
        // The factory supplies the StaffRepository. ViewModelProvider returns the same view model
        // instance across configuration changes of this activity.
        viewModel = ViewModelProvider(this, factory)[GroomingViewModel::class.java]

        // Today is formatted two ways: the yyyyMMdd key used by every booking query, and the
        // MM/dd/yyyy text shown in the form. Locale.ENGLISH keeps the digits ASCII whatever the
        // device locale is.
        val dateToday = LocalDate.now()
        val formatterYear = DateTimeFormatter.ofPattern("yyyy", Locale.ENGLISH)
        val currentYear = dateToday.format(formatterYear)
        val formatterMonth = DateTimeFormatter.ofPattern("MM", Locale.ENGLISH)
        val monthNumeric = dateToday.format(formatterMonth)
        val formatterDate = DateTimeFormatter.ofPattern("dd", Locale.ENGLISH)
        val currentDate = dateToday.format(formatterDate)

        // Year, month and date key
        yearMonthDateKey = "$currentYear$monthNumeric$currentDate"

        // Initialize selectedDateText for the current date
        val formatterDateFull = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH)
        selectedDateText = "${dateToday.format(formatterDateFull)}"


        viewModel.getCurrentDate()
        title = "Grooming Sched"


        // Check Access database
        viewModel.checkAppAccess(userId) {allowAccess ->
            if (allowAccess!= null && !allowAccess) {
                // There are three outcomes. False shows the disabled notice, null means the status
                // could not be read, and true shows nothing. Every result other than true leaves
                // accessAllowed false.
                Toast.makeText(
                    this,
                    "Online booking for grooming services is disabled",
                    Toast.LENGTH_SHORT).show()
            }else if (allowAccess ==null){
                Toast.makeText(
                    this,
                    "Network Error. Cant reach access status",
                    Toast.LENGTH_SHORT).show()

            }

            accessAllowed = allowAccess ?: false
        }
        
        //Call from firebase and fill dropdown
        viewModel.fetchGroomerMap()
        // Each emission resets the dropdown, selects the first name and refetches bookings for
        // that groomer on the current key. With an empty map the dropdown is cleared, but
        // selectedGroomer keeps its previous value and the fetch still runs.
        viewModel.groomerMap.observe(this) { groomerMap ->
            groomerNames.clear()
            groomerNames.addAll(groomerMap.keys)

            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, groomerNames)
            binding.groomerDropdown.setAdapter(adapter)

            // Set a default selection if there are groomers
            if (groomerNames.isNotEmpty()) {
                selectedGroomer = groomerNames[0]
                binding.groomerDropdown.setText(selectedGroomer, false)
            }
            viewModel.fetchBookingsForDateAndGroomer(yearMonthDateKey, selectedGroomer)

        }

        // The adapter receives a mutable copy of the current list, which is empty at this point.
        // Later data reaches it only through updateTimeSlots in the bookingList observer.
        timeSlotAdapter = TimeSlotAdapter(timeSlotsList.toMutableList(), userId,  object : TimeSlotAdapter.TimeSlotClickListener {
            override fun onTimeSlotClick(timeSlot: TimeSlot, position: Int) {

                val selectedText = timeSlot.startTime
                // The progress bar is shown first, so each early return below must hide it before
                // leaving.
                progressBarManager.showProgress()
                // isConnected reflects the last reachability result, not a fresh check made at tap
                // time.
                if (!isConnected) {
                    Toast.makeText(
                        this@GroomingSchedule,
                        "It seems you lost connection to internet. Kindly reconnect to proceed to appointment booking.",
                        Toast.LENGTH_LONG
                    ).show()
                    progressBarManager.hideProgress()
                    return

                }
                // When access is allowed, the empty branch falls through to the remaining checks.
                // Otherwise a dialog explains the refusal and the tap ends here.
                if(accessAllowed){
                    //Proceed with booking

                } else {
                    utils.showMaterialDialog(
                        this@GroomingSchedule,
                        "Online Booking Error",
                        "Online booking is currently disabled due to unknown error." +
                                " Please contact Oval's Corner for details.",
                        getString(R.string.ok),
                        null,
                        
                            null,
                            null,
                            null,
                            null
                    )
                    progressBarManager.hideProgress()
                    return

                }
                // This check runs after the access check, so a user without access never sees this
                // message.
                if (selectedGroomer.isEmpty()) {
                    Toast.makeText(this@GroomingSchedule, "Please select groomer", Toast.LENGTH_SHORT).show()
                    progressBarManager.hideProgress()
                    return
                }
                // rejectInvalidTime shows its own toast when it returns true, so only the progress
                // bar needs hiding here.
                if (rejectInvalidTime(selectedText)) {
                    progressBarManager.hideProgress()
                    return
                }

                // User clicked on done so it is assumed that it is already went on appointment
                if (timeSlot.bookingDetails!!.status == "done"){
                    // A slot whose booking status is "done" only shows a toast. The !! check above
                    // requires every tapped slot, whether booked or free, to carry non-null
                    // booking details.
                    progressBarManager.hideProgress()
                    Toast.makeText(this@GroomingSchedule, "Done", Toast.LENGTH_SHORT).show()
                } else{
                    // When not yet done, check whether it is booked or not
                    progressBarManager.hideProgress()
                // Read once here; it decides whether the delete option is offered.
                var status = timeSlot.bookingDetails?.status
                // Booked slots split by owner: the user's own booking gets an options dialog, and
                // anyone else's gets a refusal.
                if (timeSlot.isBooked) {
                    if (timeSlot.bookingDetails!!.userId == userId) {
                        progressBarManager.hideProgress() // since the application will not proceed to create appointment to booked time
                        // Create an array of options tailored to the booking status
                        val options = arrayListOf("View grooming info", "Send appointment details")

                        if (status == "pending") {
                            options.add("Delete appointment") // Add only if status is pending
                        }

                        // Convert the ArrayList to an Array for the dialog
                        val optionsArray = options.toTypedArray()

                        // Create the dialog using Builder pattern
                        val builder = MaterialAlertDialogBuilder(this@GroomingSchedule)
                        // The ref is filled before the list can be tapped, so the delete action
                        // dismisses the dialog that is actually shown.
                        val dialog = Ref.ObjectRef<AlertDialog>() // To reference the dialog for dismissing

                        // Item taps are handed to ActionClickListener together with the slot and
                        // the dialog reference. The negative button only closes the dialog, and
                        // setCancelable(false) blocks dismissal by back press or an outside tap.
                        builder.setItems(optionsArray, ActionClickListener(this@GroomingSchedule, timeSlot, dialog, 1))
                            .setNegativeButton(getString(R.string.cancel).uppercase(Locale.getDefault()), null)
                            .setCancelable(false)

                        dialog.element = builder.create()
                        dialog.element.show()

                    } else{// Time is already occupied by another user
                        // Another user's booking is never revealed; only a generic notice is
                        // shown.
                        progressBarManager.hideProgress()
                        Toast.makeText(
                            this@GroomingSchedule,
                            "Sorry, this time is already occupied, choose other time.",
                            Toast.LENGTH_SHORT)
                            .show()
                    }
                } else{ // The timeSlot.isBooked is not indicating a booked slot
                    // Since the time is not yet booked, the code should proceed with location detection
                    val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this@GroomingSchedule)
                    // The permission request runs only when neither fine nor coarse location is
                    // held. Holding either one goes straight to lastLocation.
                    if (ContextCompat.checkSelfPermission(
                            this@GroomingSchedule,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                            this@GroomingSchedule,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {

                        // When a rationale is due, OK re-requests fine location and Cancel opens
                        // the form without location. Otherwise the system prompt is raised
                        // directly. Any grant or denial is then answered in
                        // onRequestPermissionsResult, which opens the form with no preset time.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this@GroomingSchedule,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                        ) {
                            FrameworkAlertDialog.Builder(this@GroomingSchedule)
                                .setTitle("Location Permission Needed")
                                .setMessage("This app requires location access to provide full functionality.")
                                .setPositiveButton("OK", PermissionDialogClickListener {
                                    ActivityCompat.requestPermissions(
                                        this@GroomingSchedule,
                                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                        PERMISSION_REQUEST_LOCATION
                                    )
                                })
                                .setNegativeButton("Cancel", PermissionDialogClickListener {
                                    // Permission denied, proceed without location
                                    showBookingDialog(timeSlot.startTime)
                                    // This branch passes the tapped start time, unlike the
                                    // permission result path.
                                    progressBarManager.hideProgress()
                                })
                                .create().show()

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(
                                this@GroomingSchedule,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                PERMISSION_REQUEST_LOCATION
                            )

                        }
                        // The progress bar is not hidden on this return. Among the permission
                        // paths, only the rationale dialog's Cancel action hides it.
                        return
                    } else {
                        // lastLocation can deliver null when no recent fix is cached. Both
                        // outcomes open the form with the tapped start time, but only a real fix
                        // is geocoded and sent to the view model.
                        fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
                            if (location != null) {
                                locationStatus = formatLocation(location)
                                viewModel.updateUserLocation(userId, userName, locationStatus)
                                showBookingDialog(timeSlot.startTime)



                            } else {
                                //Proceed to final: When the time is not yet booked
                                showBookingDialog(timeSlot.startTime)
                            }
                            // Hidden once, after either outcome of the location lookup.
                            progressBarManager.hideProgress()
                        }

                    }


                }


                }

            }
        } )

        // The slot list is vertical with a divider between rows.
        binding.timeSlotRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.timeSlotRecyclerView.adapter = timeSlotAdapter


        // Additional logic for item decorations, etc.
        val dividerItemDecoration = DividerItemDecoration(binding.timeSlotRecyclerView.context, DividerItemDecoration.VERTICAL)
        binding.timeSlotRecyclerView.addItemDecoration(dividerItemDecoration)


        // Dropdown Adapter
        dogBreeds = arrayListOf(
            "American Bully", "Aspin", "Basset Hound", "Beagle", "Belgian Malinois",
            "Border Collie", "Boxer", "Bulldog", "Cavalier King Charles Spaniel", "Chihuahua",
            "Chow Chow", "Cocker Spaniel", "Dachshund", "Doberman Pinscher", "French Bully",
            "German Shepherd", "Golden Retriever", "Great Dane", "Jack Russell Terrier", "Japanese Spitz",
            "Labrador Retriever", "Lhasa Apso", "Maltese", "Miniature Pinscher", "Pit Bull",
            "Pomeranian", "Poodle", "Pug", "Rottweiler", "Shih Tzu",
            "Siberian Husky", "Staffordshire Bull Terrier", "Yorkshire Terrier"
        )

        // There are 33 dog breeds above and 21 cat breeds here.
        catBreeds = arrayListOf(
            "Abyssinian", "American Shorthair", "Bengal", "Birman", "British Shorthair",
            "Exotic Shorthair", "Himalayan", "Maine Coon", "Norwegian Forest Cat", "Oriental Shorthair",
            "Persian", "Puspin", "Ragdoll", "Russian Blue", "Scottish Fold",
            "Siamese", "Siberian", "Sphynx", "Tonkinese", "Turkish Angora", "Turkish Van"
        )

        // Dogs come first, then cats, giving 54 entries. This combined list is the breed field's
        // starting source in each form.
        breedList = (dogBreeds + catBreeds).toTypedArray()

        // This duration adapter is replaced further down before any form can use it.
        val durationItems = arrayOf(
            "00:30", "01:00", "01:30", "02:00", "02:30",
            "03:00", "03:30", "04:00", "04:30", "05:00"
        )

        timeAdapter =
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, durationItems)


        val petType = arrayOf("Dog", "Cat")
        petAdapter =
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, petType)

        // Unlike the other form adapters, this one uses the simple_list_item_1 row layout.
        breedAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, breedList)

        val gender = arrayOf("Male", "Female")
        genderAdapter =
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, gender)

        // These five service names are the only choices the service field suggests.
        val serviceOptions = arrayOf(
            "Full Groom",
            "Dematting",
            "Face Trim",
            "Nail Clipping",
            "Warm Bath"
        )
        serviceAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            serviceOptions
        )

        // creating your own time list
        val timeList  = mutableListOf<String>()
        // Set the start time of the day to 7:00 AM
        val calendar = Calendar.getInstance()
        // This local calendar shadows the calendar field. Only the hour and minute are reset, and
        // HH:mm formatting ignores the seconds that carry over.
        calendar.set(Calendar.HOUR_OF_DAY, 7)
        calendar.set(Calendar.MINUTE, 0)
        // Use a SimpleDateFormat to format the time to display it as HH:mm
        val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Iterate to create all slots
        val numberOfSlots = (23)
        // Twenty-three half-hour steps from 07:00 give 07:00, 07:30 and so on up to 18:00, because
        // 22 steps of 30 minutes add 11 hours. 18:30 is never added.
        for (i in 0 until numberOfSlots) {
            // Get the current time as "HH:mm" formatted string
            val timeString = dateFormat.format(calendar.time)

            // Add this time to the list
            timeList.add(timeString)

            // Move the calendar to the next 30-minute slot
            calendar.add(Calendar.MINUTE, 30)
        }


        // Replaces the duration adapter above, so the booking dialog offers start times, not
        // durations.
        timeAdapter =
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, timeList)


        // Each new booking list replaces the local copy and is pushed to the adapter, which
        // redraws the rows.
        viewModel.bookingList.observe(this) { bookingList ->
            // Pass the updated time slots to the adapter
            timeSlotsList = bookingList  // Update the local list if needed
            timeSlotAdapter.updateTimeSlots(timeSlotsList)  // Ensure the adapter gets the updated list
        }

        // These four observers only mirror view model date text onto the header views and the date
        // field.
        viewModel.date.observe(this) { day ->
            binding.dateText.text = day
        }

        viewModel.month.observe(this) { month ->
            binding.monthText.text = month
        }

        viewModel.year.observe(this) { year ->
            binding.yearText.text = year
        }
        viewModel.monthDateYear.observe(this) { monthDateYear ->
            binding.edtDate.setText(monthDateYear)
        }
        // Fetch errors appear as a short toast and do not clear the list already shown.
        viewModel.errorFetchBookings.observe(this){ error ->
            Toast.makeText(this, "Error fetching data: $error", Toast.LENGTH_SHORT).show()
        }
        // Network Connectivity Observer
        connectivityObserver = NetworkConnectivityObserver(applicationContext)

        // Collection runs for as long as the lifecycle scope lives. Available triggers the view
        // model's reachability test rather than setting the flag, so isConnected turns true only
        // through isConnectedToFirebase.
        lifecycleScope.launch {
            connectivityObserver.observe().collect { status ->
                when (status) {
                    ConnectivityObserver.Status.Available -> {
                        // When network is available, check Firebase connectivity
                        viewModel.networkTest()
                    }
                    else -> {
                        // If no connection is available, mark as offline
                        runOnUiThread {
                            // Any status other than Available clears the flag at once.
                            isConnected = false
                        }
                    }
                }
            }
        }

        // Handle the result of the Firebase connection test
        viewModel.isConnectedToFirebase.observe(this) { isConnected ->
            runOnUiThread {
                // Stores the latest reachability result that slot taps read.
                this.isConnected = isConnected
            }
        }


    }


    /**
     * Returns true, after showing its own toast, when the slot falls on a Sunday or before the
     * current device time. The key is split 4-2-2 and joined with dashes, then a space and
     * startTime is appended. startTime must be in HH:mm form, or LocalDateTime.parse throws
     * DateTimeParseException.
     */
    internal fun rejectInvalidTime(startTime: String): Boolean {
        //Reject times on Sunday
        val slotDateTime = "${yearMonthDateKey.substring(0, 4)}-${yearMonthDateKey.substring(4, 6)}-${yearMonthDateKey.substring(6, 8)} $startTime"
        val dateStringPattern = "yyyy-MM-dd HH:mm"
        val formatter = DateTimeFormatter.ofPattern(dateStringPattern, Locale.ENGLISH)
        val parseDate = LocalDateTime.parse(slotDateTime, formatter)

        when (parseDate.dayOfWeek) {
            DayOfWeek.SUNDAY -> {
                Toast.makeText(this, "Sorry, but we are closed on Sundays =)", Toast.LENGTH_LONG).show()
                return true
            }
            else -> {
                // The Sunday test comes first, so a past Sunday slot gets the Sunday message
                // rather than the past-time message.
                val isPast = parseDate.isBefore(LocalDateTime.now())
                if (isPast) {
                    Toast.makeText(this, "Cannot book in the past, please select a valid time =)", Toast.LENGTH_SHORT).show()
                    return true
                }
            }
        }

        return false
    }

    /**
     * Builds "latitude longitude|address" from the first address line of the first geocoder match.
     * When there is no match or the lookup throws, the nullable address is printed by the template
     * as the text "null". For example, latitude 1.5 and longitude 2.25 with no match give "1.5
     * 2.25|null".
     */
    private fun formatLocation(location: Location): String {
        val latLong = "${location.latitude} ${location.longitude}"

        // Address line
        val geocoder = Geocoder(this, Locale.getDefault())

        val address = try {
            val addressArray: MutableList<Address>? =
                geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    1
                )
            if (!addressArray.isNullOrEmpty()) {
                // DEFAULT_INDEX serves both as the index of the first match and as the index of
                // its first address line.
                addressArray[DEFAULT_INDEX].getAddressLine(DEFAULT_INDEX)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        return "$latLong|$address"
    }

    /**
     * Builds and shows the booking form, prefilled with saved user data, the selected date and an
     * optional start time. The positive button's listener is attached after show() because the
     * button exists only then. Setting it there bypasses the dialog's automatic dismissal, and the
     * dialog is passed to BookingSaveClickListener.
     */
    private fun showBookingDialog(prefilledTime: String?) {
        val builder = MaterialAlertDialogBuilder(this)
        val dialogView = layoutInflater.inflate(R.layout.booking_add_manual, null)

        // Initialize views
        val ownerName: TextInputEditText = dialogView.findViewById(R.id.edt_owner)
        val date: TextInputEditText = dialogView.findViewById(R.id.edt_booking_date)
        val contactNumber: TextInputEditText = dialogView.findViewById(R.id.edt_number)
        val dogAddress: TextInputEditText = dialogView.findViewById(R.id.edt_address)
        val dogType: AutoCompleteTextView = dialogView.findViewById(R.id.edt_pet)
        val dogName: TextInputEditText = dialogView.findViewById(R.id.edt_pet_name)
        val breed: AutoCompleteTextView = dialogView.findViewById(R.id.edt_breed)
        val textInputLayout: TextInputLayout = dialogView.findViewById(R.id.input_layout_breed)
        val petAge: TextInputEditText = dialogView.findViewById(R.id.edt_pet_age)
        val gender: AutoCompleteTextView = dialogView.findViewById(R.id.edt_pet_gender)
        val birthday: TextInputEditText = dialogView.findViewById(R.id.edt_birthday)
        val birthdayLayout: TextInputLayout = dialogView.findViewById(R.id.input_layout_birthday)
        val service: AutoCompleteTextView = dialogView.findViewById(R.id.edt_service)
        val bookingTime: AutoCompleteTextView = dialogView.findViewById(R.id.edt_time)

        // Pre-filled time from TimeSlot
        prefilledTime?.let { bookingTime.setText(it) }

        // Owner and other fields initialization
        ownerName.setText(userName)
        // These fields are editable copies of the saved values, so edits made here do not change
        // the saved values.
        contactNumber.setText(userNumber)
        dogAddress.setText(userAddress)
        date.setText(selectedDateText)

        gender.setAdapter(genderAdapter)
        dogType.setAdapter(petAdapter)
        service.setAdapter(serviceAdapter)
        // These adapters are shared across forms; each new form reuses the same instances.
        bookingTime.setAdapter(timeAdapter)
        breed.setAdapter(breedAdapter)

        // Today's date as the initial birthday picker selection
        val today = Calendar.getInstance()
        val year = today.get(Calendar.YEAR)
        val month = today.get(Calendar.MONTH)
        val day = today.get(Calendar.DAY_OF_MONTH)

        // Breed choices follow the selected pet type
        dogType.setOnItemClickListener(BreedSelectListener(this, breed))

        // The birthday field is set through the end icon listener rather than by typing.
        birthdayLayout.setEndIconOnClickListener(DatePickerClickListener(this, year, month, day, birthday, 0))
        textInputLayout.setEndIconOnClickListener(DropDownClickListener(breed, 0))
        // Set the dialog view
        builder.setView(dialogView)

        // Positive and negative button setup
        builder.setPositiveButton(getString(R.string.book).uppercase(Locale.getDefault()), null)
        builder.setNegativeButton(getString(R.string.cancel).uppercase(Locale.getDefault()), null)
        // Back press or an outside tap cannot close the form; only its buttons can.
        builder.setCancelable(false)

        // Show dialog
        val dialog = builder.create()
        dialog.show()

        // Positive button click handler
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            BookingSaveClickListener(
                this, dialogView, bookingTime, ownerName, contactNumber, dogAddress, dogType,
                dogName, petAge, gender, breed, service, prefilledTime, dialog
            )
        )
    }


    companion object {
        /**
         * The request code that onRequestPermissionsResult matches; results with any other code go
         * to super.
         */
        private const val PERMISSION_REQUEST_LOCATION = 1234
        /**
         * Used as the first-element index for geocoder results, address lines and grant results.
         */
        const val DEFAULT_INDEX = 0

        /**
         * Checks ten form fields in order and stops at the first blank one, which means empty or
         * whitespace only. It marks only that field, clears errors on the fields before it, and
         * leaves the fields after it untouched. Every id must resolve to an EditText or a subclass
         * of it, or reading text on the null result throws.
         */
        internal fun validateFields(view: View): Boolean {
            val fields = listOf(
                view.findViewById<EditText>(R.id.edt_owner),
                view.findViewById<EditText>(R.id.edt_number),
                view.findViewById<EditText>(R.id.edt_address),
                view.findViewById<EditText>(R.id.edt_pet),
                view.findViewById<EditText>(R.id.edt_pet_name),
                view.findViewById<EditText>(R.id.edt_breed),
                view.findViewById<EditText>(R.id.edt_pet_age),
                view.findViewById<EditText>(R.id.edt_pet_gender),
                view.findViewById<EditText>(R.id.edt_service),
                view.findViewById<EditText>(R.id.edt_time)
            )


            for (field in fields) {
                if (field.text.isNullOrBlank()) {
                    field.error = "This field is required"
                    return false
                } else {
                    field.error = null
                }
            }
            return true
        }


        /**
         * Helper function to add one hour to the selected start time
         */
        fun addDurationToTime(time: String): String {
            // Only hours and minutes are parsed and printed, so the result wraps past midnight.
            // For example, 10:30 gives 11:30 and 23:30 gives 00:30. Text this format cannot parse
            // makes parse throw ParseException.
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())

            // Parse selected time
            val selectedTime = format.parse(time)
            val calendar = Calendar.getInstance()
            calendar.time = selectedTime

            // Add one hour
            val duration = "01:00"
            // The fixed "01:00" splits into 1 hour and 0 minutes, which are added separately.
            val durationArray = duration.split(":")
            val hours = Integer.parseInt(durationArray[0])
            val minutes = Integer.parseInt(durationArray[1])

            calendar.add(Calendar.HOUR, hours)
            calendar.add(Calendar.MINUTE, minutes)

            // Return new time in HH:mm format
            return format.format(calendar.time)
        }



    }

    /**
     * Offers two send options. The chosen index goes to MessageChooserClickListener together with
     * the slot's start time, and the positive button only closes the list.
     */
    internal fun showSendAppointmentDialog(startTime: String) {
        val options = arrayOf("Send using SMS", "Send using another app")
        android.app.AlertDialog.Builder(this)
            .setTitle("Send Appointment")
            .setItems(options, MessageChooserClickListener(this, startTime))
            .setPositiveButton(R.string.cancel, null)
            .show()
    }

    /**
     * Asks for confirmation. On delete it removes the booking identified by the current key, the
     * selected groomer, the start time and the pet name, and then dismisses the options dialog it
     * was given.
     */
    internal fun showDeleteAppointmentDialog(booking: BookingDetails, dialog: AlertDialog) {
        val utils = Utils
        utils.showMaterialDialog(
            this,
            null,
            "Delete selected appointment?",
            getString(R.string.delete).uppercase(Locale.getDefault()),
            {
                viewModel.deleteBooking(yearMonthDateKey, selectedGroomer, booking.startTime, booking.petName)
                dialog.dismiss()
            },
            getString(R.string.cancel).uppercase(Locale.getDefault()),
            null,
            null,
            null
        )
    }
    /**
     * Runs on every return to the foreground, so bookings for the current key and groomer are
     * refetched each time. On first launch selectedGroomer may still be empty at this point. The
     * listeners set here replace those from the previous start.
     */
    override fun onStart() {
        super.onStart()

        viewModel.fetchBookingsForDateAndGroomer(yearMonthDateKey, selectedGroomer)

        binding.groomerDropdown.setOnItemClickListener(GroomerSelectListener(this))

        binding.edtDate.setOnClickListener(DatePickerOrCardClickListener(this, 0))

    }

    /**
     * Handles only the location request. A grant fetches the last location, stores it and opens
     * the form with no preset time. A denial, or a cancelled request with empty results, sets
     * "unknown" and opens the form as well.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.isNotEmpty() && grantResults[DEFAULT_INDEX]
                        == PackageManager.PERMISSION_GRANTED)
            ) {
                // Permission is granted
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this@GroomingSchedule)

                    fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
                        locationStatus = location.run {
                            if (this != null) {
                                formatLocation(this)
                            } else null
                        } ?: "unknown"
                        if (location != null) viewModel.updateUserLocation(userId, userName, locationStatus)



                        // Opens the form without a preset time, since the tapped slot is not known
                        // on this path.
                        runOnUiThread {// on UI thread
                            showBookingDialog(null)
                        }
                    }
            }
                }
                else{
                locationStatus = "unknown"
                runOnUiThread {
                    showBookingDialog(null)
                }
            }
            return
        }
        // Ensure other permission results are handled properly
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


}
