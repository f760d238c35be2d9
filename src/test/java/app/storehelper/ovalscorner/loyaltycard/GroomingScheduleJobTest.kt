package app.storehelper.ovalscorner.loyaltycard

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.storehelper.ovalscorner.MainActivity
import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.TestSupport.db
import app.storehelper.ovalscorner.TestSupport.idle
import app.storehelper.ovalscorner.TestSupport.lastToast
import app.storehelper.ovalscorner.TestSupport.latestDialog
import app.storehelper.ovalscorner.TestSupport.reset
import app.storehelper.ovalscorner.TestSupport.waitFor
import app.storehelper.ovalscorner.model.BookingDetails
import app.storehelper.ovalscorner.model.Customer
import app.storehelper.ovalscorner.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class GroomingScheduleJobTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Tomorrow, or the day after when tomorrow is a Sunday. Bookings under key are for this day.
     */
    private val future = day(1, false)
    /**
     * Locale.US keeps the key's digits ASCII whatever the device locale is.
     */
    private val key = SimpleDateFormat("yyyyMMdd", Locale.US).format(future.time)

    @Before
    fun setUp() {
        reset()
        mapOf("userId" to "u1", "userName" to "Ella", "userNumber" to "0920", "userAddress" to "4 Bay St").forEach { (k, v) -> Utils.putString(app, k, v) }
        // Anna sorts first and is the groomer shown by default. Ben has no bookings.
        db("groomers").setValue(mapOf("Anna" to true, "Ben" to true))
        db("Customer/Profiles/u1").setValue(Customer(name = "Ella"))
        // Lets the booking record a position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** The first day from today, [step] days at a time, that is a Sunday or not as [sunday] says. */
    private fun day(step: Int, sunday: Boolean) = Calendar.getInstance().apply {
        // The do-while always moves at least one step, so the result is never today.
        do add(Calendar.DATE, step) while ((get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) != sunday)
    }

    private fun book(time: String, user: String, pet: String, status: String) =
        db("bookings/$key/Anna/$time").setValue(BookingDetails(userId = user, owner = "O", ownerNum = "1", ownerAdd = "A", petType = "Dog",
            petName = pet, petBreed = "Pug", petAge = "2", petGender = "Male", service = "Full Groom", startTime = time,
            endTime = GroomingSchedule.addDurationToTime(time), status = status))

    private fun network(on: Boolean) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(on).also { idle() }

    /**
     * A day is loaded once its 23 slots are present. Both conditions are awaited, because the
     * slots can arrive before the connection flag.
     */
    private fun online(s: GroomingSchedule) = s.also { network(true); waitFor { it.viewModel.isConnectedToFirebase.value == true && it.timeSlotsList.size == 23 } }

    private fun open() = Robolectric.buildActivity(GroomingSchedule::class.java).setup().get().also { s -> waitFor { s.timeSlotsList.size == 23 } }

    /** Picks the date in the screen's date picker and waits for the day's slots. */
    private fun pick(s: GroomingSchedule, day: Calendar) {
        val before = s.timeSlotsList
        s.binding.edtDate.performClick(); idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH]); getButton(BUTTON_POSITIVE).performClick()
        }
        // A loaded day replaces the list rather than filling it, so an identity check tells when
        // the new day has arrived.
        waitFor { s.timeSlotsList !== before }
    }

    private fun slot(s: GroomingSchedule, time: String): View {
        val r = s.binding.timeSlotRecyclerView
        // 30000 px is tall enough for all 23 rows to be laid out and bound.
        r.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30000, MeasureSpec.EXACTLY))
        r.layout(0, 0, 800, 30000)
        // indexOfFirst gives -1 for an absent time, and the !! then fails.
        return r.findViewHolderForAdapterPosition(s.timeSlotsList.indexOfFirst { it.startTime == time })!!.itemView
    }

    private fun tap(s: GroomingSchedule, time: String) = slot(s, time).performClick().also { idle() }

    private fun shown(s: GroomingSchedule, time: String) = slot(s, time).findViewById<TextView>(R.id.statusTextView).text.toString()

    private fun AlertDialog.text(id: Int) = findViewById<EditText>(id)!!

    private fun AlertDialog.press(which: Int = BUTTON_POSITIVE) = getButton(which).performClick().also { idle() }

    /**
     * A click on the dialog's list item, as a tap on that option would do.
     */
    private fun AlertDialog.choose(item: Int) = listView.performItemClick(null, item, 0L).also { idle() }

    private fun fillPet(form: AlertDialog, name: String) = mapOf(R.id.edt_pet to "Dog", R.id.edt_pet_name to name, R.id.edt_breed to "Beagle",
        R.id.edt_pet_age to "2", R.id.edt_pet_gender to "Male", R.id.edt_service to "Full Groom").forEach { (id, v) -> form.text(id).setText(v) }

    /**
     * Null when no booking exists at that time.
     */
    private fun stored(time: String) = db("bookings/$key/Anna/$time").get().result.getValue(BookingDetails::class.java)

    @Test
    fun bookAFreeSlotFromTheMenuAndSeeItPending() {
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location("gps").apply { latitude = 14.5; longitude = 121.0 })
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        menu.binding.card5.performClick()
        val intent = shadowOf(menu).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val s = online(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get() as GroomingSchedule)
        assertEquals("Anna", s.binding.groomerDropdown.text.toString())
        // dateText shows today's day of the month before any pick.
        assertEquals(SimpleDateFormat("dd", Locale.US).format(Calendar.getInstance().time), s.binding.dateText.text.toString())

        pick(s, future)
        tap(s, "10:00")
        val form = latestDialog()
        // The form is prefilled from the stored user and the chosen date and time.
        assertEquals(listOf("Ella", "0920", "4 Bay St", s.selectedDateText, "10:00"),
            listOf(R.id.edt_owner, R.id.edt_number, R.id.edt_address, R.id.edt_booking_date, R.id.edt_time).map { form.text(it).text.toString() })
        fillPet(form, "Rex")
        form.press()

        val booking = stored("10:00")!!
        // A 10:00 booking ends at 11:00 and starts as pending.
        assertEquals(listOf("u1", "Rex", "11:00", "pending"), listOf(booking.userId, booking.petName, booking.endTime, booking.status))
        assertEquals("Ella", db("Customer/Locations/u1/userName").get().result.value)
        waitFor { shown(s, "10:00") == "Rex (pending)" }
        // The booking also covers 10:30 but leaves 11:00 free.
        assertEquals(listOf("Rex (pending)", ""), listOf(shown(s, "10:30"), shown(s, "11:00")))

        // The first option of the dialog shown after booking opens an SMS with the booking
        // details.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 0, 0L)
        val sms = shadowOf(s).nextStartedActivity
        assertEquals("sms:09001234567", sms.dataString)
        assertTrue(sms.getStringExtra("sms_body")!!.contains("Name: Rex"))
    }

    @Test
    fun tapChecksRunInTheCodesOrder() {
        db("Customer/Profiles/u1").setValue(Customer(name = "Ella", appAccess = false))
        val denied = open()
        waitFor { lastToast() == "Online booking for grooming services is disabled" }
        tap(denied, "18:00")
        // The connection is checked before access, so offline taps never reach the access check.
        assertEquals("It seems you lost connection to internet. Kindly reconnect to proceed to appointment booking.", lastToast())
        online(denied)
        tap(denied, "18:00")
        assertTrue(latestDialog().findViewById<TextView>(android.R.id.message)!!.text.startsWith("Online booking is currently disabled"))
        latestDialog().press()
        // Closing the access dialog and going offline brings the connection message back.
        network(false)
        ShadowToast.reset()
        tap(denied, "18:00")
        assertTrue(lastToast()!!.startsWith("It seems you lost connection"))

        // Without a profile the access flag cannot be read.
        db("Customer/Profiles/u1").removeValue()
        open()
        waitFor { lastToast() == "Network Error. Cant reach access status" }

        db("Customer/Profiles/u1").setValue(Customer(name = "Ella"))
        db("groomers").removeValue()
        // With no groomers nothing is selected, and that check comes before the date checks.
        tap(online(open()), "18:00")
        assertEquals("Please select groomer", lastToast())

        db("groomers/Anna").setValue(true)
        val s = online(open())
        pick(s, day(1, true))
        tap(s, "18:00")
        assertEquals("Sorry, but we are closed on Sundays =)", lastToast())
        val past = day(-1, false)
        // The date listener is called directly with a past weekday.
        DateSetListener(s, 2).onDateSet(null, past[Calendar.YEAR], past[Calendar.MONTH], past[Calendar.DAY_OF_MONTH])
        tap(s, "18:00")
        assertEquals("Cannot book in the past, please select a valid time =)", lastToast())
    }

    @Test
    fun othersSlotsAndTheFormsRefusals() {
        book("11:00", "u2", "Tom", "booked")
        val s = online(open())
        pick(s, future)
        // Another user's booking shows its status only.
        assertEquals("booked", shown(s, "11:00"))
        tap(s, "11:00")
        assertEquals("Sorry, this time is already occupied, choose other time.", lastToast())

        tap(s, "10:30")
        val form = latestDialog()
        fillPet(form, "")
        form.press()
        assertEquals("Please fill in all fields", lastToast())
        assertEquals("This field is required", form.text(R.id.edt_pet_name).error)
        form.text(R.id.edt_pet_name).setText("Rex")
        form.press()
        // 10:30 to 11:30 overlaps Tom's 11:00 slot. The form stays open and nothing is written.
        assertEquals("One or more timeslots within the range is already booked", lastToast())
        assertTrue(form.isShowing)
        assertEquals(null, stored("10:30"))
        // A booking may end where another starts.
        form.text(R.id.edt_time).setText("10:00")
        form.press()
        assertEquals("Rex", stored("10:00")!!.petName)

        // Another groomer's day has its own bookings.
        val before = s.timeSlotsList
        // Selects list position 1, Ben, as a dropdown pick would.
        s.binding.groomerDropdown.onItemClickListener.onItemClick(ListView(s).apply { adapter = s.binding.groomerDropdown.adapter }, null, 1, 1L)
        waitFor { s.timeSlotsList !== before }
        assertEquals("Ben", s.selectedGroomer)
        // Ben's day has none of Anna's bookings.
        assertFalse(s.timeSlotsList.any { it.isBooked })
    }

    @Test
    fun ownBookingsDoneViewMoveAndDelete() {
        book("09:00", "u1", "Rex", "pending")
        book("14:00", "u1", "Kit", "done")
        book("16:00", "u1", "Max", "booked")
        val s = online(open())
        pick(s, future)
        tap(s, "14:00")
        // A done booking only shows a toast.
        assertEquals("Done", lastToast())

        tap(s, "16:00")
        // A booked slot offers two options; the first opens a read-only form without a save
        // button.
        latestDialog().run { assertEquals(2, listView.adapter.count); choose(0) }
        latestDialog().run {
            assertEquals("Max", text(R.id.edt_pet_name).text.toString())
            assertFalse(text(R.id.edt_pet_name).isFocusable)
            assertFalse(getButton(BUTTON_POSITIVE).isShown)
            dismiss()
        }

        tap(s, "09:00")
        // A pending slot offers a third option, delete.
        latestDialog().run { assertEquals("Delete appointment", listView.adapter.getItem(2)); choose(0) }
        val form = latestDialog()
        assertEquals(listOf("Rex", "09:00"), listOf(form.text(R.id.edt_pet_name).text.toString(), form.text(R.id.edt_time).text.toString()))
        form.text(R.id.edt_time).setText("13:00")
        form.press()
        latestDialog().run {
            assertEquals("You changed your schedule from 09:00 to 13:00. Save changes?", findViewById<TextView>(android.R.id.message)!!.text.toString())
            press()
        }
        waitFor { shown(s, "13:00") == "Rex (pending)" }
        // The move removes the old slot and writes the new one with its end recomputed: 13:00
        // gives 14:00.
        assertEquals(listOf(null, "14:00"), listOf(stored("09:00"), stored("13:00")!!.endTime))
        assertEquals("", shown(s, "09:00"))

        ShadowToast.reset()
        tap(s, "13:00")
        // Option 2 deletes; the next dialog confirms it.
        latestDialog().choose(2)
        latestDialog().press()
        waitFor { shown(s, "13:00") == "" }
        assertEquals("Appointment for Rex deleted", lastToast())
        assertEquals(null, stored("13:00"))
    }

    @Test
    fun editingABookingKeepsItsOwnerBirthdayAndLocation() {
        book("09:00", "u1", "Rex", "pending")
        // book() sets neither field, so both are written separately to check that an edit keeps
        // them.
        db("bookings/$key/Anna/09:00/petBday").setValue("01/02/2020")
        db("bookings/$key/Anna/09:00/gpsLocation").setValue("14.5, 121.0")
        val s = online(open())
        pick(s, future)
        tap(s, "09:00")
        latestDialog().choose(0)
        val form = latestDialog()
        assertEquals("O", form.text(R.id.edt_owner).text.toString())
        form.text(R.id.edt_service).setText("Bath")
        form.press()
        val saved = stored("09:00")!!
        assertEquals(listOf("O", "Bath", "01/02/2020", "14.5, 121.0"), listOf(saved.owner, saved.service, saved.petBday, saved.gpsLocation))
    }
}
